/*
 * Turns the inherited visibility map, which maps role ids to content-type ordinals, into lists of
 * ContentTypeEnum constants per role.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.typevisibility.TypeVisibilityStorage;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.resources.ResourceManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * The class contains the visibility of elements for users with different access rights.
 * </p>
 * 
 */
@Component
public class ClientVisibilityStorage extends TypeVisibilityStorage{
	private static final Logger log = LoggerFactory.getLogger(ClientVisibilityStorage.class);
	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();
	
	public Map<Integer,List<ContentTypeEnum>> getAllVisibility(){
		Map<Integer,List<ContentTypeEnum>> map = new HashMap<Integer, List<ContentTypeEnum>>();

		// Each role gets a list, which is empty when its ordinal list is null or empty. Each
		// number indexes ContentTypeEnum.values(), so 0 gives the first declared constant and a
		// number past the last constant throws.
		for (Integer roleId : visibilityMap.keySet()) {
			LinkedList<ContentTypeEnum> typeList = new LinkedList<ContentTypeEnum>();
			List<Integer> list = visibilityMap.get(roleId);
			if (list != null && !list.isEmpty()){
				for (int i = 0; i < list.size(); i++) {
					typeList.add(ContentTypeEnum.values()[list.get(i)]);
				}
			}
			map.put(roleId, typeList);

		}
		return map;
	}
}
