package stubs.server;

import static org.junit.Assert.assertEquals;

import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.client.model.catalog.CatalogModel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * The client as Main starts it (Spring joining its ClientHandler, Controller and the rest) against the stand-in:
 * it connects and registers, a user registers and logs in, and the online catalog fills from the data file. Needs a
 * display (e.g. xvfb-run); ClientOnStub moves the client's home and ports aside and chooses its downloads folder.
 */
public class ClientAgainstStubTest {

	@Test(timeout = 120000)
	public void clientRegistersLogsInAndShowsTheOnlineCatalog() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ClientOnStub.start();
		try {
			CatalogModel catalog = ClientOnStub.model.getOnlineCatalog();
			// the page the client keeps is as long as the server's total: the two movies of "Новинки"
			ClientOnStub.waitFor(() -> catalog.getContentListSize() == 2);
			List<String> sets = new ArrayList<>();
			for (ContentSet set : catalog.getContentSetList()) {
				sets.add(set.getName());
			}
			assertEquals(Arrays.asList("Новинки", "Выбор редакции"), sets);

			ClientOnStub.login("viewer");
			assertEquals("viewer", ClientOnStub.model.getLogin().getLogin());
		} finally {
			ClientOnStub.stop();
		}
	}
}
