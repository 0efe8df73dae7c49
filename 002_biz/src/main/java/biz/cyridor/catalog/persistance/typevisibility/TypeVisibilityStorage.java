package biz.cyridor.catalog.persistance.typevisibility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps an in-memory cache from role id to the content type ids that role may see, mirrored in the
 * visibility table through the injected DAO. init loads the cache from all rows. updateVisibility
 * replaces one role's list in both the cache and the table, and getVisibilityMap hands out deep
 * copies. Null role ids are cached and stored as -1. setVisibility and deleteVisibilityForRole
 * change the cache under a lock on the map and make their DAO calls after releasing it.
 */
abstract public class TypeVisibilityStorage {
	
	@Autowired
	protected ContentTypeVisisbilityDao typeVisibilityDao;
	
	// <Role_ID, List<ContentType_ID>>
	protected Map<Integer, List<Integer>> visibilityMap = new HashMap<Integer, List<Integer>>();
	
	/**
	 * Rebuilds the cache from scratch: clears it, then groups every stored row's content type id
	 * under its role, filing rows with a null role under -1.
	 */
	public void init() {
		visibilityMap.clear();
		
		List<ContentTypeVisisbilityEntity> listVisibility = typeVisibilityDao.findAll();
		if (listVisibility.size() == 0) return;
		
		for (ContentTypeVisisbilityEntity visibilityEntity : listVisibility) {
			Integer contentTypeId = visibilityEntity.getContentTypeId();
			Integer roleId = visibilityEntity.getRoleId();
			if (roleId == null) roleId = -1;
			if (!visibilityMap.containsKey(roleId)) visibilityMap.put(roleId, new LinkedList<Integer>());
			visibilityMap.get(roleId).add(contentTypeId);
		}		
	}
	
	/**
	 * Copy: the map and the lists inside are new, so they are not shared with the cache.
	 */
	public Map<Integer, List<Integer>> getVisibilityMap() {
		// Holds the map's lock while copying, the same lock setVisibility and
		// deleteVisibilityForRole take, so the copy never sees a half-applied change from them.
		synchronized(visibilityMap){
			Map<Integer, List<Integer>> copy = new HashMap<Integer, List<Integer>>();
			for (Map.Entry<Integer, List<Integer>> entry : visibilityMap.entrySet())
				copy.put(entry.getKey(), new LinkedList<Integer>(entry.getValue()));
			return copy;
		}
	}
	
	private void setVisibility(Integer roleId, Integer contentTypeId) {
		if (roleId == null) roleId = -1;
		
		synchronized (visibilityMap) {
			List<Integer> list = visibilityMap.get(roleId);
			if (list == null) list = new LinkedList<Integer>();
			// Duplicate ids are skipped in the cache; the database side below looks up the
			// existing row before deciding to insert.
			if (!list.contains(contentTypeId)) list.add(contentTypeId);
		}
		
		// Creates a row when the role and content type pair is absent; otherwise it saves the
		// found row again through saveOrUpdate.
		ContentTypeVisisbilityEntity typeVisisbilityEntity = typeVisibilityDao.getVisibility(roleId, contentTypeId);
		if (typeVisisbilityEntity == null) {
			typeVisisbilityEntity = new ContentTypeVisisbilityEntity();
			typeVisisbilityEntity.setRoleId(roleId);
			typeVisisbilityEntity.setContentTypeId(contentTypeId);
			typeVisibilityDao.create(typeVisisbilityEntity);
		} else 
			typeVisibilityDao.setVisibility(typeVisisbilityEntity);
	}
	
	/**
	 * Example: updateVisibility(null, [3, 3, 7]) uses role -1 and clears its list and rows, then
	 * adds 3 and 7 once each in the cache; the second 3 finds the stored row and only re-saves it.
	 */
	public void updateVisibility(Integer roleId, List<Integer> contentTypeIds) {
		if (roleId == null) roleId = -1;
		// This runs first so the role key exists in the map with an empty list before
		// setVisibility appends ids to it.
		deleteVisibilityForRole(roleId);
		
		for (Integer elem : contentTypeIds) setVisibility(roleId, elem);
	}
	
	/**
	 * If the role is cached, its list is emptied and its database rows deleted. If it is not
	 * cached, an empty list is added and no database delete is issued.
	 */
	private void deleteVisibilityForRole(Integer roleId) {
		boolean existRole = false;
		
		synchronized (visibilityMap) {
			if (visibilityMap.containsKey(roleId)) {
				List<Integer> list = visibilityMap.get(roleId);
				if ((list != null) && (!list.isEmpty())) list.clear();
				existRole = true;
			} else visibilityMap.put(roleId, new LinkedList<Integer>());
		}
		
		if (existRole) typeVisibilityDao.deleteRoleId(roleId);
	}
		
}
