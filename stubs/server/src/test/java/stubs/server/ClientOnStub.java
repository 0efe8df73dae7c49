package stubs.server;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.ClientUpdateDb;
import biz.cyridor.client.Controller;
import biz.cyridor.client.Main;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.BrowserFrame;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The stand-in and the client as Main starts it, in one JVM, for the job tests: a temp user.home with the downloads
 * folder chosen, the client's ports moved aside, the data file without the newer version (whose modal offer would
 * wait for a click), and the player stand-in under user.dir. Needs a display.
 */
class ClientOnStub {

	/** The test's working folder, where the player and explorer stand-ins write (user.dir is moved to the home). */
	static final File workingDir = new File(System.getProperty("user.dir"));
	static File home;
	static AnnotationConfigApplicationContext server;
	static ApplicationContext client;
	static Model model;
	static EventDispatcher events;
	static ClientMemoryStorage storage;

	static void start() throws Exception {
		prepare();
		launch();
	}

	/** The home, ports, data file (home/catalog.txt) and client database, without starting anything. */
	static void prepare() throws Exception {
		home = Files.createTempDirectory("stub-client").toFile();
		System.setProperty("user.home", home.getPath());
		// the UPnP media server on no interface but loopback, which jupnp skips: nothing multicast off this machine
		System.setProperty("org.jupnp.network.useInterfaces", "lo");
		System.setProperty("server.port", String.valueOf(freePort()));
		int httpPort = freePort();
		for (String endpoint : new String[] { "keepalive", "upload", "test.speed" }) {
			System.setProperty("client." + endpoint + ".url", "http://127.0.0.1:" + httpPort + "/" + endpoint);
		}
		System.setProperty("client.partner.path", "http://127.0.0.1:" + httpPort + "/partner");
		System.setProperty("client.faq.url", "http://127.0.0.1:" + httpPort + "/faq.html");
		File properties = new File(home, "app.properties");
		properties.createNewFile();
		System.setProperty("app.properties", properties.getPath());
		System.setProperty("stub.data.dir", new File(home, "stub").getPath());
		String data = IOUtils.toString(ClientOnStub.class.getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8);
		File catalogFile = new File(home, "catalog.txt");
		// the channels' links name the HTTP port of the start command
		data = data.substring(0, data.indexOf("[version]")).replace("127.0.0.1:8080/", "127.0.0.1:" + httpPort + "/");
		FileUtils.writeStringToFile(catalogFile, data, StandardCharsets.UTF_8);
		System.setProperty("stub.catalog", catalogFile.getPath());
		File programs = new File(new File("").getAbsoluteFile().getParentFile(), "programs");
		FileUtils.copyDirectory(programs, new File(home, "programs"));
		new File(home, "programs/vlc/vlc.exe").setExecutable(true);
		System.setProperty("user.dir", new File(home, "programs").getPath());
		new ClientUpdateDb().processUpdate();
		property(ClientPropertyEnum.DOWNLOADS_FOLDER, new File(home, "Downloads").getAbsolutePath());
		property(ClientPropertyEnum.UPNP_SERVICE, "0");
	}

	/** Starts the stand-in and the client, and waits until the client is online with the catalog. */
	static void launch() throws Exception {
		server = new AnnotationConfigApplicationContext(StubConfig.class);
		startClient();
	}

	/** Starts the client as Main does and waits until it is online with the catalog of the stand-in. */
	static void startClient() throws Exception {
		client = Main.start(new String[0]);
		model = client.getBean(Model.class);
		events = client.getBean(EventDispatcher.class);
		storage = client.getBean(ClientMemoryStorage.class);
		waitFor(() -> model.isCatalogOnline() && model.getOnlineCatalog().getContentListSize() > 0);
	}

	static void stop() {
		// the browser frame's WebKit processes inherit the listening sockets of this JVM: ended first, so that the
		// stand-in's closed ports refuse connections instead of taking them unanswered
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
		if (server != null) {
			server.close();
		}
	}

	/** Downloads an item of the data file from the stand-in's seeding peer as the download button does. */
	static DownloadInfo download(long catalogId) throws InterruptedException {
		return download(catalogId, true);
	}

