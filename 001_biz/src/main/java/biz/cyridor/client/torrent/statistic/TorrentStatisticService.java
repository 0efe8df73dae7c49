/*
 * Collects per-torrent traffic counters in memory, saves the non-empty ones as rows from time to
 * time, and sends those rows to the controller, grouped by torrent and hour.
 * torrentTrafficStateChanged adds to the shared map. The save task turns each non-zero counter
 * into an entity and resets it. The send task runs save first, reads the rows between the last
 * successful send and now, merges them and reports them. Both tasks run on one scheduler thread,
 * so they never overlap, and the map is locked on itself against outside callers.
 */
package biz.cyridor.client.torrent.statistic;

import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.client.Controller;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.persistance.statistic.StatisticFactory;
import biz.cyridor.client.persistance.statistic.TorrentStatisticDao;
import biz.cyridor.client.persistance.statistic.TorrentStatisticEntity;
import biz.cyridor.client.torrent.ClientConnectionHandler;
import biz.cyridor.client.torrent.ServerSocketProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TorrentStatisticService {

    private static final String GMT = "GMT";
    private static final Logger log = LoggerFactory.getLogger(TorrentStatisticService.class);

    @Autowired
    private TorrentStatisticDao torrentStatisticDao;

    @Autowired
    private StatisticFactory statisticFactory;

    @Autowired
    private ClientPropertiesStorage clientPropertiesStorage;

    @Autowired
    private Controller controller;

    @Autowired
    private ClientConnectionHandler connectionHandler;

    /**
     * Minutes to wait after a save run ends before the next save run starts.
     */
    @Value("${client.save.statistic.m}")
    private Integer saveStatistic;

    /**
     * Minutes to wait after a send run ends before the next send run starts.
     */
    @Value("${client.send.statistic.m}")
    private Integer sendStatistic;

    /**
     * Start of the next read window. It moves forward only after rows were reported, so an empty
     * round, a round with no address or a failed round reads again from the same point. It starts
     * at 0, so the first send reads every row stored up to now.
     */
    private long lastSendTime = 0;

    /**
     * Counters keyed by download info id. Entries are zeroed after each save and never removed;
     * the map object is the lock for every access.
     */
    private Map<Long, TorrentStatistic> statistic = new HashMap<>();

    private ScheduledExecutorService scheduler;

    private ScheduledFuture<?> sendFuture;

    private ScheduledFuture<?> writeFuture;

    @Autowired
    private ServerSocketProvider provider;



    /**
     * отправка статистики
     */
    @PostConstruct
    public void initStatSendWorker() {
        // With a single thread the save and send tasks run one after another and never at the same
        // time.
        scheduler = Executors.newScheduledThreadPool(1);
        final Runnable save = new Runnable() {
            @Override
            public void run() {
                synchronized (statistic) {
                    long utcTime = Calendar.getInstance(TimeZone.getTimeZone(GMT)).getTimeInMillis();
                    for (TorrentStatistic model : statistic.values()) {
                        // A counter with no traffic since the last save writes no row.
                        if (model.getDownloaded() > 0 || model.getUploaded() > 0) {
                            TorrentStatisticEntity entity = statisticFactory.createEntity(model);
                            torrentStatisticDao.create(entity);
                            // After its row is written, the counter starts a fresh interval at the
                            // save time, so the next row covers only later traffic.
                            model.setTimeFrom(utcTime);
                            model.setTimeTo(utcTime);
                            model.setDownloaded(0);
                            model.setUploaded(0);
                        }
                    }
                }
            }
        };
        sendFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    Long ip = provider.getIp();
                    // Without an address nothing is saved or sent this round, and the in-memory
                    // counters keep growing until a later round.
                    if (ip == null) return;
                    long extractionTime = System.currentTimeMillis();
                    // The counters are saved first: a row saved after this send would end before
                    // extractionTime, outside the next window, and be deleted unsent.
                    save.run();
                    List<TorrentStatisticEntity> allToDate = torrentStatisticDao.getAllToDate(lastSendTime, extractionTime);
                    //группируем по id торрента и дате
                    Map<String, DtoTorrentStatistic> data = new HashMap<>();
                    if (!allToDate.isEmpty()) {
                        // Groups by the hour and date of each row's start time. For example, two
                        // rows of torrent 42 starting at 14:05 and 14:40 on the same day share a
                        // key, and their downloaded counts of 100 and 50 add up to 150. A row
                        // starting at 15:10 opens a new group.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH.dd.MM.yyyy");
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT));
                        for (TorrentStatisticEntity entity : allToDate) {
                            calendar.setTimeInMillis(entity.getTimeFrom());
                            String key = entity.getDownloadInfoId() + "-" + sdf.format(calendar.getTime());
                            if (data.containsKey(key)) {
                                DtoTorrentStatistic torrentStatistic = data.get(key);
                                torrentStatistic.setDownloaded(torrentStatistic.getDownloaded() + entity.getDownloaded());
                                torrentStatistic.setUploaded(torrentStatistic.getUploaded() + entity.getUploaded());
                            } else {
                                // The first row of a group creates the DTO, so its other fields
                                // come from that row; later rows only add their byte counts.
                                DtoTorrentStatistic stat = statisticFactory.createDto(entity);
                                stat.setExtractionTime(extractionTime);
                                stat.setClientId(clientPropertiesStorage.getProperty(ClientPropertyEnum.CLIENT_ID));
                                stat.setClientIp(ip);
                                data.put(key, stat);
                            }
                        }
                        // The controller gets the same extractionTime that later bounds
                        // deleteSendedStat.
                        controller.onUpdateTorrentTrafficStat(extractionTime, new ArrayList<>(data.values()));
                        lastSendTime = extractionTime;
                    }
                } catch (Throwable e) {
                    log.error("error on send stat",e);
                }
            }
        }, 0, sendStatistic, TimeUnit.MINUTES);

        writeFuture = scheduler.scheduleWithFixedDelay(save, 0, saveStatistic, TimeUnit.MINUTES);
    }

    @PreDestroy
    public void stop() {
        // cancel(false) lets a run in progress finish, and shutdown then accepts no new tasks.
        if (sendFuture != null) sendFuture.cancel(false);
        if (writeFuture != null) writeFuture.cancel(false);
        if (scheduler != null) scheduler.shutdown();
    }

    public void torrentTrafficStateChanged(long downloadInfoId, long downloaded, long uploaded, boolean seeder) {
        // A call with no positive amount changes nothing, not even the seed flag or the end time.
        if (downloaded <= 0 && uploaded <= 0) return;
        synchronized (statistic) {
            long utcTime = Calendar.getInstance(TimeZone.getTimeZone(GMT)).getTimeInMillis();
            TorrentStatistic torrentStatistic = statistic.get(downloadInfoId);
            // The first report for a torrent starts its interval at the current time.
            if (torrentStatistic == null) {
                torrentStatistic = new TorrentStatistic();
                torrentStatistic.setDownloadInfoId(downloadInfoId);
                torrentStatistic.setTimeFrom(utcTime);
                statistic.put(downloadInfoId, torrentStatistic);
            }
            // Each direction is checked on its own, so a call with downloaded 10 and uploaded -5
            // adds only the 10.
            if (downloaded > 0) {
                torrentStatistic.setDownloaded(downloaded + torrentStatistic.getDownloaded());
            }
            if (uploaded > 0) {
                torrentStatistic.setUploaded(uploaded + torrentStatistic.getUploaded());
            }
            torrentStatistic.setTimeTo(utcTime);
            // The seed flag keeps whatever the latest call passed.
            torrentStatistic.setSeed(seeder);
        }
    }

    /**
     * Removes saved rows up to the given time, the cut-off of an earlier read window.
     */
    public void deleteSendedStat(long extractionTime) {
        torrentStatisticDao.deleteAllToDate(extractionTime);
    }
}
