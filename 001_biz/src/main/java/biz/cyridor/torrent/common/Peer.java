package biz.cyridor.torrent.common;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.apache.mina.core.session.IoSession;

/**
 * A peer: its address, its 20-byte peer id (null until known) and the connection to it, if any.
 */
public class Peer {

	private final InetSocketAddress address;
	private final ByteBuffer peerId;
	private IoSession session;

	public Peer(InetSocketAddress address, IoSession session, ByteBuffer peerId) {
		this.address = address;
		this.session = session;
		this.peerId = peerId;
	}

	public InetAddress getAddress() {
		return address.getAddress();
	}

	public int getPort() {
		return address.getPort();
	}

	public ByteBuffer getPeerId() {
		return peerId;
	}

	public String getHexPeerId() {
		return peerId == null ? null : Torrent.toHex(peerId.array());
	}

	public byte[] getRawIp() {
		return address.getAddress().getAddress();
	}

	public IoSession getSession() {
		return session;
	}

	/**
	 * Drops the connection reference once another Peer object stands for the session.
	 */
	public void clean() {
		session = null;
	}

	@Override
	public String toString() {
		return address + (peerId == null ? "" : "/" + getHexPeerId());
	}
}
