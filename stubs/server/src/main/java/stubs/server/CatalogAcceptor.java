package stubs.server;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.tcp.protocol.RC4ProtocolProvider;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the catalog socket. Accepts the client's MINA connection with the project's RC4 codec
 * on loopback at server.port.
 */
@Component
public class CatalogAcceptor extends IoHandlerAdapter {

	private static final Logger log = LoggerFactory.getLogger(CatalogAcceptor.class);

	@Value("${server.port}")
	private int port;

	@Autowired
	private RC4ProtocolProvider protocolProvider;

	@Autowired
	private StubMessageProcessor messageProcessor;

	@Autowired
	private Sessions sessions;

	private NioSocketAcceptor acceptor;

	@PostConstruct
	public void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("rc4ProtocolFilter", new ProtocolCodecFilter(protocolProvider));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress("127.0.0.1", port));
		log.info("Catalog stand-in listening on 127.0.0.1:{}", port);
	}

	@PreDestroy
	public void stop() {
		acceptor.unbind();
		acceptor.dispose();
	}

	@Override
	public void sessionOpened(IoSession ioSession) {
		sessions.open(ioSession);
	}

	@Override
	public void messageReceived(IoSession ioSession, Object message) {
		if (!(message instanceof Message)) {
			return;
		}
		StubSession session = sessions.get(ioSession);
		log.debug("<- {}", message);
		Message reply = messageProcessor.processMessage((Message) message, session);
		if (reply != null) {
			log.debug("-> {}", reply);
			session.writeMessage(reply);
		}
	}

	@Override
	public void sessionClosed(IoSession ioSession) {
		sessions.close(ioSession);
	}

	@Override
	public void exceptionCaught(IoSession ioSession, Throwable cause) {
		log.warn("Connection error: {}", cause.toString());
	}
}
