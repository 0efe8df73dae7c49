/*
 * Supplies the Windows behaviour of the client platform: opening folders in Explorer, launching
 * the bundled VLC player and ImgBurn burner, running downloaded updates, centring embedded browser
 * windows and choosing window buttons. External programs are started through Runtime.exec with
 * argument arrays. Player and burner command lines are kept as single strings and cut into
 * arguments by splitCommandLine, which honours double quotes so paths with spaces survive. Burning
 * first writes a temporary ImgBurn project file listing every file, then passes its path to the
 * burner. getPlayerPath and getBurnerPath are protected so a subclass can point at other install
 * locations.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.view.BrowserFrame;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Platform class for windows systems
 * 
 */
@Component
public class PlatformWin extends AbstractPlatform {
	private static final Logger log = LoggerFactory.getLogger(PlatformWin.class);

	private static final String PLATFORM_NAME = "Windows";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openFolder(final String parentFolder) throws IOException {
		// Tries the inherited opener first. Any Throwable, including errors, sends the folder to
		// explorer.exe instead, so an exception from this method can come only from that fallback
		// exec.
		try {
			super.openFolder(parentFolder);
		} catch (final Throwable t) {
			Runtime.getRuntime().exec(new String[] { "explorer.exe", parentFolder });
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openFolder(final String parentFolder, final String nameFolder)
			throws IOException {
		// Resolves nameFolder inside parentFolder. When it exists, Explorer is opened with
		// /select, and the canonical path so the item is highlighted in its folder; otherwise only
		// the parent folder is shown, through the one-argument overload and its fallback.
		final File file = new File(parentFolder, nameFolder);
		if (file.exists()) {
			Runtime.getRuntime().exec(new String[] { "explorer.exe",
					"/select," + file.getCanonicalPath() });
		} else {
			openFolder(parentFolder);
		}
	}

	/**
	 * get path of exe for player
	 */
	protected String getPlayerPath() {
		// The executable path is quoted because the working directory may contain spaces, and two
		// VLC flags follow. The string is later split by splitCommandLine, e.g. "C:\App
		// dir/vlc/vlc.exe" --no-qt-privacy-ask --no-qt-updates-notif becomes three arguments with
		// the quotes removed.
		return "\"" + System.getProperty("user.dir")
				+ "/vlc/vlc.exe\" --no-qt-privacy-ask --no-qt-updates-notif";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startPlayer(final String url) throws IOException {
		// The command comes from getPlayerPath, so a subclass override changes both the executable
		// and its flags; the URL is added as one final argument.
		String playerPath = getPlayerPath();
		if (playerPath == null) {
			throw new IOException("Unable to find player");
		}
		Runtime.getRuntime().exec(buildPlayerCommand(playerPath, url));
	}

	/**
	 * Split player command line into arguments and append url as a single
	 * argument
	 */
	private static String[] buildPlayerCommand(final String playerPath,
			final String url) throws IOException {
		// String.valueOf turns a null url into the text null rather than failing, so a null URL
		// reaches the player as that word.
		final String urlArgument = String.valueOf(url);
		// A URL holding a double quote is refused with IOException before any process starts.
		if (urlArgument.indexOf('"') >= 0) {
			throw new IOException("Invalid stream url");
		}
		// The URL is appended whole and never split, e.g. three parts from the player path give a
		// four-element command with the URL last, even if it contains spaces.
		final String[] parts = splitCommandLine(playerPath);
		final String[] command = new String[parts.length + 1];
		System.arraycopy(parts, 0, command, 0, parts.length);
		command[command.length - 1] = urlArgument;
		return command;
	}

	/**
	 * Split command line into arguments on whitespace, keeping double quoted
	 * parts together
	 */
	private static String[] splitCommandLine(final String commandLine) {
		final List<String> args = new ArrayList<String>();
		final StringBuilder current = new StringBuilder();
		boolean quoted = false;
		boolean inArg = false;
		// Walks the characters once: a quote flips quoted mode and is itself dropped, whitespace
		// outside quotes ends the current argument, and any other character is appended. Example:
		// "a b" -c  d gives [a b, -c, d]; runs of spaces add nothing.
		for (final char c : commandLine.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				// Setting inArg on a quote means an empty pair "" still yields an empty argument.
				inArg = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inArg) {
					args.add(current.toString());
					current.setLength(0);
					inArg = false;
				}
			} else {
				current.append(c);
				inArg = true;
			}
		}
		// Flushes the last argument, since the string need not end with whitespace; an unclosed
		// quote keeps the whole remainder as one argument.
		if (inArg) {
			args.add(current.toString());
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInfoTestExePath() {
		return "infotest\\client_collect.bat";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPCName() {
		// Read from the COMPUTERNAME environment variable, so the result is null when that
		// variable is not set.
		return System.getenv("COMPUTERNAME");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPlatformName() {
		return PLATFORM_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DirectionPlaceButton getDirection() {
		return DirectionPlaceButton.RIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MyButton getMainButton(final FunctionalButtonType type) {
		// Each call builds a new image button; only its name depends on the type, and any type
		// other than the three listed gets the close name.
		final MyButton button = new MyButton(ButtonType.IMAGE_BUTTON);
		switch (type) {
		case CLOSE:
			button.setName("Button.CloseWin");
			return button;
		case EXPAND:
			button.setName("Button.ExpandWin");
			return button;
		case MINIMIZE:
			button.setName("Button.MinimizeWin");
			return button;
		default:
			button.setName("Button.CloseWin");
			return button;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPlatformUpdateUrl(final DtoUpdateDetails updateDetails) {
		return updateDetails.getUpdateUrlWin();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void runUpdate(final String absolutePath) throws IOException {
		// a temp file is not executable off Windows
		new File(absolutePath).setExecutable(true);
		// The downloaded file alone is the whole command, so it runs as its own executable with no
		// arguments.
		Runtime.getRuntime().exec(new String[] { absolutePath });
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File createUpdateFile() throws IOException {
		// Created in the system temp directory with an .exe suffix, which is what lets runUpdate
		// launch it directly as a program.
		return File.createTempFile("obbevik_update", ".exe");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openYouTube(final String customValue) {
		try {
			// Centres a fixed 665x430 frame. On a 1920x1080 screen it lands at x = (1920-665)/2 =
			// 627 and y = (1080-430)/2 = 325. Any exception is logged and swallowed, so a failing
			// embedded browser never reaches the caller.
			final Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			final int width = 665;
			final int height = 430;
			final BrowserFrame browserFrame = BrowserFrame.playClip("YouTube",
					customValue, width, height, this);
			browserFrame.setBounds((screenSize.width - width) / 2,
					(screenSize.height - height) / 2, width, height);
			browserFrame.requestFocus();
		} catch (final Exception e) {
			log.warn("didn't open YouTube link ", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openWebStream(final String channelUrl, final String title) {
		try {
			final Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			final int width = 665;
			final int height = 430;
			final BrowserFrame browserFrame = BrowserFrame.openWebStream(title,
					channelUrl, width, height, this);
			// Unlike playClip, the result of openWebStream is checked for null; a null frame is
			// logged and nothing is shown.
			if (browserFrame != null) {
				browserFrame.setBounds((screenSize.width - width) / 2,
						(screenSize.height - height) / 2, width, height);
				browserFrame.requestFocus();
			} else {
				log.warn("BrowserFrame is NULL");
			}
		} catch (final Exception e) {
			log.warn("didn't open webstream link ", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkFocusYoutube() {
		BrowserFrame.checkFocusYoutube();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResourceLookAndFeel() {
		return "/res.xml";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDraggableProperty(final JRootPane rootPane) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clickMinimize(final JFrame frame, boolean tray) {
		// Always iconifies the frame; the tray flag plays no part on this platform.
		frame.setState(JFrame.ICONIFIED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean showButtonFiles() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean showShadowButton() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeFilesToCD(final String diskLetter, String label,
			final Collection<WrittenContent> files) throws Exception {
		// A null or empty label falls back to the fixed volume label obbevik.
		if (label == null || label.isEmpty()) {
			label = "obbevik";
		}
		// The project file is written before the command is built, so that its temporary path can
		// be passed with /SRC.
		final File createIbbFile = createIbbFile(files);
		// Burner path, project path and label are wrapped in quotes so splitCommandLine keeps each
		// one as a single argument even with spaces; the remaining switches are split on spaces.
		String resultString = "\"" + getBurnerPath() + "\"";
		resultString += " /MODE BUILD /SRC \"" + createIbbFile.getPath() + "\"";
		resultString += " /VOLUMELABEL \"" + label + "\"";
		resultString += " /NOIMAGEDETAILS /ROOTFOLDER YES /EJECT YES /SPEED MAX /ERASE /TESTMODE NO /VERIFY NO /START /CLOSESUCCESS";
		log.debug("Starting burning CD/DVD");
		log.debug("String for burning: {}", resultString);
		// exec returns as soon as the burner starts, so this method does not wait for burning to
		// finish.
		Runtime.getRuntime().exec(splitCommandLine(resultString));
	}

	/**
	 * Points to the bundled ImgBurn under the working directory; PlatformWinDebug overrides this
	 * with a relative install path.
	 */
	protected String getBurnerPath() {
		return System.getProperty("user.dir")
				+ "/img_burn/ImgBurn.exe";
	}

	/**
	 * Create temp IBB ImgBurn project file with files to burn
	 * 
	 * @param files
	 *            files to write to disk
	 * @return {@link File} ImgBurn project file
	 * @throws IOException
	 */
	private File createIbbFile(final Collection<WrittenContent> files)
			throws IOException {

		// The options block is fixed text in CRLF lines; only the backup list built below depends
		// on the input.
		final StringBuilder project = new StringBuilder();
		project.append("IBB");
		project.append("\r\n");
		project.append("\r\n");
		project.append("[START_BACKUP_OPTIONS]");
		project.append("\r\n");
		project.append("BuildInputMode=2");
		project.append("\r\n");
		project.append("BuildOutputMode=1");
		project.append("\r\n");
		project.append("Destination=0");
		project.append("\r\n");
		project.append("TestMode=0");
		project.append("\r\n");
		project.append("Verify=0");
		project.append("\r\n");
		project.append("WriteSpeed=1");
		project.append("\r\n");
		project.append("Copies=0");
		project.append("\r\n");
		project.append("DataType=0");
		project.append("\r\n");
		project.append("FileSystem=2");
		project.append("\r\n");
		project.append("UDFRevision=1");
		project.append("\r\n");
		project.append("PreserveFullPathnames=0");
		project.append("\r\n");
		project.append("RecurseSubdirectories=1");
		project.append("\r\n");
		project.append("IncludeHiddenFiles=0");
		project.append("\r\n");
		project.append("IncludeSystemFiles=0");
		project.append("\r\n");
		project.append("IncludeArchiveFilesOnly=0");
		project.append("\r\n");
		project.append("AddToWriteQueueWhenDone=0");
		project.append("\r\n");
		project.append("ClearArchiveAttribute=0");
		project.append("\r\n");
		project.append("VolumeLabel_ISO9660=");
		project.append("\r\n");
		project.append("VolumeLabel_Joliet=");
		project.append("\r\n");
		project.append("VolumeLabel_UDF=");
		project.append("\r\n");
		project.append("Identifier_System=");
		project.append("\r\n");
		project.append("Identifier_VolumeSet=");
		project.append("\r\n");
		project.append("Identifier_Publisher=");
		project.append("\r\n");
		project.append("Identifier_Preparer=");
		project.append("\r\n");
		project.append("Identifier_Application=");
		project.append("\r\n");
		project.append("Dates_FolderFileType=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_InterchangeLevel=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_CharacterSet=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_AllowMoreThan8DirectoryLevels=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_AllowMoreThan255CharactersInPath=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_AllowFilesWithoutExtensions=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_AllowFilesExceedingSizeLimit=0");
		project.append("\r\n");
		project.append("Restrictions_ISO9660_DontAddVersionNumberToFiles=0");
		project.append("\r\n");
		project.append("Restrictions_Joliet_InterchangeLevel=0");
		project.append("\r\n");
		project.append("Restrictions_Joliet_AllowFilesWithoutExtensions=0");
		project.append("\r\n");
		project.append("Restrictions_Joliet_AddVersionNumberToFiles=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_DisableUnicodeSupport=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_DVDVideoDontDisableUnicodeSupport=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_DVDVideoDontDisableUnicodeSupport_SF=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_HDDVDVideoDontDisableUnicodeSupport=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_HDDVDVideoDontDisableUnicodeSupport_SF=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_BDVideoDontDisableUnicodeSupport=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_BDVideoDontDisableUnicodeSupport_SF=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_DVDVideoAllowUnicodeVolumeLabel=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_HDDVDVideoAllowUnicodeVolumeLabel=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_BDVideoAllowUnicodeVolumeLabel=0");
		project.append("\r\n");
		project.append("Restrictions_UDF_AllowNonCompliantFileCreationDates=0");
		project.append("\r\n");
		project.append("BootableDisc_MakeImageBootable=0");
		project.append("\r\n");
		project.append("[END_BACKUP_OPTIONS]");
		project.append("\r\n");

		// add paths to files for generating tree
		final StringBuilder filesString = new StringBuilder();
		// For each content item, every file path is taken relative to the item's parent folder,
		// and the last name of that folder becomes the top folder on the disc. Example: parent
		// C:\Films\Movie and file Extras\clip.avi give D|Movie|\|, then
		// D|Extras|\Movie\|C:\Films\Movie\Extras\, then
		// F|clip.avi|\Movie\Extras\|C:\Films\Movie\Extras\clip.avi.
		for (final WrittenContent writtenContent : files) {
			final List<File> writtenFiles = writtenContent.getFilesToWrite();
			final String parentFolder = writtenContent.getParentFolder();
			final String parentName = FilenameUtils.getName(parentFolder);
			// Items with a null file list add nothing to the list.
			if (writtenFiles != null) {
				for (final File file : writtenFiles) {
					final File fileItem = new File(parentFolder, file.getPath());
					// Paths are split only on backslashes, so a path written with forward slashes
					// stays one segment and adds no folder lines.
					final String[] parentFoldersArray = file.getPath().split("\\\\");
					// This top-folder line is written again for every file, not once per item.
					filesString.append("D|" + parentName + "|\\|" + "\r\n");
					String subFoldersPath = parentName;
					if (parentFoldersArray.length > 1) {
						final StringBuilder pathToFile = new StringBuilder();
						pathToFile.append(parentFolder);
						// All segments but the last are folders. Each folder line carries the
						// folder name, its disc path so far and its full source path, and
						// subFoldersPath then grows by that folder.
						for (int i = 0; i < parentFoldersArray.length - 1; i++) {
							pathToFile.append("\\");
							pathToFile.append(parentFoldersArray[i]);
							filesString.append("D|" + parentFoldersArray[i] + "|\\"
									+ subFoldersPath + "\\" + "|" + pathToFile.toString()
									+ "\\" + "\r\n");
							subFoldersPath += "\\" + parentFoldersArray[i];
						}
					}

					final String fileName = fileItem.getName();
					filesString.append("F|" + fileName + "|\\" + subFoldersPath + "\\");
					filesString.append("|" + fileItem.getPath() + "\r\n");
				}
			}
		}

		project.append("\r\n");
		project.append("[START_BACKUP_LIST]");
		project.append("\r\n");
		project.append(filesString.toString());
		project.append("[END_BACKUP_LIST]");
		project.append("\r\n");

		// The current time is added to the prefix, and createTempFile still ensures a distinct
		// name.
		final File tempIbbFile = File.createTempFile("tmp_project"
				+ System.currentTimeMillis(), ".ibb");
		// Written as UTF-16, and any earlier content is replaced because append is false.
		FileUtils.writeStringToFile(tempIbbFile, project.toString(), "UTF-16", false);

		return tempIbbFile;
	}

	/**
	 * get player command line for IPTV streams
	 */
	protected String getIptvPlayerPath() {
		// Adds caching, keep and loop flags to the normal player command. The trailing space is
		// harmless because splitCommandLine drops whitespace outside quotes.
		return getPlayerPath() + " --network-caching=1000 --sout-keep --loop ";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startIptvPlayer(final String url) throws IOException {
		String playerPath = getIptvPlayerPath();
		if (playerPath == null) {
			throw new IOException("Unable to find player");
		}
		Runtime.getRuntime().exec(buildPlayerCommand(playerPath, url));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<SettingsButtons> getUnvisibleSettingsButtons() {
		return null;
	}

}
