package biz.cyridor.client;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.client.event.CloseUpdateDialogEvent;
import biz.cyridor.client.event.DownloadingUpdateEvent;
import biz.cyridor.client.event.DownloadsModelChanged;
import biz.cyridor.client.event.DownloadsModelFilterChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.StartApplicationEvent;
import biz.cyridor.client.infotest.InfoTest;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.persistance.ClientInfoFactory;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.tools.UpdateDownloader;
import biz.cyridor.tools.ZipFactory;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import javax.swing.SwingUtilities;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Controller extends AbstractMsgObjectController implements Runnable,
		InstanceManager.InstanceListener {

	private static final Logger log = LoggerFactory.getLogger(Controller.class);

	@Autowired
	private IView mainView;

	@Value("${client.upload.url}")
	private String clientDataUploadUrl;

	@Autowired
	private EventDispatcher eventDispatcher;


	@Autowired
	private Model model;

	@Autowired
	private OnlineCatalogController onlineCatalogController;

	@Autowired
	private IptvController iptvController;

	@Autowired
	private OfflineCatalogController offlineCatalogController;

	
	@Autowired
	private ClientInfo clientInfo;

	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform()
			.getResourceManager();

	@Autowired
	private ClientPropertiesStorage propertiesStorage;

	@Autowired
	private ClientInfoFactory clientInfoFactory;

	private String fileToOpen;

	@Autowired
	private TypeModelStorage typeModelStorage;

	@Autowired
	private InfoTest infoTest;
	
	private void downloadFolderInit() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				File defaultFolder = resourceManager
						.getFileResource(ResourceEnum.DEFAULT_CATALOG_FOLDER);
				String downloadsDirectory = mainView.showFolderChooser(
						defaultFolder, true);
				if (downloadsDirectory == null) {
					propertiesStorage.setProperty(
							ClientPropertyEnum.DOWNLOADS_FOLDER,
							defaultFolder.getAbsolutePath());
				} else {
					propertiesStorage.setProperty(
							ClientPropertyEnum.DOWNLOADS_FOLDER,
							downloadsDirectory);
				}

				eventDispatcher.fireEvent(new StartApplicationEvent(this));
			}
		});
	}

	protected void changeDefaultCatalogFolder(String path) {
		if (path != null && !path.isEmpty()) {
			propertiesStorage.setProperty(ClientPropertyEnum.DOWNLOADS_FOLDER,
					path);

		}
	}

	protected void changeUpnpParameters(boolean serviceWorks) {
		propertiesStorage.setProperty(ClientPropertyEnum.UPNP_SERVICE,
				serviceWorks ? "1" : "0");
	}

	@Override
	public void handleInstanceMessage(String url) {
		if ("*".equals(url))
			mainView.showWindow();
		else
			showAddContentDialog(url);

	}

	public String getFileToOpen() {
		return fileToOpen;
	}

	public void setFileToOpen(String fileToOpen) {
		this.fileToOpen = fileToOpen;
	}

	protected void onSendLogs(File file, String city, String theme,
			String name, String phone, String email, String message, boolean b) {
		File zipFile = makeArchive(file, b);
		if (model.isSendLogsProcess()) {

			sendToServlet(zipFile, city, theme, name, phone, email, message,
					true);
		}

	}

	protected File makeArchive(File addFile, boolean info) {
		File zipFile = null;
		model.setSendLogsProcess(true);
		if (info)
			mainView.showSimpleWaitingDialog(
					"Приложение подготавливает отладочную инфрмацию для отправки в техподдержку."
							+ " Пожалуйста, проявите терпение, "
							+ "процесс может занять до 10 минут.",
					new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							model.setSendLogsProcess(false);
							mainView.showSimpleWaitingDialog(false);
							infoTest.stop();

						}

					});

		Set<String> files = new HashSet<String>();
		if (info) {
			File dir = resourceManager.getFileResource(ResourceEnum.LOG_DIR);
			List<File> listFiles = new LinkedList<File>(Arrays.asList(dir
					.listFiles()));
			for (int i = 0; i < listFiles.size(); i++) {
				File file = listFiles.get(i);
				if (file.isFile()) {
					files.add(file.getAbsolutePath());
				} else if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						files.add(child.getAbsolutePath());
					}
				}
			}
		}

		List<String> files_db = new LinkedList<String>();
		if (addFile != null) {
			files_db.add(addFile.getAbsolutePath());
		}
		if (info) {

			File dir = resourceManager.getFileResource(ResourceEnum.DB_DIR)
					.getParentFile();

			List<File> listFiles = new LinkedList<File>(Arrays.asList(dir
					.listFiles()));
			for (int i = 0; i < listFiles.size(); i++) {
				File file = listFiles.get(i);
				if (file.isFile()) {
					files_db.add(file.getAbsolutePath());
				} else if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						files_db.add(child.getAbsolutePath());
					}
				}
			}
		}
		if (info) {
			try {
				File infotestDir = new File(System.getProperty("user.home")
						+ "/Obbevik/infotest");
				if (!infotestDir.exists()) {
					infotestDir.mkdir();
				}
				infoTest.processInfotest();
				if (model.isSendLogsProcess()) {
					File dir = resourceManager
							.getFileResource(ResourceEnum.INFOTEST_DATA_DIR);
					if (dir.exists()) {
						List<File> listFiles = new LinkedList<File>(
								Arrays.asList(dir.listFiles()));
						for (int i = 0; i < listFiles.size(); i++) {
							File file = listFiles.get(i);
							if (file.isFile()) {
								files.add(file.getAbsolutePath());
							} else if (file.isDirectory()) {
								for (File child : file.listFiles()) {
									files.add(child.getAbsolutePath());
									if (!model.isSendLogsProcess()) {
										break;
									}
								}
							}
							if (!model.isSendLogsProcess())
								break;
						}
					}
				}
			} catch (Exception e) {
				log.debug("didn't add infotest data ", e);
			}
		}
		if (model.isSendLogsProcess()) {
			try {
				zipFile = File.createTempFile("logs"
						+ System.currentTimeMillis(), ".zip");
				zipFile.deleteOnExit();
				ZipFactory.createZip(zipFile, new ArrayList<String>(files),
						files_db);
			} catch (IOException e) {
				log.error("error on create zip", e);
			}
			mainView.showSimpleWaitingDialog(false);
		}
		return zipFile;
	}

	protected void sendToServlet(File zipFile, String city, String theme,
			String name, String phone, String email, String message,
			boolean showRsponse) {

		try {

			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.protocol.element-charset",
					"UTF-8");

			String requestUrl = clientDataUploadUrl;

			HttpPost post = new HttpPost(requestUrl);

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			if (zipFile != null) {
				entity.addPart("file", new FileBody(zipFile,
						"application/zip"));
			}

			if (propertiesStorage.getProperty(ClientPropertyEnum.CLIENT_ID) != null) {
				entity.addPart("clientId", new StringBody(propertiesStorage
						.getProperty(ClientPropertyEnum.CLIENT_ID)));
			}
			entity.addPart("osname", new StringBody(PlatformProvider
					.getCurrentPlatform().getOSName()));

			if (theme != null) {
				entity.addPart(new FormBodyPart("theme", new StringBody(theme,
						"text/plain", Charset.forName("UTF-8"))));

			}
			if (city != null) {
				entity.addPart("city", new StringBody(city, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (name != null) {
				entity.addPart("name", new StringBody(name, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (phone != null) {
				entity.addPart("phone", new StringBody(phone, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (email != null) {
				entity.addPart("email", new StringBody(email, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (message != null) {
				entity.addPart("message", new StringBody(message, "text/plain",
						Charset.forName("UTF-8")));
			}
		
			
			
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			EntityUtils.toString(response.getEntity(), "UTF-8");

			client.getConnectionManager().shutdown();
			if (showRsponse) {
				if (response != null && "OK".equals(response.getStatusLine()
						.getReasonPhrase()))
					mainView.showInformationDialog("Уведомление",
							"Сообщение " + theme
									+ " доставлено в техническую поддержку");

				else
					mainView.showInformationDialog(
							"Уведомление",
							"Сообщение "
									+ theme
									+ " не доставлено. Попробуйте отправить позже.");
			}
		} catch (Exception e) {
			log.error("error on send logs and db", e);
			if (showRsponse) {
				mainView.showInformationDialog("Уведомление", "Сообщение "
						+ theme
						+ " не доставлено. Попробуйте отправить позже.");
			}
		}
	}

	private void versionClientInit() {
		// получаем clientId из настроек
		String clientId = propertiesStorage
				.getProperty(ClientPropertyEnum.CLIENT_ID);
		if (clientId != null) {
			long id = Long.valueOf(clientId);
			// получаем версию из настроек и версию в коде
			String strVersionClient = propertiesStorage
					.getProperty(ClientPropertyEnum.CLIENT_VERSION);
			long codeVersion = clientInfo.getVersion();
			if (strVersionClient != null) {
				long baseClientVersion = Long.valueOf(strVersionClient);
				if (codeVersion != baseClientVersion) {
					// в базе поменяем версию, по clientId
					sendUpdatedClientVersion(id, codeVersion);
				} else {
					// создаем новую сессию по clientId
					DtoClientInfo createDto = clientInfoFactory
							.createDto(clientInfo);
					createDto.setId(id);
					sendCreateClientSession(createDto);
				}
			} else {
				// в базе поменяем версию по clientId
				sendUpdatedClientVersion(id, codeVersion);
			}
		} else {
			// шлем весь clientInfo для регистрации
			registerClient();
		}
	}

	private void setTagTypeAuthor(ContentInfo contentInfo) {
		String userName = model.getLogin().getLogin();
		TagType authorTagType = typeModelStorage.getTagTypeByName(
				contentInfo.getContentType(), "Автор раздачи");
		Tag tag = new Tag(authorTagType);
		tag.setCustomValue(userName);
		contentInfo.addTag(tag);
	}

	private void updateApp(final String downloadUrl, final boolean needUpdate) {
		UpdateDownloader downloader = null;
		try {
			Platform currentPlatform = PlatformProvider.getCurrentPlatform();
			File updateFile = getUpdateFile(currentPlatform);

			long fileLength = updateFile.length();

			downloader = new UpdateDownloader(downloadUrl, updateFile,
					fileLength);

			long length = 0;

			do {
				if (model.getUpdateFileName() == null) {
					model.setRepeatUpdateErrors(0);
					downloader.close();
					log.debug("App updating canceled");
					return;
				}

				eventDispatcher.fireEvent(new DownloadingUpdateEvent(this,
						fileLength, downloader.getUpdateSize()));

				length = downloader.readNextRange();
				fileLength += length;
				model.setRepeatUpdateErrors(0);
			} while (length != 0);

			log.debug("App update downloaded");

			eventDispatcher.fireEvent(new DownloadingUpdateEvent(this,
					downloader.getUpdateSize(), downloader.getUpdateSize()));

			log.debug("Run App update");
			currentPlatform.runUpdate(updateFile.getAbsolutePath());

			log.debug("Close Application");
			System.exit(0);
		} catch (Exception e) {
			if (downloader != null) {
				downloader.close();
			}

			model.incRepeatUpdateErrors();

			int repeatUpdateErrors = model.getRepeatUpdateErrors();

			log.error(
					"Timeout downloading update for client. Trying "
							+ repeatUpdateErrors, e);

			if (repeatUpdateErrors > 3) {
				eventDispatcher.fireEvent(new CloseUpdateDialogEvent(this));
				this.mainView.showDownloadDialog(needUpdate);
			} else {
				registrRepeatUpdateTask(downloadUrl,needUpdate);
			}
		}
	}

	protected void onAddNewFilter(DownloadsModel downloadsModel,
			TagType selectedTagType) {
		ClientContentFilter contentFilter = downloadsModel.getContentFilter();
		if (contentFilter.getTags().containsKey(selectedTagType.getId())) {
			// Do nothing. already have.
			return;
		}

		Tag tag = new Tag();
		tag.setTagType(selectedTagType);

		if (selectedTagType.getValueSet() != null) {
			tag.getTagValues().add(
					selectedTagType.getValueSet().getAllValues().get(0));
		} else {
			tag.setCustomValue("");
		}

		contentFilter.addTag(tag);

		downloadsModelFilterChanged();
	}

	protected void onRemoveFilter(TagType selectedTagType,
			DownloadsModel downloadsModel) {
		ClientContentFilter contentFilter = downloadsModel.getContentFilter();
		Long id = selectedTagType.getId();
		contentFilter.removeTag(id);

		downloadsModelFilterChanged();
	}

	protected void downloadsModelFilterChanged() {
		this.eventDispatcher.fireEvent(new DownloadsModelFilterChanged(this));

		addDownloadInfosByFilter();
	}

	protected void downloadsModelChanged() {
		this.eventDispatcher.fireEvent(new DownloadsModelChanged(this));
	}

	protected void updateCurrentContentInfo() {
		onlineCatalogController.onUpdateCurrentContentDetails();
		offlineCatalogController.onUpdateCurrentContentDetails();
	}

	protected void clearContentFilter(MainMenuItem mainMenuItem) {
		switch (mainMenuItem) {
		case ONLINE_CATALOG:
			onlineCatalogController.clearContentFilters();
			break;
		case OFFLINE_CATALOG:
			offlineCatalogController.clearContentFilters();
			break;
		case DOWNLOADS:
			model.getDownloadsModel().getContentFilter().removeAllTag();
			downloadsModelFilterChanged();
			break;
		case IPTV:
			iptvController.clearContentFilters();
			break;
		default:
			break;
		}
	}

	protected void onSearchDownloadModel(String search) {
		ClientContentFilter contentFilter = model.getDownloadsModel()
				.getContentFilter();
		contentFilter.setSearchQuery(search);
	}

	private void showAddContentDialog(final String fileToOpen) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (model.getLogin() == null) {
					mainView.showLoginDialog(model);
				}

				if (model.getLogin() != null) {
					mainView.showAddContentDialog(fileToOpen, model);
				}

			}
		});
	}

}
