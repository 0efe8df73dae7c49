package tv.obbevik.torrent;

import biz.cyridor.torrent.common.Peer;
import biz.cyridor.util.Utils;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.dto.PeerDTO;
import tv.obbevik.common.tracker.dto.PeerListDTO;

/**
 * Turns the tracker's peer lists into engine peers.
 */
@Component
public class TrackerObjectFactory {

	/**
	 * The ip travels as a big-endian int and the port as a short, so both are read unsigned.
	 */
	public List<Peer> createModel(PeerListDTO peerListDTO) {
		List<Peer> peers = new ArrayList<Peer>();
		if (peerListDTO.getPeers() != null) {
			for (PeerDTO peerDTO : peerListDTO.getPeers()) {
				InetSocketAddress address = new InetSocketAddress(Utils.ipLongToString(peerDTO.getIp() & 0xFFFFFFFFL),
						peerDTO.getPort() & 0xFFFF);
				peers.add(new Peer(address, null, peerDTO.getPeerId() == null ? null : ByteBuffer.wrap(peerDTO.getPeerId())));
			}
		}
		return peers;
	}
}
