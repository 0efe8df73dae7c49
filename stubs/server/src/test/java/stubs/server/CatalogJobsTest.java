package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.Controller;
import biz.cyridor.client.MainView;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.NewContentEvent;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.modelstorage.ClientCommentStorage;
import biz.cyridor.client.view.BrowserFrame;
import biz.cyridor.client.view.CommentsDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.ScreenshootBrowser;
import biz.cyridor.client.event.AddCommentEvent;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.ContentCommentsEvent;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.event.VoteEvent;
import biz.cyridor.client.event.catalog.CategorySelectEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.catalog.EventExtendedSearch;
import biz.cyridor.client.event.catalog.EventSearch;
import biz.cyridor.client.event.catalog.SortContentListEvent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.stream.HttpStreamer;
import biz.cyridor.client.upnp.ObbevikContentDirectory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.SortCriterion;

/**
 * Jobs 9-11 and 27-33 through the client as Spring joins it, against the stand-in: the online catalog, details,
 * screenshots, the download from the stand-in's seeding peer, the engine's stream server and UPnP content directory,
 * rating, comments and publishing; then the error paths these rest on.
 */
public class CatalogJobsTest {

	static DownloadInfo film;

	@BeforeClass
	public static void startLoginAndDownload() throws Exception {
		start();
		DtoUser user = new DtoUser();
		user.setLogin("viewer");
		user.setPassword("secret");
		user.setEmail("viewer@example.org");
		events.fireEvent(new AddNewUserEvent(CatalogJobsTest.class, user));
		Users users = server.getBean(Users.class);
		waitFor(() -> users.find("viewer") != null);
		DtoLogin login = new DtoLogin();
		login.setLogin("viewer");
		login.setPassword("secret");
		events.fireEvent(new LoginEvent(CatalogJobsTest.class, login));
		waitFor(() -> model.getLogin() != null);
		// the user's way: click the film in the list, then its download button
		CatalogModel catalog = model.getOnlineCatalog();
		ContentInfo listed = held(catalog, 2L, new CategorySelectEvent(CatalogJobsTest.class, catalog, CategoryTypeEnum.ALL, null));
		events.fireEvent(new EventClickContentList(CatalogJobsTest.class, catalog, listed));
		waitFor(() -> catalog.getCurrentContentInfo() instanceof ContentDetails
				&& Long.valueOf(2).equals(catalog.getCurrentContentInfo().getCatalogId()));
		events.fireEvent(new ClickedDownloadButtonEvent(CatalogJobsTest.class, 2L, false));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(2L) != null);
		film = storage.getDownloadInfoByContentInfoExternalId(2L);
		waitFor(() -> film.getTorrentState() == TorrentState.SEEDING);
	}

	@AfterClass
	public static void stopAll() {
		stop();
	}

	@Test(timeout = 60000)
	public void catalogFiltersSearchesAndSorts() throws Exception {
		CatalogModel catalog = model.getOnlineCatalog();
		events.fireEvent(new ContentTypeSelectEvent(this, catalog, ContentTypeEnum.SERIALS));
		events.fireEvent(new ContentTypeSelectEvent(this, catalog, ContentTypeEnum.MOVIES));
		// the genres with their counts, asked for with the content sets
		waitFor(() -> catalog.getCategories() != null && !catalog.getCategories().isEmpty());
		events.fireEvent(new CategorySelectEvent(this, catalog, CategoryTypeEnum.ALL, null));
		events.fireEvent(new SortContentListEvent(this, catalog, SortContentEnum.ALPHABET.getName()));
		// (a film published by another test may join them)
		waitFor(() -> titles().containsAll(Arrays.asList("Дом у реки", "Последний рейс", "Тихий город")));
		List<String> sorted = new ArrayList<>(titles());
		sorted.sort(null);
		assertEquals(sorted, titles());
		events.fireEvent(new EventSearch(this, catalog, "город"));
		waitFor(() -> titles().equals(Arrays.asList("Тихий город")));
		// the extended search, with a genre and a title
		TagType genres = model.getTypeModel().getTagTypeByName(ContentTypeEnum.MOVIES, "Жанры");
		Tag title = new Tag(model.getTypeModel().getTagTypeByName(ContentTypeEnum.MOVIES, "Название РУС"));
		title.setCustomValue("реки");
		events.fireEvent(new EventExtendedSearch(this, catalog,
				Arrays.asList(new Tag(genres, genres.getValueSet().getValue(13L)), title), false));
		waitFor(() -> titles().equals(Arrays.asList("Дом у реки")));
		events.fireEvent(new EventExtendedSearch(this, catalog, new ArrayList<>(), true));
	}

	@Test(timeout = 60000)
	public void detailsAndScreenshotsArrive() throws Exception {
		CatalogModel catalog = model.getOnlineCatalog();
		events.fireEvent(new EventClickContentList(this, catalog, film.getContentDetails()));
		waitFor(() -> catalog.getCurrentContentInfo() instanceof ContentDetails
				&& Long.valueOf(2).equals(catalog.getCurrentContentInfo().getCatalogId())
				&& ((ContentDetails) catalog.getCurrentContentInfo()).getSmalScreenShots().size() == 2);
		ContentDetails details = (ContentDetails) catalog.getCurrentContentInfo();
		ScreenshootBrowser browser = client.getBean("screenshootBrowser", ScreenshootBrowser.class);
		browser.setContentDetails(details);
		Field images = ScreenshootBrowser.class.getDeclaredField("mapImage");
		images.setAccessible(true);
		waitFor(() -> ((Map<?, ?>) get(images, browser)).keySet().containsAll(details.getSmalScreenShots()));
		Field label = ScreenshootBrowser.class.getDeclaredField("bigViewerLabel");
		label.setAccessible(true);
		JLabel big = (JLabel) label.get(browser);
		Ui.waitFor(() -> Ui.onEdt(big::getIcon) != null);
		// a thumbnail that arrives after the large image leaves the large image shown
		Long thumbId = details.getSmalScreenShots().get(1);
		ImageModel thumb = Ui.onEdt(() -> (ImageModel) ((Map<?, ?>) get(images, browser)).remove(thumbId));
		client.getBean(MainView.class).addImageToScreenshotBrowser(thumb);
		Ui.waitFor(() -> Ui.onEdt(() -> ((Map<?, ?>) get(images, browser)).containsKey(thumbId)));
		assertNotNull(Ui.onEdt(big::getIcon));
		// the trailer's frame asks for Flash, which no browser here has, before it would load YouTube; the catalog
		// view shows the film again once the list it asks for has come
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.ONLINE_CATALOG));
		Ui.waitFor(() -> {
			events.fireEvent(new EventClickContentList(this, catalog, film.getContentDetails()));
			Thread.sleep(1000);
			return Ui.button(MainView.class, "YouTube") != null;
		});
		Ui.click(MainView.class, "YouTube");
		Ui.waitFor(() -> BrowserFrame.getInstance() != null && browserPage().contains("У Вас нет Flash Player"));
		Ui.onEdt(() -> {
			BrowserFrame.getInstance().setVisible(false);
			return null;
		});
	}

	/** Job 29, with job 9's engine: the film came from the stand-in's seeding peer and the client now seeds it. */
	@Test(timeout = 60000)
	public void downloadedFileIsTheSeededOneAndTheClientSeeds() throws Exception {
		File file = new File(film.getParentFolder(), "poslednij-rejs.avi");
		assertArrayEquals(Files.readAllBytes(new File(server.getBean(Torrents.class).seedDir(), "poslednij-rejs.avi").toPath()),
				Files.readAllBytes(file.toPath()));
		String hash = server.getBean(Catalog.class).get(2L).getTorrentInfoHash();
		waitFor(() -> server.getBean(PeerTable.class).seeders(hash) == 2);
	}

	@Test(timeout = 60000)
	public void streamServerServesTheDownloadedFile() throws Exception {
		String url = client.getBean(HttpStreamer.class).createStreamTask(film, "poslednij-rejs.avi");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Range", "bytes=0-1023");
		byte[] head;
		try (InputStream in = connection.getInputStream()) {
			head = IOUtils.toByteArray(in);
		}
		byte[] file = Files.readAllBytes(new File(film.getParentFolder(), "poslednij-rejs.avi").toPath());
		assertArrayEquals(Arrays.copyOf(file, 1024), head);
	}

	@Test(timeout = 60000)
	public void upnpCollectionListsTheDownloadedFilm() throws Exception {
		ObbevikContentDirectory directory = new ObbevikContentDirectory();
		String types = directory.browse(ObbevikContentDirectory.COLLECTION_ID, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0,
				new SortCriterion[0]).getResult();
		String movies = ObbevikContentDirectory.COLLECTION_ID + "/" + ContentTypeEnum.MOVIES.getTypeId();
		assertTrue(types, types.contains(movies));
		String films = directory.browse(movies, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, new SortCriterion[0]).getResult();
		assertTrue(films, films.contains("Последний рейс"));
	}

	@Test(timeout = 60000)
	public void ratingReachesTheCatalog() throws Exception {
		Ratings ratings = server.getBean(Ratings.class);
		events.fireEvent(new VoteEvent(this, film.getContentDetails(), 4f));
		long userId = server.getBean(Users.class).find("viewer").getId();
		waitFor(() -> Float.valueOf(4f).equals(ratings.getOwnRating(2L, userId)));
	}

	@Test(timeout = 60000)
	public void commentIsAdded() throws Exception {
		CommentStore comments = server.getBean(CommentStore.class);
		int before = comments.shown(2L).size();
		events.fireEvent(new AddCommentEvent(this, film.getContentDetails(), "Хороший фильм"));
		waitFor(() -> comments.shown(2L).size() == before + 1);
		events.fireEvent(new ContentCommentsEvent(this, film.getContentDetails()));
		waitFor(() -> model.getCommentsStorage().getVisibleCommentsByContentId(2L).size() == before + 1);
	}

	/**
	 * Job 32: the add button (no text) shows in Каталог to a user who entered; the torrent is made and seeded, the
	 * details and the screenshot reach the catalog.
	 */
	@Test(timeout = 60000)
	public void publishedContentJoinsTheCatalogAndIsSeeded() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.ONLINE_CATALOG));
		Ui.waitFor(() -> Ui.button(MainView.class, "Button.GreenCirclePlus") != null);
		AbstractButton add = Ui.button(MainView.class, "Button.GreenCirclePlus");
		assertTrue(Ui.onEdt(() -> add.getWidth() >= 16 && add.getHeight() >= 16));
		File source = new File(home, "Мой фильм.avi");
		Files.write(source.toPath(), new byte[300000]);
		ContentDetails item = newMovie("Мой фильм");
		ContentScreenshots screenshot = new ContentScreenshots();
		byte[] png = IOUtils.toByteArray(getClass().getResourceAsStream("/cool.png"));
		screenshot.setLargeScreenshoot(new ImageModel(png, "png"));
		screenshot.setSmallScreenshoot(new ImageModel(png, "png"));
		events.fireEvent(new NewContentEvent(this, item, source, Arrays.asList(screenshot)));
		waitFor(() -> item.getCatalogId() != null);
		Catalog catalog = server.getBean(Catalog.class);
		waitFor(() -> !catalog.getStorage().getScreenshoots(item.getCatalogId()).isEmpty());
		String hash = catalog.get(item.getCatalogId()).getTorrentInfoHash();
		waitFor(() -> server.getBean(PeerTable.class).seeders(hash) == 1);
	}

	/**
	 * Job 33 as the code offers it outside the debug platform: a .torrent given to the import starts an external
	 * download of it from the stand-in's seeding peer.
	 */
	@Test(timeout = 60000)
	public void importedTorrentIsDownloaded() throws Exception {
		File torrent = new File(home, "tikhij-gorod.torrent");
		Files.write(torrent.toPath(), server.getBean(Catalog.class).get(3L).getTorrentFile());
		ContentDetails item = newMovie("Тихий город");
		// the size, which the add dialog's tag editor holds
		Tag size = new Tag(model.getTypeModel().getTagTypeByName(ContentTypeEnum.MOVIES, "Размер"));
		size.setCustomValue("1572864");
		item.addTag(size);
		client.getBean(Controller.class).onTestAddContentInfo(item, Arrays.asList(torrent), false, null);
		waitFor(() -> item.getLocalId() != null && storage.getDownloadInfoByContentInfoId(item.getLocalId()) != null);
		DownloadInfo info = storage.getDownloadInfoByContentInfoId(item.getLocalId());
		assertTrue(info.isExternal());
		waitFor(() -> info.getTorrentState() == TorrentState.SEEDING);
	}

	/** Error paths: a filter that matches nothing empties the list; a download larger than the free space is refused. */
	@Test(timeout = 60000)
	public void nothingMatchesAndNoRoomForTheDownload() throws Exception {
		CatalogModel catalog = model.getOnlineCatalog();
		events.fireEvent(new EventSearch(this, catalog, "йцукен"));
		waitFor(() -> titles().isEmpty() && catalog.getContentFilter().getTotal() == 0);

		ContentDetails copy = newMovie("Дом у реки");
		copy.setCatalogId(1L);
		Tag size = new Tag(model.getTypeModel().getTagTypeByName(ContentTypeEnum.MOVIES, "Размер"));
		size.setCustomValue(String.valueOf(Long.MAX_VALUE));
		copy.addTag(size);
		events.fireEvent(new StartDownloadEvent(this, copy, null, 0L, null));
		// an event fired after it is handled after it, on the same dispatcher
		events.fireEvent(new ContentTypeSelectEvent(this, catalog, ContentTypeEnum.SERIALS));
		waitFor(() -> ContentTypeEnum.SERIALS == catalog.getContentFilter().getContentType());
		assertEquals(null, storage.getDownloadInfoByContentInfoExternalId(1L));
	}

	/** An empty comment is not sent: only the second, non-empty one reaches the catalog. */
	@Test(timeout = 60000)
	public void emptyCommentIsNotSent() throws Exception {
		CommentStore comments = server.getBean(CommentStore.class);
		int before = comments.shown(2L).size();
		ContentInfo item = film.getContentDetails();
		CommentsDialog dialog = new CommentsDialog(null, 500, 600, item, events,
				client.getBean(ClientCommentStorage.class), PlatformProvider.getCurrentPlatform(), model);
		Field okField = CommentsDialog.class.getDeclaredField("btnOk");
		okField.setAccessible(true);
		Field textField = CommentsDialog.class.getDeclaredField("comment");
		textField.setAccessible(true);
		JButton ok = (JButton) okField.get(dialog);
		SwingUtilities.invokeAndWait(() -> {
			ok.doClick();
			((JEditorPane) get(textField, dialog)).setText("Второй");
			ok.doClick();
		});
		waitFor(() -> comments.shown(2L).size() > before);
		Thread.sleep(500);
		assertEquals(before + 1, comments.shown(2L).size());
		assertEquals("Второй", comments.shown(2L).get(before).getCommentText());
	}

	private static ContentDetails newMovie(String title) {
		ContentDetails item = new ContentDetails();
		item.setContentType(ContentTypeEnum.MOVIES);
		Tag tag = new Tag(model.getTypeModel().getTagTypeByName(ContentTypeEnum.MOVIES, "Название РУС"));
		tag.setCustomValue(title);
		item.addTag(tag);
		return item;
	}

	private static Object get(Field field, Object target) {
		try {
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (ContentInfo item : listed(model.getOnlineCatalog())) {
			titles.add(model.getTypeModel().getTagByName(item, "Название РУС").getCustomValue());
		}
		return titles;
	}
}
