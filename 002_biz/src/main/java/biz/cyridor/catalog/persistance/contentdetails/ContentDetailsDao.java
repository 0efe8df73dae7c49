/*
 * Declares the data operations for content detail records on top of the generic base DAO: per-day
 * and per-range counts and size sums for reports, lookup and update keyed on an info hash, and raw
 * rows added after a given time.
 */
package biz.cyridor.catalog.persistance.contentdetails;

import biz.cyridor.catalog.persistance.BaseDao;

import java.util.List;

public interface ContentDetailsDao extends BaseDao<ContentDetailsEntity> {

    long getNewContentDetailsByDate(long reportingDate);

    long getAllContentDetailsByDate(long reportingDate);

    long getNewContentDetailsByDateAndContentType(final long beginDate, final long endDate, int contentType);

    long getAllContentDetailsByDateAndContentType(long endDate, int contentType);

    long getSizeContentByDateAndContentType(final long beginDate, final long endDate, final int contentType, final long tagTypeId);

    ContentDetailsEntity getByInfoHash(String infoHash);

    List<Object[]> getCreatedContent(long fromDate);

    void updateInfohash(Long contentDetailsId, String infohesh);
}
