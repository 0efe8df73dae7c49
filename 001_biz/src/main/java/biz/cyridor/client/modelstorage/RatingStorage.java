/*
 * Keeps an in-memory average rating per content and stores each rating through the DAO. addRating
 * first updates the average via synchronizeRating and then creates a rating row; the average map
 * starts empty and is filled only by these calls.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.server.modelstorage.IRatingStorage;
import biz.cyridor.client.persistance.rating.ContentRatingDao;
import biz.cyridor.client.persistance.rating.ContentRatingEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("ratingStorage")
public class RatingStorage implements IRatingStorage {
	
	private Map<Long, Float> averageRating = new HashMap<Long, Float>();

	@Autowired
	private ContentRatingDao contentRatingDao;
	
	public float getAverageRating(Long contentId) {
		Float avg = averageRating.get(contentId);
		// Content with no rating in memory reads as 0.
		return (avg != null) ? avg : 0;
	}

	
	public void addRating(long contentId, long userId, float rating) {
		synchronizeRating(contentId, userId, rating);
		ContentRatingEntity contentRating = new ContentRatingEntity();
		contentRating.setUserId(userId);
		contentRating.setContentDetailsId(contentId);
		contentRating.setRate(rating);
		contentRatingDao.create(contentRating);
	}

	
	public void init() {
		
	}

	public int getVoteCount(Long contentId) {
		return 0;
	}

	
	/**
	 * The new rating is averaged with the current value, not with all votes. For example, ratings
	 * 4 and then 2 give 3, and a further 5 gives 4, so later ratings weigh more.
	 */
	public void synchronizeRating(long contentId, long userId, float rating) {
		Float avg = averageRating.get(contentId);
		if (avg != null) {
			averageRating.put(contentId, (avg + rating) / 2);
		} else {
			averageRating.put(contentId, rating);
		}
		
	}


	public void deleteByContentId(Long contentId) {
		
	}

}
