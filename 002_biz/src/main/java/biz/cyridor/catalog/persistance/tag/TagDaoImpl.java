/*
 * Hibernate data access for tags: native SQL deletes for a tag and its associated values, and an
 * HQL lookup of a tag by type and owning content.
 */
package biz.cyridor.catalog.persistance.tag;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * TagDao implementation
 * 
 */
@Component("tagDao")
public class TagDaoImpl extends AbstractBaseDao<TagEntity> implements TagDao{

    public TagDaoImpl() {
        super(TagEntity.class);
    }
    
    @Autowired
    public TagDaoImpl(SessionFactory sessionFactory) {
        super(TagEntity.class, sessionFactory);
    }

	@Override
	public void deleteTagAssociatedValues(Long tagId) {
		// Native SQL removes all associated-value rows for the tag without loading them or
		// applying entity cascades.
		String query = "delete from tag_associated_values where tag_id = :tagId";
	    org.hibernate.Query result = getSession().createSQLQuery(query);
	    result.setLong("tagId", tagId);
	    result.executeUpdate();
	}

	@Override
	public void deleteTag(Long tagId) {
		String query = "delete from tag where id = :tagId";
	    org.hibernate.Query result = getSession().createSQLQuery(query);
	    result.setLong("tagId", tagId);
	    result.executeUpdate();
	}

	@Override
	public TagEntity findTagByTagTypeAndContentId(Long tagTypeId, Long contentId) {
		// Compares the tag type association with the given id and the linked content details' id;
		// maxResults 1 lets uniqueResult return the first match instead of failing on several, or
		// null when none exists.
		String query = "from TagEntity where tagType = :tagTypeId and contentDetails.id = :contentId";
		org.hibernate.Query result = getSession().createQuery(query);
		result.setLong("tagTypeId", tagTypeId);
		result.setLong("contentId", contentId);
		result.setMaxResults(1);

		return (TagEntity) result.uniqueResult();
	}
}
