/*
 * Data access for name/value property rows, looked up, saved and deleted by key name.
 */
package biz.cyridor.catalog.persistance.properties;

import biz.cyridor.catalog.persistance.BaseDao;

/**
 * PropertyDao
 * 
 */
public interface PropertyDao extends BaseDao<PropertyEntity> {

    public void setProperty(PropertyEntity pE);

    public PropertyEntity getProperty(AbstractPropertyEnum cP);

	public int delProperty(AbstractPropertyEnum cP);

}
