/*
 * Fixes the full and small target sizes in pixels and the JPEG quality for each image kind.
 */
package biz.cyridor.catalog.content.model;

/**
 * Типы изображений с размерами и качеством JPEG
 */
public enum ImageTypeEnum {

	/**
	 * Arguments are width, height, small width, small height and quality; SLIDE uses the same size
	 * for both, and every kind uses quality 0.75.
	 */
	COVER(130,195,78,91,0.75f),
	SCREEN_SHOOT(641,368,91,91,0.75f),
	SLIDE(1280,520,1280,520,0.75f);
	
	private final int width;
	private final int height;
	private final int smallWidth;
	private final int smallHeight;
	private final float jpgQuality;

	ImageTypeEnum(int width, int height, int smallWidth, int smallHeight, float jpgQuality) {
		this.width = width;
		this.height = height;
		this.smallWidth = smallWidth;
		this.smallHeight = smallHeight;
		this.jpgQuality = jpgQuality;
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getSmallWidth() {
		return smallWidth;
	}
	public int getSmallHeight() {
		return smallHeight;
	}
	public float getJpgQuality() {
		return jpgQuality;
	}

}
