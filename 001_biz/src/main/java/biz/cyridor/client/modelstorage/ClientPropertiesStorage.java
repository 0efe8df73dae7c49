/*
 * Resolves folders for client property values through the current platform's resource manager and
 * allows every content status.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.persistance.properties.AbstractPropertiesStorage;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.resources.ResourceManager;

import java.io.File;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientPropertiesStorage extends AbstractPropertiesStorage {
    private static final Logger log = LoggerFactory.getLogger(ClientPropertiesStorage.class);
    /**
     * The resource manager is fetched from the current platform when the bean is constructed, so a
     * platform must already be current by then.
     */
    ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

	public File getFolder(ClientPropertyEnum clientPropertyEnum){
		return resourceManager.getFolder(getProperty(clientPropertyEnum));
	}

	public File getFolder(ClientPropertyEnum clientPropertyEnum,String folder){
		return resourceManager.getFolder(getProperty(clientPropertyEnum), folder);
	}

	/**
	 * Every status is allowed, whatever the argument.
	 */
	public boolean getAllowStatus(ContentStatusEnum contentStatusEnum) {
		return true;
	}

	public Set<String> getAllowStatus() {
		return null;
	}
}
