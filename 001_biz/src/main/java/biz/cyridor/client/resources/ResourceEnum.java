/*
 * Names each configurable resource by the property key that ResourceManager reads it under and
 * tags it as a folder or a plain string.
 */
package biz.cyridor.client.resources;

/**
 * List of resources with resource type - folder or string property.
 */
public enum ResourceEnum {

    DEFAULT_CATALOG_FOLDER("torrent.destination.dir", ResourceTypeEnum.FOLDER),
    /**
     * Resolved under the platform's user data folder; every other entry passed to getFileResource
     * is resolved under this folder.
     */
    APP_DATA_FOLDER("app.data.folder", ResourceTypeEnum.FOLDER),
    COVERS_FOLDER("images.location", ResourceTypeEnum.FOLDER),
    /**
     * Read by Log4jConfigStartup to decide where log files are written.
     */
    LOG_DIR("logs.folder.name", ResourceTypeEnum.FOLDER),
    /**
     * getStringResource appends this folder's path to the DB_URL property value to build the full
     * URL.
     */
    DB_DIR("datasource.data_file", ResourceTypeEnum.FOLDER),
    DB_DRIVER("datasource.driverClassName", ResourceTypeEnum.STRING),
    DB_URL("datasource.url", ResourceTypeEnum.STRING),
    DB_USER("datasource.username", ResourceTypeEnum.STRING),
    DB_PASSWD("datasource.password", ResourceTypeEnum.STRING),
    DB_PATCHES_FOLDER("db.path.folder", ResourceTypeEnum.FOLDER),
    VERSION_TEXT("client.version", ResourceTypeEnum.STRING),
    TORRENT_DATA("torrent.data.dir", ResourceTypeEnum.FOLDER),
    CLIENT_INSTALL_TYPE("install.type", ResourceTypeEnum.STRING),
    INFOTEST_DATA_DIR("infotest.data.dir", ResourceTypeEnum.FOLDER),
    FAQ_URL("client.faq.url", ResourceTypeEnum.STRING);
    private final String propertyName;
    private final ResourceTypeEnum resourceType;

    private ResourceEnum(String propertyName, ResourceTypeEnum resourceType) {
        this.propertyName = propertyName;
        this.resourceType = resourceType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public ResourceTypeEnum getResourceType() {
        return resourceType;
    }
}
