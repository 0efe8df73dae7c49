package stubs.server;

import static org.junit.Assert.assertEquals;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.ClientUpdateDb;
import biz.cyridor.client.Main;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The client as Main starts it (Spring joining its ClientHandler, Controller and the rest) against the stand-in:
 * it connects and registers, a user registers and logs in, and the online catalog fills from the data file. Needs a
 * display (e.g. xvfb-run); the client's home and ports are moved aside, and its downloads folder is chosen.
 */
public class ClientAgainstStubTest {

	@Test(timeout = 120000)
	public void clientRegistersLogsInAndShowsTheOnlineCatalog() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("stub-client").toFile();
		System.setProperty("user.home", dir.getPath());
		// the UPnP media server on no interface but loopback, which jupnp skips: nothing multicast off this machine
		System.setProperty("org.jupnp.network.useInterfaces", "lo");
		System.setProperty("server.port", String.valueOf(freePort()));
		int httpPort = freePort();
		for (String endpoint : new String[] { "keepalive", "upload", "test.speed" }) {
			System.setProperty("client." + endpoint + ".url", "http://127.0.0.1:" + httpPort + "/" + endpoint);
		}
		File properties = new File(dir, "app.properties");
		properties.createNewFile();
		System.setProperty("app.properties", properties.getPath());
		System.setProperty("stub.data.dir", new File(dir, "stub").getPath());
		// without the newer version, whose modal offer would wait for a click
		String data = IOUtils.toString(getClass().getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8);
		File catalogFile = new File(dir, "catalog.txt");
		FileUtils.writeStringToFile(catalogFile, data.substring(0, data.indexOf("[version]")), StandardCharsets.UTF_8);
		System.setProperty("stub.catalog", catalogFile.getPath());
		chooseDownloadsFolder(new File(dir, "Downloads"));
		try (AnnotationConfigApplicationContext server = new AnnotationConfigApplicationContext(StubConfig.class)) {
			ApplicationContext client = Main.start(new String[0]);
			Model model = client.getBean(Model.class);
			EventDispatcher events = client.getBean(EventDispatcher.class);
			Users users = server.getBean(Users.class);

			CatalogModel catalog = model.getOnlineCatalog();
			// the page the client keeps is as long as the server's total: the two movies of "Новинки"
			waitFor(() -> catalog.getContentListSize() == 2);
			List<String> sets = new ArrayList<>();
			for (ContentSet set : catalog.getContentSetList()) {
				sets.add(set.getName());
			}
			assertEquals(Arrays.asList("Новинки", "Выбор редакции"), sets);

			DtoUser user = new DtoUser();
			user.setLogin("viewer");
			user.setPassword("secret");
			user.setEmail("viewer@example.org");
			events.fireEvent(new AddNewUserEvent(this, user));
			waitFor(() -> users.find("viewer") != null);
			DtoLogin login = new DtoLogin();
			login.setLogin("viewer");
			login.setPassword("secret");
			events.fireEvent(new LoginEvent(this, login));
			waitFor(() -> model.getLogin() != null);
			assertEquals("viewer", model.getLogin().getLogin());
		}
	}

	/** Answers the first-run question for the downloads folder, which a dialog would ask, in the client's database. */
	private static void chooseDownloadsFolder(File folder) throws Exception {
		new ClientUpdateDb().processUpdate();
		String url = "jdbc:hsqldb:file:" + new File(System.getProperty("user.home"), "Obbevik/db/client").getAbsolutePath();
		try (Connection connection = DriverManager.getConnection(url, "SA", "");
				PreparedStatement insert = connection.prepareStatement(
						"insert into properties (id, prop_name, prop_value) values (next value for property_seq, ?, ?)")) {
			insert.setString(1, ClientPropertyEnum.DOWNLOADS_FOLDER.getName());
			insert.setString(2, folder.getAbsolutePath());
			insert.executeUpdate();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		while (!condition.getAsBoolean()) {
			Thread.sleep(200);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
