package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoComments;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.catalog.persistance.version.MakeClientVersion;
import biz.cyridor.catalog.server.message.ChatCommandFactory;
import biz.cyridor.catalog.server.message.ChatCommandFactoryImpl;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.SystemCommandFactory;

import com.turn.ttorrent.client.Client;
import com.turn.ttorrent.client.SharedTorrent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import tv.obbevik.common.tracker.TrackerCommandFactory;
import tv.obbevik.common.tracker.TrackerCommandFactoryImpl;
import tv.obbevik.common.tracker.dto.PeerDTO;
import tv.obbevik.common.tracker.dto.PeerListDTO;
import tv.obbevik.common.tracker.dto.StartDTO;

public class StubServerTest {

	private static final TrackerCommandFactory TRACKER = new TrackerCommandFactoryImpl();
	private static final ChatCommandFactory CHAT = new ChatCommandFactoryImpl();

	private static AnnotationConfigApplicationContext server;
	private static File dir;
	private static int port;
	private static int httpPort;
	private static int users;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("stub-server").toFile();
		port = freePort();
		httpPort = freePort();
		File properties = new File(dir, "app.properties");
		properties.createNewFile();
		System.setProperty("app.properties", properties.getPath());
		System.setProperty("server.port", String.valueOf(port));
		System.setProperty("client.keepalive.url", "http://127.0.0.1:" + httpPort + "/keepalive");
		System.setProperty("client.upload.url", "http://127.0.0.1:" + httpPort + "/upload");
		System.setProperty("client.test.speed.url", "http://127.0.0.1:" + httpPort + "/speed.bin");
		System.setProperty("client.faq.url", "http://127.0.0.1:" + httpPort + "/faq.html");
		System.setProperty("client.partner.path", "http://127.0.0.1:" + httpPort + "/partner");
		System.setProperty("stub.data.dir", new File(dir, "data").getPath());
		System.clearProperty("stub.catalog");
		server = new AnnotationConfigApplicationContext(StubConfig.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
		FileUtils.deleteDirectory(dir);
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static DtoClientInfo clientInfo(String version) {
		DtoClientInfo info = new DtoClientInfo();
		info.setOsName("Linux");
		info.setVersion(MakeClientVersion.StringToLong(version));
		return info;
	}

	/** Registers a new user and logs in on the connection. */
	private static String login(TestClient client) throws Exception {
		DtoUser user = new DtoUser();
		user.setLogin("user" + ++users);
		user.setPassword("secret");
		user.setEmail(user.getLogin() + "@example.org");
		assertEquals("ok", client.call(TestClient.SYSTEM.createRegisterNewUser(user)).getResponseStatus());
		DtoLogin login = new DtoLogin();
		login.setLogin(user.getLogin());
		login.setPassword("secret");
		assertTrue(client.call(TestClient.SYSTEM.createLogin(login)).getCommandValue() instanceof DtoLogin);
		return user.getLogin();
	}

	private static DtoContentFilter filter(ContentTypeEnum type, CategoryTypeEnum category, int offset, int limit) {
		DtoContentFilter filter = new DtoContentFilter();
		filter.setContentType(type);
		filter.setCategoryType(category);
		filter.setOffset(offset);
		filter.setLimit(limit);
		return filter;
	}

	private static List<Long> ids(DtoContentInfoListResult result) {
		List<Long> ids = new ArrayList<>();
		for (DtoContentInfo info : result.getContentList()) {
			ids.add(info.getCatalogId());
		}
		return ids;
	}

	@Test
	public void registersLogsInAndListsTheDefaultContentSet() throws Exception {
		try (TestClient client = new TestClient(port)) {
			assertTrue(client.call(TestClient.SYSTEM.createRegistrClient(clientInfo("1.0.1"))).getCommandValue() instanceof Long);
			DtoUser user = new DtoUser();
			user.setLogin("anna");
			user.setPassword("secret");
			user.setEmail("anna@example.org");
			assertEquals("ok", client.call(TestClient.SYSTEM.createRegisterNewUser(user)).getResponseStatus());
			assertEquals("Login already exists",
					client.call(TestClient.SYSTEM.createRegisterNewUser(user)).getCommandValue());
			DtoLogin login = new DtoLogin();
			login.setLogin("anna");
			login.setPassword("wrong");
			assertFalse(client.call(TestClient.SYSTEM.createLogin(login)).getCommandValue() instanceof DtoLogin);
			login.setPassword("secret");
			DtoLogin answer = (DtoLogin) client.call(TestClient.SYSTEM.createLogin(login)).getCommandValue();
			assertNotNull(answer.getUserSessionId());

			DtoContentFilter newItems = filter(ContentTypeEnum.MOVIES, CategoryTypeEnum.CONTENT_SET, 0, 10);
			newItems.setCustomCategoryId(1L);
			Message reply = client.call(TestClient.SYSTEM.createGetContentInfoListCommand(newItems));
			DtoContentInfoListResult result = (DtoContentInfoListResult) reply.getCommandValue();
			assertEquals(Arrays.asList(1L, 2L), ids(result));
			assertEquals(2, result.getAmount());
		}
	}

	@Test
	public void pagesTheCatalogSortedByRating() throws Exception {
		try (TestClient client = new TestClient(port)) {
			DtoContentFilter filter = filter(ContentTypeEnum.MOVIES, CategoryTypeEnum.ALL, 1, 1);
			filter.setSortedField("averageRating");
			filter.setRevers(true);
			Message reply = client.call(TestClient.SYSTEM.createGetContentInfoListCommand(filter));
			DtoContentInfoListResult result = (DtoContentInfoListResult) reply.getCommandValue();
			assertEquals(Arrays.asList(3L), ids(result));
			assertEquals(3, result.getAmount());
		}
	}

	@Test
	public void answersIptvListsUnderTheIptvName() throws Exception {
		try (TestClient client = new TestClient(port)) {
			client.send(TestClient.SYSTEM
					.createGetIptvContentInfoListCommand(filter(ContentTypeEnum.IPTV, CategoryTypeEnum.ALL, 0, 10)));
			Message reply = client.await(SystemCommandFactory.GET_IPTV_CONTENT_INFO_LIST);
			assertEquals(2, ((DtoContentInfoListResult) reply.getCommandValue()).getContentList().size());
		}
	}

	@Test
	public void refusesTheSessionOfAnUnknownClientAndOffersOlderClientsTheUpdate() throws Exception {
		try (TestClient client = new TestClient(port)) {
			DtoClientInfo unknown = clientInfo("1.0.0");
			unknown.setId(999L);
			assertEquals("error", client.call(TestClient.SYSTEM.createClientSession(unknown)).getResponseStatus());
			client.send(TestClient.SYSTEM.createRegistrClient(clientInfo("1.0.0")));
			DtoUpdateDetails update = (DtoUpdateDetails) client.await(SystemCommandFactory.UPDATE_CLIENT).getCommandValue();
			assertEquals(Long.valueOf(MakeClientVersion.StringToLong("1.0.1")), update.getNewClientVersion());
			assertFalse(update.isNeedToUpdate());
			HttpURLConnection connection = (HttpURLConnection) new URL(update.getUpdateUrlWin()).openConnection();
			connection.setRequestProperty("Range", "bytes=0-5");
			assertEquals(206, connection.getResponseCode());
			assertEquals(6, IOUtils.toByteArray(connection.getInputStream()).length);
		}
	}

	@Test
	public void trackerAnswersTheSeederAndTheOtherPeersOfTheHash() throws Exception {
		try (TestClient a = new TestClient(port); TestClient b = new TestClient(port)) {
			DtoContentDetails details = (DtoContentDetails) a
					.call(TestClient.SYSTEM.createGetContentDetailsCommand(1L)).getCommandValue();
			String hash = details.getTorrentInfoHash().toUpperCase();
			PeerDTO[] peers = start(a, hash, 6881, "A").getPeers();
			for (int i = 0; i < 50 && peers.length == 0; i++) {
				Thread.sleep(200);
				peers = start(a, hash, 6881, "A").getPeers();
			}
			assertEquals(1, peers.length);
			assertTrue((peers[0].getPort() & 0xFFFF) != 6881);
			PeerListDTO fromB = start(b, hash, 6882, "B");
			assertEquals(hash, fromB.getInfoHash());
			assertEquals(2, fromB.getPeers().length);
			assertEquals(Boolean.TRUE, a.call(TRACKER.createStopMessage(hash)).getCommandValue());
			assertEquals(1, start(b, hash, 6882, "B").getPeers().length);
		}
	}

	private static PeerListDTO start(TestClient client, String hash, int port, String peerId) throws Exception {
		StartDTO start = new StartDTO(hash);
		start.setIp(0x7F000001);
		start.setPort((short) port);
		start.setPeerId((peerId + "-------------------").substring(0, 20).getBytes());
		start.setLeft(100);
		return (PeerListDTO) client.call(TRACKER.createStartMessage(start)).getCommandValue();
	}

	@Test(timeout = 60000)
	public void seederServesTheFileOfTheTorrent() throws Exception {
		DtoTorrentFile request = new DtoTorrentFile();
		request.setContentId(3L);
		byte[] torrent;
		try (TestClient client = new TestClient(port)) {
			torrent = ((DtoTorrentFile) client.call(TestClient.SYSTEM.createGetTorrentFile(request)).getCommandValue())
					.getTorrentFile();
		}
		File downloads = new File(dir, "downloads");
		downloads.mkdirs();
		Client leecher = new Client(InetAddress.getByName("127.0.0.1"), new SharedTorrent(torrent, downloads));
		leecher.download();
		leecher.waitForCompletion();
		leecher.stop();
		assertArrayEquals(FileUtils.readFileToByteArray(new File(dir, "data/seed/tikhij-gorod.avi")),
				FileUtils.readFileToByteArray(new File(downloads, "tikhij-gorod.avi")));
	}

	@Test
	public void commentsNeedALoginAndOwnRatingsMoveTheAverage() throws Exception {
		try (TestClient client = new TestClient(port)) {
			DtoComment comment = new DtoComment();
			comment.setContentId(2L);
			comment.setCommentText("Хорошее кино");
			assertEquals("denied", client.call(TestClient.SYSTEM.createAddCommentCommand(comment)).getResponseStatus());
			String login = login(client);
			client.call(TestClient.SYSTEM.createAddCommentCommand(comment));
			DtoComments comments = (DtoComments) client.call(TestClient.SYSTEM.createGetContentCommentsCommand(2L))
					.getCommandValue();
			assertEquals(login, comments.getCommentList().get(comments.getCommentList().size() - 1).getUserName());
			float before = ((DtoContentDetails) client.call(TestClient.SYSTEM.createGetContentDetailsCommand(2L))
					.getCommandValue()).getRating();
			client.call(TestClient.SYSTEM.createAddOwnRatingCommand(new DtoContentOwnRating(2L, 1f)));
			DtoContentDetails after = (DtoContentDetails) client
					.call(TestClient.SYSTEM.createGetContentDetailsCommand(2L)).getCommandValue();
			assertEquals((before * 8 + 1) / 9, after.getRating(), 0.001);
			assertEquals(Float.valueOf(1f), after.getOwnRating());
		}
	}

	@Test
	public void chatMessagesReachEveryMemberOfTheRoomWithTheSender() throws Exception {
		try (TestClient a = new TestClient(port); TestClient b = new TestClient(port)) {
			login(a);
			login(b);
			a.call(CHAT.createJoinChatRoomCommand(new DtoChatRoomRequest(2L, null)));
			b.call(CHAT.createJoinChatRoomCommand(new DtoChatRoomRequest(2L, null)));
			a.await(ChatCommandFactory.USER_JOINED_CHAT_ROOM);
			b.send(CHAT.createSendMessageToChatRoomCommand(new DtoChatMessage(2L, 0, "Привет")));
			assertEquals("Привет", ((DtoChatMessage) a.await(ChatCommandFactory.SEND_MESSAGE_TO_CHAT_ROOM).getCommandValue())
					.getMessage());
			assertEquals("Привет", ((DtoChatMessage) b.await(ChatCommandFactory.SEND_MESSAGE_TO_CHAT_ROOM).getCommandValue())
					.getMessage());
		}
	}

	@Test
	public void subscribedItemsArePushedUntilTheClientAcknowledgesThem() throws Exception {
		try (TestClient client = new TestClient(port)) {
			login(client);
			DtoSubscription subscription = new DtoSubscription();
			subscription.setContentType(ContentTypeEnum.MOVIES);
			subscription.setFilters(Collections.singletonMap("Жанры", Arrays.asList("Драма", "Детектив")));
			subscription = (DtoSubscription) client.call(TestClient.SYSTEM.createSendSubscriptionCommand(subscription))
					.getCommandValue();
			client.send(TestClient.SYSTEM.createUpdateSubscribedContentCommand());
			Message pushed = client.await(SystemCommandFactory.ADD_SUBSCRIBED_CONTENT);
			DtoSubscribedContent content = (DtoSubscribedContent) pushed.getCommandValue();
			assertEquals(subscription.getId(), content.getSubscriptionId());
			assertEquals(new HashSet<>(Arrays.asList(1L, 3L)), content.getContentIdList());
			client.send(TestClient.SYSTEM.createAddSubscribedContentCommand(content));
			client.send(TestClient.SYSTEM.createUpdateSubscribedContentCommand());
			client.call(TestClient.SYSTEM.createGetSubscriptionsCommand(null));
			assertFalse(client.skipped().contains(SystemCommandFactory.ADD_SUBSCRIBED_CONTENT));
		}
	}

	@Test
	public void httpEndpointsRecordKeepAlivesAndServeTheSpeedTest() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + httpPort + "/keepalive?session=5&client=42&useros=Linux")
				.openStream()) {
			IOUtils.toByteArray(in);
		}
		assertEquals("5", server.getBean(KeepAlives.class).last("42").session);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/speed.bin")
				.openConnection();
		assertEquals(4194304, IOUtils.toByteArray(connection.getInputStream()).length);
	}
}
