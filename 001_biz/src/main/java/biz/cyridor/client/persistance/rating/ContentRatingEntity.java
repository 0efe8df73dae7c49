/*
 * Hibernate-mapped row of the contentRating table, recording one user's numeric rate for one
 * content details record. Every column except the id is declared not-null.
 */
package biz.cyridor.client.persistance.rating;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "contentRating")
public class ContentRatingEntity 
{
	/**
	 * The id is taken from the database sequence content_rating_seq when the entity is first
	 * saved, so it stays null until then.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="content_rating_seq")
	@GenericGenerator(name="content_rating_seq", strategy="org.hibernate.id.SequenceGenerator", 
				parameters = { @Parameter(name = "sequence", value = "content_rating_seq") })	
	private Long id;
	
	@Column(name = "userId", nullable=false)
	private Long userId;
	
	@Column(name = "contentDetailsId", nullable=false)
	private Long contentDetailsId;
	
	/**
	 * A primitive double, so an unset rate is stored as 0.0 instead of tripping the not-null
	 * constraint.
	 */
	@Column(name = "rate", nullable=false)
	private double rate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getContentDetailsId() {
		return contentDetailsId;
	}

	public void setContentDetailsId(Long contentDetailsId) {
		this.contentDetailsId = contentDetailsId;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
	

}
