/*
 * Binds the torrent listener to the first free port from 6881 to 6889 on the configured local
 * address. When that address is private, it also tries to forward the port through a UPnP router.
 * setLocalAddress must run before bind, because the local host and the private flag come from it.
 * The mapping runs on UPnP callback threads while bind waits on the portMapping monitor for up to
 * MAP_TIMEOUT. The done and mapped flags, shared across those threads under that monitor, decide
 * whether getHost and getPort report the external or the local endpoint.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.torrent.BindHelper;
import biz.cyridor.torrent.IBindable;
import biz.cyridor.util.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;
import org.jupnp.support.igd.PortMappingListener;
import org.jupnp.support.igd.callback.GetExternalIP;
import org.jupnp.support.igd.callback.PortMappingAdd;
import org.jupnp.support.model.PortMapping;

@Component
public class ServerSocketProvider implements BindHelper {

	private static final Logger log = LoggerFactory.getLogger(ServerSocketProvider.class);
	public static final int PORT_RANGE_START = 6881;
	public static final int PORT_RANGE_END = 6889;

	/**
	 * Total time in milliseconds that bind waits for a mapping; it is checked between waits of at
	 * most one second.
	 */
	private static final long MAP_TIMEOUT = 2000L;
	private boolean privateAddress;
	private InetAddress localHost;
	private PortMapping portMapping;
	private UpnpService upnpService;
	private Device device;
	protected Service service;
	private String externalIPAddress;
	/**
	 * Set only by a successful PortMappingAdd that arrives before done; it switches getHost and
	 * getPort to the external values.
	 */
	private boolean mapped = false;
	/**
	 * Becomes true when the mapping succeeds or when bind gives up waiting; callbacks that see it
	 * set return without changing anything, so a late router reply cannot alter the reported
	 * endpoint.
	 */
	private boolean done = false;
	private IoAcceptor ioAcceptor;
	private IBindable bindable;
	private InetSocketAddress localInetSocket;

	@Override
	public IoAcceptor bind(IBindable bindable) throws IOException {
		// Kept even when the current acceptor is returned, so that bindLocalSocket can use it on a
		// later rebind.
		this.bindable = bindable;
		// already bound, nothing to do
		if (ioAcceptor != null) {
			// An acceptor that is no longer active triggers clean, which shuts down UPnP and
			// resets all mapping state before a fresh bind.
			if (ioAcceptor.isActive()) {
				return ioAcceptor;
			} else {
				clean();
			}
		}
		
		bindLocalSocket();

		// A public local address is reachable directly, so no mapping is attempted.
		if (!privateAddress) {
			log.debug("External ip found.");
			return ioAcceptor;
		}

		log.debug("External ip NOT found, trying to map...");

		bindMappedSocket();

		return ioAcceptor;
	}

	private void clean() {
		portMapping = null;
		if (upnpService != null) {
			upnpService.shutdown();
		}
		upnpService = null;
		device = null;
		service = null;
		externalIPAddress = null;
		mapped = false;
		done = false;
		ioAcceptor = null;
	}

	protected void bindMappedSocket() throws IOException {
		try {
			mapPort();
			long time = System.currentTimeMillis();
			// Interruptions are swallowed, so the loop ends only when done is set or the timeout
			// passes.
			while (!done && System.currentTimeMillis() - time < MAP_TIMEOUT) {
				synchronized (portMapping) {
					try {
						// wait until address mapping is done
						portMapping.wait(1000);
					} catch (InterruptedException e) {
						// do nothing
					}
				}
			}
		} catch (Throwable t) {
			log.error("Unable to map port: ", t);
		}

		// Setting done here, under the same monitor the callbacks use, means a mapping that
		// completes afterwards sees done and leaves mapped false.
		synchronized (portMapping) {
			if (!done) {
				log.error("Unable bind to external address, binding to local one.");
				done = true;
			}
		}
	}

	private void mapPort() {
		log.error("Starting port mapping...");
		// initialize upnp services
		portMapping = new PortMapping(localInetSocket.getPort(), localInetSocket.getAddress().getHostAddress(), PortMapping.Protocol.TCP, "My Port Mapping");
		PortMappingListener portMappingListener = new PortMappingListener(portMapping) {
			@Override
			public void deviceAdded(final Registry registry, final Device deviceAdded) {
				// Each discovered device is asked for its external IP. A router whose external
				// address is itself private is skipped, and one with a public address has the port
				// forward added.
				final Service connectionService = discoverConnectionService(deviceAdded);
				if (connectionService != null) {
					upnpService.getControlPoint().execute(new GetExternalIP(connectionService) {
						@Override
						protected void success(String externalIPAddress) {
							synchronized (portMapping) {
								if (done) {
									return;
								}
							}
							log.info("Discovered Router with external ip: " + externalIPAddress);
							if (Utils.isPrivateAddress(externalIPAddress)) {
								log.info("Router doesn't have real external ip, skipping...");
								return;
							}
							log.info("ip is real, adding port forward.");
							ServerSocketProvider.this.externalIPAddress = externalIPAddress;
							device = deviceAdded;
							service = connectionService;
							portMapping.setRemoteHost(externalIPAddress);
							upnpService.getControlPoint().execute(new PortMappingAdd(connectionService, portMapping) {
								@Override
								public void success(ActionInvocation invocation) {
									// mapped is set before the waiter is woken, so getHost() and
									// getPort() already return the external values. A mapping that
									// completes after the timeout keeps the local values.
									synchronized (portMapping) {
										if (done) {
											return;
										}
										mapped = true;
										onMapComplete();
									}
									log.info("Port sucessfully mapped to {}:{}!", getHost(), getPort());
								}

								@Override
								public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
									log.error("Error mapping port: " + defaultMsg);
								}
							});
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
							log.error(defaultMsg);
						}
					});
				}
			}
		};
		// The registry listener is attached before the search is broadcast, so device
		// announcements answering the search reach deviceAdded.
		upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration());
		upnpService.startup();
		upnpService.getRegistry().addListener(portMappingListener);

		// Broadcast a search message for all devices
		upnpService.getControlPoint().search();
	}

	/**
	 * Called while the success callback already holds the portMapping monitor; re-entering a Java
	 * monitor does not block, and notifyAll wakes the wait loop in bindMappedSocket.
	 */
	private void onMapComplete() {
		synchronized (portMapping) {
			done = true;
			portMapping.notifyAll();
		}
	}

	@Override
	public String getHost() {
		if (mapped) {
			return externalIPAddress;
		}
		return localInetSocket.getAddress().getHostAddress();
	}

	@Override
	public Long getIp() {
		// Always comes from the local socket, even when mapped; it is null before a successful
		// bind or after binding failed on every port.
		if (localInetSocket != null) {
			return Utils.ipBytesToLong(localInetSocket.getAddress().getAddress());
		}
		return null;
	}

	@Override
	public int getPort() {
		if (mapped) {
			return portMapping.getExternalPort().getValue().intValue();
		} else {
			return localInetSocket.getPort();
		}
	}

	protected void bindLocalSocket() throws IOException {
		int port = PORT_RANGE_START;
		// Tries the nine ports in order and keeps the first that binds; for example, with 6881 and
		// 6882 taken, it binds 6883 and returns.
		while (port <= PORT_RANGE_END) {
			localInetSocket = new InetSocketAddress(localHost, port);
			try {
				ioAcceptor = bindable.bind(localInetSocket);
				return;
			} catch (IOException ioe) {
				log.info("Could not bind to {} !", localInetSocket);
				port++;
			}
		}
		// Cleared so that getIp returns null after a failed bind.
		localInetSocket = null;
		throw new IOException("Unable to bind local socket on " + localHost.getHostAddress() + " port range: [" + PORT_RANGE_START + " - " + PORT_RANGE_END + "]");
	}
	
	@Override
	public void setLocalAddress(InetSocketAddress inetAddress) {
		// Only the address is kept and the given port is ignored, since ports come from the fixed
		// range.
		localHost = inetAddress.getAddress();
		privateAddress = Utils.isPrivateAddress(localHost.getAddress());
	}

	@Override
	public String getLocalHostAddress() {
		return localHost.getHostAddress();
	}

	public String getExactAddress() {
		return null;
	}

}
