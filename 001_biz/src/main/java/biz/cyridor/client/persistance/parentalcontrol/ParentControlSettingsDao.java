package biz.cyridor.client.persistance.parentalcontrol;

import biz.cyridor.catalog.persistance.BaseDao;

/**
 *  data access object interface
 */
public interface ParentControlSettingsDao extends BaseDao<ParentControlSettingsEntity>{

}
