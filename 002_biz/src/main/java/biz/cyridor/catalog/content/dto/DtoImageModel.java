package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * Class which represents an image and its ids
 */
public class DtoImageModel implements Serializable {

	private static final long serialVersionUID = -8611708373530539507L;

	private Long id;

	/**
	 * The image bytes are stored and returned by reference, not copied.
	 */
	private byte[] imgByte;
	
	private String extension;
	
	/**
	 * Set separately, and not computed from imgByte here.
	 */
	private String hexString;
	
	private Long catalogId;
	
	private Long localId;
	
	public DtoImageModel() {
		
	}
	
	/**
	 * The primitive id is boxed into the Long field, so this path never leaves id null, while
	 * catalogId, localId and hexString stay null.
	 */
	public DtoImageModel(long id, byte[] imgByte, String extension) {
		this.id = id;
		this.imgByte = imgByte;
		this.extension = extension;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the imgByte
	 */
	public byte[] getImgByte() {
		return this.imgByte;
	}

	/**
	 * @param imgByte
	 *            the imgByte to set
	 */
	public void setImgByte(byte[] imgByte) {
		this.imgByte = imgByte;
	}
	
	/**
	 * @return the extension
	 */
	public String getExtension() {
		return this.extension;
	}

	/**
	 * @param extension the extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * @return the catalogId
	 */
	public Long getCatalogId() {
		return this.catalogId;
	}

	/**
	 * @param catalogId the catalogId to set
	 */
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
	 * @param localId the localId to set
	 */
	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	/**
	 * @return the hexString
	 */
	public String getHexString() {
		return this.hexString;
	}

	/**
	 * @param hexString the hexString to set
	 */
	public void setHexString(String hexString) {
		this.hexString = hexString;
	}

}
