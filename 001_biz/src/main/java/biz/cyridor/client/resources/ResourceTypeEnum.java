package biz.cyridor.client.resources;

/**
 * Enumeration of resource types. (string, folder values)
 */
public enum ResourceTypeEnum {
    /**
     * Tells whether a ResourceEnum value names a folder or a plain string.
     */
    STRING, FOLDER, FILE;
}
