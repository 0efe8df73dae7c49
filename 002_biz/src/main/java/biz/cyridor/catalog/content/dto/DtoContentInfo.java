package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Base summary of a content item, extended by DtoContentDetails.
 */
public class DtoContentInfo implements Serializable {

	private static final long serialVersionUID = -3052128202086697145L;

	/**
	 * catalogId and localId are separate nullable ids; neither is derived from the other.
	 */
	private Long catalogId;
	
	private Long localId;

	private DtoImageModel smalCover;

	private ContentTypeEnum contentType;

	/** Теги **/
	private Set<DtoTag> tags;

	/**
	 * @return the smalCover
	 */
	public DtoImageModel getSmalCover() {
		return this.smalCover;
	}

	/**
	 * @param smalCover
	 *            the smalCover to set
	 */
	public void setSmalCover(DtoImageModel smalCover) {
		this.smalCover = smalCover;
	}

	/**
	 * @return the contentType
	 */
	public ContentTypeEnum getContentType() {
		return this.contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the tags
	 */
	public Set<DtoTag> getTags() {
		if (this.tags == null) {
			this.tags = new HashSet<DtoTag>();
		}
		return this.tags;
	}

	public Long getCatalogId() {
		return this.catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	/**
	 * @return the localId
	 */
	public Long getLocalId() {
		return this.localId;
	}

	/**
	 * @param localId
	 *            the localId to set
	 */
	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	@Override
	public String toString() {
		// Shows only catalogId and contentType.
		return "DtoContentInfo [catalogId=" + this.catalogId + ", contentType=" + this.contentType + "]";
	}

}
