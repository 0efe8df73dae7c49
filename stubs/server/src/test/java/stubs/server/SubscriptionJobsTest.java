package stubs.server;

import static org.junit.Assert.assertEquals;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.subscription.AddSubscriptionEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionContentEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionEvent;
import biz.cyridor.client.event.subscription.OpenSubscriptionEditDialog;
import biz.cyridor.client.event.subscription.SubscriptionChooseContentType;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.view.ChoiceCheckBox;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.TagEditor;
import biz.cyridor.client.view.subscription.AddSubscriptionDialog;
import com.turn.ttorrent.common.Torrent;

import java.awt.Window;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;

import org.apache.commons.codec.binary.Hex;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 12 and 45-47 through the client as Spring joins it, against the stand-in: subscriptions made, edited and
 * deleted as the subscription dialog and settings page fire them, the new content the client's timer brings, and
 * its automatic download.
 */
public class SubscriptionJobsTest {

	private static final String SEASON = "Номер сезона";
	private static final String SERIES = "Диапазон серий / номер серии";

	static SubscriptionsModel subscriptions;
	static Long userId;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		System.setProperty("subscription.update.time", "1000");
		start();
		login("subscriber");
		subscriptions = client.getBean(SubscriptionsModel.class);
		userId = model.getLogin().getUserId();
	}

	@AfterClass
	public static void stopAll() {
		stop();
	}

	@Test(timeout = 60000)
	public void createsAndEditsASubscription() throws Exception {
		Subscription made = subscribe(ContentTypeEnum.SERIALS, filters(SEASON, "1"), false);
		Subscription edited = subscription(ContentTypeEnum.SERIALS, filters(SEASON, "2"), false);
		edited.setId(made.getId());
		edited.setName("Второй сезон");
		events.fireEvent(new AddSubscriptionEvent(this, edited));
		waitFor(() -> Arrays.asList("2").equals(onServer(made.getId()).getFilters().get(SEASON)));
		waitFor(() -> "Второй сезон".equals(subscriptions.getSubscriptionMapByIdMap().get(made.getId()).getName()));
	}

	@Test(timeout = 60000)
	public void deletesASubscriptionWithItsContent() throws Exception {
		Subscription made = subscribe(ContentTypeEnum.MOVIES, filters("Страна", "США"), false);
		waitFor(() -> rows(made.getId()) == 1);
		events.fireEvent(new DeleteSubscriptionEvent(this, made.getId()));
		waitFor(() -> onServer(made.getId()) == null && rows(made.getId()) == 0
				&& !subscriptions.getSubscriptionMapByIdMap().containsKey(made.getId()));
	}

	@Test(timeout = 60000)
	public void listsAndRemovesTheNewContent() throws Exception {
		Subscription made = subscribe(ContentTypeEnum.MOVIES, filters("Жанры", "Драма"), false);
		waitFor(() -> rows(made.getId()) == 1 && contains(ContentTypeEnum.MOVIES, 1L));
		events.fireEvent(new SubscriptionChooseContentType(this, ContentTypeEnum.MOVIES));
		waitFor(() -> shownIds().contains(1L));
		events.fireEvent(new DeleteSubscriptionContentEvent(this, Arrays.asList(1L)));
		waitFor(() -> !contains(ContentTypeEnum.MOVIES, 1L) && !shownIds().contains(1L)
				&& count("select count(*) from subscriptions_content where content_id = ?", 1L) == 0);
	}

	@Test(timeout = 60000)
	public void downloadsNewEpisodesAndRaisesTheSeriesFilter() throws Exception {
		Map<String, List<String>> filters = filters(SEASON, "1");
		filters.put(SERIES, Arrays.asList("1"));
		Subscription made = subscribe(ContentTypeEnum.SERIALS, filters, true);
		// the serial of the data file is season 1, series 1-8 of 8
		waitFor(() -> Arrays.asList("9").equals(onServer(made.getId()).getFilters().get(SERIES)));
		waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(4L) != null);
	}

	@Test(timeout = 60000)
	public void refusesASubscriptionThatAlreadyExists() throws Exception {
		subscribe(ContentTypeEnum.MOVIES, filters("Качество", "BDRip"), false);
		events.fireEvent(new AddSubscriptionEvent(this, subscription(ContentTypeEnum.MOVIES, filters("Качество", "BDRip"), true)));
		subscribe(ContentTypeEnum.MOVIES, filters("Качество", "DVDRip"), false);
		int same = 0;
		for (DtoSubscription dto : server.getBean(Subscriptions.class).of(userId)) {
			same += filters("Качество", "BDRip").equals(dto.getFilters()) ? 1 : 0;
		}
		assertEquals(1, same);
	}

	/** Job 45 in its dialog: a genre is chosen with the choice box's OK, a quality by its tick alone. */
	@Test(timeout = 60000)
	public void filtersAreChosenInTheDialog() throws Exception {
		Set<Long> before = new HashSet<>(subscriptions.getSubscriptionMapByIdMap().keySet());
		events.fireEvent(new OpenSubscriptionEditDialog(this, ContentTypeEnum.MOVIES, null));
		AddSubscriptionDialog dialog = Ui.waitForWindow(AddSubscriptionDialog.class);
		choose(dialog, "Жанры", "Комедия");
		choose(dialog, "Качество", "HDRip");
		Ui.click(AddSubscriptionDialog.class, "Готово");
		Map<String, List<String>> chosen = filters("Жанры", "Комедия");
		chosen.put("Качество", Arrays.asList("HDRip"));
		waitFor(() -> made(before) != null);
		assertEquals(chosen, onServer(made(before)).getFilters());
	}

	/**
	 * Job 45 from a serial's page: "Подписаться" on a complete season (the next series of it, with downloading)
	 * brings the next season when the catalog has it, and the subscription moves to that season.
	 */
	@Test(timeout = 90000)
	public void subscribingToACompleteSeasonBringsTheNextSeason() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.ONLINE_CATALOG));
		CatalogModel catalog = model.getOnlineCatalog();
		ContentInfo serial = held(catalog, 4L, new ContentTypeSelectEvent(this, catalog, ContentTypeEnum.SERIALS));
		events.fireEvent(new EventClickContentList(this, catalog, serial));
		waitFor(() -> catalog.getCurrentContentInfo() instanceof ContentDetails
				&& Long.valueOf(4).equals(catalog.getCurrentContentInfo().getCatalogId()));
		Set<Long> before = new HashSet<>(subscriptions.getSubscriptionMapByIdMap().keySet());
		Ui.click(MainView.class, "Подписаться");
		Ui.click(AddSubscriptionDialog.class, "Готово");
		waitFor(() -> made(before) != null);
		assertEquals(Arrays.asList("9"), onServer(made(before)).getFilters().get(SERIES));
		// the second season comes out
		Catalog data = server.getBean(Catalog.class);
		ContentDetails next = new ContentDetails();
		next.setCatalogId(data.nextId());
		next.setContentType(ContentTypeEnum.SERIALS);
		next.setAddingTime(System.currentTimeMillis());
		next.setContentStatus(ContentStatusEnum.APPROVED);
		next.setLargeScreenShots(new ArrayList<>());
		next.setSmalScreenShots(new ArrayList<>());
		for (String[] tag : new String[][] { { "Название РУС", "Звёздный путь домой" }, { "Название АНГ", "Way Home" },
				{ "Страна", "Россия" }, { "Качество", "WEB-DL" }, { SEASON, "2" }, { SERIES, "1-10 из 10" } }) {
			next.addTag(data.tag(ContentTypeEnum.SERIALS, tag[0], tag[1]));
		}
		Torrent torrent = server.getBean(Torrents.class).create(Arrays.asList("zvezdnyj-put-s2.avi"), 262144);
		next.setTorrentFile(torrent.getEncoded());
		next.setTorrentInfoHash(Hex.encodeHexString(torrent.getInfoHash()));
		next.addTag(data.tag(ContentTypeEnum.SERIALS, Catalog.SIZE, Long.toString(torrent.getSize())));
		server.getBean(Seeder.class).share(torrent);
		data.getStorage().addNewContentDetails(next);
		try {
			waitFor(() -> storage.getDownloadInfoByContentInfoExternalId(next.getCatalogId()) != null);
			waitFor(() -> Arrays.asList("2").equals(onServer(made(before)).getFilters().get(SEASON)));
		} finally {
			data.getStorage().deleteContentDetails(next.getCatalogId());
		}
	}

	/** Clicks the editor of that tag type in the dialog and ticks the value in the choice box it opens. */
	private static void choose(AddSubscriptionDialog dialog, String type, String value) throws Exception {
		JFormattedTextField field = Ui.onEdt(() -> Ui.find(Ui.find(dialog, TagEditor.class,
				editor -> editor.getTagType() != null && type.equals(editor.getTagType().getName())),
				JFormattedTextField.class, text -> true));
		Ui.press(field);
		Window box = Ui.waitForWindow(ChoiceCheckBox.class);
		Ui.onEdt(() -> {
			Ui.find(box, JCheckBox.class, check -> value.equals(check.getText())).doClick();
			return null;
		});
		if (Ui.onEdt(box::isShowing)) {
			Ui.click(ChoiceCheckBox.class, "OK");
		}
		Ui.waitFor(() -> Ui.onEdt(() -> !box.isShowing() && value.equals(field.getText())));
	}

	/** The subscription that is not among those ids, or null. */
	private static Long made(Set<Long> before) {
		for (Long id : subscriptions.getSubscriptionMapByIdMap().keySet()) {
			if (!before.contains(id)) {
				return id;
			}
		}
		return null;
	}

	/** Subscribes as the dialog's OK does and waits until the stand-in's answer lists it. */
	private Subscription subscribe(ContentTypeEnum type, Map<String, List<String>> filters, boolean download)
			throws Exception {
		Map<Long, Subscription> listed = subscriptions.getSubscriptionMapByIdMap();
		Set<Long> before = new HashSet<>(listed.keySet());
		events.fireEvent(new AddSubscriptionEvent(this, subscription(type, filters, download)));
		waitFor(() -> made(before) != null);
		return listed.get(made(before));
	}

	private static Subscription subscription(ContentTypeEnum type, Map<String, List<String>> filters, boolean download) {
		Subscription subscription = new Subscription();
		subscription.setContentType(type);
		subscription.setFilters(filters);
		subscription.setDownload(download);
		return subscription;
	}

	private static Map<String, List<String>> filters(String name, String value) {
		Map<String, List<String>> filters = new HashMap<>();
		filters.put(name, Arrays.asList(value));
		return filters;
	}

	private static DtoSubscription onServer(Long id) {
		for (DtoSubscription dto : server.getBean(Subscriptions.class).of(userId)) {
			if (dto.getId().equals(id)) {
				return dto;
			}
		}
		return null;
	}

	private static boolean contains(ContentTypeEnum type, Long id) {
		List<Long> ids = subscriptions.getContentListByContentType(type);
		return ids != null && ids.contains(id);
	}

	private static List<Long> shownIds() {
		List<Long> ids = new ArrayList<>();
		for (ContentDetails details : new ArrayList<>(subscriptions.getContentDetailsList())) {
			ids.add(details.getCatalogId());
		}
		return ids;
	}

	private static long rows(Long subscriptionId) {
		return count("select count(*) from subscriptions_content where subscriptions_id = ?", subscriptionId);
	}

	private static long count(String sql, Long value) {
		String url = "jdbc:hsqldb:file:" + new File(home, "Obbevik/db/client").getAbsolutePath();
		try (Connection connection = DriverManager.getConnection(url, "SA", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setLong(1, value);
			try (ResultSet result = statement.executeQuery()) {
				result.next();
				return result.getLong(1);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
