/*
 * Holds one image: its bytes, extension, two optional ids, and a hex string that names the file
 * together with the extension.
 */
package biz.cyridor.catalog.persistance;

public class ImageModel {

	private byte[] imgByte;
	private String extension;

	private Long catalogId;
	private Long localId;
	private String hexString;

	public ImageModel() {
	}

	/**
	 * Copies every field, but the byte array is shared with the source, since setImgByte stores
	 * the reference it is given.
	 */
	public ImageModel(ImageModel imageModel) {
		this.setCatalogId(imageModel.getCatalogId());
		this.setExtension(imageModel.getExtension());
		this.setHexString(imageModel.getHexString());
		this.setImgByte(imageModel.getImgByte());
		this.setLocalId(imageModel.getLocalId());
	}

	public ImageModel(byte[] imgByte, String extension) {
		this.imgByte = imgByte;
		this.extension = extension;
	}
	
	/**
	 * Joins the hex string and extension with a dot, so "ab12" and "png" give "ab12.png"; a null
	 * hex string gives "null.png" through Java string concatenation.
	 */
	public String getFileName() {
		return this.getHexString() + "." + this.getExtension();
	}

	public byte[] getImgByte() {
		return imgByte;
	}

	public void setImgByte(byte[] imgByte) {
		this.imgByte = imgByte;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	public Long getLocalId() {
		return localId;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	public String getHexString() {
		return hexString;
	}

	public void setHexString(String hexString) {
		this.hexString = hexString;
	}

	/**
	 * Leaves out the image bytes.
	 */
	@Override
	public String toString() {
		return "ImageModel [extension=" + extension + ", catalogId=" + catalogId + ", localId=" + localId
				+ ", hexString=" + hexString + "]";
	}
}
