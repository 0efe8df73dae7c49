package biz.cyridor.catalog.persistance.tagvalueset;

import biz.cyridor.catalog.persistance.tagvalue.TagValueEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "tagValueSet")
public class TagValueSetEntity {

	/**
	 * Value sets keep the catalog's ids; CustomIdGenerator stores a preset id and draws one from
	 * tag_value_set_seq only when none is set.
	 */
	@Id
	@GeneratedValue(generator = "tag_value_set_seq")
	@GenericGenerator(name = "tag_value_set_seq",
			strategy = "biz.cyridor.catalog.persistance.CustomIdGenerator",
			parameters = {@Parameter(name = "sequence", value = "tag_value_set_seq")})
	private Long id;

	/**
	 * The set owns the link: values are added to this list without their tagValueSet field set,
	 * so the set writes the same tagValueSet_id column that TagValueEntity.tagValueSet reads.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "tagValueSet_id")
	@Fetch(FetchMode.SUBSELECT)
	@OrderBy("id")
	private List<TagValueEntity> values = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<TagValueEntity> getValues() {
		return values;
	}

	public void setValues(List<TagValueEntity> values) {
		this.values = values;
	}

}
