package biz.cyridor.catalog.persistance.contentset;

import biz.cyridor.catalog.persistance.BaseDao;

/**
 * Adds link removal to the generic operations inherited from BaseDao.
 */
public interface ContentSetDao extends BaseDao<ContentSetEntity> {
	
	/**
	 * Remove the link between a content set and a content
	 * @param setId - the identifier of the content set
	 * @param contentId - the identifier of the content
	 */
	public void deleteByContentId(long setId, long contentId);
	
}
