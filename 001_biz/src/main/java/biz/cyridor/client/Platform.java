/*
 * Declares the operating-system-specific services the client relies on: opening folders and URLs,
 * starting media and IPTV players, finding and running update packages, window chrome such as main
 * buttons, minimizing and dragging, look-and-feel resources, disc writing and which settings
 * buttons to hide. PlatformProvider loads one implementation by appending the current platform
 * name to this interface's fully qualified name.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

public interface Platform {

	void openFolder(String folder) throws IOException;

	void openFolder(String parentFolde, String folder) throws IOException;

	void startPlayer(String url) throws IOException;

	String getInfoTestExePath();

	String getPCName();

	String getOSName();

	String getPlatformName();

	File getUserDataFolder();

	DirectionPlaceButton getDirection();

	/**
	 * The parameter is named close but any FunctionalButtonType may be passed; the implementation
	 * decides the button per type.
	 */
	MyButton getMainButton(FunctionalButtonType close);

	ResourceManager getResourceManager();

	String getPlatformUpdateUrl(DtoUpdateDetails updateDetails);

	void runUpdate(String updateFile) throws IOException;

	File createUpdateFile() throws IOException;

	String getDefaultLogin();

	String getDefaultPassword();

	void openUrl(String string) throws IOException, URISyntaxException;

	boolean isDebug();

	void openYouTube(String customValue);

	void checkFocusYoutube();

	String getResourceLookAndFeel();

	void setDraggableProperty(JRootPane rootPane);

	void clickMinimize(JFrame mainFrame, boolean closeToTray);

	boolean showButtonFiles();

	boolean showShadowButton();

	void setTextFieldProperty(JTextComponent comp);

	/**
	 * Takes the burner path, an image path and the content to write; implementations may throw any
	 * exception.
	 */
	void writeFilesToCD(String pathBurner, String string,
			Collection<WrittenContent> asList) throws Exception;

	void startIptvPlayer(String url) throws IOException;

	List<SettingsButtons> getUnvisibleSettingsButtons();

	void openWebStream(String channelUrl, String title);
}
