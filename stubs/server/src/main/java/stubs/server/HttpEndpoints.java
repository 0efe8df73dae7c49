package stubs.server;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import com.turn.ttorrent.common.Peer;
import com.turn.ttorrent.common.protocol.http.HTTPAnnounceResponseMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the HTTP endpoints the client calls, on loopback at the ports of its URLs. Keep-alive
 * (recorded), log upload (stored in DATA_DIR/uploads), speed test (serves bytes and measures the rate), update
 * file (served from DATA_DIR/update, with ranges), /announce, the HTTP tracker the seeding peer announces to,
 * /iptv/ID, the stream of an IPTV channel (a page with its title and programme), and the plain FAQ and partner
 * pages.
 */
@Component
public class HttpEndpoints extends AbstractHandler {

	private static final Logger log = LoggerFactory.getLogger(HttpEndpoints.class);
	private static final String ANNOUNCE = "/announce";
	private static final String UPDATE = "/update";
	private static final String IPTV = "/iptv/";
	private static final int ANNOUNCE_INTERVAL = 30;

	@Value("${client.keepalive.url}")
	private URI keepaliveUrl;

	@Value("${client.upload.url}")
	private URI uploadUrl;

	@Value("${client.test.speed.url}")
	private URI speedUrl;

	@Value("${client.faq.url}")
	private URI faqUrl;

	@Value("${client.partner.path}")
	private URI partnerUrl;

	@Value("${stub.speed.test.bytes:4194304}")
	private int speedTestBytes;

	@Autowired
	private KeepAlives keepAlives;

	@Autowired
	private PeerTable peerTable;

	@Autowired
	private DataDir dataDir;

	@Autowired
	private Catalog catalog;

	private Server server;

	@PostConstruct
	public void open() throws Exception {
		server = new Server();
		Set<Integer> ports = new LinkedHashSet<>();
		for (URI uri : new URI[] { keepaliveUrl, uploadUrl, speedUrl, faqUrl, partnerUrl }) {
			ports.add(uri.getPort());
		}
		for (int port : ports) {
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(port);
			server.addConnector(connector);
		}
		ResourceHandler files = new ResourceHandler();
		files.setResourceBase(dataDir.dir("update").getAbsolutePath());
		files.setDirectoriesListed(false);
		ContextHandler updates = new ContextHandler(UPDATE);
		updates.setHandler(files);
		server.setHandler(new HandlerList(updates, this));
		server.start();
		log.info("HTTP endpoints on 127.0.0.1 ports {}", ports);
	}

	@PreDestroy
	public void close() throws Exception {
		server.stop();
	}

	public URI announceUri() {
		return URI.create("http://127.0.0.1:" + keepaliveUrl.getPort() + ANNOUNCE);
	}

