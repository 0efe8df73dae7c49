/*
 * Application entry point that decides between master and secondary start. The master updates the
 * local database, sets the look and feel, builds the Spring context from spring-context.xml,
 * routes instance messages to the Controller, and runs the controller on its own thread. It also
 * installs a shutdown hook and records the startup time. A secondary process forwards its first
 * argument, or "*" when there is none, to the master and returns null; start returns the context
 * only for the master.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.persistance.AbstractUpdateDB;
import biz.cyridor.client.resources.Log4jConfigStartup;
import biz.cyridor.client.statistic.StartupTimeAggrigator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

    private static final Logger log;

    static {
        // Logging is configured before the first LoggerFactory call, so Main's logger uses that
        // configuration.
        Log4jConfigStartup.initLogger();
        log = LoggerFactory.getLogger(Main.class);
    }

    public static void main(String[] args) {
        start(args);
    }


    public static ApplicationContext start(String[] args) {
        long startupTime = System.currentTimeMillis();
        // Trying to create master instance
        boolean masterInstance = InstanceManager.createMasterInstance();
        if (masterInstance) {
            try {
                AbstractUpdateDB upDb = new ClientUpdateDb();
                // The database is updated before the Spring context is built; failures are only
                // logged and startup continues.
                upDb.processUpdate();
            } catch (Exception e) {
                log.warn("Update db error: ", e);
            }
            MainView.setApplicationLookAndFeel();
            String[] configs = {"spring-context.xml"};
            ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext(configs);
            Controller controller = applicationContext.getBean(Controller.class);
            // This can only run here because this process is the master.
            InstanceManager.setInstanceListener(controller);
            // Disable Direct3D acceleration (sun.java2d.d3d)
            System.setProperty("sun.java2d.d3d", "false");
            if (args.length > 0) {
                // Only the first argument is used, passed to the controller as the file to open.
                controller.setFileToOpen(args[0]);
            }
            Thread controllerThread = new Thread(controller);
            controllerThread.start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    // The bean is looked up only when the JVM shuts down.
                    ShotdownManager manager = applicationContext.getBean(ShotdownManager.class);
                    manager.processShotdown();
                }
            });
            StartupTimeAggrigator bean = applicationContext.getBean(StartupTimeAggrigator.class);
            // The recorded start is taken at the top of start, so the measured time includes the
            // database update and context creation.
            bean.setStartTime(startupTime);
            return applicationContext;
        } else {
            // pass the argument to the running master instance
            if (args.length > 0) {
                // The send result is ignored; the process returns null either way.
                InstanceManager.sendInstanceMessage(args[0]);
            } else {
                InstanceManager.sendInstanceMessage("*");
            }
            return null;
        }
    }
}
