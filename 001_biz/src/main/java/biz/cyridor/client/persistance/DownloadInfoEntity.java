/*
 * Maps one row of the downloadinfo table: which content is being downloaded, into which folder,
 * its state, its timestamps and flags, and the chosen files. The entity is plain data, and
 * ClientEntityObjectFactory converts it to and from the DownloadInfo bean.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.client.model.DownloadState;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "downloadinfo")
public class DownloadInfoEntity {
	/**
	 * Ids come from the database sequence downloadinfo_seq, so a new row keeps a null id until
	 * Hibernate assigns one.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "downloadinfo_seq")
	@GenericGenerator(name = "downloadinfo_seq", strategy = "org.hibernate.id.SequenceGenerator",
										parameters = {
											@Parameter(name = "sequence", value = "downloadinfo_seq")}
	)
	private Long id;

	@Column(name = "content_info_id", nullable = true)
	private Long contentInfoId;

	@Column(name = "parent_folder", nullable = true)
	private String parentFolder;

	/**
	 * The state is stored as the enum's ordinal, so reordering or inserting DownloadState
	 * constants would change the meaning of rows already saved.
	 */
	@Column(name = "download_state", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	private DownloadState downloadState;


	/**
	 * These timestamps are primitive longs, so an unset one is saved as 0 rather than null.
	 */
	@Column(name = "added", nullable = false)
	private long added;

	@Column(name = "last_activity", nullable = false)
	private long lastActivity;

	@Column(name = "external", nullable = false)
	private boolean external;

	/**
	 * These fields are wrapper types even though their columns are declared not null. The factory
	 * copies them to the bean only when they are non-null.
	 */
	@Column(name = "favorites", nullable = false)
	private Boolean favorites;

	@Column(name = "downloaded", nullable = false)
	private Boolean downloaded;

	/**
	 * Comma-separated list of URL-encoded file paths; it stays null until a file is added.
	 */
	@Column(name = "selected_files")
	private String selectedFiles;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getContentInfoId() {
		return contentInfoId;
	}

	public void setContentInfoId(Long contentInfoId) {
		this.contentInfoId = contentInfoId;
	}

	public String getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(String parentFolder) {
		this.parentFolder = parentFolder;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public long getAdded() {
		return added;
	}

	public void setAdded(long added) {
		this.added = added;
	}

	public long getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(long lastActivity) {
		this.lastActivity = lastActivity;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public Boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(Boolean favorites) {
		this.favorites = favorites;
	}

	public Boolean getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(Boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getSelectedFiles() {
		return selectedFiles;
	}

	public void setSelectedFiles(String selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	/**
	 * Appends one path that is already encoded. The first call sets the string and later calls add
	 * a comma and the path, so adding "a" and then "b" gives "a,b". The value is not encoded here.
	 */
	public void addSelectedFile(String selectedFile) {
		if (selectedFiles != null) {
			selectedFiles += "," + selectedFile;
		} else {
			selectedFiles = selectedFile;
		}
	}
}
