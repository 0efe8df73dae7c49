/*
 * Hibernate DAO for image model entities built on AbstractBaseDao, mixing HQL on the entity with
 * native SQL on the images, small_screenshot and large_screenshot tables. The two loaders read
 * every link row of one table into a multi-value map from content id to screenshot ids.
 * cascadeDelete removes those link rows before it removes the entity itself.
 */
package biz.cyridor.catalog.content.images;

import biz.cyridor.catalog.MultiValueHashMap;
import biz.cyridor.catalog.persistance.AbstractBaseDao;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImageModelDaoImpl extends AbstractBaseDao<ImageModelEntity> implements ImageModelDao {

    private static final Logger log = LoggerFactory.getLogger(ImageModelDaoImpl.class);

    /**
     * Passes no session factory to the base class, unlike the injected constructor below.
     */
    public ImageModelDaoImpl() {
        super(ImageModelEntity.class);
    }

    @Autowired
    public ImageModelDaoImpl(SessionFactory sessionFactory) {
        super(ImageModelEntity.class, sessionFactory);
    }

    @Override
    public List<ImageModelEntity> getNoHexStrungEntities() {
        Query result = getSession().createQuery("from ImageModelEntity where hexstring is null");
        return result.list();
    }

    @Override
    public List<String> getUnuqueHashstrings() {
        // SQL DISTINCT keeps a single null among the results if any entity has no hexstring.
        Query query = getSession().createQuery("select distinct hexstring from ImageModelEntity");
        return query.list();
    }

    @Override
    public Long countImageUsage(String hexstring) {
        // A count query always returns one row, so the result is a Long, which is 0 when no image
        // row uses the hexstring.
        SQLQuery query = getSession().createSQLQuery("select count(id) c from images where hex_string = :hexstring");
        query.setString("hexstring", hexstring);
        query.addScalar("c", StandardBasicTypes.LONG);
        return (Long) query.uniqueResult();
    }

    @Override
    public void cascadeDelete(Long id) {
        // Link rows in both screenshot tables are deleted first, so none is left naming the id
        // once delete(id) removes the entity.
        SQLQuery query = getSession().createSQLQuery("delete from small_screenshot where screenshoot_id=:id");
        query.setLong("id", id);
        query.executeUpdate();
        query = getSession().createSQLQuery("delete from large_screenshot where screenshoot_id=:id");
        query.setLong("id", id);
        query.executeUpdate();
        delete(id);
    }

    @Override
    public MultiValueHashMap<Long, Long> loadLargeScreenshots() {
        MultiValueHashMap<Long, Long> res = new MultiValueHashMap<>();
        SQLQuery query = getSession().createSQLQuery("SELECT content_id, screenshoot_id FROM large_screenshot");
        query.addScalar("content_id", StandardBasicTypes.LONG)
                .addScalar("screenshoot_id", StandardBasicTypes.LONG);
        List<Object[]> list = query.list();
        // Each row adds its screenshoot_id under its content_id, so rows (5, 10) and (5, 11) put
        // both 10 and 11 under content 5.
        for (Object[] objects : list) {
            Long contentId = (Long) objects[0];
            Long screenshootId = (Long) objects[1];
            res.put(contentId, screenshootId);
        }
        return res;
    }

    @Override
    public MultiValueHashMap<Long, Long> loadSmallScreenshots() {
        MultiValueHashMap<Long, Long> res = new MultiValueHashMap<>();
        SQLQuery query = getSession().createSQLQuery("SELECT content_id, screenshoot_id FROM small_screenshot");
        query.addScalar("content_id", StandardBasicTypes.LONG)
                .addScalar("screenshoot_id", StandardBasicTypes.LONG);
        List<Object[]> list = query.list();
        // Same as the large-screenshot loader, but reading small_screenshot.
        for (Object[] objects : list) {
            Long contentId = (Long) objects[0];
            Long screenshootId = (Long) objects[1];
            res.put(contentId, screenshootId);
        }
        return res;
    }
}
