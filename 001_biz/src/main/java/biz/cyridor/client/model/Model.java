/*
 * Central client state: session, login and role, menu navigation, online or offline mode, update
 * and process flags, and references to the injected sub-models (types, catalogs, downloads, chat,
 * comments, letters). initQualityMap uses the type model to build a per content type quality tag.
 * The visibility map gives the content types shown for a role. Most members are plain accessors,
 * and fireChanged broadcasts a model change event through the dispatcher.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.server.modelstorage.ICommentStorage;
import biz.cyridor.client.CatalogSession;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.view.MainMenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Model {
	private final CatalogSession catalogSession;
	/**
	 * Boxed, so it stays null until setOfflineMode is called, which is distinct from false.
	 */
	private Boolean offlineMode;
	private boolean catalogOnline;
	private boolean needCatalogSync;
	private Long clientId;
	private Login login;
	private String newPassword;
	private MessageModel message;
	private ParentalControlModel parentalControlModel;
	private boolean testSpeedProcess;
	private boolean sendLogsProcess;
	private MainMenuItem currentMenuItem;
	/**
	 * The menu item to return to; setCurrentMenuItem updates it, skipping help and settings.
	 */
	private MainMenuItem oldMenuItem;
	
	@Autowired
	private ClientTypeModel typeModel;

	
	@Autowired
	private CatalogModel onlineCatalog;
	
	@Autowired
	private CatalogModel offlineCatalog;	
	
	@Autowired
	private CatalogModel iptvModel;
	
	@Autowired
	private LettersModel lettersModel;
	
	
	private Map<ContentTypeEnum, Tag> qualityMap;
	private Map<Integer, List<ContentTypeEnum>> visibilityContentTypeList;
	
	
	@Autowired
	private DownloadsModel downloadsModel;
	
	@Autowired
	private ChatModel chatModel;

	
	@Autowired
	private ICommentStorage commentsStorage;
	

	
	@Autowired
	private EventDispatcher eventDispatcher;	
	
	private String fileDirectory = "";
	private boolean waitingLogin;
	private int repeatUpdateErrors;
	private String updateFileName;
	private List<VotingModel> votingsList;
	
	public boolean isNeedCatalogSync() {
		return needCatalogSync;
	}

	public void setNeedCatalogSync(boolean needCatalogSync) {
		this.needCatalogSync = needCatalogSync;
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}



	public MainMenuItem getCurrentMenuItem() {
		return currentMenuItem;
	}

	public void setCurrentMenuItem(MainMenuItem currentItem) {
		// Records the outgoing item as the one to return to only if old and current differ, the
		// new item differs from the current one, and the current one is neither HELP nor SETTINGS.
		// Trace: both null, set A, outer test fails, old stays null. Set HELP, old becomes A. Set
		// SETTINGS, current is HELP, old stays A. So passing through help or settings keeps A.
		if (oldMenuItem != currentMenuItem) {
			if (currentItem != currentMenuItem) {
				if (MainMenuItem.HELP!= currentMenuItem && MainMenuItem.SETTINGS!= currentMenuItem) {
					oldMenuItem = currentMenuItem;
				}
			}
		}
		currentMenuItem = currentItem;
	}

	public MainMenuItem getOldMenuItem() {
		// Falls back to OFFLINE_CATALOG when nothing has been recorded yet, and stores that
		// fallback.
		if (oldMenuItem == null) {
			oldMenuItem = MainMenuItem.OFFLINE_CATALOG;
		}
		return oldMenuItem;
	}


	/**
	 * A fixed-name session is created here; needCatalogSync starts true.
	 */
	public Model() {
		this.catalogSession = new CatalogSession("clientSession1");
		catalogOnline = false;
		needCatalogSync = true;
		qualityMap = new HashMap<ContentTypeEnum, Tag>();
		visibilityContentTypeList = new HashMap<Integer, List<ContentTypeEnum>>();

		// Seeds every content type with a null tag so each is a key before initQualityMap runs.
		for (ContentTypeEnum contentType: ContentTypeEnum.values()) {
			qualityMap.put(contentType, null);
		}
	}
	
  /**
   * Runs after injection, so iptvModel is available; it fixes that catalog's filter to IPTV
   * content.
   */
  @PostConstruct
  public void init() {
  	iptvModel.getContentFilter().setContentType(ContentTypeEnum.IPTV);
  }	
	
	/**
	 * For each content type, looks up a tag type by a name chosen per group (music and audiobooks,
	 * soft and games, books and magazines, others). A type with no match maps to null, as does
	 * every type if the type model holds no tag types yet.
	 */
	public void initQualityMap() {
		qualityMap.clear();
		for (ContentTypeEnum contentType: ContentTypeEnum.values()) {
			String tagTypeQuality = "Качество";
			if (ContentTypeEnum.MUSIC == contentType || ContentTypeEnum.AUDIOBOOKS == contentType) {
				tagTypeQuality = "Формат аудио-файлов";
			} else if (ContentTypeEnum.SOFT == contentType || ContentTypeEnum.GAMES == contentType) {
				tagTypeQuality = "Платформа";
			} else if (ContentTypeEnum.BOOKS == contentType || ContentTypeEnum.MAGAZINES == contentType) {
				tagTypeQuality = "Качество изображения";
			}
			TagType type = typeModel.getTagTypeByName(contentType, tagTypeQuality);
			qualityMap.put(contentType, type == null ? null : new Tag(type));
		}
	}
	
	/**
	 * Replaces the contents under the same lock readers take, so a reader never sees it half
	 * filled. The map object stays the same.
	 */
	public void setVisibilityContentTypeMap(Map<Integer, List<ContentTypeEnum>> visibilityMap) {
		synchronized (visibilityContentTypeList) {
			visibilityContentTypeList.clear();
			visibilityContentTypeList.putAll(visibilityMap);
		}
	}
	
	
	public List<ContentTypeEnum> getVisibilityContentTypeList(boolean loginExist) {
		synchronized (visibilityContentTypeList) {
			// The role is -1 when loginExist is false or no login is set; otherwise it is the
			// login's role. The value goes through its string form to an Integer key, so role 3
			// looks up key 3. A missing key returns null.
			Long roleId = loginExist ? (login == null ? -1L : login.getRole().longValue()) : -1L;
			return visibilityContentTypeList.get(new Integer(roleId.toString()));
		}
	}

	
	public CatalogSession getCatalogSession() {
		return catalogSession;
	}

	public void setOfflineMode(Boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	public boolean isCatalogOnline() {
		return catalogOnline;
	}

	public void setCatalogOnline(boolean catalogOnline) {
		this.catalogOnline = catalogOnline;
	}

	public Boolean getOfflineMode() {
		return offlineMode;
	}

	public CatalogModel getOnlineCatalog() {
		return onlineCatalog;
	}


	public CatalogModel getOfflineCatalog() {
		return offlineCatalog;
	}

	public ClientTypeModel getTypeModel() {
		return typeModel;
	}

	public void setTypeModel(ClientTypeModel typeModel) {
		this.typeModel = typeModel;
	}

	public DownloadsModel getDownloadsModel() {
		return downloadsModel;
	}

	public ChatModel getChatModel() {
		return chatModel;
	}

	public ICommentStorage getCommentsStorage() {
		return commentsStorage;
	}
	
	/**
	 * Unlike the type model, fires unconditionally.
	 */
	public void fireChanged() {
		eventDispatcher.fireEvent( new ModelChangeEvent(this));
	}
	
	public Login getLogin() {
		return login;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	public void setMessage(MessageModel message) {
		this.message = message;
	}

	public MessageModel getMessage() {
		return message;
	}

	public String getFileDirectory() {
		return fileDirectory;
	}

	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public boolean isPartner() {
		// No login means neither partner nor admin.
		if (login == null) {
			return false;
		} else {
			return login.getRole().longValue() == 2L;
		}
	}

	public boolean isAdmin() {
		if (login == null) {
			return false;
		} else {
			return login.getRole().longValue() == 1L;
		}
	}

	public boolean isTestSpeedProcess() {
		return testSpeedProcess;
	}

	public void setTestSpeedProcess(boolean testSpeedProcess) {
		this.testSpeedProcess = testSpeedProcess;
	}

	public boolean isSendLogsProcess() {
		return sendLogsProcess;
	}

	public void setSendLogsProcess(boolean sendLogsProcess) {
		this.sendLogsProcess = sendLogsProcess;
	}

	public boolean isWaitingLogin() {
		return waitingLogin;
	}

	public void setWaitingLogin(boolean waitingLogin) {
		this.waitingLogin = waitingLogin;
	}

	public ParentalControlModel getParentalControlModel() {
		return parentalControlModel;
	}

	public void setParentalControlModel(ParentalControlModel parentalControlModel) {
		this.parentalControlModel = parentalControlModel;
	}

	public int getRepeatUpdateErrors() {
		return repeatUpdateErrors;
	}
	
	public void incRepeatUpdateErrors() {
		repeatUpdateErrors++;
	}

	public void setRepeatUpdateErrors(int repeatUpdateErrors) {
		this.repeatUpdateErrors = repeatUpdateErrors;
	}

	public String getUpdateFileName() {
		return updateFileName;
	}

	public void setUpdateFileName(String updateFileName) {
		this.updateFileName = updateFileName;
	}

	public Map<ContentTypeEnum, Tag> getQualityMap() {
		return qualityMap;
	}

	public void setQualityMap(Map<ContentTypeEnum, Tag> qualityMap) {
		this.qualityMap = qualityMap;
	}


	public List<VotingModel> getVotingsList() {
		return votingsList;
	}

	public void setVotingsList(List<VotingModel> votingsList) {
		this.votingsList = votingsList;
	}

	public CatalogModel getIptvModel() {
		return iptvModel;
	}

	public LettersModel getLettersModel() {
		return lettersModel;
	}

	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
