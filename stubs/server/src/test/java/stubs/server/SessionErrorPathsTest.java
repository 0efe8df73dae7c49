package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.persistance.version.MakeClientVersion;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.UpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The session's error paths: the stand-in refuses the session of a client id it does not know, the connection is
 * lost and comes back, and the stand-in requires a newer version than the client's.
 */
public class SessionErrorPathsTest {

	private static final String UNKNOWN_ID = "99";

	@BeforeClass
	public static void start() throws Exception {
		ClientOnStub.prepare();
		ClientOnStub.property(ClientPropertyEnum.CLIENT_ID, UNKNOWN_ID);
		ClientOnStub.property(ClientPropertyEnum.CLIENT_VERSION, String.valueOf(MakeClientVersion.StringToLong("1.0.0")));
		String data = IOUtils.toString(ClientOnStub.class.getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(ClientOnStub.home, "catalog.txt"),
				data.replaceFirst("required = .*", "required = 1.0.1"), StandardCharsets.UTF_8);
		ClientOnStub.launch();
	}

	@AfterClass
	public static void stop() {
		ClientOnStub.stop();
	}

	/** A session the stand-in refuses makes the client register anew and keep the new id. */
	@Test
	public void refusedSessionRegistersTheClientAnew() {
		String clientId = ClientOnStub.client.getBean(ClientPropertiesStorage.class).getProperty(ClientPropertyEnum.CLIENT_ID);
		assertNotEquals(UNKNOWN_ID, clientId);
		assertNotNull(ClientOnStub.server.getBean(ClientRegistry.class).get(Long.valueOf(clientId)));
		assertEquals(Long.valueOf(clientId), ClientOnStub.model.getClientId());
	}

	/** A lost connection shows the offline notice and the collection; the client reconnects when the server is back. */
	@Test(timeout = 90000)
	public void lostConnectionGoesOfflineAndReconnects() throws Exception {
		ClientOnStub.server.close();
		Ui.waitFor(() -> !ClientOnStub.model.isCatalogOnline());
		assertEquals(MessageTypeEnum.DISCONECTED, ClientOnStub.model.getMessage().getMessageType());
		Ui.waitFor(() -> ClientOnStub.model.getCurrentMenuItem() == MainMenuItem.OFFLINE_CATALOG);
		ClientOnStub.server = new AnnotationConfigApplicationContext(StubConfig.class);
		Ui.waitFor(() -> ClientOnStub.model.isCatalogOnline(), 30);
		assertNull(ClientOnStub.model.getLogin());
	}

	/** A required update cannot be put off: its offer has no cancel, only download and exit. */
	@Test(timeout = 60000)
	public void requiredUpdateOffersOnlyDownloadOrExit() throws Exception {
		assertNull(Ui.button(UpdateDialog.class, "Отмена"));
		assertNotNull(Ui.button(UpdateDialog.class, "Скачать"));
		try (Ui.ExitTrap exit = new Ui.ExitTrap()) {
			Ui.click(UpdateDialog.class, "Выход");
			Ui.waitFor(() -> exit.status() != null);
			assertEquals(Integer.valueOf(0), exit.status());
		}
	}
}
