package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.server.modelstorage.IRatingStorage;

/**
 * Reads the rating of one content item from the rating storage on every call, so it always shows
 * the current average and vote count.
 */
public class RatingContainer {

	private final IRatingStorage ratingStorage;
	private final Long contentId;

	public RatingContainer(IRatingStorage ratingStorage, Long contentId) {
		this.ratingStorage = ratingStorage;
		this.contentId = contentId;
	}

	public float getRating() {
		return ratingStorage.getAverageRating(contentId);
	}

	public int getVoteCount() {
		return ratingStorage.getVoteCount(contentId);
	}
}
