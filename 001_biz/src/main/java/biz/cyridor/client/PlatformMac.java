/*
 * Implements Platform for Mac by extending AbstractPlatform. It overrides folder opening with
 * /usr/bin/open fallbacks, starts a player application from a fixed path, mounts downloaded .dmg
 * update images with hdiutil, supplies Mac-named window buttons, and hides file and disc-writing
 * features. Browser failures are logged and not thrown.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.springframework.stereotype.Component;

@Component
public class PlatformMac extends AbstractPlatform {

	private static final String PLATFORM_NAME = "Mac";

	/**
	 * Tries the base implementation first and falls back to /usr/bin/open on any Throwable.
	 */
	@Override
	public void openFolder(String parentFolde) throws IOException {
		try {
			super.openFolder(parentFolde);
		} catch (Throwable t) {
			Runtime.getRuntime().exec(new String[] { "/usr/bin/open", parentFolde });
		}
	}

	/**
	 * The first attempt opens only the parent folder. Only when that throws is the child path
	 * resolved to a canonical path and shown in Finder.
	 */
	@Override
	public void openFolder(String parentFolde, String foder) throws IOException {
		try {
			super.openFolder(parentFolde);
		} catch (Throwable t) {
			File f = new File(parentFolde, foder);
			Runtime.getRuntime().exec(new String[] { "/usr/bin/open", "-a", "Finder", f.getCanonicalPath() });
		}
	}

	@Override
	public void startPlayer(String url) throws IOException {
		new ProcessBuilder("/Applications/VLC.app/Contents/MacOS/VLC", url).start();
	}

	@Override
	public String getInfoTestExePath() {
		return null;
	}

	@Override
	public String getPCName() {
		// Returns null when the HOSTNAME environment variable is not set for the process.
		String host = System.getenv("HOSTNAME");
		return host;
	}

	@Override
	public String getPlatformName() {
		return PLATFORM_NAME;
	}

	@Override
	public DirectionPlaceButton getDirection() {
		return DirectionPlaceButton.LEFT;
	}

	@Override
	public MyButton getMainButton(FunctionalButtonType type) {
		MyButton mb = new MyButton(ButtonType.IMAGE_BUTTON);
		// Types other than the three listed get the close button name.
		switch (type) {
		case CLOSE:
			mb.setName("Button.CloseMac");
			break;

		case EXPAND:
			mb.setName("Button.ExpandMac");
			break;

		case MINIMIZE:
			mb.setName("Button.MinimizeMac");
			break;

		default:
			mb.setName("Button.CloseMac");
			break;
		}
		return mb;
	}

	@Override
	public String getPlatformUpdateUrl(DtoUpdateDetails updateDetails) {
		return updateDetails.getUpdateUrlMac();
	}

	@Override
	public void runUpdate(String updateFile) throws IOException {
		// Mounts the disk image and, through -autoopen, opens it; the command is started without
		// waiting for it.
		Runtime.getRuntime().exec(new String[] { "hdiutil", "attach", "-autoopen", updateFile });
	}

	@Override
	public File createUpdateFile() throws IOException {
		// The .dmg suffix matches what runUpdate mounts.
		return File.createTempFile("obbevik_update", ".dmg");
	}

	@Override
	public void openYouTube(String customValue) {
		try {

			URI uri = new URI("http://www.youtube.com/v/" + customValue
					+ "&autoplay=1");
			if (uri != null) {
				Desktop.getDesktop().browse(uri);
			}
		} catch (Throwable t) {
			log.error("Unable to open browser: ", t);
		}
	}

	@Override
	public String getResourceLookAndFeel() {
		return "/res_mac.xml";
	}

	@Override
	public void setDraggableProperty(JRootPane rootPane) {
		rootPane.putClientProperty("apple.awt.draggableWindowBackground",
				Boolean.FALSE);
	}

	@Override
	public void clickMinimize(JFrame mainFrame, boolean closeToTray) {
		// With closeToTray the frame is hidden instead of being iconified.
		if (closeToTray) {
			mainFrame.setVisible(false);
		} else {
			mainFrame.setState(Frame.ICONIFIED);
		}
	}

	@Override
	public boolean showButtonFiles() {
		return false;
	}

	@Override
	public boolean showShadowButton() {
		return false;
	}

	@Override
	public void writeFilesToCD(String burnerPath, String imagePath,
			Collection<WrittenContent> files) throws Exception {
	}

	@Override
	public void startIptvPlayer(String url) throws IOException {
		// Starts the player with a 1000 ms network cache, kept stream output and looping.
		new ProcessBuilder("/Applications/VLC.app/Contents/MacOS/VLC",
				"--network-caching=1000", "--sout-keep", "--loop", url).start();
	}

	@Override
	public List<SettingsButtons> getUnvisibleSettingsButtons() {
		LinkedList<SettingsButtons> items = new LinkedList<SettingsButtons>();
		items.add(SettingsButtons.WRITE_TO_DISK);
		return items;
	}

	@Override
	public void openWebStream(String channelUrl, String title) {
		try {

			URI uri = new URI(channelUrl);

			if (uri != null) {
				Desktop.getDesktop().browse(uri);
			}

		} catch (Exception e) {
			log.warn("Unable to open browser: ", e);
		}
	}
}
