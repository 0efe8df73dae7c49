package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Hex;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the tracker's peers of each info hash, announced over the catalog socket (the client)
 * or over HTTP (the seeding peer). Info hashes are compared as 40 lowercase hex digits.
 */
@Component
public class PeerTable {

	/** A peer not heard of for this long is dropped (the client re-announces every 20 s). */
	static final long EXPIRE_MILLIS = 180000;

	public static class Peer {
		private final byte[] ip;
		private final int port;
		private final byte[] peerId;
		private final Object owner;
		private volatile long left;
		private volatile long seen;

		public Peer(byte[] ip, int port, byte[] peerId, long left, Object owner) {
			this.ip = ip;
			this.port = port;
			this.peerId = peerId;
			this.left = left;
			this.owner = owner;
		}

		public byte[] getIp() {
			return ip;
		}

		public int getPort() {
			return port;
		}

		public byte[] getPeerId() {
			return peerId;
		}

		public long getLeft() {
			return left;
		}

		String key() {
			return Hex.encodeHexString(peerId);
		}
	}

	private final Map<String, Map<String, Peer>> peers = new ConcurrentHashMap<>();

	public static String normalize(String infoHash) {
		String hash = infoHash.toLowerCase();
		while (hash.length() < 40) {
			hash = "0" + hash;
		}
		return hash;
	}

	/**
	 * Adds or refreshes the peer and answers the other live peers of the hash.
	 */
	public List<Peer> announce(String infoHash, Peer peer) {
		Map<String, Peer> swarm = peers.computeIfAbsent(normalize(infoHash), k -> new ConcurrentHashMap<>());
		peer.seen = System.currentTimeMillis();
		swarm.put(peer.key(), peer);
		List<Peer> others = new ArrayList<>();
		for (Peer other : swarm.values()) {
			if (other.seen < peer.seen - EXPIRE_MILLIS) {
				swarm.remove(other.key());
			} else if (other != peer) {
				others.add(other);
			}
		}
		return others;
	}

	public void remove(String infoHash, byte[] peerId) {
		Map<String, Peer> swarm = peers.get(normalize(infoHash));
		if (swarm != null) {
			swarm.remove(Hex.encodeHexString(peerId));
		}
	}

	/** Removes the owner's peers of the hash, or of every hash when infoHash is null. */
	public void removeOwner(String infoHash, Object owner) {
		for (Map.Entry<String, Map<String, Peer>> swarm : peers.entrySet()) {
			if (infoHash == null || swarm.getKey().equals(normalize(infoHash))) {
				swarm.getValue().values().removeIf(peer -> peer.owner == owner);
			}
		}
	}

	public void completed(String infoHash, Object owner) {
		Map<String, Peer> swarm = peers.get(normalize(infoHash));
		if (swarm != null) {
			for (Peer peer : swarm.values()) {
				if (peer.owner == owner) {
					peer.left = 0;
				}
			}
		}
	}

	public int seeders(String infoHash) {
		return count(infoHash, true);
	}

	public int leechers(String infoHash) {
		return count(infoHash, false);
	}

	private int count(String infoHash, boolean seeders) {
		Map<String, Peer> swarm = peers.get(normalize(infoHash));
		int count = 0;
		if (swarm != null) {
			for (Peer peer : swarm.values()) {
				if ((peer.left == 0) == seeders) {
					count++;
				}
			}
		}
		return count;
	}
}