	public String updateUrl(String fileName) {
		return "http://127.0.0.1:" + keepaliveUrl.getPort() + UPDATE + "/" + fileName;
	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		if (target.equals(keepaliveUrl.getPath())) {
			keepAlives.record(request.getParameter("client"), request.getParameter("session"),
					request.getParameter("useros"), request.getParameter("clientversion"));
			write(response, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (target.equals(uploadUrl.getPath())) {
			upload(request);
			write(response, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (target.equals(speedUrl.getPath())) {
			speedTest(request, response);
		} else if (target.equals(ANNOUNCE)) {
			write(response, "text/plain", announce(request));
		} else if (target.equals(faqUrl.getPath())) {
			write(response, "text/html; charset=UTF-8", page("Вопросы и ответы"));
		} else if (target.equals(partnerUrl.getPath())) {
			write(response, "text/html; charset=UTF-8", page("Партнерская программа"));
		} else if (target.startsWith(IPTV)) {
			write(response, "text/html; charset=UTF-8", channel(Long.valueOf(target.substring(IPTV.length()))));
		} else {
			return;
		}
		baseRequest.setHandled(true);
	}

	/** The channel's stream (the link of IPTV items): a page with its title and programme. */
	private byte[] channel(Long id) {
		ContentDetails item = catalog.get(id);
		return ("<html><body><h1>" + catalog.title(item) + "</h1><p>" + String.join("<br>", catalog.getProgramme(id))
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] page(String title) {
		return ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private void write(HttpServletResponse response, String type, byte[] body) throws IOException {
		response.setContentType(type);
		response.setContentLength(body.length);
		response.getOutputStream().write(body);
	}

	/**
	 * Stores the uploaded archive and the form fields beside it: uploads/TIME-CLIENT.zip and .txt.
	 */
	private void upload(HttpServletRequest request) throws IOException, ServletException {
		File dir = dataDir.dir("uploads");
		request.setAttribute(Request.MULTIPART_CONFIG_ELEMENT, new MultipartConfigElement(dir.getAbsolutePath()));
		String name = System.currentTimeMillis() + "-" + request.getParameter("clientId");
		StringBuilder fields = new StringBuilder();
		for (Part part : request.getParts()) {
			if (part.getSubmittedFileName() != null) {
				try (InputStream in = part.getInputStream()) {
					FileUtils.copyInputStreamToFile(in, new File(dir, name + ".zip"));
				}
			} else {
				fields.append(part.getName()).append(": ")
						.append(IOUtils.toString(part.getInputStream(), StandardCharsets.UTF_8)).append('\n');
			}
		}
		FileUtils.writeStringToFile(new File(dir, name + ".txt"), fields.toString(), StandardCharsets.UTF_8);
		log.info("Upload stored as {}/{}", dir, name);
	}

	private void speedTest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		new Random().nextBytes(buffer);
		response.setContentType("application/octet-stream");
		response.setContentLength(speedTestBytes);
		long start = System.nanoTime();
		OutputStream out = response.getOutputStream();
		for (int sent = 0; sent < speedTestBytes; sent += buffer.length) {
			out.write(buffer, 0, Math.min(buffer.length, speedTestBytes - sent));
		}
		out.flush();
		double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
		log.info("Speed test to {}: {} bytes in {} s, {} KB/s", request.getRemoteAddr(), speedTestBytes,
				String.format("%.3f", seconds), Math.round(speedTestBytes / 1024. / seconds));
	}

	/**
	 * The BitTorrent HTTP announce: the query's info_hash and peer_id are raw bytes, so the query is decoded as
	 * ISO-8859-1 by hand.
	 */
	private byte[] announce(HttpServletRequest request) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : request.getQueryString().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		String infoHash = hex(query.get("info_hash"));
		byte[] peerId = query.get("peer_id").getBytes(StandardCharsets.ISO_8859_1);
		String ip = query.containsKey("ip") ? query.get("ip") : request.getRemoteAddr();
		int port = Integer.parseInt(query.get("port"));
		List<Peer> peers = new ArrayList<>();
		if ("stopped".equals(query.get("event"))) {
			peerTable.remove(infoHash, peerId);
		} else {
			byte[] rawIp = new InetSocketAddress(ip, port).getAddress().getAddress();
			PeerTable.Peer peer = new PeerTable.Peer(rawIp, port, peerId, Long.parseLong(query.get("left")), null);
			for (PeerTable.Peer other : peerTable.announce(infoHash, peer)) {
				InetSocketAddress address = new InetSocketAddress(
						InetAddress.getByAddress(other.getIp()), other.getPort());
				peers.add(new Peer(address, ByteBuffer.wrap(other.getPeerId())));
			}
		}
		ByteBuffer data = HTTPAnnounceResponseMessage.craft(ANNOUNCE_INTERVAL, ANNOUNCE_INTERVAL, null,
				peerTable.seeders(infoHash), peerTable.leechers(infoHash), peers).getData();
		byte[] body = new byte[data.remaining()];
		data.get(body);
		return body;
	}

	private static String hex(String bytes) {
		StringBuilder hex = new StringBuilder();
		for (char c : bytes.toCharArray()) {
			hex.append(String.format("%02x", (int) c));
		}
		return hex.toString();
	}
}
