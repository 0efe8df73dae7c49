/*
 * Runs an embedded Jetty server on port 8081 and answers each HTTP request by finding or building
 * a StreamTask, picking a streamer and writing the requested byte range. Tasks made through
 * createStreamTask(DownloadInfo, String) are kept in taskMap under a generated id that appears in
 * the returned URL, and later requests parse that id back. UPnP requests instead build a fresh
 * task for each request from the uid in the URL and never store it. init must succeed before any
 * task can be created, since both factory methods check the ready flag.
 */
package biz.cyridor.client.stream;

import biz.cyridor.catalog.persistance.contentdetails.TorrentDataStorage;
import biz.cyridor.client.ClientException;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.upnp.IdUpnp;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class HttpStreamer extends AbstractHandler {

	private static final String URL_PREFFIX = "/stream";
	public static final String URL_PREFFIX_UPnP = "/upnp";

	private static final Logger log = LoggerFactory
			.getLogger(HttpStreamer.class);

	private static final int STREAM_SERVER_PORT = 8081;

	/**
	 * Source of task ids; incrementAndGet makes the first id 1 and keeps ids unique across
	 * concurrent callers.
	 */
	private AtomicLong taskIdGenerator = new AtomicLong();

	/**
	 * Concurrent map because tasks are added by callers of createStreamTask while Jetty threads
	 * read it in handle.
	 */
	private Map<Long, StreamTask> taskMap = new ConcurrentHashMap<Long, StreamTask>();
	
	/**
	 * Turns true only after server.start() returns without throwing.
	 */
	private boolean ready = false;

	@Autowired
	ApplicationContext context;

	@Autowired
	TorrentClient torrentClient;

	@Autowired
	private ClientMemoryStorage memoryStorage;

	@Autowired
	private TorrentDataStorage torrentDataStorage;

	/**
	 * Port 8081 is fixed, so a failed start (for example, port in use) is only logged and leaves
	 * ready false.
	 */
	public void init() {
		Server server = new Server(STREAM_SERVER_PORT);
		server.setHandler(this);
		try {
			server.start();
			ready = true;
		} catch (Exception e) {
			log.warn("Unable to start streaming server", e);
		}
	}

	public String createStreamTask(DownloadInfo downloadInfo, String fileName) throws ClientException {
		if (!ready) {
			throw new ClientException("Stream Server not started");
		}
		// StreamTask is a prototype bean, so each call gets a new instance.
		StreamTask streamTask = context.getBean(StreamTask.class);
		streamTask.init(taskIdGenerator.incrementAndGet(), downloadInfo,
				fileName);
		// The task must be in taskMap before its URL is handed out, or a request for that URL
		// would find nothing.
		taskMap.put(streamTask.getId(), streamTask);
		String urlByTask = getUrlByTask(streamTask);
		log.info("Started streaming on {} ", urlByTask);
		return urlByTask;
	}

	/**
	 * Returns null instead of throwing on any failure, including a server that is not ready, and
	 * handle treats null as "no task".
	 */
	public StreamTask createStreamTask(String uid) {
		StreamTask streamTask = null;
		try {
			if (!ready) {
				throw new ClientException("Stream Server not started");
			}
			streamTask = context.getBean(StreamTask.class);
			IdUpnp uiduPnP = new IdUpnp(uid);
			Integer fileId = uiduPnP.getFileId();
			Long contentId = uiduPnP.getContentId();
			DownloadInfo downloadInfo = memoryStorage
					.getDownloadInfoByContentInfoId(contentId);

			byte[] torrentFile = memoryStorage.getTorrentByContentId(contentId);
			ITorrent torrent = TorrentFactory.load(torrentFile, false);
			List<String> filenames = torrent.getFilenames();
			// Picks the filename at 1-based position fileId; null or values up to 1 give the
			// first, and values past the end give the last. With files [a,b,c,d] and fileId 3, the
			// loop stops at i=3 and picks c.
			String fileName = null;
			int i = 1;
			for (String string : filenames) {
				fileName = string;
				if (i++ >= (fileId == null ? 1 : fileId)) {
					break;
				}
			}
			streamTask.init(taskIdGenerator.incrementAndGet(), downloadInfo,
					fileName);
		} catch (Exception e) {
			log.info("Exception crating StreamTask for UPnp streaming", e);
			streamTask = null;
		}

		return streamTask;
	}

	private String getUrlByTask(StreamTask streamTask) {
		return "http://127.0.0.1:" + STREAM_SERVER_PORT + URL_PREFFIX
				+ streamTask.getId();
	}

	private StreamTask getTaskByUrl(String url) {
		// Takes the text after the first "/stream" as the id, so "/stream7" maps to 7; a
		// non-numeric id falls into the catch and gives null.
		int indexOf = url.indexOf(URL_PREFFIX);
		String idStr = url.substring(indexOf + URL_PREFFIX.length());
		try {
			Long id = new Long(idStr);
			return taskMap.get(id);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Returns the text after "/upnp", or null when the URL lacks that prefix.
	 */
	private String isUPnPUrl(String url) {

		int indexOf = url.indexOf(URL_PREFFIX_UPnP);
		if (indexOf == -1) {
			return null;
		}

		String idStr = url.substring(indexOf + URL_PREFFIX_UPnP.length());

		return idStr;

	}

	public void handle(String url, Request request,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse)
			throws IOException, ServletException {
		// The UPnP check runs first, so a URL holding "/upnp" is never looked up in taskMap.
		String uid = isUPnPUrl(url);
		StreamTask task;
		if (uid != null) {
			task = createStreamTask(uid);
			if (task == null) {
				log.warn("No streaming task created by url {}", url);
				return;
			}

		} else {
			task = getTaskByUrl(url);
			if (task == null) {
				log.warn("No streaming task found by url {}", url);
				return;
			}
		}
		DownloadInfo downloadInfo = task.getDownloadInfo();
		TorrentStreamer streamer = null;
		try {
			// A finished download is read straight from disk; otherwise the torrent streamer waits
			// for each range to arrive.
			if (downloadInfo.isDownloaded()) {
				streamer = task.createFileStreamer();
			} else {
				streamer = task.createStreamer();
			}

			long totalLength = streamer.getContentLength();

			long from = 0;
			long to = totalLength - 1;

			String value = servletRequest.getHeader("Range");
			if (value != null) {
				try {
					// "bytes=100-199" gives from=100 and to=199. "bytes=100-" has no second part,
					// so the inner catch keeps to at the last byte. "bytes=-500" leaves an empty
					// first part, parseLong throws, and value turns null, so the full content is
					// sent.
					String[] split = value.split("=");
					split = split[1].split("-");
					from = Long.parseLong(split[0]);
					try {
						to = Long.parseLong(split[1]);
					} catch (Exception e) {
					}
					;
				} catch (Throwable t) {
					log.warn("Unable to parce range header: {}", value);
					log.error("", t);
					value = null;
				}
			}
			// Caps the end at the last byte: with totalLength 1000 and "bytes=500-2000", to
			// becomes 999 and requestedLength 500.
			to = Math.min(to, totalLength - 1);
			long requestedLength = to - from + 1;

			servletResponse.addHeader("Content-Type", streamer.getContentType());
			servletResponse.addHeader("Accept-Ranges", "bytes");

			// value is still non-null only when the Range header parsed, which picks 206 with
			// Content-Range over a plain 200.
			if (value != null) {
				servletResponse.addHeader("Content-Length",
						String.valueOf(requestedLength));
				servletResponse.addHeader("Content-Range", "bytes " + from + "-"
						+ to + "/" + totalLength);
				servletResponse.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
			} else {
				servletResponse.addHeader("Content-Length",
						String.valueOf(totalLength));
				servletResponse.setStatus(HttpServletResponse.SC_OK);
			}

			ServletOutputStream outputStream = servletResponse.getOutputStream();
			log.debug("Get content: offset = {} length = {} ", from,
					requestedLength);
			try {
				streamer.stream(outputStream, from, requestedLength);
			} catch (IOException e) {
				log.info("Error on streaming data: ", e);
			}
		} catch (Throwable t) {
			log.error("Error on processing request: ", t);
		} finally {
			// closeStream runs on every exit path after a streamer is made, releasing its file and
			// event listener.
			if(streamer != null) {
				streamer.closeStream();
			}
		}
	}

}
