package stubs.server;

import biz.cyridor.catalog.server.modelstorage.IRatingStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the ratings of each item, the data file's (an average over a number of votes) plus
 * the users' own ratings given at run time.
 */
@Component
public class Ratings implements IRatingStorage {

	private final Map<Long, float[]> base = new ConcurrentHashMap<>();
	private final Map<Long, Map<Long, Float>> byUser = new ConcurrentHashMap<>();

	public void setBase(long contentId, float average, int votes) {
		base.put(contentId, new float[] { average, votes });
	}

	@Override
	public void init() {
	}

	@Override
	public float getAverageRating(Long contentId) {
		float[] from = base.getOrDefault(contentId, new float[2]);
		float sum = from[0] * from[1];
		Map<Long, Float> users = byUser.getOrDefault(contentId, Map.of());
		for (Float rating : users.values()) {
			sum += rating;
		}
		int count = (int) from[1] + users.size();
		return count == 0 ? 0 : sum / count;
	}

	@Override
	public int getVoteCount(Long contentId) {
		return (int) base.getOrDefault(contentId, new float[2])[1] + byUser.getOrDefault(contentId, Map.of()).size();
	}

	@Override
	public void addRating(long contentId, long userId, float rating) {
		byUser.computeIfAbsent(contentId, k -> new ConcurrentHashMap<>()).put(userId, rating);
	}

	public Float getOwnRating(long contentId, Long userId) {
		return userId == null ? null : byUser.getOrDefault(contentId, Map.of()).get(userId);
	}

	@Override
	public void synchronizeRating(long contentId, long userId, float rating) {
		addRating(contentId, userId, rating);
	}

	@Override
	public void deleteByContentId(Long contentId) {
		base.remove(contentId);
		byUser.remove(contentId);
	}
}
