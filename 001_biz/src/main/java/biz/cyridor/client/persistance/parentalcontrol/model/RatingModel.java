package biz.cyridor.client.persistance.parentalcontrol.model;

/**
 * One rating of a rating system: its name, the age it allows from and the tag value that marks it.
 */
public class RatingModel {
	private String name;
	private Integer age;
	private Long tagValueId;

	public RatingModel(String name, Integer age, Long tagValueId) {
		this.name = name;
		this.age = age;
		this.tagValueId = tagValueId;
	}

	public String getName() {
		return name;
	}

	public Integer getAge() {
		return age;
	}

	public Long getTagValueId() {
		return tagValueId;
	}
}
