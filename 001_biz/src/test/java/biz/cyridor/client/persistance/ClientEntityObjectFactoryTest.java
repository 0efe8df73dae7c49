/*
 * Checks round trips through ClientEntityObjectFactory. A DownloadInfo goes to a
 * DownloadInfoEntity and back, and a ContentDetails goes to its entity and back. The first test
 * registers the details in the storage under local id 7. It expects the very same object back from
 * createBean, along with state, favorite flag, folder and chosen files. The last test checks that
 * an unset file choice stays null both ways.
 */
package biz.cyridor.client.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class ClientEntityObjectFactoryTest {

	private final ClientEntityObjectFactory factory = new ClientEntityObjectFactory();

	@Test
	public void downloadSurvivesTheTableWithItsStateAndChosenFiles() {
		ClientMemoryStorage storage = new ClientMemoryStorage();
		ContentDetails details = new ContentDetails();
		details.setLocalId(7L);
		// The same local id as the details, so the entity's content id can find this object again.
		storage.getContentMapById().put(7L, details);
		DownloadInfo info = new DownloadInfo();
		info.setContentDetails(details);
		info.setDownloadState(DownloadState.STOPPED);
		info.setFavorites(true);
		info.setParentFolder("/data");
		// a comma inside a name must not split it
		info.setSelectedFiles(Arrays.asList(new File("a,b.txt"), new File("dir/c d.avi")));

		DownloadInfoEntity entity = factory.createEntity(info);
		// The entity stores the content's local id, 7, as its content id.
		assertEquals(Long.valueOf(7), entity.getContentInfoId());
		DownloadInfo back = factory.createBean(storage, entity);

		assertSame(details, back.getContentDetails());
		assertEquals(DownloadState.STOPPED, back.getDownloadState());
		assertTrue(back.isFavorites());
		assertEquals("/data", back.getParentFolder());
		// List equality checks that both paths come back unsplit and in the same order.
		assertEquals(info.getSelectedFiles(), back.getSelectedFiles());
	}

	/** Content read back from the client's table and stored again keeps the download count that the catalog gave. */
	@Test
	public void contentKeepsItsDownloadCount() {
		ContentDetails details = new ContentDetails();
		details.setDownloads(5);
		// Empty lists for the last two arguments; only the download count, 5, is compared.
		ContentDetails back = factory.createModel(new TypeModel(), factory.createEntity(details), Arrays.asList(), Arrays.asList());
		assertEquals(5, back.getDownloads());
	}

	@Test
	public void noChosenFilesMeansAllFiles() {
		ContentDetails details = new ContentDetails();
		details.setLocalId(8L);
		DownloadInfo info = new DownloadInfo();
		info.setContentDetails(details);
		info.setDownloadState(DownloadState.RUNNING);

		DownloadInfoEntity entity = factory.createEntity(info);

		assertNull(entity.getSelectedFiles());
		// Read back against an empty storage, the selection is still null.
		assertNull(factory.createBean(new ClientMemoryStorage(), entity).getSelectedFiles());
	}
}
