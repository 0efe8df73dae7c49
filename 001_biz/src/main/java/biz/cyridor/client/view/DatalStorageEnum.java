/*
 * Disc types offered for burning, each with a display name and a capacity in bytes.
 */
package biz.cyridor.client.view;

public enum DatalStorageEnum {
	/**
	 * The CD size is 700 × 1024 × 1024 = 734003200 bytes.
	 */
	CD700("CD 700MB", 734003200), DVD47("DVD 4.7GB", 5046586572l);

	private long size;
	private String nameDisk;

	DatalStorageEnum(String name, long size) {
		this.nameDisk = name;
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public String getNameDisk() {
		return nameDisk;
	}

}
