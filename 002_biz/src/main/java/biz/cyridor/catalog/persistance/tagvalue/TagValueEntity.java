/*
 * JPA entity for a single tag value string that belongs to a tag value set.
 */
package biz.cyridor.catalog.persistance.tagvalue;

import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table (name="tagValue")
public class TagValueEntity {
	public static final String ID = "id";
	public static final String VALUE = "value";
	
	// No generator is declared, so the caller must assign the id before saving.
	@Id
	private Long id;

	// Eager link: loading a value also loads its value set. The join column uses the default name,
	// since none is given.
	@ManyToOne(fetch=FetchType.EAGER)
	private TagValueSetEntity tagValueSet; 
	
	@Column(name="value", nullable=false)
	private String value;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TagValueSetEntity getTagValueSet() {
		return tagValueSet;
	}

	public void setTagValueSet(TagValueSetEntity tagValueSet) {
		this.tagValueSet = tagValueSet;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
