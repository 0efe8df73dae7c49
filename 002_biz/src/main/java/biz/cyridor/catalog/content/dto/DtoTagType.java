/*
 * Serializable form of TagType. DtoObjectFactory.createBean(TypeModel, DtoTagType) copies each
 * field into a new TagType, except valueSetId, which it exchanges for the TagValueSet object the
 * TypeModel holds under that id.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;

import java.io.Serializable;

/**
 * A tag type on the wire. The value set travels separately and is referred to by its id.
 */
public class DtoTagType implements Serializable {

	private static final long serialVersionUID = 3941648523447798062L;

	/**
	 * Passed to the TagType constructor, where it becomes the second sort key after weight.
	 */
	private Long id;
	private ContentTypeEnum contentType;
	/**
	 * Only an id is sent, so the TagValueSet the TagType receives is whatever the TypeModel
	 * returns for this id at conversion time.
	 */
	private Long valueSetId;
	private String name;
	/**
	 * TagType's primary sort key: a lower weight sorts first, and equal weights fall back to the
	 * id.
	 */
	private int weight;
	/**
	 * Copied unchanged, and nothing here checks it against maxNumber. Because it is primitive, an
	 * unset value arrives as 0.
	 */
	private int minNumber;
	/**
	 * Also primitive and copied unchanged, so it is 0 when unset.
	 */
	private int maxNumber;
	private TagClassEnum tagClass;
	/**
	 * These four flags are copied one to one into the matching TagType setters and default to
	 * false.
	 */
	private boolean filtrable;
	private boolean searchable;
	private boolean category;
	private boolean system;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public Long getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(Long valueSetId) {
		this.valueSetId = valueSetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(int minNumber) {
		this.minNumber = minNumber;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	public TagClassEnum getTagClass() {
		return tagClass;
	}

	public void setTagClass(TagClassEnum tagClass) {
		this.tagClass = tagClass;
	}

	public boolean isFiltrable() {
		return filtrable;
	}

	public void setFiltrable(boolean filtrable) {
		this.filtrable = filtrable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isCategory() {
		return category;
	}

	public void setCategory(boolean category) {
		this.category = category;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}
}
