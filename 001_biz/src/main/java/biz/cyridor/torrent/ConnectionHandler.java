/*
 * Links MINA sessions to the AbstractTrackerClient of each torrent. For an outgoing connection,
 * connect(client, peer) parks the client in `connecting` until the socket is started. The session
 * is then tagged with the peer, the client and an outgoing flag, and our handshake is sent when it
 * opens. An incoming session gets a Peer for the remote address and finds its client in `clients`
 * by the info hash of the handshake, answering with our own. After the handshake the session holds
 * a SharingPeer and its client, and later messages and the close are forwarded to that client.
 * init must run before any connect, and start opens the listener.
 */
package biz.cyridor.torrent;

import biz.cyridor.torrent.client.peer.SharingPeer;
import biz.cyridor.torrent.common.Peer;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.torrent.protocol.HandshakeException;
import biz.cyridor.torrent.protocol.PeerProtocolCodecFactory;
import biz.cyridor.torrent.protocol.message.MessageValidationException;
import biz.cyridor.torrent.protocol.message.PeerMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionInitializer;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.turn.ttorrent.client.Handshake;

/**
 * The peer connections of all torrents, on MINA: one listener (bound through the
 * {@link BindHelper}) and one connector. A connection belongs to a torrent after the handshake;
 * its messages then go to that torrent's {@link AbstractTrackerClient}.
 */
public class ConnectionHandler extends IoHandlerAdapter implements IBindable {

	private static final Logger log = LoggerFactory.getLogger(ConnectionHandler.class);

	public static final String SESSION_ATTR_PEER = "SESSION_ATTR_PEER";
	private static final String SESSION_ATTR_CLIENT = "SESSION_ATTR_CLIENT";
	private static final String SESSION_ATTR_SHARING_PEER = "SESSION_ATTR_SHARING_PEER";
	private static final String SESSION_ATTR_OUT = "SESSION_ATTR_OUT";
	/**
	 * The peer id starts with these 8 bytes; the other 12 stay random.
	 */
	private static final String PEER_ID_PREFIX = "-CY0100-";
	/**
	 * Connect timeout in milliseconds, 10 s.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	private final byte[] peerId;
	/**
	 * Torrents whose incoming handshakes are accepted, keyed by hex info hash and filled by
	 * startSharing through register.
	 */
	private final Map<String, AbstractTrackerClient> clients = new ConcurrentHashMap<String, AbstractTrackerClient>();
	/**
	 * Holds the client between connect(client, peer) and the connect(peer, host, port) that takes
	 * it out.
	 */
	private final Map<Peer, AbstractTrackerClient> connecting = new ConcurrentHashMap<Peer, AbstractTrackerClient>();
	private BindHelper bindHelper;
	private NioSocketConnector connector;
	private IoAcceptor acceptor;

	public ConnectionHandler() throws IOException {
		peerId = new byte[20];
		// 20 random bytes are drawn first, then the prefix overwrites the first 8. ISO-8859-1
		// turns each character into one byte.
		new SecureRandom().nextBytes(peerId);
		byte[] prefix = PEER_ID_PREFIX.getBytes("ISO-8859-1");
		System.arraycopy(prefix, 0, peerId, 0, prefix.length);
	}

	@Autowired
	public void setBindHelper(BindHelper bindHelper) {
		this.bindHelper = bindHelper;
	}

