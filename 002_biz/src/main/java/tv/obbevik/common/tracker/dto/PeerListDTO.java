/*
 * Carries an array of peers as a tracker payload; it inherits the info hash field, which neither
 * constructor here sets.
 */
package tv.obbevik.common.tracker.dto;

import java.util.List;

public class PeerListDTO extends TrackerDTO {
	private static final long serialVersionUID = 3719072096139711341L;

	private PeerDTO[] peers;
	
	public PeerListDTO() {
	}
	
	public PeerDTO[] getPeers() {
		return peers;
	}

	public PeerListDTO(PeerDTO[] peers) {
		super();
		this.peers = peers;
	}

	public PeerListDTO(List<PeerDTO> peers) {
		super();
		// Sizing the array first lets toArray fill it in place, keeping list order; a null list
		// throws NullPointerException.
		this.peers = new PeerDTO[peers.size()];
		peers.toArray(this.peers);
	}

	public void setPeers(PeerDTO[] peers) {
		this.peers = peers;
	}

}
