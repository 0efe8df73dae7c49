/*
 * Connects a client session to a server over one MINA NIO TCP connector and hands each decoded
 * Message to the injected message processor. connect() installs a codec built from the protocol
 * provider and stores the ClientSession on the IoSession under SESSION_KEY. Every later callback
 * finds the ClientSession through that attribute. Successful connects fire a ConnectedEvent and
 * closed sessions fire a DisconnectedEvent through the event dispatcher.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageProcessor;
import biz.cyridor.catalog.client.ClientSession;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.tcp.protocol.RC4ProtocolProvider;
import biz.cyridor.client.event.ConnectedEvent;
import biz.cyridor.client.event.DisconnectedEvent;
import biz.cyridor.client.event.EventDispatcher;

import java.net.InetSocketAddress;

import javax.annotation.PostConstruct;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionInitializer;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("clientHandler")
public class ClientHandler extends IoHandlerAdapter {

	private static final Logger log = LoggerFactory.getLogger(ClientHandler.class);

	/**
	 * Attribute name under which each IoSession keeps its ClientSession; connect writes it and
	 * messageReceived, sessionOpened and sessionClosed read it.
	 */
	public static final String SESSION_KEY = "sessionId";

	@Autowired
	protected ClientMessageProcessor messageProcessor;

	/**
	 * A single connector serves every connect call on this handler, created at field
	 * initialisation so the constructor can register the handler on it.
	 */
	private IoConnector connector = new NioSocketConnector();

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private RC4ProtocolProvider protocolProvider;

	public ClientHandler() {
		// The handler is registered before any connect can run; the injected fields are needed
		// only later, inside connect and the session callbacks.
		connector.setHandler(this);
	}

	@PostConstruct
	public void init() {
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		try {
			// Anything the codec did not turn into a Message is dropped with only a debug log.
			if (!(message instanceof Message)) {
				if (log.isDebugEnabled()) {
					log.debug("can't process not deserialized messages " + message);
				}
				return;
			}
			Message inputMessage = (Message) message;
			// If the attribute is absent, the processor receives a null session.
			ClientSession clientSession = (ClientSession) session.getAttribute(SESSION_KEY);

			// check that it is info message from the server...
			if (inputMessage.getObjectName() == null) {
				log.info("information message from the server: " + inputMessage.getCommandValue());
			} else {
				messageProcessor.processMessage(inputMessage, clientSession);
			}
		} catch (Throwable e) {
			// Catching Throwable keeps a failing processor from throwing out of this callback; the
			// error is only logged.
			log.error("error processing mina message: ", e);
		}
	}

	/**
	 * Synchronized so that connects on the shared connector run one at a time; an open connection
	 * already held by the session is closed at once before a new one is made.
	 */
	public synchronized void connect(ClientSession clientSession, String host, int port) throws ClientException {
		IoSession connection = clientSession.getConnection();
		if (connection != null && connection.isConnected()) {
			ClientSession.log.error("Closing exsiting connection...");
			connection.close(true);
		}
		ClientSession.log.debug("TRYING TO ESTABLISH CONNECTION WITH {}:{}", host, port);
		InetSocketAddress socketAddress = new InetSocketAddress(host, port);
		IoSession ioSession = null;
		try {
			// The codec and the session attribute are set before MINA opens the session: the connect
			// future completes only after sessionOpened has returned.
			ConnectFuture future = connector.connect(socketAddress, new IoSessionInitializer<ConnectFuture>() {
				@Override
				public void initializeSession(IoSession session, ConnectFuture connectFuture) {
					session.getFilterChain().addFirst("plainProtocolFilter", new ProtocolCodecFilter(protocolProvider));
					session.setAttribute(SESSION_KEY, clientSession);
				}
			});
			// Waits at most 10000 ms (10 s) and ignores interrupts; if the session is still not
			// connected, the attempt is cancelled and a timeout is reported.
			future.awaitUninterruptibly(10000);

			if (!future.isConnected()) {
				future.cancel();
				throw new ClientException("Timeout while connecting to server " + socketAddress.toString());
			}
			ioSession = future.getSession();
			InetSocketAddress localAddress = (InetSocketAddress) ioSession.getLocalAddress();
			// The new IoSession is bound to the client session before ConnectedEvent is fired, so
			// listeners see a live connection.
			clientSession.initSession(ioSession);

			ClientSession.log.debug(
					"CONNECTION ESTABLISHED SUCCESSFULY (local) {}:{} ->   (remote) {}:{}", localAddress
							.getAddress().getHostAddress(), localAddress.getPort(), host, port);
			eventDispatcher.fireEvent(new ConnectedEvent(this, clientSession));
		} catch (Throwable e) {
			// Every failure, including the timeout ClientException thrown above, is wrapped again
			// in a new ClientException that names the address.
			throw new ClientException("Сan't connect to server " + socketAddress.toString(), e);
		}
	}

	@Override
	public void sessionClosed(IoSession ioSession) throws Exception {
		ClientSession clientSession = (ClientSession) ioSession.getAttribute(SESSION_KEY);
		// Sessions without the attribute get only a warning: nothing is closed and no event is
		// fired.
		if (clientSession != null) {
			clientSession.close();
			eventDispatcher
					.fireEvent(new DisconnectedEvent(this, clientSession));
		} else {
			log.warn("IoSession without ClientSession !!! " + ioSession.toString());
		}
	}

	@Override
	public void sessionOpened(IoSession ioSession) throws Exception {
		log.debug("IOSession opened");
		ClientSession clientSession = (ClientSession) ioSession.getAttribute(SESSION_KEY);
		// A session opened without a ClientSession did not come through connect, so it is closed
		// immediately.
		if (clientSession == null) {
			log.error("ioSession without clientSession ! closing...");
			ioSession.close(true);
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		log.debug("IOSession created");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		// Exceptions are only logged; the session is left open here.
		log.error("Error:", cause);
	}
}
