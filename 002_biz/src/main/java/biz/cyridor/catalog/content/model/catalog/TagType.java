/*
 * Model of a tag type that DtoObjectFactory builds from DtoTagType, replacing the DTO's value set
 * id with the TagValueSet found in a TypeModel. Apart from compareTo, every member is a plain
 * accessor, so its only behaviour is the order it defines.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;

/**
 * Kind of tag a content type carries. Tag types sort by weight, then by id, which is the order
 * TypeModel keeps them in.
 */
public class TagType implements Comparable<TagType> {

	private Long id;
	private ContentTypeEnum contentType;
	private TagValueSet valueSet;
	private String name;
	/**
	 * First key in compareTo; the lower weight sorts first.
	 */
	private int weight;
	private int minNumber;
	private int maxNumber;
	private TagClassEnum tagClass;
	private boolean filtrable;
	private boolean searchable;
	private boolean category;
	private boolean system;

	public TagType() {
	}

	/**
	 * Used by DtoObjectFactory, which then sets every other field through setters.
	 */
	public TagType(Long id) {
		this.id = id;
	}

	/**
	 * Orders by weight, then by id. Unlike ContentSet, a null id sorts before a non-null one here.
	 */
	@Override
	public int compareTo(TagType o) {
		// Compares explicitly instead of subtracting, so extreme weights such as Integer.MIN_VALUE
		// against 1 cannot overflow into the wrong sign.
		if (weight != o.weight) {
			return weight < o.weight ? -1 : 1;
		}
		// Two types with equal weight and null ids return 0, so a TreeSet or other sorted set
		// would treat them as duplicates.
		if (id == null || o.id == null) {
			return id == o.id ? 0 : (id == null ? -1 : 1);
		}
		// Example: weights 5 and 5 with ids 3 and 7 give a negative result, so id 3 sorts first.
		return id.compareTo(o.id);
	}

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

	/**
	 * Null for types whose values are free text.
	 */
	public TagValueSet getValueSet() {
		return valueSet;
	}

	public void setValueSet(TagValueSet valueSet) {
		this.valueSet = valueSet;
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
