/*
 * Each test builds one torrent over three files of seeded random bytes, then runs
 * AbstractTrackerClient instances that share one scheduled executor; each client sits on its own
 * ConnectionHandler bound to a free loopback port. Peers find each other through LoopbackAnnounce,
 * which is registered with AplicationContextHolder in one Spring context per class. Tests poll
 * client state with waitFor, which has a 20-second limit, until SEEDING or PAUSE, then compare
 * completed-piece bitsets and file bytes. After each test the clients and handlers stop, the
 * executor shuts down and the static swarm map is emptied, so the next test starts with no
 * announced peers.
 */
package biz.cyridor.torrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.cyridor.torrent.client.SharedTorrentImpl;
import biz.cyridor.torrent.client.TorrentPriorityDownloadConfig;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.torrent.common.protocol.SharedTorrent;
import biz.cyridor.torrent.stream.DownloadPriorityConfig;
import biz.cyridor.torrent.stream.DownloadPriorityConfigContainer;
import biz.cyridor.torrent.stream.DownloadRange;
import biz.cyridor.util.AplicationContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.service.IoAcceptor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Two engines on loopback: one seeds generated files, the other downloads. The files are 600000,
 * 700000 and 500000 bytes in 256 KiB pieces: pieces 0-1 lie in a.bin, 3 in sub/b.bin, 5-6 in
 * c.bin, 2 and 4 span two files.
 */
public class TorrentEngineTest {

	private static final int PIECE = TorrentFactory.PIECE_LENGTH;
	private static AnnotationConfigApplicationContext context;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<ConnectionHandler> handlers = new ArrayList<ConnectionHandler>();
	private final List<AbstractTrackerClient> clients = new ArrayList<AbstractTrackerClient>();
	private TorrentSubroutineScheduledThreadPoolExecutor executor;
	private File seedRoot;
	private ITorrent torrent;

