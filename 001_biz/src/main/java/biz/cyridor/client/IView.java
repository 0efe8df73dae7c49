/*
 * Contract through which the client drives its user interface. It covers connection status,
 * dialogs for adding content and subscriptions, updates, login, progress, information, downloads
 * and waiting, plus choosers for folders, torrent files, disk files, playback files and save
 * locations. It also exposes the tray icon and the main info panel, and lets callers switch the
 * main tab or the catalog button state. The interface itself holds no state; implementations own
 * all window handling.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.newspage.MainInfoPanel;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.torrent.common.ITorrent;

import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

public interface IView {

	public void init();

	public void showConnectionProblem();

	public void showConnected();

	/**
	 * Takes a starting File and a visibility flag and returns the chosen value as a String.
	 */
	public String showFolderChooser(File file, boolean visible);

	public void showAddContentDialog(String path, Model model);

	/**
	 * Overload of the path-based dialog that takes a content type, content details and a File
	 * instead.
	 */
	public void showAddContentDialog(ContentTypeEnum contentType, ContentDetails contentDetails, File file, Model model);

	public void showAddSubscriptionDialog(Model model, ContentTypeEnum contentType, Subscription subscription);

	public void showUpdateDialog(String version, boolean mandatory, String updateUrl);

	public void showProgressDialog(String message);

	public void showInformationDialog(String message, String details);

	public void showMessageBrowser(MessageModel model, boolean hidden);

	public void showLoginDialog(Model model);

	public void showDownloadDialog(boolean visible);

	/**
	 * Lets callers ask whether a folder chooser is currently in use.
	 */
	public boolean choosingFolder();

	public TrayIcon getTrayIcon();

	public void showChoiceTorrentFiles(ContentDetails contentDetails, ITorrent torrent, List<File> filesForLook,
			boolean isArhive, String defaultName, boolean checked);

	public void showChoiceFilesForDisk(String userContractNumber, Long filesSize, ITorrent torrent,
			List<File> availableFiles, List<File> defaultFld);

	public void showWindow();

	public void showSimpleWaitingDialog(boolean visible);

	/**
	 * Overload of the visibility-toggling variant that takes a message text and an ActionListener.
	 */
	public void showSimpleWaitingDialog(String msgText, ActionListener el);

	public MainInfoPanel getMainInfoPanel();

	public void updateCatalogButton(boolean isOnline);

	public void addImageToScreenshotBrowser(ImageModel imageModel);

	/**
	 * Receives three string lists together with the content details; the thumbnails list must be a
	 * LinkedList.
	 */
	public void chooseFileToPlay(ContentDetails contentDetails, List<String> mrls, List<String> hashs,
			LinkedList<String> thumbnails);

	public void chooseContentSavingDirectory(ContentDetails contentDetails);

	public void chooseMainTabItem(NewsButtons tabName, boolean hidden);
}
