package biz.cyridor.client.view;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.junit.Assume;
import org.junit.Test;

public class BrowserFrameTest {

	/**
	 * Without Flash (WebKitGTK has none) the page shows its message instead of the YouTube iframe,
	 * so nothing is fetched. main builds the frame itself, not as the shared instance, so it is found among the windows.
	 */
	@Test(timeout = 60000)
	public void mainShowsTheNoFlashMessageCentredOnTheScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BrowserFrame.main(new String[0]);
		BrowserFrame frame = (BrowserFrame) Arrays.stream(Window.getWindows()).filter(BrowserFrame.class::isInstance).findFirst().get();
		waitFor(frame::isShowing);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(new Rectangle((screen.width - 665) / 2, (screen.height - 430) / 2, 665, 430), frame.getBounds());
		Browser browser = (Browser) field(frame, "browser");
		Display display = (Display) field(frame, "display");
		String[] message = new String[1];
		waitFor(() -> {
			display.syncExec(() -> message[0] = (String) browser.evaluate("var e = document.getElementById('hello'); return e ? e.innerHTML : '';"));
			return !message[0].isEmpty();
		});
		assertEquals("У Вас нет Flash Player. Вы можете его скачать на странице: ", message[0]);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		// the SWT thread clears the display once its loop has ended
		waitFor(() -> field(frame, "display") == null);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		while (!condition.call()) {
			Thread.sleep(100);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
