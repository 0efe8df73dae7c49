package biz.cyridor.torrent.client.peer;

import biz.cyridor.torrent.common.Peer;
import biz.cyridor.torrent.protocol.message.PeerMessage;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.BitSet;

import org.apache.mina.core.session.IoSession;

/**
 * A peer we exchange pieces of one torrent with, after the handshake.
 */
public class SharingPeer extends Peer {

	private final boolean outgoing;
	private BitSet availablePieces = new BitSet();
	private boolean choking = true;
	private boolean interesting;

	public SharingPeer(InetSocketAddress address, IoSession session, ByteBuffer peerId, boolean outgoing) {
		super(address, session, peerId);
		this.outgoing = outgoing;
	}

	/**
	 * We opened the connection.
	 */
	public boolean isOutgoing() {
		return outgoing;
	}

	public BitSet getAvailablePieces() {
		return availablePieces;
	}

	public void setAvailablePieces(BitSet availablePieces) {
		this.availablePieces = availablePieces;
	}

	/**
	 * The peer does not serve our requests.
	 */
	public boolean isChoking() {
		return choking;
	}

	public void setChoking(boolean choking) {
		this.choking = choking;
	}

	/**
	 * We told the peer we want some of its pieces.
	 */
	public boolean isInteresting() {
		return interesting;
	}

	public void setInteresting(boolean interesting) {
		this.interesting = interesting;
	}

	public void send(PeerMessage message) {
		IoSession session = getSession();
		if (session != null) {
			session.write(message);
		}
	}

	public void disconnect() {
		IoSession session = getSession();
		if (session != null) {
			session.closeNow();
		}
	}
}
