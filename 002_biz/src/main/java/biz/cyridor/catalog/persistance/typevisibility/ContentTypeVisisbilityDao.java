/*
 * DAO contract for role-to-content-type visibility rows: look up or save one row, and bulk delete
 * by pair or by role, returning row counts.
 */
package biz.cyridor.catalog.persistance.typevisibility;

import biz.cyridor.catalog.persistance.BaseDao;

public interface ContentTypeVisisbilityDao extends BaseDao<ContentTypeVisisbilityEntity> {
	public ContentTypeVisisbilityEntity getVisibility(Integer roleId, Integer typeId);
	public void setVisibility(ContentTypeVisisbilityEntity typeVisisbilityEntity);
	public int delVisibility(Integer roleId, Integer typeId);
	public int deleteRoleId(Integer roleId);
}
