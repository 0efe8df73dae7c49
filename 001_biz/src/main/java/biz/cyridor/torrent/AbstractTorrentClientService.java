package biz.cyridor.torrent;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Base of the torrent client service: owns the executor shared by all its torrents.
 */
public abstract class AbstractTorrentClientService {

	private static final int EXECUTOR_THREADS = 4;

	private TorrentSubroutineScheduledThreadPoolExecutor executor;

	public AbstractTorrentClientService() throws UnknownHostException, IOException {
	}

	protected void initInternal() {
		executor = new TorrentSubroutineScheduledThreadPoolExecutor(EXECUTOR_THREADS);
	}

	public TorrentSubroutineScheduledThreadPoolExecutor getExecutor() {
		return executor;
	}
}
