/*
 * Keeps an in-memory catalog of tag types and tag value sets, indexed by id, by trimmed lower-case
 * name within a content type, by content type as sorted sets, and by category. addTagType is the
 * single path into the tag-type indexes, and it also links each tag type to the value set already
 * held under the same id, so value sets added first are shared. addNewTypes merges another model
 * into this one and calls the empty save hooks, which a subclass overrides to persist.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeModel {

	protected static final Logger log = LoggerFactory.getLogger(TypeModel.class);

	/**
	 * Keyed by TagType.getId(); addTagType overwrites any entry with the same id.
	 */
	protected Map<Long, TagType> tagTypesById = new HashMap<>();

	/**
	 * Keys come from TAG_NAME_KEY, so lookups ignore case and surrounding spaces in the tag name.
	 */
	private Map<String, TagType> tagTypesByName;

	private Map<ContentTypeEnum, TreeSet<TagType>> tagTypesByContentType = new HashMap<>();

	/**
	 * Holds only tag types whose isFiltrable() was true when they were added.
	 */
	private TreeSet<TagType> filterTagTypes = new TreeSet<>();

	protected Map<Long, TagValueSet> tagValueSetById = new HashMap<>();

	/**
	 * One category tag type per content type; a later category for the same content type replaces
	 * the earlier one.
	 */
	private HashMap<ContentTypeEnum, TagType> categoryByContentType = new HashMap<>();

	public TypeModel() {
		tagTypesByName = new HashMap<>();
	}

	/**
	 * Clears the tag-type indexes and refills them through addTagType; value sets already held
	 * stay, so tag types whose value set id matches are linked to those instances.
	 */
	public void setTagTypes(Collection<TagType> tagTypes) {
		this.tagTypesById = new HashMap<>();
		tagTypesByName = new HashMap<>();
		this.tagTypesByContentType = new HashMap<>();
		filterTagTypes = new TreeSet<>();

		for (TagType tagType : tagTypes) {
			addTagType(tagType);
		}

	}

	/**
	 * Empty hook for subclasses that load the model.
	 */
	public void init() {
	};

	public void setTagValueSets(Collection<TagValueSet> tagValueSets) {
		tagValueSetById = new HashMap<>(tagValueSets.size());
		for (TagValueSet tagValueSet : tagValueSets) {
			addTagValueSet(tagValueSet);
		}
	}

	/**
	 * Returns null, not an empty set, for a content type that has no tag types.
	 */
	public TreeSet<TagType> getTagTypes(ContentTypeEnum contentType) {
		return this.tagTypesByContentType.get(contentType);
	}


	public TagType getTagType(Long id) {
		return tagTypesById.get(id);
	}

	public TagValueSet getTagValueSet(Long tagValueSetId) {
		return tagValueSetById.get(tagValueSetId);
	}

	public void addTagValueSet(TagValueSet tagValueSet) {
		tagValueSetById.put(tagValueSet.getId(), tagValueSet);
	}

	public void addTagType(TagType tagType) {
		tagTypesById.put(tagType.getId(), tagType);
		tagTypesByName.put(TAG_NAME_KEY(tagType.getContentType(), tagType.getName()), tagType);

		TreeSet<TagType> treeSet = this.tagTypesByContentType.get(tagType.getContentType());
		if (treeSet == null) {
			treeSet = new TreeSet<>();
			this.tagTypesByContentType.put(tagType.getContentType(), treeSet);
		}
		// TreeSet.add keeps an existing equal element, so removing first makes the new instance
		// replace it.
		treeSet.remove(tagType);
		treeSet.add(tagType);

		if (tagType.isFiltrable()) {
			this.filterTagTypes.remove(tagType);
			this.filterTagTypes.add(tagType);
		}

		// If a value set with this id is already held, the tag type is pointed at that instance so
		// tag types share one object; otherwise the tag type's own set becomes the held one.
		TagValueSet tagValueSet = tagType.getValueSet();
		if (tagValueSet != null) {
			TagValueSet modelTagValueSet = this.getTagValueSet(tagValueSet.getId());
			if (modelTagValueSet != null) {
				tagType.setValueSet(modelTagValueSet);
			} else {
				this.addTagValueSet(tagValueSet);
			}
		}

		if (tagType.isCategory()) {
			categoryByContentType.put(tagType.getContentType(), tagType);
		}
	}

	/**
	 * For example, a content type whose getName() is X and the tag name " Author " give the key
	 * "X: author".
	 */
	private String TAG_NAME_KEY(ContentTypeEnum contentType, String tagName) {
		return contentType.getName() + ": " + tagName.trim().toLowerCase();
	}


	public Collection<TagValueSet> getTagValueSets() {
		return this.tagValueSetById.values();
	}

	public Collection<TagType> getTagTypes() {
		return this.tagTypesById.values();
	}

	public TagType getCategoryTagType(ContentTypeEnum contentType) {
		return this.categoryByContentType.get(contentType);
	}


	/**
	 * Value sets are merged before tag types, so addTagType can link each new tag type to the
	 * local value set instance. New value sets are saved, then indexed; tag types whose id is
	 * already known are left unchanged.
	 */
	public void addNewTypes(TypeModel typeModel) {

		for (TagValueSet tagValueSet : typeModel.getTagValueSets()) {

			if (!this.tagValueSetById.containsKey(tagValueSet.getId())) {
				this.saveTagValueSet(tagValueSet);
				this.addTagValueSet(tagValueSet);
			} else {
				TagValueSet local = this.tagValueSetById.get(tagValueSet.getId());
				// When the values differ, the local set is refilled. The local set then
				// stays in the index and is saved.
				if (!local.getAllValues().equals(tagValueSet.getAllValues())) {
					local.clear();
					local.addValues(tagValueSet.getAllValues());
					this.addTagValueSet(local);
					this.saveTagValueSet(local);
				}
			}
		}

		for (TagType tagType : typeModel.getTagTypes()) {
			if (!this.tagTypesById.containsKey(tagType.getId())) {
				this.saveTagType(tagType);
				this.addTagType(tagType);
			}

		}

	}

	/**
	 * No-op here; TypeModelStorage overrides both save hooks to write to the database.
	 */
	public void saveTagValueSet(TagValueSet tagValueSet) {
	}

	public void saveTagType(TagType tagType) {
	}

	public List<TagType> getTagTypes(ContentTypeEnum contentType, TagClassEnum tagClass) {
		ArrayList<TagType> list = new ArrayList<>();

		TreeSet<TagType> tagTypes = this.getTagTypes(contentType);
		if (tagTypes != null) {
			for (TagType tagType : tagTypes) {
				if (tagType.getTagClass() == tagClass) {
					list.add(tagType);
				}
			}
		}

		// The per-content-type set is already in the same natural ordering, so this sort keeps
		// that order.
		Collections.sort(list);
		return list;
	}

	public TagType getTagTypeByName(ContentTypeEnum contentTypeEnum, String tagName) {
		return this.tagTypesByName.get(TAG_NAME_KEY(contentTypeEnum, tagName));
	}

	/**
	 * Returns null when no tag type has that name for the content's type; otherwise looks up the
	 * content's tags by the tag type id.
	 */
	public Tag getTagByName(ContentInfo contentInfo, String tagName) {

		TagType tagType = this.getTagTypeByName(contentInfo.getContentType(), tagName);
		if (tagType == null) {
			return null;
		}

		return contentInfo.getTags().get(tagType.getId());
	}

}
