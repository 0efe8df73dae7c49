package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.DeleteDownloadedContentEvent;
import biz.cyridor.client.event.EventBeforeDownloadRest;
import biz.cyridor.client.event.EventStartDownloadRest;
import biz.cyridor.client.event.GetIptvEvent;
import biz.cyridor.client.event.IptvCategorySelectEvent;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.OpenDownloadedContentEvent;
import biz.cyridor.client.event.PauseResumeDownloadEvent;
import biz.cyridor.client.event.PlayContentEvent;
import biz.cyridor.client.event.ProgressDialogUpdateEvent;
import biz.cyridor.client.event.RemoveDownloadEvent;
import biz.cyridor.client.event.ResumeDownloadEvent;
import biz.cyridor.client.event.ResumeDownloadRemovedEvent;
import biz.cyridor.client.event.SearchDownloadPanelEvent;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.catalog.MoveContentEvent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.Controller;
import biz.cyridor.client.MainView;
import biz.cyridor.client.view.BrowserFrame;
import biz.cyridor.client.view.MainFileChooser;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 34-42 through the client as Spring joins it, against the stand-in: the collection, favourites, playing and
 * streaming, deleting, moving, resuming, the downloads tab and IPTV. The stand-in's seeder sends slowly, so that a
 * download still runs while it is streamed; the player and explorer stand-ins write into the working folder.
 */
public class CollectionJobsTest {

	static final File player = new File(workingDir, "vlc-stream.out");
	static final File explorer = new File(workingDir, "explorer.log");

	static DownloadInfo film;

	@BeforeClass
	public static void startAndDownload() throws Exception {
		System.setProperty("stub.seed.rate", "256");
		prepare();
		FileUtils.writeStringToFile(new File(home, "catalog.txt"), "\n[item 5]\ntype = MOVIES\nadded = 1 days ago\n"
				+ "file = obryv.avi\nsize = 2097152\nНазвание РУС = Обрыв\n", StandardCharsets.UTF_8, true);
		launch();
		film = download(1);
	}

	@AfterClass
	public static void stopAll() {
		stop();
		player.delete();
		explorer.delete();
	}

