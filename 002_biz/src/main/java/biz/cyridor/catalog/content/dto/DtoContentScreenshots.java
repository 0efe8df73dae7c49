/*
 * Links a content id to a large and a small screenshot, each stored both as an id and as a
 * DtoImageModel.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoContentScreenshots implements Serializable {

	private static final long serialVersionUID = -516495648468393841L;
	
	private Long contentId;
	
	/**
	 * The id fields and the image objects are set independently; nothing keeps largeScreenshootId
	 * equal to the id inside largeScreenshoot, so a caller may fill only the ids and leave the
	 * images null.
	 */
	private Long largeScreenshootId;
	
	private Long smallScreenshootId;
	
	private DtoImageModel largeScreenshoot;
	
	private DtoImageModel smallScreenshoot;

	public Long getContentId() {
		return this.contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public DtoImageModel getLargeScreenshoot() {
		return this.largeScreenshoot;
	}

	public Long getLargeScreenshootId() {
		return largeScreenshootId;
	}

	public void setLargeScreenshootId(Long largeScreenshootId) {
		this.largeScreenshootId = largeScreenshootId;
	}

	public Long getSmallScreenshootId() {
		return smallScreenshootId;
	}

	public void setSmallScreenshootId(Long smallScreenshootId) {
		this.smallScreenshootId = smallScreenshootId;
	}

	public void setLargeScreenshoot(DtoImageModel largeScreenshoot) {
		this.largeScreenshoot = largeScreenshoot;
	}

	public DtoImageModel getSmallScreenshoot() {
		return this.smallScreenshoot;
	}

	public void setSmallScreenshoot(DtoImageModel smallScreenshoot) {
		this.smallScreenshoot = smallScreenshoot;
	}
}
