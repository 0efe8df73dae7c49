/*
 * Drives a RegistrationDialog built on a fresh EventDispatcher. Each test types into its text
 * fields in tree order, or presses the "Регистрация" button with a synthetic mouse press. The
 * outcome is read in two ways: from the text of the label named "Label.RedText", and from the
 * DtoUser objects that an AddNewUserEvent listener collects in a queue. Components are found by
 * walking the container tree recursively, and the text field list is taken once in setUp.
 */
package biz.cyridor.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * RegistrationDialog's own checks of its fields, which keep the registration button disabled with a message, and
 * what it sends once they pass.
 */
public class RegistrationDialogTest {

	private EventDispatcher events;
	private RegistrationDialog dialog;
	private List<JTextField> fields;

	@Before
	public void setUp() {
		// Each test is skipped where no display exists, because building the dialog needs one.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		events = new EventDispatcher();
		dialog = new RegistrationDialog(null, 400, 500, events);
		// The list is collected once, and fill relies on the first four text fields being login,
		// email, password and repeat in that order.
		fields = all(dialog, JTextField.class);
	}

	@Test
	public void emptyFormAsksForTheLoginAndSendsNothing() throws Exception {
		BlockingQueue<DtoUser> sent = sent();
		// Nothing is typed and checkAll is not called first, so the message shown comes from the
		// press alone.
		press();
		assertEquals("Введите логин", info());
		// Polling for up to a second means a send delivered on another thread would still be
		// caught before the test concludes nothing was sent.
		assertNull(sent.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void malformedEmailIsRefused() {
		fill("viewer", "viewer@example", "secret", "secret");
		assertEquals("Введите правильный email", info());
		// The button's model is disabled while a check fails, so a press would not register.
		assertFalse(registration().getModel().isEnabled());
	}

	@Test
	public void differentRepeatIsRefused() {
		fill("viewer", "viewer@example.org", "secret", "secrets");
		assertEquals("Пароли не совпадают", info());
		assertFalse(registration().getModel().isEnabled());
	}

	@Test
	public void rulesMustBeAccepted() {
		// All four fields pass here, and only the unselected rules checkbox is left to refuse the
		// form.
		fill("viewer", "viewer@example.org", "secret", "secret");
		assertEquals("Ознакомьтесь с правилами", info());
		assertFalse(registration().getModel().isEnabled());
	}

	@Test
	public void completeFormSendsTheTrimmedLoginAndTheLowerCaseEmail() throws Exception {
		// The spaces around the login and the capitals in the email are what the assertions below
		// expect to be normalised away.
		fill(" viewer ", "Viewer@Example.org", "secret", "secret");
		// The listener is registered after fill and before the press, so only the press can
		// deliver a user.
		BlockingQueue<DtoUser> sent = sent();
		// The first checkbox in tree order is taken as the rules checkbox.
		all(dialog, JCheckBox.class).get(0).setSelected(true);
		press();
		DtoUser user = sent.poll(5, TimeUnit.SECONDS);
		assertEquals("viewer", user.getLogin());
		assertEquals("viewer@example.org", user.getEmail());
		assertEquals("secret", user.getPassword());
	}

	private BlockingQueue<DtoUser> sent() {
		BlockingQueue<DtoUser> sent = new LinkedBlockingQueue<>();
		events.addListener(AddNewUserEvent.class, new AppEventListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				sent.add(((AddNewUserEvent) appEvent).getDto());
			}
		});
		return sent;
	}

	private void press() {
		MyButton button = registration();
		// A MOUSE_PRESSED event at (0,0) with click count 1; dispatchEvent delivers it on the
		// calling thread, so the button reacts to a press without any click or release.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	/** Types the four fields; the dialog checks on every key released. */
	private void fill(String login, String email, String password, String repeat) {
		String[] values = { login, email, password, repeat };
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		// setText fires no key events, so the check that normally runs on key release is invoked
		// directly.
		dialog.checkAll();
	}

	private String info() {
		for (JLabel label : all(dialog, JLabel.class)) {
			// The message label is found by its component name, because its text changes.
			if ("Label.RedText".equals(label.getName())) {
				return label.getText();
			}
		}
		return null;
	}

	private MyButton registration() {
		for (MyButton button : all(dialog, MyButton.class)) {
			if ("Регистрация".equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Pre-order depth-first search: a match is added before its own children are searched, so the
	 * order follows the component order; a matching container is searched as well.
	 */
	private static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}
}
