package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.client.Main;
import biz.cyridor.client.MainView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Job 9 across a restart. The client keeps its single-instance port, stream server and timers as long as its JVM, so
 * it runs here as child JVMs on the prepared home, with a real exit between them; the stand-in stays in this JVM.
 */
public class RestartJobsTest {

	/** The properties of ClientOnStub.prepare() that the client reads. */
	private static final String[] PASSED = { "user.home", "app.properties", "server.port", "org.jupnp.network.useInterfaces",
			"client.keepalive.url", "client.upload.url", "client.test.speed.url", "client.partner.path" };

	/** Job 9: a download finished before an exit is seeded again when the client starts, with no user action. */
	@Test(timeout = 300000)
	public void finishedDownloadIsSeededAgainAtStart() throws Exception {
		prepare();
		// the children open the database: close it here
		sql("shutdown");
		server = new AnnotationConfigApplicationContext(StubConfig.class);
		String hash = server.getBean(Catalog.class).get(1L).getTorrentInfoHash();
		PeerTable tracker = server.getBean(PeerTable.class);
		Process first = client(RestartJobsTest.class);
		Process second = null;
		try {
			assertTrue(first.waitFor(150, TimeUnit.SECONDS));
			assertEquals(0, first.exitValue());
			// the exited client's session is closed: only the stand-in's own seeder is left
			Ui.waitFor(() -> tracker.seeders(hash) == 1);
			second = client(Main.class);
			Ui.waitFor(() -> tracker.seeders(hash) == 2, 120);
		} finally {
			first.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			if (second != null) {
				second.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			}
			stop();
		}
	}

	/** The first run, in a child JVM: downloads item 1 until it seeds, then exits as the tray menu's exit does. */
	public static void main(String[] args) throws Exception {
		startClient();
		download(1);
		Method close = MainView.class.getDeclaredMethod("close");
		close.setAccessible(true);
		close.invoke(client.getBean(MainView.class));
	}

	private static Process client(Class<?> main) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("--add-opens=java.base/java.lang=ALL-UNNAMED");
		for (String property : PASSED) {
			command.add("-D" + property + "=" + System.getProperty(property));
		}
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(main.getName());
		return new ProcessBuilder(command).directory(new File(System.getProperty("user.dir"))).inheritIO().start();
	}
}
