package biz.cyridor.torrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the background work of all torrents: data checks, announces and the once a second
 * state update. Its threads are daemons.
 */
public class TorrentSubroutineScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

	public TorrentSubroutineScheduledThreadPoolExecutor(int corePoolSize) {
		super(corePoolSize, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "torrent-subroutine-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}
}
