/*
 * Serializable base payload for tracker messages holding just an info hash, which subclasses
 * extend with their own fields.
 */
package tv.obbevik.common.tracker.dto;

import java.io.Serializable;

public class TrackerDTO implements Serializable {
	private static final long serialVersionUID = -3882700962638902547L;

	String infoHash;

	public TrackerDTO() {
	}
	
	public TrackerDTO(String infoHash) {
		super();
		this.infoHash = infoHash;
	}

	public String getInfoHash() {
		return infoHash;
	}

	public void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}
}
