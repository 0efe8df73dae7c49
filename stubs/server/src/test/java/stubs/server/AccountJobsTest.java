package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.GetChangePasswordEvent;
import biz.cyridor.client.event.GetRecoveryPasswordEvent;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.SendRecoveryPasswordEvent;
import biz.cyridor.client.event.SendTestSpeedEvent;
import biz.cyridor.client.event.SendUserRecoverPasswordEvent;
import biz.cyridor.client.infotest.ProcessWrapper;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.settings.ProfilePage;
import biz.cyridor.client.view.settings.SettingsButtons;
import biz.cyridor.client.view.settings.SettingsDialog;
import biz.cyridor.tools.PasswordTools;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account jobs through the client as Spring joins it, against the stand-in: login (by hand and by itself after
 * a reconnect), logout (by the user and by the server), registration, password recovery and change, the profile's
 * statistics and the speed test; and a wrong password.
 */
public class AccountJobsTest {

	private static ClientPropertiesStorage properties;

	@BeforeClass
	public static void start() throws Exception {
		ClientOnStub.start();
		properties = ClientOnStub.client.getBean(ClientPropertiesStorage.class);
	}

	@AfterClass
	public static void stop() {
		ClientOnStub.stop();
	}

	@Test(timeout = 60000)
	public void loginIsSavedAndRepeatedByItselfAfterAReconnect() throws Exception {
		login("viewer", "secret");
		assertEquals(PasswordTools.encodingPwd("secret"), properties.getProperty(ClientPropertyEnum.USER_PWD));

		for (StubSession session : ClientOnStub.server.getBean(Sessions.class).all()) {
			session.close();
		}
		ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() == null);
		ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() != null);
		assertEquals("viewer", ClientOnStub.model.getLogin().getLogin());
	}

	@Test(timeout = 60000)
	public void logoutByTheUserForgetsTheSavedCredentials() throws Exception {
		login("viewer", "secret");
		ClientOnStub.events.fireEvent(new LogoutEvent(this));
		ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() == null);
		ClientOnStub.waitFor(() -> properties.getProperty(ClientPropertyEnum.USER_PWD) == null);
		assertNull(properties.getProperty(ClientPropertyEnum.USER_NAME));
	}

	@Test(timeout = 60000)
	public void loginElsewhereLogsTheClientOutWithTheServersReason() throws Exception {
		login("viewer", "secret");
		try (TestClient other = new TestClient(Integer.getInteger("server.port"))) {
			DtoLogin dto = new DtoLogin();
			dto.setLogin("viewer");
			dto.setPassword("secret");
			other.call(TestClient.SYSTEM.createLogin(dto));
			ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() == null);
			ClientOnStub.waitFor(() -> closeDialogWith(Users.LOGGED_IN_ELSEWHERE));
		}
	}

	@Test(timeout = 60000)
	public void registrationReachesTheServer() throws Exception {
		ClientOnStub.events.fireEvent(new AddNewUserEvent(this, user("newcomer", "pass1")));
		ClientOnStub.waitFor(() -> ClientOnStub.server.getBean(Users.class).find("newcomer") != null);
		assertEquals("newcomer@example.org", ClientOnStub.server.getBean(Users.class).find("newcomer").getEmail());
	}

	@Test(timeout = 60000)
	public void recoveryMailsACodeAndThenANewPasswordThatLogsIn() throws Exception {
		register("forgetful", "old");
		BlockingQueue<String> answers = ClientOnStub.listen(GetRecoveryPasswordEvent.class,
				event -> ((GetRecoveryPasswordEvent) event).getAnswer());
		ClientOnStub.events.fireEvent(new SendRecoveryPasswordEvent(this, "forgetful@example.org", null));
		assertTrue(answers.poll(10, TimeUnit.SECONDS).contains("forgetful@example.org"));
		String code = lastMail("Код для восстановления пароля: (\\d+)");

		ClientOnStub.events.fireEvent(new SendRecoveryPasswordEvent(this, "forgetful", code));
		assertTrue(answers.poll(10, TimeUnit.SECONDS).startsWith("Новый пароль отправлен"));
		login("forgetful", lastMail("Ваш новый пароль: (\\S+)"));
	}

	@Test(timeout = 60000)
	public void changedPasswordIsSavedForTheNextLogin() throws Exception {
		login("changer", "first");
		BlockingQueue<String> answers = ClientOnStub.listen(GetChangePasswordEvent.class,
				event -> ((GetChangePasswordEvent) event).getAnswer());
		ClientOnStub.events.fireEvent(new SendUserRecoverPasswordEvent(this, "first", "second"));
		assertEquals(Users.PASSWORD_CHANGED, answers.poll(10, TimeUnit.SECONDS));
		assertEquals(PasswordTools.encodingPwd("second"), properties.getProperty(ClientPropertyEnum.USER_PWD));
	}

	@Test(timeout = 60000)
	public void profileShowsTheUsersStatistics() throws Exception {
		login("viewer", "secret");
		ClientOnStub.events.fireEvent(new OpenSettingsDialog(this, SettingsButtons.PROFILE, false));
		// the totals are blank until the server's statistics arrive; a new user has none
		ClientOnStub.waitFor(() -> labelAfter(ProfilePage.class, "Рейтинг:") != null
				&& !labelAfter(ProfilePage.class, "Рейтинг:").isEmpty());
		assertEquals(String.format("%.2f", 0f), labelAfter(ProfilePage.class, "Скачал (ГБ):"));
	}

	/**
	 * The partner page link shows to the stand-in's partner (role 2) only, also when users change, and the stand-in
	 * serves its page; a registered user is no administrator.
	 */
	@Test(timeout = 60000)
	public void partnerLinkShowsToThePartnerOnly() throws Exception {
		login("partner", "partner");
		ClientOnStub.events.fireEvent(new OpenSettingsDialog(this, SettingsButtons.PROFILE, false));
		Ui.waitFor(() -> Ui.button(SettingsDialog.class, "Партнерская программа") != null);
		assertTrue(IOUtils.toString(new URL(System.getProperty("client.partner.path")), StandardCharsets.UTF_8)
				.contains("Партнерская программа"));
		login("viewer", "secret");
		assertFalse(ClientOnStub.model.isAdmin());
		ClientOnStub.events.fireEvent(new OpenSettingsDialog(this, SettingsButtons.PROFILE, false));
		Ui.waitFor(() -> Ui.button(SettingsDialog.class, "Партнерская программа") == null);
	}

	@Test(timeout = 60000)
	public void speedTestUploadsTheDiagnosticsWithTheMeasuredSpeed() throws Exception {
		ClientOnStub.events.fireEvent(new SendTestSpeedEvent(this));
		File uploads = new File(ClientOnStub.home, "stub/uploads");
		String text = "";
		File form = null;
		while (!text.contains("message: ")) {
			Thread.sleep(1000);
			for (File fields : FileUtils.listFiles(uploads.getParentFile(), new String[] { "txt" }, true)) {
				form = fields.getParentFile().equals(uploads) ? fields : form;
			}
			text = form == null ? "" : FileUtils.readFileToString(form, StandardCharsets.UTF_8);
		}
		assertTrue(text, text.contains("name: Тест скорости") && text.contains("Скорость: "));
		// the diagnostics, gathered through the cmd stand-in, travel in the archive
		try (ZipFile zip = new ZipFile(new File(form.getPath().replace(".txt", ".zip")))) {
			assertTrue(zip.stream().anyMatch(entry -> entry.getName().endsWith("results.txt")));
		}
		// a command that writes more to its error stream than a pipe holds, its output still open, still ends
		ProcessWrapper errors = new ProcessWrapper("java_log", "java -Xlog:all=debug:stderr -version");
		errors.execute();
		assertTrue(errors.isFinished());
	}

	@Test(timeout = 60000)
	public void wrongPasswordIsRefused() throws Exception {
		register("careful", "right");
		logout();
		ClientOnStub.events.fireEvent(new LoginEvent(this, dtoLogin("careful", "wrong")));
		ClientOnStub.waitFor(() -> closeDialogWith("Введены неправильные логин или пароль"));
		assertNull(ClientOnStub.model.getLogin());
	}

	private static DtoUser user(String login, String password) {
		DtoUser user = new DtoUser();
		user.setLogin(login);
		user.setPassword(password);
		user.setEmail(login + "@example.org");
		return user;
	}

	private static DtoLogin dtoLogin(String login, String password) {
		DtoLogin dto = new DtoLogin();
		dto.setLogin(login);
		dto.setPassword(password);
		return dto;
	}

	private void register(String login, String password) throws InterruptedException {
		Users users = ClientOnStub.server.getBean(Users.class);
		if (users.find(login) == null) {
			ClientOnStub.events.fireEvent(new AddNewUserEvent(this, user(login, password)));
			ClientOnStub.waitFor(() -> users.find(login) != null);
		}
	}

	private void logout() throws InterruptedException {
		if (ClientOnStub.model.getLogin() != null) {
			ClientOnStub.events.fireEvent(new LogoutEvent(this));
			ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() == null);
		}
	}

	/** Logs in as that user (registered first where needed), as the login panel does. */
	private void login(String login, String password) throws InterruptedException {
		register(login, password);
		logout();
		ClientOnStub.events.fireEvent(new LoginEvent(this, dtoLogin(login, password)));
		ClientOnStub.waitFor(() -> ClientOnStub.model.getLogin() != null);
		assertEquals(login, ClientOnStub.model.getLogin().getLogin());
	}

	/** The group of the pattern in the newest letter of the stand-in's mailbox that has it. */
	private static String lastMail(String pattern) throws Exception {
		File[] letters = new File(ClientOnStub.home, "stub/mail").listFiles();
		Arrays.sort(letters);
		for (int i = letters.length - 1; i >= 0; i--) {
			Matcher matcher = Pattern.compile(pattern).matcher(FileUtils.readFileToString(letters[i], StandardCharsets.UTF_8));
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		throw new AssertionError("No letter with " + pattern);
	}

	/** Closes the shown dialog whose text has the message; false while there is none. */
	private static boolean closeDialogWith(String message) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && Ui.find(window, JLabel.class, label -> label.getText() != null
					&& label.getText().contains(message)) != null) {
				SwingUtilities.invokeLater(window::dispose);
				return true;
			}
		}
		return false;
	}

	/** The text of the label to the right of the label with that caption, in a shown component of that type. */
	private static String labelAfter(Class<? extends Container> type, String caption) {
		for (Window window : Window.getWindows()) {
			Container page = window.isShowing() ? Ui.find(window, type, c -> c.isShowing()) : null;
			JLabel captionLabel = page == null ? null : Ui.find(page, JLabel.class, label -> caption.equals(label.getText()));
			if (captionLabel != null) {
				Container parent = captionLabel.getParent();
				for (int i = 0; i < parent.getComponentCount() - 1; i++) {
					if (parent.getComponent(i) == captionLabel) {
						return ((JLabel) parent.getComponent(i + 1)).getText();
					}
				}
			}
		}
		return null;
	}
}