	/** Starts that download; waits until it is done (seeding) only when asked. */
	static DownloadInfo download(long catalogId, boolean untilSeeding) throws InterruptedException {
		// the item shown, as a click in the list or an "open in catalog" makes it
		model.getOnlineCatalog().setCurrentContentId(catalogId);
		client.getBean(Controller.class).requestContentDetails(catalogId);
		ContentDetails[] shown = new ContentDetails[1];
		waitFor(() -> model.getOnlineCatalog().getCurrentContentInfo() instanceof ContentDetails
				&& (shown[0] = (ContentDetails) model.getOnlineCatalog().getCurrentContentInfo()) != null);
		events.fireEvent(new ClickedDownloadButtonEvent(ClientOnStub.class, shown[0].getCatalogId(), false));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(shown[0].getCatalogId()) != null);
		DownloadInfo info = storage.getDownloadInfoByContentInfoExternalId(catalogId);
		waitFor(() -> !untilSeeding || info.getTorrentState() == TorrentState.SEEDING);
		return info;
	}

	/** Registers a user and logs in through the client's own events, as the account dialogs fire them. */
	static void login(String name) throws InterruptedException {
		DtoUser user = new DtoUser();
		user.setLogin(name);
		user.setPassword("secret");
		user.setEmail(name + "@example.org");
		events.fireEvent(new AddNewUserEvent(ClientOnStub.class, user));
		waitFor(() -> server.getBean(Users.class).find(name) != null);
		DtoLogin login = new DtoLogin();
		login.setLogin(name);
		login.setPassword("secret");
		events.fireEvent(new LoginEvent(ClientOnStub.class, login));
		waitFor(() -> model.getLogin() != null);
	}

	/** The value of each event of that type that the client fires from now on, in the order fired. */
	static <T> BlockingQueue<T> listen(Class<? extends AppEvent> type, Function<AppEvent, T> value) {
		BlockingQueue<T> queue = new LinkedBlockingQueue<>();
		events.addListener(type, new AppEventListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				queue.add(value.apply(appEvent));
			}
		});
		return queue;
	}

	/**
	 * Stores a property in the client's database before the client starts: the downloads folder answers the
	 * first-run question a dialog would ask; UPnP stays off (it would multicast).
	 */
	static void property(ClientPropertyEnum property, String value) throws Exception {
		sql("insert into properties (id, prop_name, prop_value) values (next value for property_seq, ?, ?)",
				property.getName(), value);
	}

	/** Runs SQL on the client's database (while the client is not running). */
	static void sql(String sql, Object... values) throws Exception {
		String url = "jdbc:hsqldb:file:" + new File(home, "Obbevik/db/client").getAbsolutePath();
		try (Connection connection = DriverManager.getConnection(url, "SA", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/** The first column of the first row of a query on the client's database (shared in this JVM while it runs). */
	static Object query(String sql, Object... values) {
		String url = "jdbc:hsqldb:file:" + new File(home, "Obbevik/db/client").getAbsolutePath();
		try (Connection connection = DriverManager.getConnection(url, "SA", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			ResultSet result = statement.executeQuery();
			return result.next() ? result.getObject(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(200);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The item of that list, held here: the list model keeps its items weakly, so the list is asked for again until
	 * the item is caught.
	 */
	static ContentInfo held(CatalogModel list, long id, AppEvent ask) throws Exception {
		ContentInfo[] item = new ContentInfo[1];
		Ui.waitFor(() -> {
			events.fireEvent(ask);
			for (int i = 0; i < 10 && item[0] == null; i++, Thread.sleep(200)) {
				item[0] = list.getContentInfo(id);
			}
			return item[0] != null;
		});
		return item[0];
	}

	/**
	 * The items the catalog lists and still holds (the list keeps them weakly), read under the lock that the catalog
	 * model's writers take.
	 */
	static List<ContentInfo> listed(CatalogModel catalog) {
		List<ContentInfo> items = new ArrayList<>();
		synchronized (catalog) {
			List<WeakReference<ContentInfo>> list = catalog.getContentList();
			for (WeakReference<ContentInfo> ref : list == null ? List.<WeakReference<ContentInfo>>of() : list) {
				if (ref != null && ref.get() != null) {
					items.add(ref.get());
				}
			}
		}
		return items;
	}

	/** The text that the client's browser frame (trailer, IPTV) shows, read on its SWT thread. */
	static String browserPage() throws Exception {
		Field browser = BrowserFrame.class.getDeclaredField("browser");
		Field display = BrowserFrame.class.getDeclaredField("display");
		browser.setAccessible(true);
		display.setAccessible(true);
		BrowserFrame frame = BrowserFrame.getInstance();
		Browser view = (Browser) browser.get(frame);
		String[] page = new String[1];
		((Display) display.get(frame)).syncExec(() -> page[0] = (String) view.evaluate("return document.body ? document.body.innerText : '';"));
		return page[0];
	}
}
