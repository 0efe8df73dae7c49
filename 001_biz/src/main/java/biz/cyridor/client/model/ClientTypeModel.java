/*
 * Keeps the client's tag types and tag value sets, held in the inherited storage, in step with the
 * local database, and announces changes through the event dispatcher. updateTagTypes and
 * updateTagValueSets write each catalog item to its DAO, creating or updating depending on whether
 * an item with that id is already held. They suppress events during the loop, then mark their half
 * as ready and fire once. No event fires until both bulk updates have run. rewriteTagTypes seeds
 * the database from a type list when the tag type table is empty.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.AbstractEntityObjectFactory;
import biz.cyridor.catalog.persistance.tagtype.TagTypeDao;
import biz.cyridor.catalog.persistance.tagtype.TagTypeEntity;
import biz.cyridor.catalog.persistance.tagvalue.TagValueDao;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetDao;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetEntity;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.TypesChangedEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientTypeModel extends TypeModelStorage {
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private AbstractEntityObjectFactory entityObjectFactory;

	@Autowired
	private TagTypeDao tagTypeDao;
	@Autowired
	private TagValueSetDao tagValueSetDao;
	@Autowired
	private TagValueDao tagValueDao;
	

	/**
	 * While true, fireChanged does nothing; the bulk update methods set it around their loops so
	 * that a whole batch produces a single event at the end.
	 */
	private boolean supressEvents = false;
	/**
	 * Set only by the bulk update methods; together with tagValueSetsReady it gates every event
	 * through isReady.
	 */
	private boolean tagTypesReady = false;
	private boolean tagValueSetsReady = false;

	
  public void updateTagTypes(Collection<TagType> tagTypes) {
    supressEvents = true;
    for (TagType catalogTagType: tagTypes) {
			TagTypeEntity entity = entityObjectFactory.createEntity(catalogTagType);
    	// The lookup by catalog id in the inherited map decides whether the database row is
    	// created or updated.
    	TagType localTagType = tagTypesById.get(catalogTagType.getId());
    	if (localTagType == null) {
    		tagTypeDao.create(entity);
        addTagType(catalogTagType);
    		
    	} else {
    		// Gives the fresh entity the held item's id so the DAO updates the existing row.
    		entity.setId(localTagType.getId());
    		tagTypeDao.update(entity);
    		updateTagType(catalogTagType);
    	}
    }
    // Readiness is set and suppression lifted before fireChanged, otherwise the final event would
    // be swallowed.
    tagTypesReady = true;
    supressEvents = false;
    fireChanged();
  }
  
  public void updateTagValueSets(Collection<TagValueSet> tagValueSets) {
    supressEvents = true;
    for (TagValueSet catalogTagValueSet: tagValueSets) {
			TagValueSetEntity valueSetEntity = entityObjectFactory.createEntity(catalogTagValueSet);
    	// Same create-or-update choice as for tag types, keyed by value set id.
    	TagValueSet localTagValueSet = tagValueSetById.get(catalogTagValueSet.getId());
    	if (localTagValueSet == null) {
    		tagValueSetDao.create(valueSetEntity);
        addTagValueSet(catalogTagValueSet);
    		
    	} else {
    		valueSetEntity.setId(localTagValueSet.getId());
    		tagValueSetDao.update(valueSetEntity);
    		updateTagValueSet(catalogTagValueSet);
    	}
    }
    // Once both this and updateTagTypes have run, isReady turns true and this call fires the
    // event.
    tagValueSetsReady = true;
    supressEvents = false;
    fireChanged();
  }  

  

	
	/**
	 * Goes straight to the superclass add, skipping the presence check in the override, so an item
	 * with an existing id is stored again rather than ignored.
	 */
	public void updateTagValueSet(TagValueSet tagValueSet) {
		super.addTagValueSet(tagValueSet);
		fireChanged();
	}

	public void updateTagType(TagType tagType) {
		super.addTagType(tagType);
		fireChanged();
	}

	/**
	 * Adds only an unknown id; a duplicate id is ignored and fires no event.
	 */
	@Override
	public void addTagValueSet(TagValueSet tagValueSet) {
		if (tagValueSetById.get(tagValueSet.getId()) == null) {
			super.addTagValueSet(tagValueSet);
			fireChanged();
		}
	}

	@Override
	public void addTagType(TagType tagType) {
		if (tagTypesById.get(tagType.getId()) == null) {
			super.addTagType(tagType);
			fireChanged();
		}
	}
	

	// Fills the local tag type storage only when it is still empty
	public void rewriteTagTypes(List<TagType> tagTypes) {
		// Locks on the shared DAO so that the emptiness check and the inserts that follow run as
		// one step for callers using the same lock.
		synchronized (tagTypeDao) {
			if (tagTypes.isEmpty() || tagTypeDao.countAll() > 0) {
				return;
			}
			
			// Value sets are cleared too, since they are recreated below from the types' own value
			// sets.
			tagTypeDao.deleteAll();
			tagValueSetDao.deleteAll();
			// Maps a value set id to the entity created for it, so types sharing a value set
			// reference one stored entity. For example, types A and B both with value set 7 give
			// one create for 7, and both type entities point to it.
			Map<Long, TagValueSetEntity> tagValueSets = new HashMap<Long, TagValueSetEntity>();
			for (TagType tagType: tagTypes) {
				// Stays null for a type without a value set, so its entity is stored with no value
				// set.
				TagValueSetEntity tagValueSet = null;

				if (tagType.getValueSet() != null && !tagValueSets.containsKey(tagType.getValueSet().getId())) {
					tagValueSet = entityObjectFactory.createEntity(tagType.getValueSet());
					tagValueSets.put(tagType.getValueSet().getId(), tagValueSet);
					tagValueSetDao.create(tagValueSet);
				} else if (tagType.getValueSet() != null) {
					tagValueSet = tagValueSets.get(tagType.getValueSet().getId());
				}
				
				TagTypeEntity entity = entityObjectFactory.createEntity(tagType);
				entity.setValueSet(tagValueSet);
				tagTypeDao.create(entity);
			}
		}
	}


  /**
   * Fires only when both halves are loaded and events are not suppressed.
   */
  public void fireChanged() {
    if (isReady() && !supressEvents) {
      TypesChangedEvent typesChangedEvent = new TypesChangedEvent(this);
      eventDispatcher.fireEvent(typesChangedEvent);
    }
  }

	public boolean isSupressEvents() {
		return supressEvents;
	}

	public void setSupressEvents(boolean supressEvents) {
		this.supressEvents = supressEvents;
	}
 
  public boolean isReady() {
    return tagTypesReady && tagValueSetsReady;
  }  
}
