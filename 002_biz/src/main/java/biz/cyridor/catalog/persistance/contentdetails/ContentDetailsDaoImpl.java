/*
 * Runs Hibernate queries against content detail records: native SQL counts and sums for reports,
 * an HQL lookup and bulk update keyed on the infoCache property, and a native join returning raw
 * rows. Every reporting method uses the same upper bound, the end value plus DAY, exclusive. Each
 * binds timeZone to 0 and maps a null query result to 0.
 */
package biz.cyridor.catalog.persistance.contentdetails;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("contentDetailsDao")
public class ContentDetailsDaoImpl extends AbstractBaseDao<ContentDetailsEntity> implements ContentDetailsDao {

    /**
     * 3600000 * 24 is computed in int as 86,400,000, one day in milliseconds; it fits in int, so
     * nothing overflows before widening to long.
     */
    static final long DAY = 3600000 * 24;

    public ContentDetailsDaoImpl() {
        super(ContentDetailsEntity.class);
    }

    @Autowired
    public ContentDetailsDaoImpl(SessionFactory sessionFactory) {
        super(ContentDetailsEntity.class, sessionFactory);
    }

    /**
     * setMaxResults(1) keeps uniqueResult from failing when several rows share a hash; null comes
     * back when none matches.
     */
    @Override
    public ContentDetailsEntity getByInfoHash(String infoHash) {
        final Query result = getSession()
                .createQuery("from ContentDetailsEntity where infoCache=:infoHash");
        result.setString("infoHash", infoHash);
        result.setMaxResults(1);
        return (ContentDetailsEntity) result.uniqueResult();
    }

    /**
     * Counts rows with addingtime in [reportingDate, reportingDate + DAY): reportingDate 0 gives
     * the window 0 up to 86,400,000, since timeZone adds 0.
     */
    @Override
    public long getNewContentDetailsByDate(long reportingDate) {
        String query = "SELECT count (*) as \"New content\" FROM content_details"
                + " WHERE addingtime >= :dataBegin + :timeZone"
                + " AND addingtime < :dataEnd + :timeZone + :day";
        Query result = getSession().createSQLQuery(query);
        result.setLong("dataBegin", reportingDate);
        result.setLong("dataEnd", reportingDate);
        result.setLong("timeZone", 0L);
        result.setLong("day", DAY);
        final Number uniqueResult = (Number) result.uniqueResult();
        if (uniqueResult == null) {
            return 0;
        }
        Long res = uniqueResult.longValue();
        return res;
    }

    /**
     * Counts every row added before the end of the given day, with no lower bound.
     */
    @Override
    public long getAllContentDetailsByDate(long reportingDate) {
        String query = "SELECT count (*) as \"Total content\" FROM content_details"
                + " WHERE addingtime < :dataBegin + :timeZone + :day";
        Query result = getSession().createSQLQuery(query);
        result.setLong("dataBegin", reportingDate);
        result.setLong("timeZone", 0L);
        result.setLong("day", DAY);
        final Number uniqueResult = (Number) result.uniqueResult();
        if (uniqueResult == null) {
            return 0;
        }
        Long res = uniqueResult.longValue();
        return res;
    }

    /**
     * Spans whole days: beginDate 0 and endDate 86,400,000 cover addingtime 0 up to 172,800,000
     * exclusive, for one contenttype value, which the entity mapping stores as a ContentTypeEnum
     * ordinal.
     */
    @Override
    public long getNewContentDetailsByDateAndContentType(final long beginDate, final long endDate, int contentType) {
        String query = "SELECT count (*) as \"New content\" FROM content_details"
                + " WHERE addingtime >= :dataBegin + :timeZone"
                + " AND addingtime < :dataEnd + :timeZone + :day"
                + " and contenttype = :contentType";
        Query result = getSession().createSQLQuery(query);
        result.setLong("dataBegin", beginDate);
        result.setLong("dataEnd", endDate);
        result.setLong("timeZone", 0L);
        result.setLong("day", DAY);
        result.setInteger("contentType", contentType);
        final Number uniqueResult = (Number) result.uniqueResult();
        if (uniqueResult == null) {
            return 0;
        }
        Long res = uniqueResult.longValue();
        return res;
    }

