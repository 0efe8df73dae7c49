package biz.cyridor.torrent.protocol.message;

/**
 * Control message exchanged with the local TCP proxy: an IPv4 address packed big-endian into an
 * int and a port in a short. On the wire it is those 6 bytes.
 */
public class AddressMessage {

	private final int ip;
	private final short port;

	public AddressMessage(int ip, short port) {
		this.ip = ip;
		this.port = port;
	}

	public int getIp() {
		return ip;
	}

	public short getPort() {
		return port;
	}
}
