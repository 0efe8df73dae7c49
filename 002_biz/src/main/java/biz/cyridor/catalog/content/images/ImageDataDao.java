/*
 * Storage contract for raw image bytes keyed by a hex string: single and batch lookup, existence
 * check, insert and delete.
 */
package biz.cyridor.catalog.content.images;

import java.util.Map;

public interface ImageDataDao {

	byte[] getImageData(String hexstring);

	Map<String, byte[]> getImagesData(String[] hashes);

	void saveImageData(String hexstring, byte[] image);

	boolean isHasImageData(String hexstring);

    void deleteImageData(String hexstring);
}
