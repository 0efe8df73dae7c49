/*
 * Hibernate data access for the parental control settings row: both constructors pass the entity
 * class to the shared base DAO, and Spring injects the SessionFactory through the second.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParentControlSettingsDaoImpl extends AbstractBaseDao<ParentControlSettingsEntity> implements ParentControlSettingsDao {

    public ParentControlSettingsDaoImpl() {
        super(ParentControlSettingsEntity.class);
    }

    @Autowired
    public ParentControlSettingsDaoImpl(final SessionFactory sessionFactory) {
        super(ParentControlSettingsEntity.class, sessionFactory);
    }
    
}
