package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.client.Main;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.GetUserStatisticsEvent;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.SendUserStatisticsEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.statistic.ClientStatAggregatorImpl;
import biz.cyridor.client.torrent.statistic.TorrentStatisticService;
import biz.cyridor.client.view.FileChooser;
import biz.cyridor.client.view.LoginDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.SimpleDialog;
import biz.cyridor.client.view.UpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1-8 and 13-15 of a first run, as a new user meets them: the collection folder is chosen in the dialogs, the
 * client registers with the stand-in, which offers its newer version.
 */
public class StartupJobsTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static File collection;

	@BeforeClass
	public static void start() throws Exception {
		ClientOnStub.prepare();
		// a first run: no folder chosen yet, and the data file with its newer version
		ClientOnStub.sql("delete from properties where prop_name = ?", ClientPropertyEnum.DOWNLOADS_FOLDER.getName());
		FileUtils.writeStringToFile(new File(ClientOnStub.home, "catalog.txt"),
				IOUtils.toString(ClientOnStub.class.getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8),
				StandardCharsets.UTF_8);
		long now = System.currentTimeMillis();
		ClientOnStub.sql("insert into messages (id, title, message_time, read) values (next value for message_seq, ?, ?, true)",
				"old notice", now - 8 * DAY);
		ClientOnStub.sql("insert into messages (id, title, message_time, read) values (next value for message_seq, ?, ?, true)",
				"recent notice", now - DAY);
		System.setProperty("client.save.statistic.m", "1");
		System.setProperty("client.send.statistic.m", "1");
		collection = new File(ClientOnStub.home, "Collection");
		collection.mkdirs();
		Thread chooser = new Thread(() -> {
			try {
				FileChooser folders = Ui.waitForComponent(FileChooser.class);
				SwingUtilities.invokeAndWait(() -> {
					folders.setSelectedFile(collection);
					folders.approveSelection();
				});
				Ui.click(SimpleDialog.class, "Да");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		chooser.start();
		ClientOnStub.launch();
	}

	@AfterClass
	public static void stop() {
		ClientOnStub.stop();
	}

	/** Job 1: a second start hands its argument to the running client, which asks for a login before adding the file. */
	@Test(timeout = 60000)
	public void secondStartPassesTheFileToTheFirst() throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		Process second = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + ClientOnStub.home, Main.class.getName(), "/tmp/film.avi").inheritIO().start();
		assertEquals(0, second.waitFor());
		LoginDialog login = Ui.waitForWindow(LoginDialog.class);
		SwingUtilities.invokeAndWait(() -> login.setVisible(false));
	}

	/** Job 2: the folder chosen and confirmed in the first-run dialogs is the collection folder. */
	@Test
	public void firstRunStoresTheChosenFolder() {
		assertEquals(collection.getAbsolutePath(), properties().getProperty(ClientPropertyEnum.DOWNLOADS_FOLDER));
	}

	/** Job 3: the new database has the schema of the last patch and records its number. */
	@Test
	public void databaseHasTheLastPatch() {
		assertEquals("1", properties().getProperty(ClientPropertyEnum.DB_VERSION));
	}

	/** Job 4: the client registered, stores the id the stand-in gave and opens the main page. */
	@Test
	public void clientRegistersAndOpensTheMainPage() {
		ClientRegistry registry = ClientOnStub.server.getBean(ClientRegistry.class);
		Long clientId = Long.valueOf(properties().getProperty(ClientPropertyEnum.CLIENT_ID));
		assertNotNull(registry.get(clientId));
		assertEquals(clientId, ClientOnStub.model.getClientId());
		assertEquals(MainMenuItem.MAIN_PAGE, ClientOnStub.model.getCurrentMenuItem());
	}

	/** Job 5: the offered update is downloaded and run, and the client exits. */
	@Test(timeout = 60000)
	public void updateIsDownloadedRunAndTheClientExits() throws Exception {
		try (Ui.ExitTrap exit = new Ui.ExitTrap()) {
			Ui.click(UpdateDialog.class, "Скачать");
			Ui.waitFor(() -> exit.status() != null);
			assertEquals(Integer.valueOf(0), exit.status());
			// the stand-in installer records its run beside itself
			Ui.waitFor(() -> new File(ClientOnStub.model.getUpdateFileName() + ".log").exists());
		}
	}

	/** Job 6: the keep-alive reached the stand-in (the first one, at start, before any client id is known). */
	@Test
	public void keepAliveReachesTheServer() throws Exception {
		Ui.waitFor(() -> ClientOnStub.server.getBean(KeepAlives.class).last("null") != null);
	}

	/** Job 7: the periodic statistics are stored locally and sent. */
	@Test(timeout = 60000)
	public void periodicStatisticsAreStoredAndSent() throws Exception {
		ClientOnStub.client.getBean(ClientStatAggregatorImpl.class).saveStat();
		Statistics statistics = ClientOnStub.server.getBean(Statistics.class);
		Ui.waitFor(() -> statistics.clientStatistics(ClientOnStub.model.getClientId()) != null);
		assertTrue(statistics.clientStatistics(ClientOnStub.model.getClientId()).getStat().containsKey(StatParam.STARTUP_TIME));
		assertTrue(count("select count(*) from stat_client_periodic where param = " + StatParam.STARTUP_TIME.ordinal()) > 0);
	}

	/**
	 * Job 8: torrent traffic is saved, sent on the next period and deleted when the stand-in confirms it, also while
	 * a user is logged in (the profile of job 21 shows it). The save and the send run on the same tick, the send
	 * first: traffic still in the counters when a send takes saved rows reaches the server too.
	 */
	@Test(timeout = 200000)
	public void torrentTrafficIsSavedSentAndDeleted() throws Exception {
		ClientOnStub.login("traffic");
		BlockingQueue<DtoUserStatistics> answers = ClientOnStub.listen(GetUserStatisticsEvent.class,
				event -> ((GetUserStatisticsEvent) event).getStatistics());
		DtoUserStatistics[] profile = new DtoUserStatistics[1];
		TorrentStatisticService traffic = ClientOnStub.client.getBean(TorrentStatisticService.class);
		try {
			traffic.torrentTrafficStateChanged(1, 1000, 500, false);
			// saved, or already sent as well
			Ui.waitFor(() -> count("select count(*) from torrentStatistic") > 0
					|| (profile[0] = profile(answers)) != null && profile[0].getDownloaded() == 1000, 150);
			traffic.torrentTrafficStateChanged(1, 2000, 0, false);
			Ui.waitFor(() -> (profile[0] = profile(answers)) != null && profile[0].getDownloaded() == 3000, 150);
			assertEquals(Long.valueOf(500), profile[0].getUploaded());
			Ui.waitFor(() -> count("select count(*) from torrentStatistic") == 0);
		} finally {
			ClientOnStub.events.fireEvent(new LogoutEvent(this));
			Ui.waitFor(() -> ClientOnStub.model.getLogin() == null);
		}
	}

	/** Job 13: the server messages land unread in the inbox; notices older than a week are cleaned at start. */
	@Test
	public void serverMessagesAreStoredAndOldNoticesCleaned() throws Exception {
		Ui.waitFor(() -> count("select count(*) from messages where external_id = 1 and read = false") == 1);
		assertEquals(0, count("select count(*) from messages where title = 'old notice'"));
		assertEquals(1, count("select count(*) from messages where title = 'recent notice'"));
	}

	/** Job 14: the connect notice is shown in the status bar, kept as a read notice, and closes by itself. */
	@Test(timeout = 60000)
	public void connectNoticeIsShownSavedAndClosed() throws Exception {
		Ui.waitFor(() -> count("select count(*) from messages where message_type = " + MessageTypeEnum.CONNECTED.ordinal()
				+ " and external_id is null and read = true") == 1);
		Ui.waitFor(() -> ClientOnStub.model.getMessage() == null
				|| ClientOnStub.model.getMessage().getMessageType() != MessageTypeEnum.CONNECTED);
	}

	/** Job 15: the window is shown; its close button hides it to the tray, or ends the client where there is none. */
	@Test(timeout = 60000)
	public void closeButtonHidesToTrayOrExits() throws Exception {
		MainView frame = ClientOnStub.client.getBean(MainView.class);
		assertTrue(frame.isUndecorated());
		Ui.waitFor(frame::isShowing);
		try (Ui.ExitTrap exit = new Ui.ExitTrap()) {
			Ui.click(MainView.class, "Button.CloseWin");
			if (java.awt.SystemTray.isSupported()) {
				Ui.waitFor(() -> !frame.isVisible());
			} else {
				Ui.waitFor(() -> exit.status() != null);
				assertEquals(Integer.valueOf(0), exit.status());
			}
		}
	}

	/** The user's statistics, asked for as the profile page asks; null without an answer within a second. */
	private DtoUserStatistics profile(BlockingQueue<DtoUserStatistics> answers) throws InterruptedException {
		ClientOnStub.events.fireEvent(new SendUserStatisticsEvent(this));
		return answers.poll(1, TimeUnit.SECONDS);
	}

	private static ClientPropertiesStorage properties() {
		return ClientOnStub.client.getBean(ClientPropertiesStorage.class);
	}

	static long count(String sql) {
		String url = "jdbc:hsqldb:file:" + new File(ClientOnStub.home, "Obbevik/db/client").getAbsolutePath();
		try (Connection connection = DriverManager.getConnection(url, "SA", "");
				ResultSet result = connection.createStatement().executeQuery(sql)) {
			result.next();
			return result.getLong(1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
