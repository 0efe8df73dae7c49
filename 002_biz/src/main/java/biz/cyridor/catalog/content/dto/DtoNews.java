/*
 * Serializable form of a news entry with the same fields as News.
 * DtoObjectFactory.createBean(DtoNews) copies every field one to one.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoNews implements Serializable {

	private static final long serialVersionUID = 3272920688189267176L;

	private Long id;
	/**
	 * Boxed, so a missing date stays null through the copy into News.
	 */
	private Long date;
	private String title;
	private String teaser;
	private String restDescription;
	/**
	 * Primitive, so it is false unless the sender set it.
	 */
	private boolean link;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeaser() {
		return teaser;
	}

	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}

	public String getRestDescription() {
		return restDescription;
	}

	public void setRestDescription(String restDescription) {
		this.restDescription = restDescription;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}
}
