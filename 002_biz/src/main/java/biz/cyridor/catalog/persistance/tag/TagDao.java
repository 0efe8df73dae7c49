package biz.cyridor.catalog.persistance.tag;

import biz.cyridor.catalog.persistance.BaseDao;

/**
 * Retrieve tag(type and value) from data base
 * 
 */
public interface TagDao extends BaseDao<TagEntity> {		
	
	/**
	 * Delete all associated value tag objects to this tag
	 * @param tagId - the identifier of the tag
	 */
	
	public void deleteTagAssociatedValues(Long tagId);
	
	/**
	 * Delete tag by tag Id
	 * @param tagId - the identifier of the tag
	 */

	public void deleteTag(Long tagId);
	
	/**
	 * Return tag found by tag type id and id of content, associated with concrete tag type
	 * @param tagTypeId - the identifier of the tag type
	 * @param contentId - the identifier of the content
	 * @return - found tag or null if no one exists
	 */
	
	public TagEntity findTagByTagTypeAndContentId(Long tagTypeId, Long contentId);
	
}
