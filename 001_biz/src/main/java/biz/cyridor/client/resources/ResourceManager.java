/*
 * Loads app.properties and then version.properties from the classpath into one Properties set and
 * turns ResourceEnum entries into values. Strings come straight from the properties. Folders
 * become directories beneath the application data folder, which sits inside the platform's user
 * data folder. Every folder getter creates the directories it returns if they do not exist.
 */
package biz.cyridor.client.resources;

import biz.cyridor.client.Platform;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * Resource manager implementation. Provides some utility methods to
 * works with properties.
 */
public class ResourceManager {

    /**
     * Loaded in this order, so a key present in both files takes its value from
     * version.properties.
     */
    private static String[] PROPERTY_FILES = {
        "/app.properties",
        "/version.properties"
    };
    Properties properties;
    private final Platform platform;

    public ResourceManager(Platform platform) {
        this.platform = platform;

        properties = new Properties();
        try {

            for (String filename : PROPERTY_FILES) {
                InputStream stream = getClass().getResourceAsStream(filename);
                try {
                    if (stream != null) {
                        properties.load(stream);
                    } else {
                        // A missing file is reported on standard error and skipped, and the other
                        // file still loads.
                        System.err.println("Property file not found: " + filename);
                    }
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }

        } catch (Throwable t) {
            // Any load error is printed, and construction continues with whatever properties were
            // read so far.
            t.printStackTrace();
        }

    }

    public File getFileResource(ResourceEnum resource) {
        File resFile;
        switch (resource) {
            case APP_DATA_FOLDER:
                resFile = getAppDataFolder();
                break;
            default:
                // For example, with user data folder /home/u, app.data.folder set to app and
                // logs.folder.name set to logs, LOG_DIR resolves to /home/u/app/logs, created as
                // needed.
                resFile = getAppDataFolder(getProperty(resource));
        }

        return resFile;
    }

    public String getStringResource(ResourceEnum resource) {
        String result;

        switch (resource) {
            case DB_URL:
                // The DB_DIR folder path, as File.toString gives it, is appended directly to the
                // property text with no separator.
                result = getProperty(resource) + getFileResource(ResourceEnum.DB_DIR);
                break;
            default:
                result = getProperty(resource);
                break;
        }

        return result;
    }

    public File getFolder(String path) {
        File file = new File(path);
        checkFolder(file);

        return file;
    }

    public File getFolder(String path, String file) {
        File folder = getFolder(path);
        folder = new File(folder, file);
        // The child is also created as a directory, not as a file.
        checkFolder(folder);

        return folder;
    }

    /**
     * @param resourceEnum Resource enumeration value
     * @return property with name from given resourceEnum
     */
    protected String getProperty(ResourceEnum resourceEnum) {
        return properties.getProperty(resourceEnum.getPropertyName());
    }

    /**
     * Returns user directory for application-specific data.
     *
     * @return user directory for application-specific data.
     */
    private File getAppDataFolder() {

        File userDataFolder = platform.getUserDataFolder();
        File file = new File(userDataFolder, getProperty(ResourceEnum.APP_DATA_FOLDER));
        checkFolder(file);

        return file;
    }

    private File getAppDataFolder(String folder) {
        File file = new File(getAppDataFolder(), folder);
        checkFolder(file);
        return file;
    }

    /**
     * mkdirs also creates any missing parent directories; the File is returned whether or not
     * creation succeeded.
     */
    private void checkFolder(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
