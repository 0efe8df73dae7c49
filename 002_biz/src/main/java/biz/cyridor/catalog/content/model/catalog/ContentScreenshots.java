/*
 * Data holder that pairs a content id with a large and a small screenshot image; its id is a
 * primitive long and reads 0 until set.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.persistance.ImageModel;

public class ContentScreenshots {

	private long contentId;

	private ImageModel largeScreenshoot;
	private ImageModel smallScreenshoot;

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public ImageModel getLargeScreenshoot() {
		return largeScreenshoot;
	}

	public void setLargeScreenshoot(ImageModel largeScreenshoot) {
		this.largeScreenshoot = largeScreenshoot;
	}

	public ImageModel getSmallScreenshoot() {
		return smallScreenshoot;
	}

	public void setSmallScreenshoot(ImageModel smallScreenshoot) {
		this.smallScreenshoot = smallScreenshoot;
	}

}