	@BeforeClass
	public static void startContext() {
		// Created once for the whole class and closed after its last test.
		context = new AnnotationConfigApplicationContext(AplicationContextHolder.class, LoopbackAnnounce.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void createTorrent() throws Exception {
		// Four threads, shared by every client in the test.
		executor = new TorrentSubroutineScheduledThreadPoolExecutor(4);
		seedRoot = tmp.newFolder("seed");
		File content = new File(seedRoot, "content");
		// Fixed seeds 1, 2 and 3 give the same bytes on each run; the sizes total 1,800,000 bytes,
		// which is 7 pieces of 262,144 because 6 pieces cover only 1,572,864.
		List<File> files = Arrays.asList(write(new File(content, "a.bin"), 600000, 1), write(new File(content, "sub/b.bin"), 700000, 2),
				write(new File(content, "c.bin"), 500000, 3));
		torrent = new TorrentFactory().create(content, files, new URI("test_url"), "test", null);
	}

	@After
	public void stopEngines() {
		// Clients stop before the handlers they use, and then the shared executor is shut down.
		for (AbstractTrackerClient client : clients) {
			client.stop(true);
		}
		for (ConnectionHandler handler : handlers) {
			handler.stop();
		}
		executor.shutdownNow();
		LoopbackAnnounce.SWARMS.clear();
	}

	@Test
	public void downloadsSelectedFilesWithRequestedRangeFirst() throws Exception {
		// In these tests the flag is true for each seeding side and false for each downloader.
		AbstractTrackerClient seeder = share(new SharedTorrentImpl(torrent, seedRoot, true));
		waitFor(stateIs(seeder, AbstractTrackerClient.ClientState.SEEDING));

		File downRoot = tmp.newFolder("down");
		// The downloader is built from the encoded torrent rather than from the object.
		final SharedTorrent download = new SharedTorrentImpl(torrent.getEncoded(), downRoot, false);
		// Selecting a.bin and c.bin takes pieces 0-2 and 4-6, which is six pieces, and leaves out
		// piece 3, which lies only in b.bin; hence the count of 6 asserted below.
		download.setSelectedFiles(new HashSet<Torrent.TorrentFile>(Arrays.asList(new Torrent.TorrentFile(new File("content/a.bin"), -1L),
				new Torrent.TorrentFile(new File("content/c.bin"), -1L))));
		final DownloadPriorityConfigContainer container = new DownloadPriorityConfigContainer();
		// The range from c.bin byte 300000 for 50000 bytes is torrent bytes 1,600,000 to
		// 1,649,999, all inside piece 6 (1,572,864 to 1,835,007), so exactly one piece is expected
		// to be done when the range becomes ready.
		final DownloadRange range = container.getConfig(7L, "content/c.bin").addRange(300000, 50000);
		// The value stays -1 if the ready callback never fires.
		final AtomicInteger piecesWhenRangeReady = new AtomicInteger(-1);
		download.setPriorityDownloadConfig(new TorrentPriorityDownloadConfig() {

			@Override
			public DownloadPriorityConfig getDownloadPriorityConfig(SharedTorrent sharedTorrent) {
				// Id 7 matches the container entry created above.
				return container.getByDownloadId(7L);
			}

			@Override
			public void prioritizedRangeDownloaded(SharedTorrent sharedTorrent, DownloadRange done) {
				piecesWhenRangeReady.set(sharedTorrent.getCompletedPieces().cardinality());
			}
		});
		// The waiter blocks on the range's monitor until isReady is true, so it ends only if the
		// range is notified once ready, or if the thread is interrupted.
		Thread waiter = new Thread() {
			@Override
			public void run() {
				synchronized (range) {
					while (!range.isReady()) {
						try {
							range.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		waiter.start();

		AbstractTrackerClient downloader = share(download);
		// The downloader reaches SEEDING with only the selected files complete, even though piece
		// 3 is never fetched.
		waitFor(stateIs(downloader, AbstractTrackerClient.ClientState.SEEDING));
		// Up to five more seconds for the waiter; the assertion below fails if the range was never
		// signalled.
		waiter.join(5000);

		assertFalse(waiter.isAlive());
		assertEquals("only the range's piece came before it was ready", 1, piecesWhenRangeReady.get());
		assertFalse("piece 3 lies only in the unselected file", download.getCompletedPieces().get(3));
		assertEquals(6, download.getCompletedPieces().cardinality());
		assertSameContent(new File(seedRoot, "content/a.bin"), new File(downRoot, "content/a.bin"));
		assertSameContent(new File(seedRoot, "content/c.bin"), new File(downRoot, "content/c.bin"));
	}

	@Test
	public void refusesPieceWithWrongData() throws Exception {
		// Zeroing c.bin bytes 499000-499999 after the torrent was hashed changes torrent bytes
		// 1,799,000-1,799,999, which lie in piece 6, so its hash no longer matches.
		RandomAccessFile c = new RandomAccessFile(new File(seedRoot, "content/c.bin"), "rw");
		c.seek(499000);
		c.write(new byte[1000]);
		c.close();
		SharedTorrent seed = new SharedTorrentImpl(torrent, seedRoot, true);
		BitSet all = new BitSet();
		// All seven pieces are declared present, so the seeder offers the altered piece 6 as well.
		all.set(0, 7);
		seed.setTorrentPiecedData(all);
		AbstractTrackerClient seeder = share(seed);
		waitFor(stateIs(seeder, AbstractTrackerClient.ClientState.SEEDING));

		final AbstractTrackerClient downloader = share(new SharedTorrentImpl(torrent, tmp.newFolder("down"), false));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the six good pieces are in and the downloader holds no
				// connection.
				return downloader.getTorrent().getCompletedPieces().cardinality() == 6 && downloader.getConnected().isEmpty();
			}
		});

		assertFalse(downloader.getTorrent().getCompletedPieces().get(6));
		// With piece 6 never accepted, the downloader stays in DOWNLOADING.
		assertEquals(AbstractTrackerClient.ClientState.DOWNLOADING, downloader.getState());
	}

	@Test
	public void restartWithSavedPiecesFetchesOnlyTheMissingOnes() throws Exception {
		AbstractTrackerClient seeder = share(new SharedTorrentImpl(torrent, seedRoot, true));
		waitFor(stateIs(seeder, AbstractTrackerClient.ClientState.SEEDING));

		File downRoot = tmp.newFolder("down");
		new File(downRoot, "content").mkdirs();
		// With a.bin copied, pieces 0 and 1, which lie wholly in it, are valid on disk.
		Files.copy(new File(seedRoot, "content/a.bin").toPath(), new File(downRoot, "content/a.bin").toPath());
		SharedTorrent download = new SharedTorrentImpl(torrent, downRoot, false);
		BitSet saved = new BitSet();
		saved.set(0, 2);
		// piece 5 lies in c.bin, which is not on disk
		saved.set(5);
		download.setTorrentPiecedData(saved);
		AbstractTrackerClient downloader = newClient(download);
		// The client is started paused, so the saved pieces are checked without any transfer;
		// afterwards only pieces 0 and 1 remain and piece 5 is dropped.
		downloader.initPaused();
		waitFor(stateIs(downloader, AbstractTrackerClient.ClientState.PAUSE));
		BitSet expected = new BitSet();
		expected.set(0, 2);
		assertEquals(expected, download.getCompletedPieces());

		downloader.share();
		waitFor(stateIs(downloader, AbstractTrackerClient.ClientState.SEEDING));

		// Only the missing pieces are fetched: 1,800,000 − 2 × 262,144 = 1,275,712 bytes, covering
		// pieces 2 to 6.
		assertEquals(torrent.getSize() - 2 * PIECE, download.getDownloaded());
		assertSameContent(new File(seedRoot, "content/c.bin"), new File(downRoot, "content/c.bin"));
	}

	private AbstractTrackerClient share(SharedTorrent sharedTorrent) throws Exception {
		AbstractTrackerClient client = newClient(sharedTorrent);
		client.share();
		return client;
	}

	/**
	 * Builds a client without sharing it, so a test can call initPaused first.
	 */
	private AbstractTrackerClient newClient(SharedTorrent sharedTorrent) throws Exception {
		ConnectionHandler handler = new ConnectionHandler();
		handler.setBindHelper(new LoopbackBindHelper());
		// The handler is initialised and started before the client that uses it is built.
		handler.init();
		handler.start();
		handlers.add(handler);
		AbstractTrackerClient client = new AbstractTrackerClient(handler, sharedTorrent, executor) {
		};
		clients.add(client);
		return client;
	}

	private static Callable<Boolean> stateIs(final AbstractTrackerClient client, final AbstractTrackerClient.ClientState state) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return client.getState() == state;
			}
		};
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 20-second deadline turns a state that never arrives into a failed assertion instead
		// of a hang.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static File write(File file, int size, long seed) throws IOException {
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		new Random(seed).nextBytes(data);
		Files.write(file.toPath(), data);
		return file;
	}

	private static void assertSameContent(File expected, File actual) throws IOException {
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
	}

	/**
	 * Binds to a free loopback port.
	 */
	private static class LoopbackBindHelper implements BindHelper {
		/**
		 * Kept so that getPort can report the port the system picked.
		 */
		private IoAcceptor acceptor;

		@Override
		public IoAcceptor bind(IBindable bindable) throws IOException {
			// Port 0 lets the system choose a free port on 127.0.0.1.
			acceptor = bindable.bind(new InetSocketAddress("127.0.0.1", 0));
			return acceptor;
		}

		@Override
		public String getHost() {
			return "127.0.0.1";
		}

		@Override
		public Long getIp() {
			return null;
		}

		@Override
		public int getPort() {
			return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
		}

		@Override
		public void setLocalAddress(InetSocketAddress inetAddress) {
		}

		@Override
		public String getLocalHostAddress() {
			return "127.0.0.1";
		}
	}
}
