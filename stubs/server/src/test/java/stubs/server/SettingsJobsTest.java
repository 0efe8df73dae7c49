package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.server.ClientOnStub.*;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.event.AddContentToDiskEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.BeforeChangeCollectionFolderEvent;
import biz.cyridor.client.event.ChangeDownloadsParameters;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.MoveCollectionUpdateEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.ParentControlRestorePincodeEvent;
import biz.cyridor.client.event.SendLogsEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlSettingsDao;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlSettingsEntity;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.view.ChangePinParentControlDialog;
import biz.cyridor.client.view.HelpDialog;
import biz.cyridor.client.view.InformationDialog;
import biz.cyridor.client.view.MyComboBox;
import biz.cyridor.client.view.ParentPinCodeDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.SimpleDialog;
import biz.cyridor.client.view.SimpleOptionDialog;
import biz.cyridor.client.view.settings.SettingsButtons;
import biz.cyridor.client.view.settings.SettingsDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 48-54 through the client as Spring joins it, against the stand-in: the collection folder, UPnP, parental
 * control, writing to disc (the burner stand-in under user.dir), the download settings, help and the support request;
 * then the error paths they rest on: a wrong PIN, a collection folder that cannot be written.
 */
public class SettingsJobsTest {

	static DownloadInfo film;

	@BeforeClass
	public static void startAndDownload() throws Exception {
		start();
		new File(home, "programs/img_burn/ImgBurn.exe").setExecutable(true);
		details(2);
		film = download(2);
	}

	@AfterClass
	public static void stopAll() {
		stop();
	}

	@Test(timeout = 60000)
	public void movingTheCollectionMovesTheDownloadsAndTheFolder() throws Exception {
		File target = new File(home, "Moved");
		assertEquals("Перемещение коллекции завершено: Перемещено 1 раздач.", changeFolder(target, "<html>Да, переместить!</html>"));
		assertEquals(target.getAbsolutePath(), property(ClientPropertyEnum.DOWNLOADS_FOLDER));
		assertTrue(new File(film.getParentFolder(), "poslednij-rejs.avi").isFile());
		assertEquals(target, new File(film.getParentFolder()).getParentFile());
	}

	@Test(timeout = 60000)
	public void keepingTheFilesChangesOnlyTheFolder() throws Exception {
		String old = property(ClientPropertyEnum.DOWNLOADS_FOLDER);
		String parent = film.getParentFolder();
		events.fireEvent(new BeforeChangeCollectionFolderEvent(this, old, new File(home, "Kept").getAbsolutePath()));
		Ui.click(SimpleOptionDialog.class, "<html>Нет, оставить</html>");
		waitFor(() -> new File(home, "Kept").getAbsolutePath().equals(property(ClientPropertyEnum.DOWNLOADS_FOLDER)));
		assertEquals(parent, film.getParentFolder());
		events.fireEvent(new BeforeChangeCollectionFolderEvent(this, property(ClientPropertyEnum.DOWNLOADS_FOLDER), old));
		Ui.click(SimpleOptionDialog.class, "<html>Нет, оставить</html>");
		waitFor(() -> old.equals(property(ClientPropertyEnum.DOWNLOADS_FOLDER)));
	}

	@Test(timeout = 60000)
	public void upnpSwitchesOnAndOffOnItsPage() throws Exception {
		events.fireEvent(new OpenSettingsDialog(this, SettingsButtons.UPNP_SERVER, false));
		Ui.click(SettingsDialog.class, "Включить");
		waitFor(() -> "1".equals(property(ClientPropertyEnum.UPNP_SERVICE)));
		Ui.click(SettingsDialog.class, "Выключить");
		waitFor(() -> "0".equals(property(ClientPropertyEnum.UPNP_SERVICE)));
		SettingsDialog dialog = Ui.waitForWindow(SettingsDialog.class);
		Ui.onEdt(() -> {
			dialog.setVisible(false);
			return null;
		});
	}

