/*
 * Keeps image bytes in the images_data table keyed by hexstring, using plain JDBC on the
 * connection of the current Hibernate session, so every call needs a session bound to the calling
 * context. Each method closes its statement, logs any SQLException and carries on. Callers
 * therefore see false, null, an empty map or a silent no-op rather than an exception.
 * saveImageData runs the existence check before it inserts.
 */
package biz.cyridor.catalog.content.images;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.internal.SessionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImageDataDaoImpl implements ImageDataDao {

    private static final Logger log = LoggerFactory.getLogger(ImageDataDaoImpl.class);

    private SessionFactory sessionFactory;

    /**
     * Leaves sessionFactory null; the Spring-injected constructor below is the one that makes the
     * methods usable.
     */
    public ImageDataDaoImpl() {
    }

    @Autowired
    public ImageDataDaoImpl(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public boolean isHasImageData(String hexstring) {
        Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
        int count = 0;
        try (PreparedStatement ps = con.prepareStatement("SELECT count(hexstring) FROM images_data where hexstring = ?")) {
            ps.setString(1, hexstring);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        // count stays 0 when no row is read or the query fails, so an error reads the same as an
        // absent image.
        return count > 0;
    }

    @Override
    public byte[] getImageData(String hexstring) {
        Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
        // Stays null when the hexstring has no row or the query fails.
        byte[] bytes = null;
        try (PreparedStatement ps = con.prepareStatement("select image from images_data where hexstring = ?")) {
            ps.setString(1, hexstring);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                bytes = rs.getBytes(1);
            }
            rs.close();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        return bytes;
    }

    @Override
    public Map<String, byte[]> getImagesData(String[] hashes) {
        Map<String, byte[]> map = new HashMap<>();
        Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
        // All hashes are bound as a single SQL array parameter. Hashes with no row are simply
        // missing from the map, and after an error the map holds whatever rows were read before
        // it.
        try (PreparedStatement ps = con.prepareStatement("select hexstring, image from images_data where hexstring in (unnest(?))")) {
            Array array = con.createArrayOf("VARCHAR", hashes);
            ps.setArray(1, array);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String hexstring = rs.getString(1);
                byte[] bytes = rs.getBytes(2);
                map.put(hexstring, bytes);
            }
            rs.close();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        return map;
    }

    @Override
    public void saveImageData(String hexstring, byte[] image) {
        try {
            // An existing hexstring keeps its stored bytes and the new ones are dropped, so saving
            // the same key twice leaves one row.
            if (isHasImageData(hexstring)) {
                return;
            }
            Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO images_data(hexstring, image) VALUES (?, ?)")) {
                ps.setString(1, hexstring);
                ps.setBytes(2, image);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void deleteImageData(String hexstring) {
        try {
            Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
            // A hexstring with no row deletes nothing and raises no error.
            try (PreparedStatement ps = con.prepareStatement("delete from images_data where hexstring = ?")) {
                ps.setString(1, hexstring);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }
}
