/*
 * Points log4j output at the platform's log folder. Existing file appenders on the root and on
 * every current logger are reopened in that folder under their own file names. A rolling
 * client.log appender is added to the root, and loggers without a level get the root level.
 * initLogger obtains the folder through PlatformProvider's current platform and its
 * ResourceManager, which creates the folder if it is absent.
 */
package biz.cyridor.client.resources;

import biz.cyridor.client.PlatformProvider;

import java.io.File;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Startup class to configure logger.
 *
 */
public class Log4jConfigStartup {

    /**
     * Date, level padded to five characters, last segment of the logger name, method and line,
     * then the message and a line break.
     */
    private static final String LOG_PATTERN = "%d %5p %c{1}.%M:%L - %m%n";
    private static final String LOG_FILE_NAME = "client.log";

    public static void initLogger() {
        ResourceManager resManager = PlatformProvider.getCurrentPlatform().getResourceManager();
        File logFolder = resManager.getFileResource(ResourceEnum.LOG_DIR);
        try {

            Logger root = Logger.getRootLogger();
            // The root is processed before client.log is added, so the new appender is not
            // relocated a second time.
            configureLogger(root, logFolder);

            RollingFileAppender rollingFileAppender = new RollingFileAppender(new PatternLayout(LOG_PATTERN),
                    new File(logFolder, LOG_FILE_NAME).getAbsolutePath(), true);
            root.addAppender(rollingFileAppender);

            Enumeration<Logger> lAllLoggers = root.getLoggerRepository().getCurrentLoggers();
            while (lAllLoggers.hasMoreElements()) {
                Logger lLogger = lAllLoggers.nextElement();
                if (lLogger.getLevel() == null) {
                    lLogger.setLevel(root.getLevel());
                }
                configureLogger(lLogger, logFolder);
            }

            Log log = LogFactory.getLog(Log4jConfigStartup.class);
            log.info("logger dir:" + logFolder);
        } catch (Exception e) {
        }
    }

    private static void configureLogger(Logger pLogger, File logFolder) {
        Enumeration<Appender> lAppenders = pLogger.getAllAppenders();
        while (lAppenders.hasMoreElements()) {
            Appender lCurAppender = lAppenders.nextElement();
            if (lCurAppender instanceof FileAppender) {
                FileAppender lFileAppender = (FileAppender) lCurAppender;
                File logFile = new File(lFileAppender.getFile());
                // Only the file name of the configured path is kept, so logs/app.log becomes
                // app.log inside the log folder; activateOptions then reopens the appender at that
                // path.
                lFileAppender.setFile(new File(logFolder, logFile.getName()).getAbsolutePath());
                lFileAppender.activateOptions();
            }
        }
    }
}