	@Test(timeout = 60000)
	public void collectionShowsTheDownloadedFilm() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.OFFLINE_CATALOG));
		waitFor(() -> catalogIds(model.getOfflineCatalog()).contains(1L));
	}

	/**
	 * Job 35: the favourite button of the film in the collection can be seen and clicked, and the choice is stored;
	 * the delete and disc buttons can be seen too.
	 */
	@Test(timeout = 60000)
	public void favouriteIsStored() throws Exception {
		CatalogModel collection = model.getOfflineCatalog();
		// opening Коллекция restores the quality filter, which clears the selection and lists the collection anew:
		// the film is clicked in the new list, as a user would, or the clearing drops the click
		List<WeakReference<ContentInfo>> before = collection.getContentList();
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.OFFLINE_CATALOG));
		waitFor(() -> collection.getContentList() != before && catalogIds(collection).contains(1L));
		events.fireEvent(new EventClickContentList(this, collection, film.getContentDetails()));
		Ui.waitFor(() -> Ui.button(MainView.class, "Button.Heart") != null);
		AbstractButton heart = Ui.button(MainView.class, "Button.Heart");
		assertTrue(Ui.onEdt(() -> heart.getWidth() >= 24 && heart.getHeight() >= 24));
		// the delete and disc buttons beside it, which have no text either
		for (String name : new String[] { "Button.Delete", "Button.Disk" }) {
			AbstractButton button = Ui.button(MainView.class, name);
			assertTrue(Ui.onEdt(() -> button.isOpaque() && button.getWidth() >= 16 && button.getHeight() >= 16));
		}
		Ui.click(MainView.class, "Button.Heart");
		waitFor(() -> Boolean.TRUE.equals(query("select favorites from downloadinfo where id = ?", film.getId())));
		Ui.waitFor(() -> Ui.button(MainView.class, "Button.DeleteHeart") != null);
	}

	@Test(timeout = 90000)
	public void thePlayerReceivesTheStreamWhileTheDownloadRunsAndTheFolderOpens() throws Exception {
		player.delete();
		DownloadInfo running = startDownload(2);
		waitFor(() -> running.getTorrentState() == TorrentState.DOWNLOADING);
		events.fireEvent(new PlayContentEvent(this, running.getContentDetails()));
		File seed = new File(home, "stub/seed/poslednij-rejs.avi");
		waitFor(() -> player.length() == seed.length());
		assertArrayEquals(Files.readAllBytes(seed.toPath()), Files.readAllBytes(player.toPath()));

		events.fireEvent(new OpenDownloadedContentEvent(this, film.getContentDetails()));
		waitFor(() -> explorer.exists());
		assertEquals(film.getParentFolder(), FileUtils.readFileToString(explorer, StandardCharsets.UTF_8).trim());
	}

	@Test(timeout = 90000)
	public void deletedContentLeavesTheCollectionWithOrWithoutItsFiles() throws Exception {
		DownloadInfo info = download(3);
		File file = new File(info.getParentFolder(), "tikhij-gorod.avi");
		events.fireEvent(new DeleteDownloadedContentEvent(this, info.getContentDetails(), false));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(3L) == null
				&& !catalogIds(model.getOfflineCatalog()).contains(3L));
		assertTrue(file.exists());

		DownloadInfo again = download(3);
		events.fireEvent(new DeleteDownloadedContentEvent(this, again.getContentDetails(), true));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(3L) == null && !file.exists());
	}

	@Test(timeout = 60000)
	public void movedFilmIsSeededFromTheNewFolder() throws Exception {
		// moved to the collection it lies in, the film keeps its file
		File own = new File(film.getParentFolder());
		BlockingQueue<String> moves = listen(ProgressDialogUpdateEvent.class, e -> ((ProgressDialogUpdateEvent) e).getText());
		events.fireEvent(new MoveContentEvent(this, model.getOfflineCatalog(), own.getParentFile(), film));
		while (!"Перемещение контента завершено".equals(moves.take())) {
		}
		assertTrue(new File(own, "dom-u-reki.avi").exists());

		File target = new File(home, "Moved");
		events.fireEvent(new MoveContentEvent(this, model.getOfflineCatalog(), target, film));
		File moved = new File(target, film.getContentDetails().getContentType().getName() + "/dom-u-reki.avi");
		waitFor(() -> moved.exists() && moved.getParent().equals(
				query("select parent_folder from downloadinfo where id = ?", film.getId())));
		waitFor(() -> film.getTorrentState() == TorrentState.SEEDING);
	}

	@Test(timeout = 90000)
	public void downloadsTabSearchesPausesRemovesAndTheCollectionResumes() throws Exception {
		DownloadInfo info = startDownload(4);
		events.fireEvent(new SearchDownloadPanelEvent(this, "Звёздный"));
		waitFor(() -> downloadIds().equals(List.of(4L)));

		events.fireEvent(new PauseResumeDownloadEvent(this, info));
		waitFor(() -> info.getTorrentState() == TorrentState.PAUSED);
		assertEquals(DownloadState.STOPPED, info.getDownloadState());
		long done = info.getCompletedLength();
		Thread.sleep(2000);
		assertEquals(done, info.getCompletedLength());
		// "Продолжить загрузку" of the collection
		events.fireEvent(new ResumeDownloadEvent(this, info.getContentDetails()));
		waitFor(() -> info.getTorrentState() == TorrentState.SEEDING);

		events.fireEvent(new RemoveDownloadEvent(this, info));
		waitFor(() -> info.getDownloadState() == DownloadState.REMOVED);
		assertTrue(new File(info.getParentFolder(), "zvezdnyj-put-s1.avi").exists());
		// "Продолжить загрузку" of a removed download
		events.fireEvent(new ResumeDownloadRemovedEvent(this, info.getContentDetails()));
		waitFor(() -> info.getDownloadState() == DownloadState.RUNNING && info.getTorrentState() == TorrentState.SEEDING);
		events.fireEvent(new SearchDownloadPanelEvent(this, null));
	}

	/** A multi-file item downloaded with one episode; "Файлы" of the collection ticks a second one, which arrives. */
	@Test(timeout = 90000)
	public void changedFileSelectionBringsTheNewlyChosenEpisode() throws Exception {
		model.getOnlineCatalog().setCurrentContentId(6L);
		client.getBean(Controller.class).requestContentDetails(6L);
		waitFor(() -> model.getOnlineCatalog().getCurrentContentInfo() instanceof ContentDetails);
		events.fireEvent(new ClickedDownloadButtonEvent(this, 6L, false));
		closeWindowOf(Ui.waitForComponent(MainFileChooser.class));
		File first = new File("veselye-sosedi/seriya-1.avi");
		File second = new File("veselye-sosedi/seriya-2.avi");
		// "Скачать" of the file choice with the first episode ticked
		events.fireEvent(new StartDownloadEvent(this, (ContentDetails) model.getOnlineCatalog().getCurrentContentInfo(),
				List.of(first), 1048576, null));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(6L) != null);
		DownloadInfo info = storage.getDownloadInfoByContentInfoExternalId(6L);
		waitFor(() -> info.getTorrentState() == TorrentState.SEEDING);
		File folder = new File(info.getParentFolder());
		assertFalse(new File(folder, second.getPath()).exists());

		events.fireEvent(new EventBeforeDownloadRest(this, info.getContentDetails(), info));
		MainFileChooser choice = Ui.waitForComponent(MainFileChooser.class);
		assertEquals(List.of(first), Ui.onEdt(choice::getSelectedFiles));
		closeWindowOf(choice);
		// its "Скачать" with the second episode ticked too
		events.fireEvent(new EventStartDownloadRest(this, info.getContentDetails(), List.of(first, second), 2 * 1048576));
		waitFor(() -> info.getCompletedLength() == 2 * 1048576 && info.getTorrentState() == TorrentState.SEEDING);
		// the download's size is what it fetches, so it shows as whole
		assertEquals(2 * 1048576, info.getTotalLength());
		assertArrayEquals(Files.readAllBytes(new File(home, "stub/seed/" + second).toPath()),
				Files.readAllBytes(new File(folder, second.getPath()).toPath()));
		assertFalse(new File(folder, "veselye-sosedi/seriya-3.avi").exists());
	}

	private static void closeWindowOf(MainFileChooser choice) throws Exception {
		Ui.onEdt(() -> {
			SwingUtilities.getWindowAncestor(choice).setVisible(false);
			return null;
		});
	}

	@Test(timeout = 60000)
	public void iptvListsChannelsAndShowsTheProgramme() throws Exception {
		showChannel(101L, "Вечерние новости");
	}

	/** Смотреть opens the SWT browser frame on the channel's link, which the stand-in serves. */
	@Test(timeout = 60000)
	public void watchingAChannelOpensItsStreamInTheBrowserFrame() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.IPTV));
		showChannel(102L, "Хоккей");
		Ui.click(MainView.class, "<html><p align=\"center\">Смотреть</p><html>");
		Ui.waitFor(() -> BrowserFrame.getInstance() != null && Ui.onEdt(BrowserFrame.getInstance()::isShowing));
		Ui.waitFor(() -> browserPage().contains("Хоккей. Прямая трансляция"));
		Ui.onEdt(() -> {
			BrowserFrame.getInstance().setVisible(false);
			return null;
		});
	}

	/** Opens the IPTV list and a channel of it, as a click does, until its programme shows. */
	private void showChannel(long id, String programme) throws Exception {
		CatalogModel iptv = model.getIptvModel();
		events.fireEvent(new GetIptvEvent(this));
		waitFor(() -> !iptv.getCategories().isEmpty());
		ContentInfo channel = held(iptv, id, new IptvCategorySelectEvent(this, CategoryTypeEnum.ALL, null));
		events.fireEvent(new EventClickContentList(this, iptv, channel));
		waitFor(() -> iptv.getIptvDescription() != null && iptv.getIptvDescription().contains(programme));
	}

	// error paths

	@Test(timeout = 90000)
	public void contentDeletedWithItsFilesWhileStreamedLeavesThePlayerWithWhatWasSent() throws Exception {
		player.delete();
		DownloadInfo running = startDownload(5);
		waitFor(() -> running.getTorrentState() == TorrentState.DOWNLOADING);
		events.fireEvent(new PlayContentEvent(this, running.getContentDetails()));
		waitFor(() -> player.length() > 0);
		File file = new File(running.getParentFolder(), "obryv.avi");
		events.fireEvent(new DeleteDownloadedContentEvent(this, running.getContentDetails(), true));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(5L) == null && !file.exists());
		byte[] sent = Files.readAllBytes(player.toPath());
		byte[] seed = Files.readAllBytes(new File(home, "stub/seed/obryv.avi").toPath());
		assertTrue(sent.length < seed.length);
		assertArrayEquals(Arrays.copyOf(seed, sent.length), sent);
	}

	private static DownloadInfo startDownload(long catalogId) throws InterruptedException {
		return download(catalogId, false);
	}

	private static List<Long> catalogIds(CatalogModel catalog) {
		List<Long> ids = new ArrayList<>();
		for (ContentInfo item : listed(catalog)) {
			ids.add(item.getCatalogId());
		}
		return ids;
	}

	/** Read under the lock that the client's refresh (Controller.addDownloadInfosByFilter) takes. */
	private static List<Long> downloadIds() {
		List<Long> ids = new ArrayList<>();
		synchronized (model.getDownloadsModel()) {
			for (DownloadInfo info : model.getDownloadsModel().getDownInfos()) {
				ids.add(info.getContentDetails().getCatalogId());
			}
		}
		return ids;
	}
}
