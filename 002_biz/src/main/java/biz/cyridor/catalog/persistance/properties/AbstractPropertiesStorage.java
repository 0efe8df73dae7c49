package biz.cyridor.catalog.persistance.properties;

import biz.cyridor.catalog.content.model.ContentStatusEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Property storage abstraction layer
 */
public abstract class AbstractPropertiesStorage {

	@Autowired
	private PropertyDao propertyDao;

	/**
	 * Keyed by property name; getProperty returns null for a name not loaded or set.
	 */
	Map<String, String> propertiesMap = new HashMap<String, String>();

	public AbstractPropertiesStorage() {}

	/**
	 * Must run before getProperty, which reads only this map. A second call overwrites entries but
	 * never clears them, so names gone from the database stay.
	 */
	public void init() {
		List<PropertyEntity> listProperties = propertyDao.findAll();
		String propertyEnum;
		PropertyEntity propertyEntity;
		String value;
		if (listProperties.size() != 0) {
			for (Iterator<PropertyEntity> iterator = listProperties.iterator(); iterator.hasNext();) {	//read from base and write to Map
				propertyEntity = iterator.next();
				propertyEnum = propertyEntity.getName();
				value = propertyEntity.getValue();
				propertiesMap.put(propertyEnum, value);
			}
		}
	}

	public String getProperty(AbstractPropertyEnum clientProperty) {
		return propertiesMap.get(clientProperty.getName());
	}

	/**
	 * The map is updated before the database, so a failing write leaves the map already changed.
	 */
	public void setProperty(AbstractPropertyEnum clientProperty, String value) {
		propertiesMap.put(clientProperty.getName(), value);		//add/rewrite property to Map
		PropertyEntity propertyEntity = propertyDao.getProperty(clientProperty);
		if (propertyEntity == null){
			propertyEntity = new PropertyEntity();
			propertyEntity.setName(clientProperty.getName());
		}
		propertyEntity.setValue(value);
		propertyDao.setProperty(propertyEntity);			//add/rewrite property to base
	}

	public void delProperty(AbstractPropertyEnum clientProperty) {
		String remove = propertiesMap.remove(clientProperty.getName());		//delete property from Map and check success for further actions
		// A name absent from the map is never deleted from the database, even if a row exists.
		if (remove != null)							//if property was found in Map than search and delete from base, else - operation was not required
			propertyDao.delProperty(clientProperty);
	}

	public void syncDelProperty(AbstractPropertyEnum clientProperty) {	//sync one property for different levels - db and cluster
	}

	/**
	 * Checking access to the new status
	 *
	 * @param name - name of content status
	 * @return true if access granted 
	 */
	public abstract boolean getAllowStatus(ContentStatusEnum name);


	/**
	 * Getting set of allowed status - and names as String
	 * @return names of the allowed statuses
	 */
	public abstract Set<String> getAllowStatus();
}