	@Test(timeout = 60000)
	public void parentalControlHidesContentAboveTheAgeAndSendsThePinOnRequest() throws Exception {
		enableParentalControl();
		ParentControlEntity row = new ParentControlEntity();
		assertEquals("1234", row.entity.getPinCode());
		assertEquals(Integer.valueOf(12), row.entity.getSelectedAge());
		ParentControlManager manager = client.getBean(ParentControlManager.class);
		// item 1 is rated 16+ in the data file, item 2 has no rating
		assertFalse(manager.isContentAlowedByParentControl(details(1)));
		assertTrue(manager.isContentAlowedByParentControl(details(2)));

		events.fireEvent(new ParentControlRestorePincodeEvent(this, null, false));
		File mail = new File(home, "stub/mail");
		waitFor(() -> mail.list() != null && mail.list().length == 1);
		String letter = FileUtils.readFileToString(mail.listFiles()[0], StandardCharsets.UTF_8);
		assertTrue(letter, letter.startsWith("To: parent@example.org") && letter.contains("ПИН-код: 1234"));
		closeMessage("ПИН-код отправлен на parent@example.org");
	}

	@Test(timeout = 90000)
	public void writingToDiscRunsTheBurnerOnTheDownloadedFilm() throws Exception {
		File written = new File("disc/obbevik/" + new File(film.getParentFolder()).getName(), "poslednij-rejs.avi");
		try {
			events.fireEvent(new AddContentToDiskEvent(this, film.getContentDetails()));
			Ui.click(SettingsDialog.class, "Запись");
			waitFor(() -> written.length() == new File(film.getParentFolder(), "poslednij-rejs.avi").length());
			Ui.click(SettingsDialog.class, "Отмена");
		} finally {
			FileUtils.deleteDirectory(new File("disc"));
		}
	}

	@Test(timeout = 60000)
	public void downloadSettingsAreStored() throws Exception {
		events.fireEvent(new ChangeDownloadsParameters(this, true, "3", "20"));
		waitFor(() -> "20".equals(property(ClientPropertyEnum.MIN_SPEED_FOR_END_QUEUE)));
		assertEquals("true", property(ClientPropertyEnum.IS_SIMULTANEOUS_DOWNLOADS));
		assertEquals("3", property(ClientPropertyEnum.MAX_SIMULTANEOUS_DOWNLOADS));
	}

