/*
 * Hibernate-mapped row of the torrentStatistic table, holding the downloaded and uploaded amounts
 * and the seed flag for one download info over the period from timeFrom to timeTo. The DAO filters
 * and deletes rows only by timeTo. Every column except the id is declared not-null.
 */
package biz.cyridor.client.persistance.statistic;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "torrentStatistic")
public class TorrentStatisticEntity {

	/**
	 * The id is taken from the sequence torrent_stat_seq on first save, so entities built by the
	 * factory have a null id until then.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="torrent_stat_seq")
	@GenericGenerator(name="torrent_stat_seq", strategy="org.hibernate.id.SequenceGenerator", 
				parameters = { @Parameter(name = "sequence", value = "torrent_stat_seq") })
	private Long id;

	@Column(name = "downloadInfoId", nullable=false)
	private Long downloadInfoId;

	@Column(name = "timeFrom", nullable=false)
	private Long timeFrom;

	/**
	 * The DAO queries compare this value with strict less-than and greater-than, so a row's timeTo
	 * alone decides whether it is listed or purged.
	 */
	@Column(name = "timeTo", nullable=false)
	private Long timeTo;	

	@Column(name = "downloaded", nullable=false)
	private Long downloaded;

	@Column(name = "uploaded", nullable=false)
	private Long uploaded;

	/**
	 * A boxed Boolean, so a null seed passes through the factory unchanged even though the column
	 * is declared not-null.
	 */
	@Column(name = "seed", nullable=false)
	private Boolean seed;

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getDownloadInfoId() 
	{
		return downloadInfoId;
	}

	public void setDownloadInfoId(Long downloadInfoId) {
		this.downloadInfoId = downloadInfoId;
	}

	public Long getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(Long timeFrom) {
		this.timeFrom = timeFrom;
	}

	public Long getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(Long timeTo) {
		this.timeTo = timeTo;
	}

	public Long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(Long downloaded) {
		this.downloaded = downloaded;
	}

	public Long getUploaded() {
		return uploaded;
	}

	public void setUploaded(Long uploaded) {
		this.uploaded = uploaded;
	}

	public Boolean getSeed() {
		return seed;
	}

	public void setSeed(Boolean seed) {
		this.seed = seed;
	}
}
