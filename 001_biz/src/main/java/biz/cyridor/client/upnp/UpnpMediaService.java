/*
 * Starts and stops a UPnP media server device that offers a connection manager and the content
 * directory service. start() creates and starts the jupnp service, registers a single
 * application-shutdown hook, binds both services from their annotated classes and adds the device
 * to the registry; stop() shuts the service down and clears the field so start() can run again.
 * The upnpService field is the shared state: a non-null value makes start() return early, and the
 * shutdown hook acts on whatever service it holds when it runs.
 */
package biz.cyridor.client.upnp;

import biz.cyridor.client.ClientInfo;
import biz.cyridor.client.ShotdownManager;
import biz.cyridor.util.Utils;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.connectionmanager.ConnectionManagerService;

@Component
public class UpnpMediaService {

    private static final Logger log = LoggerFactory.getLogger(UpnpMediaService.class);

    /**
     * Non-null while a service exists; set right after construction, so a failure later in start()
     * still leaves it set, and start() then returns early until stop() is called.
     */
    private UpnpService upnpService;

    @Autowired
    private ClientInfo clientInfo;

    @Autowired
    private ShotdownManager shotdownManager;

    /**
     * Keeps restarts from adding another shutdown hook; the single hook reads upnpService when it
     * runs, so it always acts on the current service.
     */
    private boolean shutdownListenerAdded;

    public void start() {
        if (upnpService != null) {
            log.debug("UPnP service already started");
            return;
        }
        log.debug("Starting UPnP service");

        try {
            // Create UPnP service
            upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration());
            // The service is started before the device is built, so an exception in the steps
            // below is logged by the catch and no device is added.
            upnpService.startup();
            // Shut down the UPnP service when the application shuts down
            if (!shutdownListenerAdded) {
            shutdownListenerAdded = true;
            shotdownManager.addListener(new Runnable() {
                public void run() {
                    if (upnpService != null) {
                        upnpService.shutdown();
                    }
                }
            });
            }

            // Add connection manager
            LocalService connMgr = UpnpMediaService.readService(ConnectionManagerService.class);

            //Add Content Directory
            LocalService contentDirectory = UpnpMediaService.readService(ObbevikContentDirectory.class);

            // Generate other device parameters
            ManufacturerDetails manufacturerDetails = new ManufacturerDetails("Nimbuvo");
            // The model name includes the client's address, converted by Utils.ipHexToDec, so
            // servers on different hosts show different names.
            ModelDetails modelDetails = new ModelDetails("Nimbuvo Media Server " + Utils.ipHexToDec(clientInfo.getIpAddress()),
                    "", clientInfo.getVersion().toString());

            // Generate device
            LocalDevice mediaServer = new LocalDevice(
                    new DeviceIdentity(UDN.uniqueSystemIdentifier("NimbuvoMediaServer")),
                    new UDADeviceType("MediaServer"),
                    new DeviceDetails("Nimbuvo Media Server",
                            manufacturerDetails,
                            modelDetails,
                            new URI("http://nimbuvo.example")),
                    new LocalService[] {connMgr, contentDirectory}
            );

            upnpService.getRegistry().addDevice(mediaServer);
            log.debug("UPnP service started");
        } catch (Exception e) {
            log.warn("Exception init UPnP media server", e);
        }
    }

    /**
     * Clearing the field lets a later start() build a fresh service; calling stop() twice only
     * logs.
     */
    public void stop() {
        if (upnpService != null) {
            upnpService.shutdown();
            upnpService = null;
            log.debug("UPnP service stoped");
        } else {
            log.debug("UPnP service not started");
        }
    }

    /**
     * Reads the service metadata from the class annotations and attaches a DefaultServiceManager,
     * which creates the implementation from that class when first used.
     */
    private static LocalService readService(Class serviceClass) throws Exception {
        LocalService service = new AnnotationLocalServiceBinder().read(serviceClass);
        service.setManager(new DefaultServiceManager(service, serviceClass));
        return service;
    }
}
