package biz.cyridor.torrent.client.announce;

import biz.cyridor.torrent.AbstractTrackerClient;
import biz.cyridor.torrent.common.Peer;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Announces one torrent to the tracker: start when sharing begins, an update every interval,
 * stop when it ends. Subclasses send the messages; peers the tracker answers with come back
 * through {@link #fireAnnounceResponse(List)}.
 */
public abstract class AbstractAnnounce {

	private static final Logger log = LoggerFactory.getLogger(AbstractAnnounce.class);

	private static final int DEFAULT_INTERVAL = 60;

	protected AbstractTrackerClient torrentConterner;
	/**
	 * This client as other peers reach it.
	 */
	protected Peer peer;

	private int interval = DEFAULT_INTERVAL;
	private ScheduledFuture<?> updates;

	public void init(AbstractTrackerClient torrentConterner, Peer peer) {
		this.torrentConterner = torrentConterner;
		this.peer = peer;
	}

	public void start() {
		try {
			sendStart();
		} catch (AnnounceException e) {
			log.warn("Start announce of {} failed: {}", torrentConterner.getHexInfoHash(), e.getMessage());
		}
		scheduleUpdates();
	}

	/**
	 * A hard stop does not tell the tracker.
	 */
	public void stop(boolean hard) {
		synchronized (this) {
			if (updates != null) {
				updates.cancel(false);
				updates = null;
			}
		}
		if (!hard) {
			try {
				sendStop();
			} catch (AnnounceException e) {
				log.warn("Stop announce of {} failed: {}", torrentConterner.getHexInfoHash(), e.getMessage());
			}
		}
	}

	/**
	 * Seconds between updates.
	 */
	public synchronized void setInterval(int interval) {
		this.interval = interval;
		if (updates != null) {
			scheduleUpdates();
		}
	}

	private synchronized void scheduleUpdates() {
		if (updates != null) {
			updates.cancel(false);
		}
		updates = torrentConterner.getExecutor().scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
				try {
					sendUpdate();
				} catch (Exception e) {
					log.warn("Update announce of {} failed: {}", torrentConterner.getHexInfoHash(), e.getMessage());
				}
			}
		}, interval, interval, TimeUnit.SECONDS);
	}

	public void fireAnnounceResponse(List<Peer> peers) {
		torrentConterner.handleDiscoveredPeers(peers);
	}

	protected abstract void sendStart() throws AnnounceException;

	protected abstract void sendUpdate() throws AnnounceException;

	protected abstract void sendStop() throws AnnounceException;

	public abstract void sendCompleted() throws AnnounceException;
}
