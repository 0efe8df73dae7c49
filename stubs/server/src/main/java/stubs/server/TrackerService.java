package stubs.server;

import static tv.obbevik.common.tracker.TrackerCommandFactory.COMPLETE;
import static tv.obbevik.common.tracker.TrackerCommandFactory.START;
import static tv.obbevik.common.tracker.TrackerCommandFactory.STOP;
import static tv.obbevik.common.tracker.TrackerCommandFactory.UPDATE;

import biz.cyridor.catalog.server.message.IAbstractCommandFactory;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.dto.PeerDTO;
import tv.obbevik.common.tracker.dto.PeerListDTO;
import tv.obbevik.common.tracker.dto.StartDTO;
import tv.obbevik.common.tracker.dto.TrackerDTO;
import tv.obbevik.common.tracker.dto.UpdateDTO;

/**
 * Stand-in catalog server: the tracker object on the catalog socket. start and update answer the other peers of
 * the info hash (the seeding peer among them); stop and complete answer TRUE. A connection's peers go when it
 * closes.
 */
@Component
public class TrackerService {

	@Autowired
	@Qualifier("tracker")
	private StubObject tracker;

	@Autowired
	private PeerTable peerTable;

	@Autowired
	private Sessions sessions;

	@PostConstruct
	public void init() {
		tracker.add(new Cmd(START, this::start), new Cmd(UPDATE, this::update), new Cmd(STOP, this::stop),
				new Cmd(COMPLETE, this::complete));
		sessions.onClose(session -> peerTable.removeOwner(null, session));
	}

	private Object start(MessageProcessingContext context) {
		StartDTO dto = (StartDTO) context.getIncomingMessage().getCommandValue();
		return announce(context, dto.getInfoHash(), dto.getIp(), dto.getPort(), dto.getPeerId(), dto.getLeft());
	}

	private Object update(MessageProcessingContext context) {
		UpdateDTO dto = (UpdateDTO) context.getIncomingMessage().getCommandValue();
		return announce(context, dto.getInfoHash(), dto.getIp(), dto.getPort(), dto.getPeerId(), dto.getLeft());
	}

	private Object stop(MessageProcessingContext context) {
		TrackerDTO dto = (TrackerDTO) context.getIncomingMessage().getCommandValue();
		peerTable.removeOwner(dto.getInfoHash(), context.getTcpUserSession());
		return IAbstractCommandFactory.RESPONCE_OK;
	}

	private Object complete(MessageProcessingContext context) {
		TrackerDTO dto = (TrackerDTO) context.getIncomingMessage().getCommandValue();
		peerTable.completed(dto.getInfoHash(), context.getTcpUserSession());
		return IAbstractCommandFactory.RESPONCE_OK;
	}

	private PeerListDTO announce(MessageProcessingContext context, String infoHash, int ip, short port, byte[] peerId,
			long left) {
		byte[] rawIp = ByteBuffer.allocate(4).putInt(ip).array();
		PeerTable.Peer peer = new PeerTable.Peer(rawIp, port & 0xFFFF, peerId, left, context.getTcpUserSession());
		List<PeerDTO> peers = new ArrayList<>();
		for (PeerTable.Peer other : peerTable.announce(infoHash, peer)) {
			PeerDTO dto = new PeerDTO();
			dto.setIp(ByteBuffer.wrap(other.getIp()).getInt());
			dto.setPort((short) other.getPort());
			dto.setPeerId(other.getPeerId());
			peers.add(dto);
		}
		PeerListDTO answer = new PeerListDTO(peers);
		answer.setInfoHash(infoHash);
		return answer;
	}
}
