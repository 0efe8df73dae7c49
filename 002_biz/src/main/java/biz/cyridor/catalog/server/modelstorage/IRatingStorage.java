/*
 * Rating store per content item: adding and synchronizing a user's rating, reading the average and
 * vote count, and deleting per content item.
 */
package biz.cyridor.catalog.server.modelstorage;

public interface IRatingStorage {
	public void init();
    float getAverageRating(Long contentId);
    void addRating(long contentId, long userId, float rating);

    public int getVoteCount(Long contentId);

    void synchronizeRating(long contentId, long userId, float rating);

    void deleteByContentId(Long contentId);
}
