/*
 * JPA mapping of the content_type_visibility table, with one row per role and content type pair
 * and an id drawn from content_type_visibility_seq. Hibernate uses field access here because @Id
 * is on a field.
 */
package biz.cyridor.catalog.persistance.typevisibility;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * One content type visible to one role. The fields carry the column names because the DAO's HQL
 * names the properties role_id and content_type_id.
 */
@Entity
@Table(name = "content_type_visibility")
public class ContentTypeVisisbilityEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "content_type_visibility_seq")
	@GenericGenerator(name = "content_type_visibility_seq", strategy = "org.hibernate.id.SequenceGenerator", parameters = {
		@Parameter(name = "sequence", value = "content_type_visibility_seq")})
	private Long id;

	/**
	 * A nullable Integer, unlike content_type_id, so a row may carry no role.
	 */
	@Column(name = "role_id")
	private Integer role_id;

	@Column(name = "content_type_id", nullable = false)
	private Integer content_type_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The accessor names differ from the field names. Because mapping is by field, renaming these
	 * methods leaves the HQL property names unchanged, while renaming the fields breaks those
	 * queries.
	 */
	public Integer getRoleId() {
		return role_id;
	}

	public void setRoleId(Integer roleId) {
		this.role_id = roleId;
	}

	public Integer getContentTypeId() {
		return content_type_id;
	}

	public void setContentTypeId(Integer contentTypeId) {
		this.content_type_id = contentTypeId;
	}

}
