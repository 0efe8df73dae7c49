package stubs.server;

import biz.cyridor.catalog.server.TrafficStat;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.SystemCommandFactory;
import biz.cyridor.catalog.server.message.SystemCommandFactoryImpl;
import biz.cyridor.catalog.server.tcp.protocol.RC4Decoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4Encoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4ProtocolProvider;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * A connection to the stand-in as the client makes it: MINA with the project's RC4 codec, messages from the
 * project's command factories.
 */
class TestClient extends IoHandlerAdapter implements AutoCloseable {

	static final SystemCommandFactory SYSTEM = new SystemCommandFactoryImpl();

	private final AnnotationConfigApplicationContext codec = new AnnotationConfigApplicationContext(
			RC4ProtocolProvider.class, RC4Encoder.class, RC4Decoder.class, TrafficStat.class);
	private final NioSocketConnector connector = new NioSocketConnector();
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
	private final List<String> skipped = new ArrayList<>();
	private final IoSession session;

	TestClient(int port) {
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec.getBean(RC4ProtocolProvider.class)));
		connector.setHandler(this);
		session = connector.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly().getSession();
	}

	@Override
	public void messageReceived(IoSession ioSession, Object message) {
		received.add((Message) message);
	}

	void send(Message message) {
		session.write(message);
	}

	/** The next message of that command, skipping others (pings, pushes). */
	Message await(String command) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Message message;
		do {
			message = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (message != null && !command.equals(message.getCommandName())) {
				skipped.add(message.getCommandName());
			}
		} while (message != null && !command.equals(message.getCommandName()));
		if (message == null) {
			throw new AssertionError("No " + command);
		}
		return message;
	}

	/** The commands await passed over. */
	List<String> skipped() {
		return skipped;
	}

	Message call(Message message) throws InterruptedException {
		send(message);
		return await(message.getCommandName());
	}

	@Override
	public void close() {
		session.closeNow();
		connector.dispose();
		codec.close();
	}
}
