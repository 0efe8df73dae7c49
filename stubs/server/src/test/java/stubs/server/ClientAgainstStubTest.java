package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.Main;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.model.Model;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Assume;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The client as Main starts it (Spring joining its ClientHandler, Controller and the rest) against the stand-in:
 * it connects and registers, a user registers and logs in, and the online catalog fills from the data file. Needs a
 * display (e.g. xvfb-run); the client's home and ports are moved aside.
 */
public class ClientAgainstStubTest {

	@Test(timeout = 120000)
	public void clientRegistersLogsInAndShowsTheOnlineCatalog() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("stub-client").toFile();
		System.setProperty("user.home", dir.getPath());
		System.setProperty("server.port", String.valueOf(freePort()));
		int httpPort = freePort();
		for (String endpoint : new String[] { "keepalive", "upload", "test.speed" }) {
			System.setProperty("client." + endpoint + ".url", "http://127.0.0.1:" + httpPort + "/" + endpoint);
		}
		File properties = new File(dir, "app.properties");
		try (FileWriter out = new FileWriter(properties)) {
			out.write("server.address=127.0.0.1\n");
		}
		System.setProperty("app.properties", properties.getPath());
		System.setProperty("stub.data.dir", new File(dir, "stub").getPath());
		try (AnnotationConfigApplicationContext server = new AnnotationConfigApplicationContext(StubConfig.class)) {
			ApplicationContext client = Main.start(new String[0]);
			Model model = client.getBean(Model.class);
			EventDispatcher events = client.getBean(EventDispatcher.class);
			Users users = server.getBean(Users.class);

			waitFor(() -> model.getOnlineCatalog().getContentInfo(1L) != null);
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
			ContentInfo item = model.getOnlineCatalog().getContentInfo(1L);
			assertEquals("Дом у реки", item.getTags().values().stream()
					.filter(tag -> "Название РУС".equals(tag.getTagType().getName())).findFirst().get().getValue());
			assertTrue(model.getOnlineCatalog().getContentInfo(3L) == null);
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
