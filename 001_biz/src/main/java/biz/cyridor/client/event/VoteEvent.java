/*
 * Application event that carries a vote: the ContentInfo voted on and the user's own rating as a
 * float. Both are stored in the constructor and read through getters.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class VoteEvent extends AppEvent {
	private static final long serialVersionUID = 2203384200793062000L;
	private ContentInfo contentInfo;
	private float ownRating;

	public VoteEvent(Object source, ContentInfo contentInfo, float ownRating) {
		super(source);
		this.contentInfo = contentInfo;
		this.ownRating = ownRating;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public float getOwnRating() {
		return ownRating;
	}
}
