/*
 * Data access for image model entities: queries on their hex strings and usage counts, a delete
 * that clears screenshot links first, and loaders of content-to-screenshot links.
 */
package biz.cyridor.catalog.content.images;

import biz.cyridor.catalog.MultiValueHashMap;
import biz.cyridor.catalog.persistance.BaseDao;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;

import java.util.List;

public interface ImageModelDao extends BaseDao<ImageModelEntity> {

    List<ImageModelEntity> getNoHexStrungEntities();

    List<String> getUnuqueHashstrings();

    Long countImageUsage(String hexstring);

    void cascadeDelete(Long imageModelId);

    MultiValueHashMap<Long, Long> loadLargeScreenshots();

    MultiValueHashMap<Long, Long> loadSmallScreenshots();
}
