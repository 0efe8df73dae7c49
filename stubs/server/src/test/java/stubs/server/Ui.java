package stubs.server;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The client's windows as a user meets them in the job tests: waiting for a window, pressing its buttons (by caption
 * or component name), and the exit the client would make.
 */
class Ui {

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		waitFor(condition, 30);
	}

	static void waitFor(Condition condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(200);
		}
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		return waitForComponent(type);
	}

	/** The button of that caption or name in the shown window of that type, or null. */
	static AbstractButton button(Class<? extends Window> type, String captionOrName) throws Exception {
		Window window = waitForWindow(type);
		return onEdt(() -> find(window, captionOrName));
	}

	static void click(Class<? extends Window> type, String captionOrName) throws Exception {
		AbstractButton[] button = new AbstractButton[1];
		waitFor(() -> (button[0] = button(type, captionOrName)) != null && onEdt(button[0]::isEnabled));
		SwingUtilities.invokeLater(button[0]::doClick);
	}

	/** A press of the left mouse button on the component, as links and choice fields that act on a press take it. */
	static void press(Component component) {
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	/** A component of that type in any shown window. */
	static <T extends Component> T waitForComponent(Class<T> type) throws Exception {
		Component[] found = new Component[1];
		waitFor(() -> (found[0] = onEdt(() -> find(type, component -> true))) != null);
		return type.cast(found[0]);
	}

	/** A component of that type that passes the test, in a shown window. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first component of that type under root (root included) that passes the test. */
	static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton find(Container container, String captionOrName) {
		return find(container, AbstractButton.class, button -> button.isShowing()
				&& (captionOrName.equals(button.getText()) || captionOrName.equals(button.getName())));
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Catches System.exit while open and records its status. The event thread gets an exception; any other thread
	 * stays where it is, as if the JVM had ended (so that the client does not go on, e.g. to retry its update).
	 */
	@SuppressWarnings("removal")
	static class ExitTrap extends SecurityManager implements AutoCloseable {

		private volatile Integer status;

		ExitTrap() {
			System.setSecurityManager(this);
		}

		Integer status() {
			return status;
		}

		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int exitStatus) {
			if (System.getSecurityManager() != this) {
				return;
			}
			status = exitStatus;
			if (SwingUtilities.isEventDispatchThread()) {
				throw new SecurityException("exit " + exitStatus);
			}
			while (true) {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					// stays
				}
			}
		}

		@Override
		public void close() {
			System.setSecurityManager(null);
		}
	}
}
