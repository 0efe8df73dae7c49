package tv.obbevik.common.tracker.dto;

import java.io.Serializable;

/**
 * One peer of a tracker reply, in the form peers announce themselves (see StartDTO for ip and
 * port).
 */
public class PeerDTO implements Serializable {
	private static final long serialVersionUID = -5012245907736188472L;

	private int ip;
	private short port;
	private byte[] peerId;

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
}
