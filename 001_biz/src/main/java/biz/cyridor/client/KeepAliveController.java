/*
 * Sends a periodic HTTP GET to the configured keepalive URL with the session and client ids,
 * adding the OS name and client version once client info is set. init schedules the task on the
 * shared client timer with a 60 s fixed delay. The setters may be called at any time, and each
 * request reads the latest values. The response body is drained and discarded; only its length is
 * logged.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KeepAliveController  {

	private static final Logger log = LoggerFactory.getLogger(KeepAliveController.class);
	
	private static final long TIMEOUT = 60000L;	

	@Value("${client.keepalive.url}")
	private String keepaliveUrl;

	@Autowired
	private ClientTimer timer;

	/**
	 * Scratch buffer for draining responses; its contents are never used.
	 */
	private byte buf[] = new byte[512];

	private Long clientId;

	private String sessionId;

	private ClientInfo clientInfo;

	/**
	 * Starts at 0 so the first run always passes the rate check.
	 */
	private long lastExecutionTime = 0;

	@PostConstruct
	public void init() {
		timer.scheduleWithFixedDelay(new ClientTimerTask() {

			@Override
			protected void execute() {
				InputStream inputStream = null;
				try {
					long currentTimeMillis = System.currentTimeMillis();
					// The threshold is 60000 − 6000 = 54000 ms: a run that starts less than 54 s
					// after the previous one sends nothing.
					if (currentTimeMillis - lastExecutionTime < (TIMEOUT - TIMEOUT * 0.1)) {
						log.error("Skiping keepalive request, to fast update...");
						return;
					}
					lastExecutionTime = currentTimeMillis;
					// Until the setters run, both parameters appear as the text "null".
					String strUrl = keepaliveUrl + "?session=" + sessionId + "&client=" + clientId;
					if (clientInfo != null) {
						// Only the OS name is URL-encoded; the version is appended as is.
						strUrl += "&useros=" + URLEncoder.encode(clientInfo.getOsName()) + "&clientversion="
								+ clientInfo.getVersion();
					}
					log.debug("Keepalive request url: {}", strUrl);
					URL url = new URL(strUrl);
					URLConnection yc = url.openConnection();
					inputStream = yc.getInputStream();
					long length = 0;
					long readed;
					while ((readed = inputStream.read(buf)) > 0) {
						length += readed;
					}
					inputStream.close();
					log.debug("Keepalive request complete readed {} bytes.", length);
				} catch (Throwable t) {
					// execute never throws: every failure is logged, and the stream is closed in
					// the finally block.
					log.error("Unable to send keepalive request:", t);
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}

		}, 0, TIMEOUT);
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}
}
