/*
 * Keeps a single master copy of the application. The first process to bind a fixed localhost port
 * becomes master; later processes act as slaves and send one string to it over a short TCP
 * connection. The master then registers a listener, and a background thread accepts connections
 * and passes each received text to that listener. All state is static: a non-null serverSocket
 * marks the master, and a non-null thread marks that a listener is set, so createMasterInstance
 * must run before setInstanceListener.
 */
package biz.cyridor.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to manage several instances of application. Uses socket to sync between the set of execution modules.
 */
public class InstanceManager {

	private static Logger log = LoggerFactory.getLogger(InstanceManager.class);

	private static final int INSTANCE_PORT = 54894;

	private static ServerSocket serverSocket;

	private static Thread thread;

	private static InstanceListener instanceListener;

	/**
	 * Returns false on any bind failure, such as the port being taken by a running master; the
	 * socket is closed first so it holds nothing.
	 */
	public static boolean createMasterInstance() {
		try {
			// Bind the new socket to localhost only
			ServerSocket serverSocket = new ServerSocket();
			try {
				serverSocket.bind(new InetSocketAddress("127.0.0.1", INSTANCE_PORT));
			} catch (IOException e) {
				serverSocket.close();
				throw e;
			}

			if (!serverSocket.isBound()) {
				return false;
			}
			InstanceManager.serverSocket = serverSocket;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void setInstanceListener(InstanceListener instanceListener) {
		// Only the master may register a listener, and only once.
		if (serverSocket == null) {
			throw new RuntimeException("Not a master instance !");
		}
		if (thread != null) {
			throw new RuntimeException("Already have listener !");
		}
		InstanceManager.instanceListener = instanceListener;
		thread = new Thread("Instance message thread") {
			@Override
			public void run() {
				// One 4096-byte buffer is reused, and each connection is read just once, so only
				// what the first read returns is delivered; a 5000-byte message yields at most
				// 4096 bytes.
				byte[] message = new byte[4096];
				while (true) {
					try {
						Socket accept = serverSocket.accept();
						try {
							InputStream inputStream = accept.getInputStream();
							int read = inputStream.read(message);
							// An empty connection is skipped; the finally block still closes it.
							if (read <= 0) continue;
							// Bytes are decoded with the platform default charset, the same one
							// the sender's getBytes uses.
							instanceListener.handleInstanceMessage(new String(message, 0, read));
						} catch (Throwable t) {
							// Listener failures are caught so the accept loop keeps serving later
							// connections.
							t.printStackTrace();
							log.info("", t);
						} finally {
							accept.close();
						}
					} catch (IOException e) {
						log.info("", e);
					}
				}
			}
		};
		thread.start();
	}

	public static boolean sendInstanceMessage(String message) {
		// Only a non-master may send, since a master has no other instance to reach.
		if (serverSocket != null) {
			throw new RuntimeException("Not a slave instance !");
		}
		try {
			Socket socket = new Socket("127.0.0.1", INSTANCE_PORT);
			OutputStream outputStream = socket.getOutputStream();
			outputStream.write(message.getBytes());
			outputStream.close();
			socket.close();
			return true;
		} catch (Exception e) {
			// Any failure, for example no master listening on the port, is reported as false.
			return false;
		}
	}

	public static interface InstanceListener {
		public void handleInstanceMessage(String message);
	}
}
