/*
 * Checks getDowloadsByFilter of ClientMemoryStorage with four downloads written straight into its
 * downloadInfoById map. By reflection, the Lucene indexer is swapped for one that returns the
 * field found, which stays null unless a test sets it. The fixtures differ in content type, state
 * and addedOn. The expected id strings therefore show three things: newest addedOn comes first,
 * REMOVED downloads are left out and the content type filter applies. The search test also fills
 * downloadInfoByContentInfoLocalId to link a content id to a download.
 */
package biz.cyridor.client.modelstorage;

import static org.junit.Assert.assertEquals;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.server.modelstorage.LuceneIndexer;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;
import biz.cyridor.catalog.server.modelstorage.lucene.AbstractQueryChain;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The list the downloads panel shows (DownloadsModel is filled from getDowloadsByFilter).
 */
public class ClientMemoryStorageDownloadsTest {

	private ClientMemoryStorage storage;
	/**
	 * Read by the stub on every search; null until a test assigns it.
	 */
	private List<Long> found;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		storage = new ClientMemoryStorage();
		Field indexer = MemoryModelStorage.class.getDeclaredField("indexer");
		indexer.setAccessible(true);
		// no search text and no tags: the index gives no selection, so every download is a candidate
		indexer.set(storage, new LuceneIndexer() {
			@Override
			public List<Long> search(AbstractQueryChain queryChain, Map<Long, Long> countersMap) {
				return found;
			}
		});
		Field byId = ClientMemoryStorage.class.getDeclaredField("downloadInfoById");
		byId.setAccessible(true);
		// The map is filled in place, so the storage holds these downloads without any loading of
		// its own.
		Map<Long, DownloadInfo> downloads = (Map<Long, DownloadInfo>) byId.get(storage);
		// addedOn 1000 to 4000 fixes the order: 4 (4000), 2 (3000), 3 (2000), then 1 (1000).
		downloads.put(1L, download(1L, ContentTypeEnum.MOVIES, DownloadState.RUNNING, 1000));
		downloads.put(2L, download(2L, ContentTypeEnum.MOVIES, DownloadState.REMOVED, 3000));
		downloads.put(3L, download(3L, ContentTypeEnum.MUSIC, DownloadState.STOPPED, 2000));
		downloads.put(4L, download(4L, ContentTypeEnum.MOVIES, DownloadState.STOPPED, 4000));
	}

	@Test
	public void listsNewestFirstAndLeavesRemovedOut() {
		// 4, 3, 1 follows addedOn 4000, 2000, 1000. Download 2, at 3000, is REMOVED and missing.
		assertEquals("[4, 3, 1]", ids(storage.getDowloadsByFilter(new ClientContentFilter())).toString());
	}

	@Test
	public void keepsOnlyTheContentTypeOfTheFilter() {
		ClientContentFilter filter = new ClientContentFilter();
		filter.setContentType(ContentTypeEnum.MOVIES, false);
		// Only movies remain: 3 is MUSIC and 2 is removed, leaving 4 and 1 newest first.
		assertEquals("[4, 1]", ids(storage.getDowloadsByFilter(filter)).toString());
	}

	/** A search text: the index answers with content ids, which differ from the downloads' own ids. */
	@Test
	@SuppressWarnings("unchecked")
	public void searchListsTheDownloadsOfTheContentFound() throws Exception {
		Field byId = ClientMemoryStorage.class.getDeclaredField("downloadInfoById");
		Field byContent = ClientMemoryStorage.class.getDeclaredField("downloadInfoByContentInfoLocalId");
		byId.setAccessible(true);
		byContent.setAccessible(true);
		((Map<Long, DownloadInfo>) byContent.get(storage)).put(12L, ((Map<Long, DownloadInfo>) byId.get(storage)).get(4L));
		found = Arrays.asList(12L);
		assertEquals("[4]", ids(storage.getDowloadsByFilter(new ClientContentFilter())).toString());
	}

	private static DownloadInfo download(Long id, ContentTypeEnum type, DownloadState state, long addedOn) {
		ContentDetails details = new ContentDetails();
		// The content carries only its type, which the content type filter checks.
		details.setContentType(type);
		DownloadInfo info = new DownloadInfo();
		info.setId(id);
		info.setContentDetails(details);
		info.setDownloadState(state);
		info.setAddedOn(addedOn);
		return info;
	}

	/**
	 * Keeps the iteration order, so comparing the string checks order as well as membership.
	 */
	private static List<Long> ids(Iterable<DownloadInfo> downloads) {
		List<Long> ids = new ArrayList<>();
		for (DownloadInfo info : downloads) {
			ids.add(info.getId());
		}
		return ids;
	}
}
