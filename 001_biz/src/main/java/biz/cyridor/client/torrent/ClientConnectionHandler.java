/*
 * Peer connection handler that can tunnel traffic through a local TCP proxy. If the constructor
 * manages to start the proxy, binding and outgoing connects use loopback ports. The real remote
 * address then travels in AddressMessages: outgoing sessions send one after base setup, and
 * incoming sessions receive one that replaces the session's peer.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.tools.TcpProxy;
import biz.cyridor.torrent.ConnectionHandler;
import biz.cyridor.torrent.common.Peer;
import biz.cyridor.torrent.protocol.HandshakeException;
import biz.cyridor.torrent.protocol.message.AddressMessage;
import biz.cyridor.torrent.protocol.message.MessageValidationException;
import biz.cyridor.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientConnectionHandler extends ConnectionHandler {

	private static final Logger log = LoggerFactory.getLogger(ClientConnectionHandler.class);

	/**
	 * Stays false when the proxy library fails to initialize or start, and every override then
	 * falls back to plain base behaviour.
	 */
	private boolean useTcpProxy = false;

	public ClientConnectionHandler() throws IOException {
		if (TcpProxy.initialize()) {
			useTcpProxy = TcpProxy.startTcpProxy((short) 19999, (short) 0);
		}
	}

	@Override
	protected void processNewConnection(Peer peer, IoSession session) {
		super.processNewConnection(peer, session);

		if (useTcpProxy) {
			byte[] address = peer.getAddress().getAddress();
			// The port is narrowed to short for the message, so ports above 32767 travel as
			// negatives; handleMessage masks incoming ports with 0xffff to undo this.
			int port = peer.getPort();
			// tell the proxy which remote peer to connect to
			AddressMessage proxyConnectMessage = new AddressMessage((int) Utils.ipBytesToLong(address), (short) port);
			session.write(proxyConnectMessage);
		}
	}

	@Override
	protected void handleInSessionOpened(IoSession session) {
		super.handleInSessionOpened(session);
		if (useTcpProxy) {
			// wait for remote address
			session.setAttribute("SESSION_WAITFOR_REMOTE_ADDR");
		}
	}

	@Override
	protected void handleMessage(IoSession session, Object message, boolean outConnection) throws IOException, HandshakeException, MessageValidationException {
		if (message instanceof AddressMessage) {
			AddressMessage addressMessage = (AddressMessage) message;
			Peer oldPeer = (Peer) session.getAttribute("SESSION_ATTR_PEER");
			// The masks undo sign extension: an ip int of -1062731515 becomes 3232235781, and a
			// port short of -4465 becomes 61071.
			InetSocketAddress inetSocketAddress = new InetSocketAddress(Utils.ipLongToString(addressMessage.getIp() & 0xFFFFFFFFL), addressMessage
				.getPort() & 0xffff);
			// The new peer keeps the old peer id but takes the real remote address, and the
			// placeholder peer is cleaned only after it has been swapped out of the session.
			Peer peer = new Peer(inetSocketAddress, session, oldPeer.getPeerId());
			session.setAttribute("SESSION_ATTR_PEER", peer);
			oldPeer.clean();
		} else {
			super.handleMessage(session, message, outConnection);
		}
	}

	@Override
	public IoAcceptor bind(InetSocketAddress address) throws IOException {
		if (useTcpProxy) {
			// The acceptor listens only on loopback port 19998, and the proxy is started from the
			// requested port toward it; if the proxy cannot start, the acceptor is disposed before
			// the IOException is thrown.
			InetSocketAddress localSocket = new InetSocketAddress("127.0.0.1", 19998);
			IoAcceptor bind = super.bind(localSocket);
			if (TcpProxy.startTcpProxy((short) address.getPort(), (short) 19998)) {
				return bind;
			} else {
				bind.dispose();
				throw new IOException("Unable bind TCP Proxy to " + address.getPort());
			}
		} else {
			return super.bind(address);
		}
	}

	@Override
	protected void connect(Peer peer) {
		if (useTcpProxy) {
			// Outgoing connects go to the proxy started in the constructor on 19999, and
			// processNewConnection then tells it the real target.
			connect(peer, "127.0.0.1", 19999);
		} else {
			super.connect(peer);
		}
	}

}
