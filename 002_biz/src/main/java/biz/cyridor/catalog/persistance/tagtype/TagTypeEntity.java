/*
 * JPA entity for a tag type: its content type, an optional value set, a name, a weight, minimum
 * and maximum counts, a tag class and four flags. Both enums are stored by their ordinal position.
 */
package biz.cyridor.catalog.persistance.tagtype;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name="tagType")
public class TagTypeEntity {
	/**
	 * String names for the entity's properties, for code that refers to them by name; most equal
	 * the Java field names, while SYSTEM equals the column name of the system flag.
	 */
	public static final String CONTENT_TYPE = "contentType";
	public static final String CATEGORY = "category";
	public static final String SEARCHABLE = "searchable";
	public static final String FILTRABLE = "filtrable";
	public static final String TAG_CLASS = "tagClass";
	public static final String MAX_NUMBER = "maxNumber";
	public static final String MIN_NUMBER = "minNumber";
	public static final String WEIGHT = "weight";
	public static final String NAME = "name";
	public static final String ID = "id";
	public static final String TAG_VALUE_SET_ID = "valueSet";
	public static final String MULTI_VALUE = "multyvalue";

	public static final String SYSTEM = "systemtag";

	/**
	 * Ids come from the custom generator class configured here, which receives the sequence name
	 * tag_type_seq as its parameter.
	 */
	@Id
	@GeneratedValue(generator="tag_type_seq")
	@GenericGenerator(name="tag_type_seq",
			strategy = "biz.cyridor.catalog.persistance.CustomIdGenerator",
			parameters={@Parameter(name="sequence", value = "tag_type_seq")})
	private Long id;
	
	/**
	 * Stored as the enum ordinal, so reordering or inserting constants in ContentTypeEnum changes
	 * what existing rows mean.
	 */
	@Column(name="contentType", nullable=false)
	@Enumerated(EnumType.ORDINAL)
	private ContentTypeEnum contentType;
	
	/**
	 * Lazy link through the valueset_id column: the value set is loaded only when first accessed,
	 * which needs an open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="valueset_id") 
	private TagValueSetEntity valueSet;
	
	@Column(name="name", nullable=false)
	private String name;
	
	@Column(name="weight", nullable=false)
	private int weight;

	/**
	 * Primitive int, so an unset minimum or maximum is written as 0.
	 */
	@Column(name="minNumber", nullable=true)
	private int minNumber;
	
	@Column(name="maxNumber", nullable=true)
	private int maxNumber;
	
	/**
	 * Also stored by ordinal, so TagClassEnum constant order must stay fixed once rows exist.
	 */
	@Column(name="tagClass", nullable=false)
	@Enumerated(EnumType.ORDINAL)
	private TagClassEnum tagClass;
	
	@Column(name="filtrable", nullable=false)
	private boolean filtrable;

	@Column(name="searchable", nullable=false)
	private boolean searchable;
	
	@Column(name="category", nullable=false)
	private boolean category;

	/**
	 * The Java field system maps to the column systemtag.
	 */
	@Column(name="systemtag", nullable=false)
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

	/**
	 * May return a Hibernate proxy, because the association is lazy.
	 */
	public TagValueSetEntity getValueSet() {
		return valueSet;
	}

	public void setValueSet(TagValueSetEntity valueSet) {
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

	public TagClassEnum getTagClass() {
		return tagClass;
	}

	public void setTagClass(TagClassEnum tagClass) {
		this.tagClass = tagClass;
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
