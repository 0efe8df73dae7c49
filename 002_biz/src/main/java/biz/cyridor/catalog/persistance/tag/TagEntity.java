/*
 * JPA mapping of the tag table: each row ties one tag type id to one content details row, with an
 * optional external id, a free-text custom value, and the ids of the chosen values kept in the
 * tag_associated_values table. Hibernate accesses the fields directly, since the annotations are
 * on the fields.
 */
package biz.cyridor.catalog.persistance.tag;

import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;

import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * One tag of a content. The tag type and the chosen values are kept as ids only; they are resolved
 * against the type model.
 */
@Entity
@Table(name = "tag")
public class TagEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tag_seq")
	@GenericGenerator(name = "tag_seq", strategy = "org.hibernate.id.SequenceGenerator", parameters = {
		@Parameter(name = "sequence", value = "tag_seq")})
	private Long id;

	/**
	 * Nullable, and no uniqueness is declared on it.
	 */
	@Column(name = "external_id")
	private Long externalId;

	/**
	 * NOT NULL, so every tag must name its type before it is saved.
	 */
	@Column(name = "tagtype_id", nullable = false)
	private Long tagType;

	/**
	 * Lazy: the ContentDetailsEntity is loaded only on first access, which needs the session still
	 * open. The join column is nullable, so a tag may be saved without one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "contentdetails_id")
	private ContentDetailsEntity contentDetails;

	/**
	 * Length 100000 allows long free text, unlike the id-only values list.
	 */
	@Column(name = "customvalue", length = 100000)
	private String customValue;

	/**
	 * Ids of the chosen TagValueEntity rows.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "tag_associated_values", joinColumns = @JoinColumn(name = "tag_id"))
	@Column(name = "value_id")
	@Fetch(FetchMode.SUBSELECT)
	private List<Long> values;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getExternalId() {
		return externalId;
	}

	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

	public Long getTagType() {
		return tagType;
	}

	public void setTagType(Long tagType) {
		this.tagType = tagType;
	}

	public ContentDetailsEntity getContentDetails() {
		return contentDetails;
	}

	public void setContentDetails(ContentDetailsEntity contentDetails) {
		this.contentDetails = contentDetails;
	}

	public String getCustomValue() {
		return customValue;
	}

	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}

	/**
	 * Loaded eagerly, and with SUBSELECT the values of all tags loaded by one query arrive in one
	 * extra query rather than one query per tag. Null on a new entity until it is set.
	 */
	public List<Long> getValues() {
		return values;
	}

	public void setValues(List<Long> values) {
		this.values = values;
	}

}