	/** Job 53: the rules and the agreement ship with the client; the FAQ link's page is served. */
	@Test(timeout = 60000)
	public void helpShowsTheRulesAndTheAgreement() throws Exception {
		URL faq = new URL(PlatformProvider.getCurrentPlatform().getResourceManager().getStringResource(ResourceEnum.FAQ_URL));
		// the client's link on the stand-in's HTTP port of this test
		URL served = new URL("http", "127.0.0.1", new URL(System.getProperty("client.faq.url")).getPort(), faq.getPath());
		assertTrue(IOUtils.toString(served, StandardCharsets.UTF_8).contains("Вопросы и ответы"));
		events.fireEvent(new MainMenuClickEvent(this, MainMenuItem.HELP));
		Ui.click(HelpDialog.class, "Правила пользования");
		Ui.waitFor(() -> shownText(HelpDialog.class).contains("Будьте вежливы в чате"));
		Ui.click(HelpDialog.class, "Пользовательское соглашение");
		Ui.waitFor(() -> !shownText(HelpDialog.class).contains("Будьте вежливы в чате"));
		HelpDialog dialog = Ui.waitForWindow(HelpDialog.class);
		Ui.onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	@Test(timeout = 60000)
	public void supportRequestUploadsTheArchiveAndTheForm() throws Exception {
		File attached = new File(home, "screenshot.txt");
		FileUtils.writeStringToFile(attached, "what I saw", StandardCharsets.UTF_8);
		events.fireEvent(new SendLogsEvent(this, attached, "Тверь", "Ошибка в программе", "Иван", "123",
				"ivan@example.org", "Не открывается фильм", false));
		File uploads = new File(home, "stub/uploads");
		waitFor(() -> uploads.list() != null && uploads.list().length == 2);
		List<File> files = (List<File>) FileUtils.listFiles(uploads, new String[] { "txt" }, false);
		String form = FileUtils.readFileToString(files.get(0), StandardCharsets.UTF_8);
		assertTrue(form, form.contains("theme: Ошибка в программе") && form.contains("message: Не открывается фильм"));
		try (ZipFile zip = new ZipFile(new File(files.get(0).getPath().replace(".txt", ".zip")))) {
			assertTrue(zip.stream().anyMatch(entry -> entry.getName().endsWith("screenshot.txt")));
		}
		closeMessage(InformationDialog.class, "Ok", "доставлено в техническую поддержку");
	}

	@Test(timeout = 60000)
	public void aWrongPinKeepsTheSettingsLocked() throws Exception {
		enableParentalControl();
		events.fireEvent(new OpenSettingsDialog(this, SettingsButtons.PARENTAL_CONTROL, false));
		SettingsDialog settings = Ui.waitForWindow(SettingsDialog.class);
		AbstractButton enable = Ui.onEdt(() -> components(settings, JCheckBox.class).get(0));
		assertFalse(Ui.onEdt(enable::isEnabled));
		enterPin(settings, "4321");
		closeMessage("Введен неправильный пин-код");
		assertFalse(Ui.onEdt(enable::isEnabled));
		enterPin(settings, "1234");
		Ui.waitFor(() -> Ui.onEdt(enable::isEnabled));
		Ui.onEdt(() -> {
			settings.getCloseButton().doClick();
			return null;
		});
	}

	/** "Изменить настройки" on the locked page, then the PIN in its dialog. */
	private static void enterPin(SettingsDialog settings, String pin) throws Exception {
		Ui.click(SettingsDialog.class, "Изменить настройки");
		ParentPinCodeDialog dialog = Ui.waitForWindow(ParentPinCodeDialog.class);
		Ui.onEdt(() -> {
			components(dialog, JPasswordField.class).get(0).setText(pin);
			return null;
		});
		Ui.click(ParentPinCodeDialog.class, "Подтвердить");
		Ui.waitFor(() -> !Ui.onEdt(dialog::isShowing));
	}

	@Test(timeout = 60000)
	public void aCollectionFolderThatCannotBeWrittenKeepsTheCollectionWhereItIs() throws Exception {
		File notAFolder = new File(home, "file");
		notAFolder.createNewFile();
		String old = property(ClientPropertyEnum.DOWNLOADS_FOLDER);
		String parent = film.getParentFolder();
		assertEquals("Перемещение коллекции завершено: Не удалось переместить 1 раздач",
				changeFolder(new File(notAFolder, "Collection"), "<html>Да, переместить!</html>"));
		assertEquals(old, property(ClientPropertyEnum.DOWNLOADS_FOLDER));
		assertEquals(parent, film.getParentFolder());
		assertTrue(new File(parent, "poslednij-rejs.avi").isFile());
	}

	/** Changes the collection folder on the collection page's event, answers the question, returns the summary. */
	private String changeFolder(File target, String answer) throws Exception {
		String[] summary = new String[1];
		events.addListener(MoveCollectionUpdateEvent.class, new AppEventListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				MoveCollectionUpdateEvent event = (MoveCollectionUpdateEvent) appEvent;
				if (event.getValue() == 100 && summary[0] == null) {
					summary[0] = event.getText();
				}
			}
		});
		events.fireEvent(new BeforeChangeCollectionFolderEvent(this, property(ClientPropertyEnum.DOWNLOADS_FOLDER),
				target.getAbsolutePath()));
		Ui.click(SimpleOptionDialog.class, answer);
		waitFor(() -> summary[0] != null);
		return summary[0];
	}

	/**
	 * On the settings page: age 12, unrated content shown, control switched on, which asks for a new PIN (1234 for
	 * parent@example.org); closing the settings saves the page.
	 */
	private static void enableParentalControl() throws Exception {
		if ("1234".equals(model.getParentalControlModel().getPinCode())) {
			return;
		}
		events.fireEvent(new OpenSettingsDialog(SettingsJobsTest.class, SettingsButtons.PARENTAL_CONTROL, false));
		SettingsDialog settings = Ui.waitForWindow(SettingsDialog.class);
		Ui.click(SettingsDialog.class, "Показывать раздачи без возрастного рейтинга");
		Ui.onEdt(() -> {
			components(settings, MyComboBox.class).get(0).setSelectedValue("12+");
			return null;
		});
		Ui.click(SettingsDialog.class, "Включить родительский контроль");
		ChangePinParentControlDialog pinDialog = Ui.waitForWindow(ChangePinParentControlDialog.class);
		Ui.onEdt(() -> {
			List<JTextField> fields = components(pinDialog, JTextField.class);
			fields.get(0).setText("parent@example.org");
			fields.get(1).setText("1234");
			fields.get(2).setText("1234");
			return null;
		});
		Ui.click(ChangePinParentControlDialog.class, "Ок");
		closeMessage("Пин-код родительского контроля был успешно сохранен");
		Ui.onEdt(() -> {
			settings.getCloseButton().doClick();
			return null;
		});
		waitFor(() -> new ParentControlEntity().entity != null && new ParentControlEntity().entity.getEnabled());
	}

	/** The components of that type in the window, in the order they are laid out. */
	private static <T extends Component> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}

	/** The stored row of parental control settings. */
	private static class ParentControlEntity {
		final ParentControlSettingsEntity entity;

		ParentControlEntity() {
			List<ParentControlSettingsEntity> rows = client.getBean(ParentControlSettingsDao.class).findAll();
			entity = rows.isEmpty() ? null : rows.get(0);
		}
	}

	/** Selects the item in the online catalog as a click on it does, and waits for its details. */
	private static ContentDetails details(long catalogId) throws Exception {
		CatalogModel catalog = model.getOnlineCatalog();
		ContentInfo[] item = new ContentInfo[1];
		waitFor(() -> {
			for (ContentInfo each : listed(catalog)) {
				if (each.getCatalogId() == catalogId) {
					item[0] = each;
				}
			}
			return item[0] != null;
		});
		events.fireEvent(new EventClickContentList(SettingsJobsTest.class, catalog, item[0]));
		waitFor(() -> model.getOnlineCatalog().getCurrentContentInfo() instanceof ContentDetails
				&& Long.valueOf(catalogId).equals(model.getOnlineCatalog().getCurrentContentInfo().getCatalogId()));
		return (ContentDetails) model.getOnlineCatalog().getCurrentContentInfo();
	}

	private static String property(ClientPropertyEnum property) {
		return client.getBean(ClientPropertiesStorage.class).getProperty(property);
	}

	/** Waits for the message dialog with that text and presses its OK. */
	private static void closeMessage(String text) throws Exception {
		closeMessage(SimpleDialog.class, "OK", text);
	}

	private static void closeMessage(Class<? extends Window> type, String ok, String text) throws Exception {
		Window[] message = new Window[1];
		Ui.waitFor(() -> (message[0] = Ui.onEdt(() -> {
			for (Window window : Window.getWindows()) {
				StringBuilder shown = new StringBuilder();
				if (type.isInstance(window) && window.isShowing()) {
					collectText(window, shown);
				}
				if (shown.indexOf(text) >= 0) {
					return window;
				}
			}
			return null;
		})) != null);
		Ui.onEdt(() -> {
			for (AbstractButton button : components(message[0], AbstractButton.class)) {
				if (ok.equals(button.getText())) {
					button.doClick();
				}
			}
			return null;
		});
		Ui.waitFor(() -> !Ui.onEdt(message[0]::isShowing));
	}

	/** The text of the labels and text components of the shown windows of that type. */
	private static String shownText(Class<? extends Window> type) throws Exception {
		return Ui.onEdt(() -> {
			StringBuilder text = new StringBuilder();
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					collectText(window, text);
				}
			}
			return text.toString();
		});
	}

	private static void collectText(Container container, StringBuilder text) {
		for (Component component : container.getComponents()) {
			if (component instanceof javax.swing.JLabel) {
				text.append(((javax.swing.JLabel) component).getText()).append('\n');
			} else if (component instanceof JTextComponent) {
				try {
					JTextComponent field = (JTextComponent) component;
					text.append(field.getDocument().getText(0, field.getDocument().getLength())).append('\n');
				} catch (javax.swing.text.BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
			if (component instanceof Container) {
				collectText((Container) component, text);
			}
		}
	}
}
