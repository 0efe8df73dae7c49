/*
 * Extends the in-memory tag type model with database loading and saving: init reads every stored
 * tag type through the DAO, converts it with the entity factory and indexes it through addTagType.
 * The save hooks called by addNewTypes write tag types and value sets back through their DAOs.
 */
package biz.cyridor.catalog.content.model.catalog;

import java.util.Iterator;

import biz.cyridor.catalog.persistance.AbstractEntityObjectFactory;
import biz.cyridor.catalog.persistance.tagtype.TagTypeDao;
import biz.cyridor.catalog.persistance.tagtype.TagTypeEntity;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetDao;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetEntity;
import biz.cyridor.catalog.server.ServerException;

import org.springframework.beans.factory.annotation.Autowired;

public class TypeModelStorage extends TypeModel {

	@Autowired
	private AbstractEntityObjectFactory entityObjectFactory;

	@Autowired
	private TagTypeDao tagTypeDao;

	@Autowired
	private TagValueSetDao tagValueSetDao;

	public TypeModelStorage() {
	}

	/**
	 * A ServerException stops the loop and is only logged, so the model keeps the tag types added
	 * before it.
	 */
	@Override
	public void init() {
		try {
			for (Iterator<TagTypeEntity> iterator = tagTypeDao.findAll().iterator(); iterator.hasNext();) {
				TagTypeEntity tagType = iterator.next();

				TagType model = entityObjectFactory.createModel(tagType);
				this.addTagType(model);

			}
		} catch (ServerException e) {
			log.error("", e);
		}
	}


	/**
	 * Updates when a row with the entity's id exists, otherwise creates; the loaded instance is
	 * evicted first so the session holds only the new entity for that id when update runs.
	 */
	@Override
	public void saveTagType(TagType tagType) {
		TagTypeEntity entity = entityObjectFactory.createEntity(tagType);
		if (entity.getId() != null) {
			TagTypeEntity tagTypeEntity = tagTypeDao.findByPK(entity.getId());
			if (tagTypeEntity != null) {
				this.tagTypeDao.getSession().evict(tagTypeEntity);
				this.tagTypeDao.update(entity);
			} else {
				this.tagTypeDao.create(entity);
			}
		} else {
			this.tagTypeDao.create(entity);
		}
	}

	/**
	 * Same create-or-update steps as saveTagType, applied to value sets.
	 */
	@Override
	public void saveTagValueSet(TagValueSet tagValueSet) {
		TagValueSetEntity entity = entityObjectFactory.createEntity(tagValueSet);
		if (entity.getId() != null) {
			TagValueSetEntity tagValueSetEntity = tagValueSetDao.findByPK(entity.getId());
			if (tagValueSetEntity != null) {
				this.tagValueSetDao.getSession().evict(tagValueSetEntity);
				this.tagValueSetDao.update(entity);
			} else {
				this.tagValueSetDao.create(entity);
			}
		} else {
			this.tagValueSetDao.create(entity);
		}
	}

}
