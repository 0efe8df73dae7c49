package biz.cyridor.torrent;

import biz.cyridor.torrent.client.announce.AbstractAnnounce;
import biz.cyridor.torrent.common.Peer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Scope;

/**
 * Stands in for the catalog server's tracker: keeps the announced peers of each torrent in memory
 * and answers every start or update with the other peers.
 */
@Scope("prototype")
public class LoopbackAnnounce extends AbstractAnnounce {

	static final Map<String, Map<String, Peer>> SWARMS = new ConcurrentHashMap<String, Map<String, Peer>>();

	private Map<String, Peer> swarm() {
		Map<String, Peer> swarm = SWARMS.get(torrentConterner.getHexInfoHash());
		if (swarm == null) {
			swarm = new ConcurrentHashMap<String, Peer>();
			SWARMS.put(torrentConterner.getHexInfoHash(), swarm);
		}
		return swarm;
	}

	@Override
	protected void sendStart() {
		sendUpdate();
	}

	@Override
	protected void sendUpdate() {
		List<Peer> others = new ArrayList<Peer>(swarm().values());
		swarm().put(peer.getHexPeerId(), peer);
		fireAnnounceResponse(others);
	}

	@Override
	protected void sendStop() {
		swarm().remove(peer.getHexPeerId());
	}

	@Override
	public void sendCompleted() {
	}
}