    @Override
    public long getAllContentDetailsByDateAndContentType(long endDate, int contentType) {
        String query = "SELECT count (*) as \"Total content\" FROM content_details"
                + " WHERE addingtime < :endDate + :timeZone + :day"
                + " and contenttype = :contentType";
        Query result = getSession().createSQLQuery(query);
        result.setLong("endDate", endDate);
        result.setLong("timeZone", 0L);
        result.setLong("day", DAY);
        result.setInteger("contentType", contentType);
        final Number uniqueResult = (Number) result.uniqueResult();
        if (uniqueResult == null) {
            return 0;
        }
        Long res = uniqueResult.longValue();
        return res;
    }

    /**
     * Sums tag customvalue for one tag type over content of one type added in [beginDate, endDate
     * + DAY). Each value is cast to bigint, so a non-numeric one makes the query fail. SUM over no
     * rows yields null, which is returned as 0.
     */
    @Override
    public long getSizeContentByDateAndContentType(final long beginDate, final long endDate,
                                                   final int contentType, final long tagTypeId) {
        String query = "SELECT FLOOR(SUM(cast(tag.customvalue as bigint))) AS \"Content size (GB)\" "
                + "\tFROM tag INNER JOIN  content_details "
                + "ON content_details.addingtime >= :dataBegin + :timeZone "
                + "AND content_details.addingtime < :dataEnd + :timeZone + :day "
                + "AND tag.contentdetails_id = content_details.id "
                + "AND content_details.contenttype=:contentType AND tag.tagtype_id= :tagTypeId";
        Query result = getSession().createSQLQuery(query);
        result.setLong("dataBegin", beginDate);
        result.setLong("dataEnd", endDate);
        result.setLong("timeZone", 0L);
        result.setLong("day", DAY);
        result.setInteger("contentType", contentType);
        result.setLong("tagTypeId", tagTypeId);
        final Number uniqueResult = (Number) result.uniqueResult();
        if (uniqueResult == null) {
            return 0;
        }
        Long res = uniqueResult.longValue();
        return res;
    }

    /**
     * Yields one Object[] {Long id, Long addingtime, String customvalue} per matching tag, typed
     * by addScalar. fromDate is exclusive, and content lacking a tag of the named tag type is
     * dropped by the inner joins. Content with two such tags appears twice.
     */
    @Override
    public List<Object[]> getCreatedContent(long fromDate) {

        String sql = "select cd.id, cd.addingtime, t.customvalue from content_details cd ";
        sql += "inner join tag t on cd.id = t.contentdetails_id ";
        sql += "inner join tagtype tt on tt.name = 'Автор раздачи' and t.tagtype_id = tt.id ";
        sql += "where cd.addingtime > :fromDate ";

        SQLQuery query = getSession().createSQLQuery(sql);

        query.addScalar("id", StandardBasicTypes.LONG)
                .addScalar("addingtime", StandardBasicTypes.LONG)
                .addScalar("customvalue", StandardBasicTypes.STRING);

        query.setLong("fromDate", fromDate);

        return query.list();
    }

    /**
     * The bulk update goes straight to the database, so an entity already loaded in the session
     * keeps its old infoCache. setLong takes a primitive, so a null contentDetailsId throws
     * NullPointerException.
     */
    @Override
    public void updateInfohash(Long contentDetailsId, String infohesh) {
        Query query = getSession().createQuery("update ContentDetailsEntity set infoCache = :infohesh where id = :contentDetailsId");
        query.setLong("contentDetailsId", contentDetailsId);
        query.setString("infohesh", infohesh);
        query.executeUpdate();
    }

}