	/**
	 * connect uses this connector, so init has to come first.
	 */
	public void init() {
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PeerProtocolCodecFactory()));
		connector.setHandler(this);
	}

	public void start() throws IOException {
		acceptor = bindHelper.bind(this);
	}

	public void stop() {
		if (acceptor != null) {
			// Nulled so that a second stop does not dispose the acceptor again.
			acceptor.dispose();
			acceptor = null;
		}
		if (connector != null) {
			connector.dispose();
		}
	}

	@Override
	public IoAcceptor bind(InetSocketAddress address) throws IOException {
		NioSocketAcceptor socketAcceptor = new NioSocketAcceptor();
		// Lets the port be bound again soon after an earlier listener closed.
		socketAcceptor.setReuseAddress(true);
		socketAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PeerProtocolCodecFactory()));
		socketAcceptor.setHandler(this);
		try {
			socketAcceptor.bind(address);
		} catch (IOException e) {
			// A failed bind disposes its acceptor before the error is passed on.
			socketAcceptor.dispose();
			throw e;
		}
		log.info("Listening for peers on {}", address);
		return socketAcceptor;
	}

	/**
	 * This client as other peers reach it.
	 */
	Peer getLocalPeer() {
		// The address other peers reach, from the BindHelper, with our own id. It is handed to the
		// announce in initAnnounce.
		return new Peer(new InetSocketAddress(bindHelper.getHost(), bindHelper.getPort()), null, ByteBuffer.wrap(peerId));
	}

	byte[] getPeerId() {
		return peerId;
	}

	/**
	 * Incoming handshakes for this torrent are accepted from now on.
	 */
	void register(AbstractTrackerClient client) {
		clients.put(client.getTorrent().getHexInfoHash(), client);
	}

	void unregister(AbstractTrackerClient client) {
		// Two-argument remove: the entry goes only if it still maps to this client.
		clients.remove(client.getTorrent().getHexInfoHash(), client);
	}

	void connect(AbstractTrackerClient client, Peer peer) {
		connecting.put(peer, client);
		connect(peer);
	}

	protected void connect(Peer peer) {
		connect(peer, peer.getAddress().getHostAddress(), peer.getPort());
	}

	/**
	 * Connects to host:port on behalf of peer, which may be reached through a proxy.
	 */
	protected void connect(final Peer peer, String host, int port) {
		// Taking the entry out means each connect(client, peer) opens at most one socket. A call
		// with no pending entry returns without connecting.
		final AbstractTrackerClient client = connecting.remove(peer);
		if (client == null) {
			return;
		}
		connector.connect(new InetSocketAddress(host, port), new IoSessionInitializer<ConnectFuture>() {

			@Override
			public void initializeSession(IoSession session, ConnectFuture future) {
				// MINA stores TRUE under a key set without a value; only whether the key is
				// present is checked later.
				session.setAttribute(SESSION_ATTR_OUT);
				session.setAttribute(SESSION_ATTR_PEER, peer);
				session.setAttribute(SESSION_ATTR_CLIENT, client);
			}
		});
	}

	/**
	 * A connection we opened is up; the handshake is sent after this.
	 */
	protected void processNewConnection(Peer peer, IoSession session) {
		session.setAttribute(SESSION_ATTR_PEER, peer);
	}

	/**
	 * A peer has connected to us; its handshake comes next.
	 */
	protected void handleInSessionOpened(IoSession session) {
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// On our own connections we speak first; on incoming ones we wait for the peer's
		// handshake.
		if (session.containsAttribute(SESSION_ATTR_OUT)) {
			processNewConnection((Peer) session.getAttribute(SESSION_ATTR_PEER), session);
			AbstractTrackerClient client = (AbstractTrackerClient) session.getAttribute(SESSION_ATTR_CLIENT);
			session.write(Handshake.craft(client.getTorrent().getInfoHash(), peerId));
		} else {
			// An incoming Peer has no id yet; the id arrives in the handshake.
			session.setAttribute(SESSION_ATTR_PEER, new Peer((InetSocketAddress) session.getRemoteAddress(), session, null));
			handleInSessionOpened(session);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		try {
			handleMessage(session, message, session.containsAttribute(SESSION_ATTR_OUT));
		} catch (HandshakeException e) {
			// A refused handshake or an invalid message closes the session. sessionClosed then
			// informs the client only if a SharingPeer was already attached.
			log.info("Handshake with {} refused: {}", session.getRemoteAddress(), e.getMessage());
			session.closeNow();
		} catch (MessageValidationException e) {
			log.warn("Invalid message from {}: {}", session.getRemoteAddress(), e.getMessage());
			session.closeNow();
		}
	}

	protected void handleMessage(IoSession session, Object message, boolean outConnection) throws IOException, HandshakeException,
			MessageValidationException {
		if (message instanceof Handshake) {
			Handshake handshake = (Handshake) message;
			String hexInfoHash = Torrent.toHex(handshake.getInfoHash());
			// An outgoing session uses the client stored at connect time, so the hash check also
			// catches a peer that answers for a different torrent.
			AbstractTrackerClient client = outConnection ? (AbstractTrackerClient) session.getAttribute(SESSION_ATTR_CLIENT) : clients
					.get(hexInfoHash);
			if (client == null || !hexInfoHash.equals(client.getTorrent().getHexInfoHash())) {
				throw new HandshakeException("torrent " + hexInfoHash + " is not shared");
			}
			// Our own address can come back from the announce, and this check drops that
			// connection.
			if (Arrays.equals(handshake.getPeerId(), peerId)) {
				throw new HandshakeException("connection to self");
			}
			// The incoming side answers only after the hash and id checks pass.
			if (!outConnection) {
				session.write(Handshake.craft(client.getTorrent().getInfoHash(), peerId));
			}
			Peer peer = (Peer) session.getAttribute(SESSION_ATTR_PEER);
			SharingPeer sharingPeer = new SharingPeer(new InetSocketAddress(peer.getAddress(), peer.getPort()), session, ByteBuffer
					.wrap(handshake.getPeerId()), outConnection);
			session.setAttribute(SESSION_ATTR_CLIENT, client);
			session.setAttribute(SESSION_ATTR_SHARING_PEER, sharingPeer);
			// peerConnected may still disconnect it, as a losing duplicate or when the torrent is
			// not sharing.
			client.peerConnected(sharingPeer);
		} else if (message instanceof PeerMessage) {
			SharingPeer sharingPeer = (SharingPeer) session.getAttribute(SESSION_ATTR_SHARING_PEER);
			// A PeerMessage before the handshake closes the connection through the
			// HandshakeException handler.
			if (sharingPeer == null) {
				throw new HandshakeException("message before handshake");
			}
			((AbstractTrackerClient) session.getAttribute(SESSION_ATTR_CLIENT)).handlePeerMessage(sharingPeer, (PeerMessage) message);
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		SharingPeer sharingPeer = (SharingPeer) session.getAttribute(SESSION_ATTR_SHARING_PEER);
		// Sessions that never finished a handshake have no SharingPeer, so no client is told.
		if (sharingPeer != null) {
			((AbstractTrackerClient) session.getAttribute(SESSION_ATTR_CLIENT)).peerDisconnected(sharingPeer);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		log.info("Peer connection {} failed: {}", session.getRemoteAddress(), cause.toString());
		// Any error just closes the session; sessionClosed then does the cleanup.
		session.closeNow();
	}
}
