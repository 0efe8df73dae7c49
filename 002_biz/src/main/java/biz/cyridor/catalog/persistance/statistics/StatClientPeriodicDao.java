package biz.cyridor.catalog.persistance.statistics;

import biz.cyridor.catalog.persistance.BaseDao;

import java.util.List;

/**
 * Retrieve statistics Client periodic from data base
 *
 */
public interface StatClientPeriodicDao extends BaseDao<StatClientPeriodicEntity> {

	/**
	 * Delete all associated value tag objects to this tag
	 *
	 * @param tagId - the identifier of the tag
	 */

	public void deleteTagAssociatedValues(Long tagId);

	/**
	 * Delete tag by tag Id
	 *
	 * @param tagId - the identifier of the tag
	 */

	public void deleteTag(Long tagId);

	/**
	 * Get the records with server time within one day starting at the given date
	 *
	 * @param date - start of the day in milliseconds
	 * @return list of the records
	 */

	public List<Object[]> findByDate(long date);

}
