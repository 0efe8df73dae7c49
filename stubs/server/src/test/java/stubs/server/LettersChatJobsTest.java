package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.server.message.ChatCommandFactory;
import biz.cyridor.catalog.server.message.ChatCommandFactoryImpl;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.letters.ChangeLettersStatus;
import biz.cyridor.client.event.letters.LetterButtonNeedsUpdate;
import biz.cyridor.client.event.letters.LetterFiltersChanged;
import biz.cyridor.client.event.letters.LetterIsShownEvent;
import biz.cyridor.client.event.letters.LettersCategorySelectEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.ChatRoomModel;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;
import biz.cyridor.client.view.LoginDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyLink;
import biz.cyridor.client.view.chat.NewAnswerElement;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 43 and 44 through the client as Spring joins it, against the stand-in: the letters (the data file's server
 * messages and the client's notices) by category and filter, marked read; the chat rooms, joined, posted to and
 * left, with a second user on the stand-in.
 */
public class LettersChatJobsTest {

	private static final ChatCommandFactory CHAT = new ChatCommandFactoryImpl();

	static ChatModel chat;
	static final List<Long> unread = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		System.setProperty("chat.time.leaving.room", "300");
		start();
		events.addListener(LetterButtonNeedsUpdate.class,
				event -> unread.add(((LetterButtonNeedsUpdate) event).getNotReadLetters()));
		ClientOnStub.login("reader");
		chat = client.getBean(ChatModel.class);
	}

	@AfterClass
	public static void stopAll() {
		stop();
	}

	/** Leaves the chat, as going to another page does. */
	@After
	public void toMainPage() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.MAIN_PAGE));
		waitFor(() -> chat.getCurrentThemeId() == null);
	}

	@Test(timeout = 60000)
	public void listsLettersByCategoryAndFilterAndMarksThemRead() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.LETTERS));
		waitFor(() -> titles().keySet().containsAll(List.of("Добро пожаловать", "Оценки и комментарии")));
		events.fireEvent(new LetterIsShownEvent(this, titles().get("Добро пожаловать")));
		events.fireEvent(new LetterFiltersChanged(this, false, true));
		waitFor(() -> titles().keySet().equals(Set.of("Оценки и комментарии")) && lastUnread() == 1);
		events.fireEvent(new ChangeLettersStatus(this, true));
		waitFor(() -> titles().isEmpty() && lastUnread() == 0);
		events.fireEvent(new LettersCategorySelectEvent(this, LetterTypeEnum.NOTICE));
		events.fireEvent(new LetterFiltersChanged(this, true, true));
		waitFor(() -> titles().containsKey("Соединение с сервером установлено"));
	}

	@Test(timeout = 60000)
	public void joinsARoomSeesItsUsersPostsAndLeaves() throws Exception {
		try (TestClient other = new TestClient(Integer.getInteger("server.port"))) {
			Long otherId = logIn(other, "talker");
			Long room = enterChat();
			other.call(CHAT.createJoinChatRoomCommand(new DtoChatRoomRequest(room, null)));
			waitFor(() -> chat.getUsersList().keySet().equals(Set.of(model.getLogin().getUserId(), otherId)));
			other.send(CHAT.createSendMessageToChatRoomCommand(new DtoChatMessage(room, 0, "Привет")));
			waitFor(() -> answers().contains("Привет"));
			post("Здравствуйте");
			other.await(ChatCommandFactory.SEND_MESSAGE_TO_CHAT_ROOM); // its own "Привет" first
			assertEquals("Здравствуйте", ((DtoChatMessage) other.await(ChatCommandFactory.SEND_MESSAGE_TO_CHAT_ROOM)
					.getCommandValue()).getMessage());
			events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.MAIN_PAGE));
			DtoChatRoomRequest left = (DtoChatRoomRequest) other.await(ChatCommandFactory.USER_LEFT_CHAT_ROOM).getCommandValue();
			assertEquals(model.getLogin().getUserId(), left.getUserInfo().getUserId());
		}
	}

	@Test(timeout = 60000)
	public void anEmptyChatMessageIsNotPosted() throws Exception {
		enterChat();
		int before = answers().size();
		post("   ");
		post("Тест");
		waitFor(() -> answers().contains("Тест"));
		assertEquals(before + 1, answers().size());
	}

	/**
	 * The chat's general tab (no content type) lists the rooms without a type; without a login it asks for one, and
	 * a login through its own link lists them and joins the first.
	 */
	@Test(timeout = 60000)
	public void generalTabAsksForALoginThenListsItsRooms() throws Exception {
		events.fireEvent(new LogoutEvent(this));
		waitFor(() -> model.getLogin() == null);
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.CHAT));
		MyLink[] enter = new MyLink[1];
		Ui.waitFor(() -> (enter[0] = Ui.onEdt(() -> Ui.find(MyLink.class,
				link -> link.isShowing() && "войдите".equals(link.getText())))) != null);
		Ui.press(enter[0]);
		LoginDialog dialog = Ui.waitForWindow(LoginDialog.class);
		Ui.onEdt(() -> {
			Ui.find(dialog, JTextField.class, field -> !(field instanceof JPasswordField)).setText("reader");
			Ui.find(dialog, JPasswordField.class, field -> true).setText("secret");
			return null;
		});
		Ui.click(LoginDialog.class, "Ок");
		waitFor(() -> model.getLogin() != null && chat.getCurrentThemeId() != null
				&& chat.getUsersList().containsKey(model.getLogin().getUserId()));
		List<String> rooms = new ArrayList<>();
		// under the lock that the chat model's writers take
		synchronized (chat) {
			for (ChatRoomModel room : chat.getThemes()) {
				rooms.add(room.getChatRoomName());
			}
		}
		assertEquals(List.of("Обо всём"), rooms);
	}

	/** Opens the chat page; the first room is joined. */
	private Long enterChat() throws Exception {
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.CHAT));
		waitFor(() -> chat.getCurrentThemeId() != null && chat.getUsersList().containsKey(model.getLogin().getUserId()));
		return chat.getCurrentThemeId();
	}

	/** Types the text into the new-answer box and presses Enter, as the chat page's user does. */
	private void post(String text) throws Exception {
		Ui.onEdt(() -> {
			NewAnswerElement box = new NewAnswerElement(events);
			JTextPane pane = (JTextPane) ((JViewport) ((JScrollPane) box.getComponent(0)).getComponent(0)).getView();
			pane.setText(text);
			pane.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)).actionPerformed(null);
			return null;
		});
	}

	private static List<String> answers() {
		List<String> texts = new ArrayList<>();
		synchronized (chat) {
			for (DtoChatMessage answer : chat.getAnswersList()) {
				texts.add(answer.getMessage());
			}
		}
		return texts;
	}

	private static Map<String, Long> titles() {
		Map<String, Long> titles = new HashMap<>();
		// under the lock that LettersModel takes while it refills the map
		Map<Long, MessageModel> letters = model.getLettersModel().getMessagesMapById();
		synchronized (letters) {
			for (MessageModel letter : letters.values()) {
				titles.put(letter.getTitle(), letter.getId());
			}
		}
		return titles;
	}

	private static long lastUnread() {
		return unread.isEmpty() ? -1 : unread.get(unread.size() - 1);
	}

	private static Long logIn(TestClient client, String name) throws Exception {
		DtoUser user = new DtoUser();
		user.setLogin(name);
		user.setPassword("secret");
		user.setEmail(name + "@example.org");
		client.call(TestClient.SYSTEM.createRegisterNewUser(user));
		DtoLogin login = new DtoLogin();
		login.setLogin(name);
		login.setPassword("secret");
		DtoLogin answer = (DtoLogin) client.call(TestClient.SYSTEM.createLogin(login)).getCommandValue();
		assertTrue(answer.getUserId() != null);
		return answer.getUserId();
	}
}
