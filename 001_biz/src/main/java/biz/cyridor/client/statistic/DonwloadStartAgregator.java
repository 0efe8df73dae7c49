/*
 * Measures how long a download takes to begin. A StartDownloadEvent records the time for its info
 * hash, and the first PieceBlockCompleted for that hash turns it into an elapsed time. aggregate
 * reports the average of the collected times and clears them.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.PieceBlockCompleted;
import biz.cyridor.client.event.StartDownloadEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DonwloadStartAgregator extends AbstractClientStatValueAggregator {

	/**
	 * Pending start times by info hash; an entry lives from the download request until its first
	 * completed block.
	 */
	private Map<String, Long> startTime = new HashMap<String, Long>();
	private List<Long> values = new LinkedList<Long>();

	@Autowired
	private EventDispatcher eventDispatcher;

	@PostConstruct
	public void init() {
		eventDispatcher.addListener(StartDownloadEvent.class,
				new AppEventListener() {

					@Override
					public void handleAppEvent(AppEvent appEvent) {
						StartDownloadEvent event = (StartDownloadEvent) appEvent;
						downloadPressed(event.getContentDetails()
								.getTorrentInfoHash());
					}
				});
		eventDispatcher.addListener(PieceBlockCompleted.class,
				new AppEventListener() {

					@Override
					public void handleAppEvent(AppEvent appEvent) {
						PieceBlockCompleted event = (PieceBlockCompleted) appEvent;
						downloadStarted(event.getInfohash());
					}
				});
	}

	@Override
	public boolean isStatReady() {
		return !values.isEmpty();
	}

	@Override
	public Long aggregate() {
		long average = 0;
		if (!values.isEmpty()) {
			synchronized (values) {
				long totalTime = 0;
				for (Long time : values) {
					totalTime += time;
				}
				// Integer division: samples 3000, 4000 and 5500 give 12500 / 3 = 4166, and
				// clearing starts the next period empty.
				average = totalTime / values.size();
				values.clear();
			}
		}
		return average;
	}

	@Override
	public StatParam getServerStatParam() {
		return StatParam.START_DONWLOAD;
	}

	public void downloadPressed(String infohash) {
		if (!startTime.containsKey(infohash)) {
			// Only the first request counts; repeating it before a block completes keeps the
			// earlier time.
			startTime.put(infohash, System.currentTimeMillis());
		}
	}

	public void downloadStarted(String infohash) {
		// remove makes only the first completed block per request produce a sample, because later
		// blocks find no entry.
		Long time = startTime.remove(infohash);
		if (time != null) {
			synchronized (values) {
				// For example, a request at 1000 ms and a first block at 4500 ms add a sample of
				// 3500.
				values.add(System.currentTimeMillis() - time);
			}
		}
	}

}
