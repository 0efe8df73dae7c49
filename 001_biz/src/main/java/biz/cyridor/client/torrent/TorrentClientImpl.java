/*
 * Manages this client's torrents through two maps keyed by hex info hash: activeTorrents pairs
 * each torrent with its DownloadInfo, and activeTorrentClients holds the TrackerClient that moves
 * its data. Downloads start from stored torrent bytes in startTorrentDownload. Local content is
 * turned into a torrent by createTorrentForAnounse, and torrentAnounsed later starts seeding it.
 * Callbacks from tracker clients and shared torrents (updateActiveTorrentState, pieceComplited,
 * torrentDownloadComplited, range callbacks) copy statistics into DownloadInfo, fire events
 * through EventDispatcher and save the completed-piece BitSet via TorrentDataStorage. init
 * registers the event listeners and a shutdown hook that writes every client's piece data.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.client.Controller;
import biz.cyridor.client.ShotdownManager;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.DownloadedSizeNotNull;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.PieceBlockCompleted;
import biz.cyridor.client.event.RangeDownloadAddedEvent;
import biz.cyridor.client.event.RangeDownloadCompleteEvent;
import biz.cyridor.client.event.RemoveTorrentPreparingInfoEvent;
import biz.cyridor.client.event.ResumeDownloadEvent;
import biz.cyridor.client.event.StartTorrentClientEvent;
import biz.cyridor.client.event.TorrentDownloadComplitedEvent;
import biz.cyridor.client.event.TorrentDownloadResumedEvent;
import biz.cyridor.client.event.TorrentInitializationCompletedEvent;
import biz.cyridor.client.event.TorrentStateUpdated;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.torrent.statistic.TorrentStatisticService;
import biz.cyridor.torrent.AbstractTorrentClientService;
import biz.cyridor.torrent.client.SharedTorrentImpl;
import biz.cyridor.torrent.client.TorrentPriorityDownloadConfig;
import biz.cyridor.torrent.client.TorrentStat;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.torrent.common.TorrentStateChangedListener;
import biz.cyridor.torrent.common.protocol.SharedTorrent;
import biz.cyridor.torrent.stream.DownloadPriorityConfig;
import biz.cyridor.torrent.stream.DownloadPriorityConfigContainer;
import biz.cyridor.torrent.stream.DownloadRange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TorrentClientImpl extends AbstractTorrentClientService implements TorrentClient, TorrentPriorityDownloadConfig,
		TorrentActivityListener {

	private static final Logger log = LoggerFactory.getLogger(TorrentClientImpl.class);

	@Autowired
	private ClientMemoryStorage memoryModelStorage;
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private ClientConnectionHandler connectionHandler;
	@Autowired
	private TorrentFactory torrentFactory;
	@Autowired
	private TorrentStatisticService torrentStatisticService;
	@Autowired
	private DownloadPriorityConfigContainer downloadPriorityConfigContainer;
	@Autowired
	private TypeModelStorage typeModelStorage;
	@Autowired
	private TorrentDataStorage torrentDataStorage;

	/**
	 * Torrents known to this client, keyed by hex info hash. An entry can exist without a
	 * TrackerClient, for example content prepared by createTorrentForAnounse or resumeUploading
	 * before torrentAnounsed starts seeding it. The map is synchronized because worker threads and
	 * event handlers share it.
	 */
	private Map<String, TorrentClientModel> activeTorrents = Collections
			.synchronizedMap(new HashMap<String, TorrentClientModel>());
	/**
	 * Running TrackerClient per info hash. startTorrentDownload and startTorrentSeeding check this
	 * map to reject a second start of the same torrent. The count methods and the shutdown hook
	 * iterate over it.
	 */
	private Map<String, TrackerClient> activeTorrentClients = Collections
			.synchronizedMap(new HashMap<String, TrackerClient>());

	@Autowired
	private biz.cyridor.catalog.persistance.contentdetails.TorrentDataStorage torrentStorage;

	@Autowired
	private Controller controller;

	@Autowired
	private ShotdownManager shotdownManager;

	/**
	 * IDs of DownloadInfo entries whose torrent is being built or registered.
	 * createTorrentForAnounse uses the result of add to drop a duplicate request, resumeUploading
	 * skips these IDs, and RemoveTorrentPreparingInfoEvent removes one.
	 */
	private CopyOnWriteArraySet<Long> preparingContent = new CopyOnWriteArraySet<Long>();

	/**
	 * Set only after the StartTorrentClientEvent handler has started the connection handler and
	 * seeding; a failed start leaves it false, so a later event tries again.
	 */
	private boolean started = false;

	public TorrentClientImpl() throws UnknownHostException, IOException {
		super();
	}

	@Override
	public void init() {
		// If the tracker client already holds every piece of a newly requested range,
		// RangeDownloadCompleteEvent is fired at once. Otherwise nothing happens here, and the
		// range is left to the priority path through getDownloadPriorityConfig and
		// prioritizedRangeDownloaded.
		eventDispatcher.addListener(RangeDownloadAddedEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				RangeDownloadAddedEvent addedEvent = (RangeDownloadAddedEvent) appEvent;

				// Follows the chain range parent, download ID, DownloadInfo, info hash,
				// TrackerClient; a torrent without a client is simply skipped.
				ContentDetails contentDetails = memoryModelStorage.getDownloadInfoById(addedEvent.getDownloadRange().getParent()
						.getDownloadId()).getContentDetails();
				TrackerClient client = activeTorrentClients.get(contentDetails.getTorrentInfoHash());
				if (client != null && client.getTorrent().isDownloadRangeComplited(addedEvent.getDownloadRange())) {
					log.debug("requested required range is already downloaded " + addedEvent.getDownloadRange().getOffset());
					eventDispatcher.fireEvent(new RangeDownloadCompleteEvent(this, addedEvent.getDownloadRange()));
				}
			}
		});

		// Starts networking once: the connection handler's init and start, then startSeding for
		// stored catalog downloads.
		eventDispatcher.addListener(StartTorrentClientEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (started) {
					return;
				}
				try {
					connectionHandler.init();
					connectionHandler.start();
					startSeding();
					started = true;
				} catch (Exception e) {
					log.error("Cannon start connectionHandler for torrent client ", e);
				}
			}
		});

		// Only torrents already in activeTorrents are resumed. resumeTorrent then either shares
		// the existing TrackerClient or starts a new download.
		eventDispatcher.addListener(ResumeDownloadEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				try {
					ResumeDownloadEvent event = (ResumeDownloadEvent) appEvent;

					TorrentClientModel model = activeTorrents.get(event.getContentDetails().getTorrentInfoHash());
					if (model != null) {
						resumeTorrent(model.getDownloadInfo());
					}
				} catch (Exception e) {
					log.error("Cannon remove torrent client ", e);
				}
			}
		});

		// Once the ID is removed, a later resumeUploading call handles this download again.
		eventDispatcher.addListener(RemoveTorrentPreparingInfoEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				RemoveTorrentPreparingInfoEvent torrentPreparingInfoEvent = (RemoveTorrentPreparingInfoEvent) appEvent;
				try {
					Long downloadInfoId = torrentPreparingInfoEvent.getDownloadInfoId();
					preparingContent.remove(downloadInfoId);
				} catch (Exception e) {
					log.error("Cannon remove torrent client ", e);
				}
			}
		});

		super.initInternal();

		// On shutdown, each tracker client's completed-piece BitSet is written so that
		// startTorrentDownload can restore progress through readTorrentData on the next start. The
		// values are copied into a list first, so the loop does not walk the shared map while
		// other threads change it.
		shotdownManager.addListener(new Runnable() {

			@Override
			public void run() {
				for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
					try {
						torrentDataStorage.writeTorrentData(trackerClient.getHexInfoHash(), trackerClient.getTorrent()
								.getCompletedPieces());
					} catch (IOException e) {
						log.debug("Can't write torrent data on shotdown {}", e.getMessage());
					}
				}
			}
		});

	}

	/**
	 * Called by Spring when the bean is destroyed; stops the connection handler.
	 */
	@PreDestroy
	public void destroy() {
		connectionHandler.stop();
	}

	/**
	 * Restarts every stored download that has a catalog ID, synchronously (async false), so their
	 * tracker clients exist when this returns. Inside startTorrentDownload, failures are only
	 * logged. The catch here therefore sees only a missing torrent file or a storage failure, and
	 * it marks just that download ERROR. Removed downloads get no client: their TorrentState
	 * becomes DONE when the data was downloaded, INITIALIZING otherwise.
	 */
	private void startSeding() {
		List<DownloadInfo> downloadInfoList = memoryModelStorage.getDownloadInfoList();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			ContentDetails contentDetails = downloadInfo.getContentDetails();
			Long catalogId = contentDetails.getCatalogId();
			if (catalogId == null) {
				continue;
			}
			if (!DownloadState.REMOVED.equals(downloadInfo.getDownloadState())) {
				try {
					startTorrentDownload(downloadInfo, true);
				} catch (Exception e) {
					log.warn("Cannon start sedding for torrent " + downloadInfo.getContentDetails().getTorrentInfoHash(), e);
					downloadInfo.setTorrentState(TorrentState.ERROR);
				}
			} else {
				downloadInfo.setTorrentState(downloadInfo.isDownloaded() ? TorrentState.DONE : TorrentState.INITIALIZING);
			}

		}

	}

	/**
	 * Handles the complementary set: downloads without a catalog ID that are not already in
	 * preparingContent. Each stored torrent is loaded. One with no piece hashes is rebuilt from
	 * the files on disk. Otherwise it is registered without a TrackerClient and reported as
	 * initialized, ready for torrentAnounsed.
	 */
	@Override
	public void resumeUploading() {
		List<DownloadInfo> downloadInfoList = memoryModelStorage.getDownloadInfoList();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			ContentDetails contentDetails = downloadInfo.getContentDetails();
			Long catalogId = contentDetails.getCatalogId();
			if (catalogId != null) {
				continue;
			}
			if (preparingContent.contains(downloadInfo.getId())) {
				continue;
			}
			// Set before the load, so a failed load leaves the download in INITIALIZING.
			downloadInfo.setTorrentState(TorrentState.INITIALIZING);
			try {
				byte[] torrentBytes = torrentStorage.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
				ITorrent torrent = TorrentFactory.load(torrentBytes, false);
				// An empty pieces array takes the rebuild path: the content is hashed again
				// through createTorrentForAnounse, synchronously. This is skipped when the hash is
				// already registered.
				if (torrent.getPieces().length == 0) {
					try {
						TorrentClientModel model = activeTorrents.get(torrent.getHexInfoHash());
						if (model == null) {
							// The first file's topmost path component is taken as the content
							// root. For a first file "Album/cd1/track.mp3", getParent returns
							// "Album", so the rebuild covers new File(parentFolder, "Album").
							String parent = null;
							List<Torrent.TorrentFile> files = torrent.getFiles();
							if (files != null && !files.isEmpty()) {
								Torrent.TorrentFile torrentFile = files.get(0);
								File file = torrentFile.file;
								parent = getParent(file).getPath();
							}
							String parentFolder = downloadInfo.getParentFolder();
							createTorrentForAnounse(downloadInfo, new File(parentFolder, parent), "", true);
						}
					} catch (Exception e) {
						log.warn("Cannon start sedding for torrent " + downloadInfo.getContentDetails().getTorrentInfoHash(), e);
					}

				} else {
					try {
						// The torrent has hashes, so it is registered without a TrackerClient; an
						// existing model under the same hash is kept. Total and completed lengths
						// are both set to the full size, which treats the data as fully present.
						TorrentClientModel model = new TorrentClientModel();
						model.setTorrent(torrent);
						model.setDownloadInfo(downloadInfo);

						if (activeTorrents.get(torrent.getHexInfoHash()) == null) {
							activeTorrents.put(torrent.getHexInfoHash(), model);
						}

						// Adding the ID keeps later resumeUploading calls from repeating this work
						// until RemoveTorrentPreparingInfoEvent clears it.
						preparingContent.add(downloadInfo.getId());
						contentDetails.setTorrentFile(torrentBytes);
						downloadInfo.setTotalLength(torrent.getTotalSize());
						downloadInfo.setCompletedLength(torrent.getTotalSize());
						downloadInfo.setTorrentState(TorrentState.INITIALIZING);
						eventDispatcher.fireEvent(new TorrentStateUpdated(this, downloadInfo));
						eventDispatcher.fireEvent(new TorrentInitializationCompletedEvent(this, downloadInfo));

					} catch (Exception e) {
						log.warn("Cannon start sedding for torrent " + downloadInfo.getContentDetails().getTorrentInfoHash(), e);
					}
				}
			} catch (Exception e) {
				log.warn("Cannon start sedding for torrent " + downloadInfo.getContentDetails().getTorrentInfoHash(), e);
			}
		}
	}

	/**
	 * Climbs getParentFile recursively until no parent remains and returns that topmost component;
	 * for an absolute path this is the filesystem root.
	 */
	private File getParent(File file) {
		File parentFile = file.getParentFile();
		if (parentFile == null) {
			return file;
		}
		return getParent(parentFile);
	}

	/**
	 * Creates the TrackerClient for a torrent whose data lies in the download's parent folder.
	 * Client and model are registered under the content details' info hash. The client shares only
	 * if the DownloadState is RUNNING; any other state starts it paused. A second call for the
	 * same hash throws before anything is created.
	 */
	private void startTorrentSeeding(TorrentClientModel model) throws Exception {
		if (activeTorrentClients.containsKey(model.getTorrent().getHexInfoHash())) {
			throw new Exception("This torrent already exists");
		}
		File sourceDir = new File(model.getDownloadInfo().getParentFolder());

		SharedTorrent sharedTorrent = new SharedTorrentImpl(model.getTorrent(), sourceDir, true);
		TrackerClient client = new TrackerClient(connectionHandler, sharedTorrent, this);
		activeTorrentClients.put(model.getDownloadInfo().getContentDetails().getTorrentInfoHash(), client);
		activeTorrents.put(model.getDownloadInfo().getContentDetails().getTorrentInfoHash(), model);

		if (DownloadState.RUNNING.equals(model.getDownloadInfo().getDownloadState())) {
			client.share();
		} else {
			client.initPaused();
		}
	}

	/**
	 * Builds a SharedTorrent from the stored torrent bytes and a TrackerClient for it. The work
	 * runs on a new thread when async is true, and on the caller's thread through thread.run when
	 * false. Only a missing torrent file reaches the caller. Every failure inside the runnable,
	 * including a duplicate start, is logged and swallowed.
	 */
	@Override
	public void startTorrentDownload(final DownloadInfo downloadInfo, final boolean async) throws Exception {
		final ContentDetails contentDetails = downloadInfo.getContentDetails();
		final byte[] torrentFile = torrentStorage.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
		if (torrentFile != null) {

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						SharedTorrent sharedTorrent = new SharedTorrentImpl(torrentFile, new File(downloadInfo.getParentFolder()),
								false);
						// Restricts the download to the chosen files; when the selection is null,
						// no selection is set here.
						if (downloadInfo.getSelectedFiles() != null) {
							HashSet<Torrent.TorrentFile> set = new HashSet<Torrent.TorrentFile>();
							for (File file : downloadInfo.getSelectedFiles()) {
								set.add(new Torrent.TorrentFile(file, -1L));
							}
							sharedTorrent.setSelectedFiles(set);
						}

						if (activeTorrentClients.containsKey(sharedTorrent.getHexInfoHash())) {
							throw new Exception("This torrent already exists");
						}

						// Restores pieces saved earlier by shutdown, stopTorrent,
						// torrentDownloadComplited or the batched write in pieceComplited.
						BitSet readTorrentData = torrentDataStorage.readTorrentData(sharedTorrent.getHexInfoHash());
						if (readTorrentData != null) {
							sharedTorrent.setTorrentPiecedData(readTorrentData);
						}

						// The hash is filled in before it is used as the key for both maps below.
						if (contentDetails.getTorrentInfoHash() == null) {
							contentDetails.setTorrentInfoHash(sharedTorrent.getHexInfoHash());
						}

						// This object answers the shared torrent's priority range queries through
						// getDownloadPriorityConfig, and it is also passed to the TrackerClient.
						sharedTorrent.setPriorityDownloadConfig(TorrentClientImpl.this);
						TrackerClient client = new TrackerClient(connectionHandler, sharedTorrent, TorrentClientImpl.this);
						activeTorrentClients.put(contentDetails.getTorrentInfoHash(), client);

						TorrentClientModel model = new TorrentClientModel();
						model.setDownloadInfo(downloadInfo);
						model.setTorrent(sharedTorrent);
						activeTorrents.put(contentDetails.getTorrentInfoHash(), model);

						// RUNNING shares at once and copies the client's mapped state. STOPPED
						// starts paused. Any other DownloadState leaves the client created but
						// neither shared nor paused, with its TorrentState unchanged.
						if (DownloadState.RUNNING.equals(downloadInfo.getDownloadState())) {
							client.share();
							downloadInfo.setTorrentState(getTorrentState(client));
						} else if (DownloadState.STOPPED.equals(downloadInfo.getDownloadState())) {
							client.initPaused();
							downloadInfo.setTorrentState(TorrentState.PAUSED);
						}

						if (readTorrentData == null) {
							// no stored piece data yet: persist an empty piece set
							readTorrentData = new BitSet(sharedTorrent.getPieceCount());
							torrentDataStorage.writeTorrentData(sharedTorrent.getHexInfoHash(), readTorrentData);
							sharedTorrent.setTorrentPiecedData(readTorrentData);
						}

						// Data that is already complete, for example a restored full BitSet, marks
						// the download as downloaded.
						if (sharedTorrent.isComplete()) {
							downloadInfo.setDownloaded(true);
						}
					} catch (Exception e) {
						log.error("Exception on start torrent download", e);
					}
				}
			});
			if (async) {
				thread.start();
			} else {
				thread.run();
			}
		} else {
			throw new Exception("Torrent file is null");
		}
	}

	/**
	 * Builds a new torrent from local files. The download is marked downloaded at once, and a
	 * request for an ID already in preparingContent returns without doing anything. Hashing runs
	 * on a new thread when async, otherwise on the caller's thread. If the resulting hash is new,
	 * the content details receive the hash, the encoded torrent and a size tag, a fully set piece
	 * BitSet is saved, and TorrentInitializationCompletedEvent fires. If the hash is already
	 * active, Controller.onLocalContentExist is called instead.
	 */
	@Override
	public void createTorrentForAnounse(final DownloadInfo downloadInfo, final File file, final List<File> files,
			final String author, boolean async) {
		downloadInfo.setDownloaded(true);
		if (!preparingContent.add(downloadInfo.getId())) {
			return;
		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ITorrent torrent = torrentFactory.create(file, files, new URI("test_url"), author,
							new TorrentStateChangedListener() {

								// Starts at 0, so the first progress callback always fires
								// TorrentStateUpdated; later callbacks fire only after more than
								// 2000 ms.
								long lastUpdateTime = 0;

								public void torrentFileCasheInProgress(long total, long complited) {
									if (System.currentTimeMillis() - lastUpdateTime > 2000) {
										log.info("create torrent for announce " + complited + " from " + total);
										downloadInfo.setTotalLength(total);
										downloadInfo.setCompletedLength(complited);
										downloadInfo.setTorrentState(TorrentState.INITIALIZING);
										eventDispatcher.fireEvent(new TorrentStateUpdated(this, downloadInfo));
										lastUpdateTime = System.currentTimeMillis();
									}

								}
							});
					TorrentClientModel torrentClientModel = activeTorrents.get(torrent.getHexInfoHash());
					if (torrentClientModel == null) {
						TorrentClientModel model = new TorrentClientModel();
						model.setTorrent(torrent);
						model.setDownloadInfo(downloadInfo);

						ContentDetails contentDetails = downloadInfo.getContentDetails();
						contentDetails.setTorrentInfoHash(torrent.getHexInfoHash());
						contentDetails.setTorrentFile(torrent.getEncoded());

						setTagTypeWeight(contentDetails, torrent.getSize());

						try {
							// Every piece is marked complete because the torrent was just built
							// from data already on disk.
							BitSet data = new BitSet(torrent.getPieceCount());
							data.set(0, torrent.getPieceCount(), true);
							torrentDataStorage.writeTorrentData(torrent.getHexInfoHash(), data);
						} catch (Exception e) {
							log.warn("Error on write torrent data", e);
						}
						activeTorrents.put(torrent.getHexInfoHash(), model);
						eventDispatcher.fireEvent(new TorrentInitializationCompletedEvent(this, downloadInfo));
					} else {
						// The same content is already registered under this info hash.
						controller.onLocalContentExist(downloadInfo);
					}

				} catch (Exception e) {
					log.error("Error on create torrent from files", e);
				}
			}

		});
		if (async) {
			thread.start();
		} else {
			thread.run();
		}
	}

	@Override
	public void createTorrentForAnounse(DownloadInfo downloadInfo, File file, String author, boolean async) {
		// A directory is expanded to every regular file beneath it, recursively. For a single
		// file, files stays null and the factory gets only the file.
		List<File> files = null;
		if (file.isDirectory()) {
			files = new ArrayList<File>();
			addFileRec(files, file);
		}
		createTorrentForAnounse(downloadInfo, file, files, author, async);
	}

	/**
	 * Depth-first walk that adds non-directory entries; the order follows listFiles.
	 */
	private void addFileRec(List<File> files, File file) {
		for (File subFile : file.listFiles()) {
			if (subFile.isDirectory()) {
				addFileRec(files, subFile);
			} else {
				files.add(subFile);
			}
		}
	}

	/**
	 * Works on a torrent registered earlier by createTorrentForAnounse or resumeUploading. The
	 * model gets the given DownloadInfo and a torrent reloaded from the stored encoded bytes, then
	 * startTorrentSeeding creates and starts its TrackerClient. If nothing is registered under the
	 * hash, only a warning is logged.
	 */
	@Override
	public void torrentAnounsed(DownloadInfo downloadInfo) throws Exception {
		ContentDetails contentDetails = downloadInfo.getContentDetails();
		TorrentClientModel model = activeTorrents.get(contentDetails.getTorrentInfoHash());

		if (model != null) {
			model.setDownloadInfo(downloadInfo);
			model.setTorrent(TorrentFactory.load(contentDetails.getTorrentFile(), true));
			startTorrentSeeding(model);
		} else {
			log.warn("Can't find announced torrent " + contentDetails.getTorrentInfoHash() + " contentDetailsId "
					+ contentDetails.getLocalId());
		}
	}

	/**
	 * Returns null when no model is registered for the hash; a model without a TrackerClient still
	 * returns its info.
	 */
	@Override
	public DownloadInfo getDownloadInfoByHash(String hash) {
		TorrentClientModel model = activeTorrents.get(hash);
		if (model != null) {
			DownloadInfo downloadInfo = model.getDownloadInfo();
			return downloadInfo;
		}
		return null;
	}

	/**
	 * Time of the last TorrentStateUpdated fired by updateActiveTorrentState. It is shared by all
	 * torrents, so the 1-second throttle applies across them.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Pending batched write scheduled by pieceComplited; null means no write is pending.
	 */
	private ScheduledFuture<?> writeTorrentData;
	/**
	 * Torrents with newly completed pieces since the last batched write; access is synchronized on
	 * the set itself.
	 */
	private Set<SharedTorrent> toWriteTorrents = new HashSet<SharedTorrent>();

	/**
	 * Maps the tracker client's state: DONE and PAUSE both become PAUSED, WAITING and VALIDATING
	 * become INITIALIZING, and any unlisted state becomes ERROR.
	 */
	private static TorrentState getTorrentState(TrackerClient trackerClient) {
		switch (trackerClient.getState()) {
		case DONE:
		case PAUSE:
			return TorrentState.PAUSED;
		case ERROR:
			return TorrentState.ERROR;
		case SEEDING:
			return TorrentState.SEEDING;
		case DOWNLOADING:
			return TorrentState.DOWNLOADING;
		case WAITING:
		case VALIDATING:
			return TorrentState.INITIALIZING;
		default:
			return TorrentState.ERROR;
		}
	}

	@Override
	public void updateActiveTorrentState(String infoHash) {
		TrackerClient trackerClient = activeTorrentClients.get(infoHash);

		TorrentClientModel model = activeTorrents.get(infoHash);

		if (trackerClient != null && model != null) {
			DownloadInfo downloadInfo = model.getDownloadInfo();
			SharedTorrent sharedTorrent = trackerClient.getTorrent();
			TorrentState oldState = downloadInfo.getTorrentState();

			downloadInfo.setTorrentState(getTorrentState(trackerClient));

			TorrentStat torrentStat = trackerClient.getTorrentStat();
			downloadInfo.setUpSpeed((long) torrentStat.getUl());
			downloadInfo.setDownSpeed((long) torrentStat.getDl());
			downloadInfo.setTotalLength(sharedTorrent.getSize());
			downloadInfo.setCompletedLength(sharedTorrent.getCompletedSize());
			downloadInfo.setConnected(trackerClient.getConnected().size());
			downloadInfo.setPeers(trackerClient.getConnected().size());
			downloadInfo.setContentDetails(model.getDownloadInfo().getContentDetails());
			downloadInfo.setAddedOn(model.getDownloadInfo().getAddedOn());
			downloadInfo.setLastActive(System.currentTimeMillis());
			downloadInfo.setSeeders(torrentStat.getSeeders());
			downloadInfo.setLeechers(torrentStat.getLeechers());

			// Fires when forced, on the first update, or when more than 1000 ms have passed since
			// the last event. Forcing applies only when exactly one tracker client is active and
			// its state changed from a known one, such as DOWNLOADING to SEEDING. With two or more
			// torrents, a state change waits for the next update after the second has passed.
			boolean forse = activeTorrentClients.size() == 1 && oldState != null
					&& !oldState.equals(downloadInfo.getTorrentState());
			if (forse || lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > 1000) {
				TorrentStateUpdated event = new TorrentStateUpdated(this, downloadInfo);
				eventDispatcher.fireEvent(event);
				lastUpdateTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void torrentDownloadComplited(String infoHash) {
		TrackerClient trackerClient = activeTorrentClients.get(infoHash);
		TorrentClientModel clientModel = activeTorrents.get(infoHash);
		if (trackerClient != null && clientModel != null) {
			eventDispatcher.fireEvent(new TorrentDownloadComplitedEvent(this, clientModel.getDownloadInfo()));
			try {
				torrentDataStorage.writeTorrentData(infoHash, trackerClient.getTorrent().getCompletedPieces());
			} catch (Exception e) {
				log.warn("Error on write torrent data", e);
			}
		}
		if (writeTorrentData != null && !writeTorrentData.isCancelled()) {
			writeTorrentData.cancel(true);
			writeTorrentData = null;
		}

	}

	@Override
	public void pauseTorrent(DownloadInfo downloadInfo) {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient != null) {
			trackerClient.pause();
		}
	}

	@Override
	public void resumeTorrentFiles(DownloadInfo downloadInfo) {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient == null) {
			throw new RuntimeException("Unknown torrent " + downloadInfo.getContentDetails().getTorrentInfoHash());
		}
		trackerClient.stop(false);
		SharedTorrent sharedTorrent = trackerClient.getTorrent();
		HashSet<Torrent.TorrentFile> set = new HashSet<Torrent.TorrentFile>();
		if (downloadInfo.getSelectedFiles() != null) {
			for (File file : downloadInfo.getSelectedFiles()) {
				set.add(new Torrent.TorrentFile(file, -1L));
			}
		} else {
			set.addAll(sharedTorrent.getFiles());
		}
		sharedTorrent.setSelectedFiles(set);

		trackerClient.share();

	}

	@Override
	public void resumeTorrent(DownloadInfo downloadInfo) {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient != null) {
			trackerClient.share();

			eventDispatcher.fireEvent(new TorrentDownloadResumedEvent(this, downloadInfo));
		} else {
			try {
				startTorrentDownload(downloadInfo, true);
			} catch (Exception e) {
				log.error("exception resuming torrent downloading", e);
				downloadInfo.setTorrentState(TorrentState.ERROR);
			}
		}
	}

	@Override
	public void removeTorrent(DownloadInfo downloadInfo, boolean removeFiles) throws Exception {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient != null) {
			trackerClient.stop(false);
			try {
				trackerClient.getTorrent().closeBucket();
			} catch (IOException e) {
				log.warn("Can't close torrent file storage", e);
			}

			if (removeFiles) {
				removeTorrentFiles(downloadInfo);
				torrentDataStorage.removeTorrentData(downloadInfo.getContentDetails().getTorrentInfoHash());

			}
			activeTorrentClients.remove(downloadInfo.getContentDetails().getTorrentInfoHash());
			activeTorrents.remove(downloadInfo.getContentDetails().getTorrentInfoHash());
		} else if (removeFiles) {
			byte[] torrentFile = torrentStorage.getTorrentByInfoHash(downloadInfo.getContentDetails().getTorrentInfoHash());
			if (torrentFile == null) {
				throw new Exception("Can't find torrent file");
			}
			removeTorrentFiles(downloadInfo);
			torrentDataStorage.removeTorrentData(downloadInfo.getContentDetails().getTorrentInfoHash());

		}

	}

	@Override
	public void removeTorrentFiles(DownloadInfo downloadInfo) throws Exception {
		List<String> fileNames = getAllFileNames(downloadInfo);
		for (String fileName : fileNames) {
			File file = getFile(downloadInfo, fileName);
			if (file.exists()) {
				FileUtils.deleteQuietly(file);
				if (!file.getParentFile().getAbsolutePath().equals(downloadInfo.getParentFolder())) {
					FileUtils.deleteQuietly(file.getParentFile());
				}
			}
		}

	}

	/**
	 * Priority callback from SharedTorrent, set in startTorrentDownload. Returns the ranges
	 * registered for this torrent's download ID, or null when the torrent is unknown or has none.
	 */
	public DownloadPriorityConfig getDownloadPriorityConfig(SharedTorrent sharedTorrent) {
		TorrentClientModel torrentClient = activeTorrents.get(sharedTorrent.getHexInfoHash());
		if (torrentClient != null) {
			DownloadPriorityConfig byDownloadId = downloadPriorityConfigContainer.getByDownloadId(torrentClient.getDownloadInfo()
					.getId());
			if (byDownloadId != null) {
				log.debug("Send new download range to client " + byDownloadId + " " + byDownloadId.getRangeList().size());
			}
			return byDownloadId;
		}
		return null;
	}

	/**
	 * Reports a finished priority range as RangeDownloadCompleteEvent, the same event the
	 * RangeDownloadAddedEvent listener fires for ranges already present. The assert is checked
	 * only when assertions are enabled.
	 */
	public void prioritizedRangeDownloaded(SharedTorrent sharedTorrent, DownloadRange downloadRange) {
		TorrentClientModel torrentClient = activeTorrents.get(sharedTorrent.getHexInfoHash());
		assert torrentClient != null : "Invalid torrent info";
		log.debug("Complited downlod required range " + downloadRange.getOffset());
		RangeDownloadCompleteEvent event = new RangeDownloadCompleteEvent(this, downloadRange);
		eventDispatcher.fireEvent(event);
	}

	@Override
	public File getFile(DownloadInfo downloadInfo, String fileName) throws Exception {

		File baseDir = new File(downloadInfo.getParentFolder()).getAbsoluteFile();
		File file = new File(baseDir.getAbsolutePath() + File.separator + fileName);
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new Exception("File " + fileName + " is outside of folder " + downloadInfo.getParentFolder());
		}
		return file;
	}

	@Override
	public List<String> getAllFileNames(DownloadInfo downloadInfo) throws Exception {
		TorrentClientModel torrentClientModel = activeTorrents.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (torrentClientModel != null) {
			return torrentClientModel.getTorrent().getFilenames();
		}

		byte[] torrentFile = torrentStorage.getTorrentByInfoHash(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (torrentFile == null) {
			throw new Exception("Torrent doesn't found");
		}
		return TorrentFactory.load(torrentFile, true).getFilenames();
	}

	@Override
	public void updateTorrentParentFolder(DownloadInfo downloadInfo, String newParentFolder) throws Exception {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient != null) {
			trackerClient.getTorrent().updateParentFolder(newParentFolder);
		}

	}

	@Override
	public void stopTorrent(DownloadInfo downloadInfo) throws IOException {
		TrackerClient trackerClient = activeTorrentClients.get(downloadInfo.getContentDetails().getTorrentInfoHash());
		if (trackerClient != null) {
			trackerClient.stop(false);
			SharedTorrent sharedTorrent = trackerClient.getTorrent();
			torrentDataStorage.writeTorrentData(sharedTorrent.getHexInfoHash(), sharedTorrent.getCompletedPieces());
			if (writeTorrentData != null && !writeTorrentData.isCancelled()) {
				writeTorrentData.cancel(true);
				writeTorrentData = null;
			}
		}
	}

	@Override
	public void fillInfoHash(ContentDetails contentDetails) {
		try {
			ITorrent torrent = TorrentFactory.load(contentDetails.getTorrentFile(), false);
			contentDetails.setTorrentInfoHash(torrent.getHexInfoHash());
		} catch (Exception e) {
			log.error("Unable to get infohash from torrent: ", e);
		}
	}

	@Override
	public void updateTrafficAmount(String infoHash, long downloaded, long uploaded, boolean seeder) {
		TorrentClientModel clientModel = activeTorrents.get(infoHash);
		if (clientModel != null) {
			Long catalogId = clientModel.getDownloadInfo().getContentDetails().getCatalogId();
			torrentStatisticService.torrentTrafficStateChanged(catalogId, downloaded, uploaded, seeder);
		}
	}

	/**
	 * Attaches the torrent size in bytes, as a decimal string, as a tag whose type is looked up by
	 * the given name for the content's type.
	 */
	private void setTagTypeWeight(ContentInfo contentInfo, long torrentSize) {
		TagType weightTagType = typeModelStorage.getTagTypeByName(contentInfo.getContentType(), "Размер");
		Tag tag = new Tag(weightTagType);
		tag.setCustomValue(Long.toString(torrentSize));
		contentInfo.addTag(tag);
	}

	@Override
	public void pieceComplited(SharedTorrent sharedTorrent, int index) {
		synchronized (toWriteTorrents) {
			toWriteTorrents.add(sharedTorrent);
		}

		if (sharedTorrent.getCompletedPieces().cardinality() == 1) {
			TorrentClientModel torrentClientModel = activeTorrents.get(sharedTorrent.getHexInfoHash());
			Long catalogId = torrentClientModel.getDownloadInfo().getContentDetails().getCatalogId();
			eventDispatcher.fireEvent(new DownloadedSizeNotNull(this, catalogId));
		}
		if (writeTorrentData == null) {
			log.debug("Schedule write torrent data for {} in 10 sec", sharedTorrent.getHexInfoHash());
			writeTorrentData = getExecutor().schedule(new Runnable() {

				@Override
				public void run() {
					synchronized (toWriteTorrents) {
						for (SharedTorrent torrent : toWriteTorrents) {
							try {
								torrentDataStorage.writeTorrentData(torrent.getHexInfoHash(), torrent.getCompletedPieces());
							} catch (Exception e) {
								log.warn("Error on write torrent data", e);
							}
						}
						writeTorrentData = null;
						toWriteTorrents.clear();
					}

				}
			}, 10, TimeUnit.SECONDS);
		}
	}

	@Override
	public void blockComplited(SharedTorrent sharedTorrent) {
		eventDispatcher.fireEvent(new PieceBlockCompleted(this, sharedTorrent.getHexInfoHash()));
	}

	@Override
	public int countLeechTorrents() {
		int count = 0;
		for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
			if (!trackerClient.isSeed()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int countSeedTorrents() {
		int count = 0;
		for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
			if (trackerClient.isSeed()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public long countUploadSpeed() {
		long downloadRate = 0;
		for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
			downloadRate += (long) (trackerClient.getUploadRate());
		}
		return downloadRate;
	}

	@Override
	public long countDownloadSpeed() {
		long downloadRate = 0;
		for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
			downloadRate += (long) trackerClient.getDownloadRate();
		}
		return downloadRate;
	}

	@Override
	public int countConnectedPeers() {
		int count = 0;
		for (TrackerClient trackerClient : new ArrayList<TrackerClient>(activeTorrentClients.values())) {
			count += trackerClient.getConnected().size();
		}
		return count;
	}
}
