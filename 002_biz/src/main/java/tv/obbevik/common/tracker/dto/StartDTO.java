package tv.obbevik.common.tracker.dto;

/**
 * Announce of a peer that starts sharing a torrent. ip is the IPv4 address packed big-endian into
 * an int; port is sent as a short, so ports above 32767 arrive negative (read it with & 0xFFFF).
 */
public class StartDTO extends TrackerDTO {
	private static final long serialVersionUID = 6165720413924531107L;

	private int ip;
	private short port;
	private byte[] peerId;
	private long left;

	public StartDTO() {
	}

	public StartDTO(String infoHash) {
		super(infoHash);
	}

	public int getIp() {
		return ip;
	}

	public void setIp(int ip) {
		this.ip = ip;
	}

	public short getPort() {
		return port;
	}

	public void setPort(short port) {
		this.port = port;
	}

	public byte[] getPeerId() {
		return peerId;
	}

	public void setPeerId(byte[] peerId) {
		this.peerId = peerId;
	}

	/**
	 * Bytes still to download.
	 */
	public long getLeft() {
		return left;
	}

	public void setLeft(long left) {
		this.left = left;
	}
}
