/*
 * configure records the dialect and sequence name that generate needs to build the next-value
 * query. generate reads the entity's id field by reflection and either delegates to normal
 * sequence generation or keeps pulling values from the sequence.
 */
package biz.cyridor.catalog.persistance;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.type.Type;

/**
 *
 * Custom Id generator. Keeps an id already set on the entity and
 * advances the sequence until it reaches that id; otherwise takes
 * the next value from the sequence.
 *
 */


public class CustomIdGenerator extends SequenceGenerator {

    private Dialect dialect;
    private String intSequenceName;


    @Override
    public void configure(Type type, Properties params, Dialect dialect)
            throws MappingException {
        this.dialect = dialect;
        // Falls back to hibernate_sequence when no "sequence" parameter is given.
        intSequenceName = (String) params.get("sequence");
        if (intSequenceName == null) {
            intSequenceName = "hibernate_sequence";
        }
        super.configure(type, params, dialect);
    }

    @Override
    public Serializable generate(SessionImplementor session, Object entity)
            throws HibernateException {


        if ("tag_value_seq".equalsIgnoreCase(intSequenceName)) {
            System.out.println();
        }

        Long id = null;
        try {
            Class<?> c = entity.getClass();
            // getDeclaredField sees only fields declared on the entity's own class, so that class
            // must declare a Long field named id; otherwise the failure is wrapped in a
            // HibernateException.
            Field field = c.getDeclaredField("id");
            field.setAccessible(true);
            id = (Long) field.get(entity);
            if (id == null) {
                id = (Long) super.generate(session, entity);
            } else {
                
                // Example: preset id 5 with the sequence last at 2 fetches 3, 4 and 5, then stops
                // and returns 5. An id of zero or less fetches nothing.
                long currId = 0;
                while(id > (currId)) {
                    String sql = dialect.getSequenceNextValString(intSequenceName);
                    try (PreparedStatement st = session.connection().prepareStatement(sql);
                            ResultSet rs = st.executeQuery()) {
                        rs.next();
                        currId = rs.getLong(1);
                    }
                }
            }
            return id;
        } catch (Exception e) {
            throw new HibernateException("Cannot generate id for entity " + entity.getClass(), e);
        }
    }
}
