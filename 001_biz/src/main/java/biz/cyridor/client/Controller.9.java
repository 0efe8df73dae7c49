package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageFactory;
import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.ClientStatDto;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoMessageRequest;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.DownloadsModelFilterChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.TestSpeedStateEvent;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.upnp.UpnpMediaService;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.tools.PasswordTools;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {
	
	private final static Logger log = LoggerFactory.getLogger(Controller.class);
	
    @Value("${subscription.update.time}")
    private long GET_SUBSCRIPTIONS_DELAY;

    @Autowired
    private IView mainView;

    @Value("${client.test.speed.url}")
    private String testSpeedDownloadPath;

	@Autowired
	private EventDispatcher eventDispatcher;

    @Autowired
    private Model model;

    @Autowired
    private ClientMessageFactory clientMessageFactory;

    @Autowired
    private ClientTimer timer;

    @Autowired
    private TorrentClient torrentClient;
    
    private ScheduledFuture<?> completeUploadingTask;

    @Autowired
    private OfflineCatalogController offlineCatalogController;
    
    /**
     * Taken from the current platform when the bean is created, not injected.
     */
    ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

    @Autowired
    private ClientPropertiesStorage propertiesStorage;

    @Autowired
    private MainView frameView;
    
    @Autowired
    private MessageController messageController;

    @Autowired
    private SubscriptionsController subscriptionsController;

    @Autowired
    private SubscriptionsModel subscriptionsModel;

    @Autowired
    private UpnpMediaService upnpMediaService;
    
	/**
	 * Runs the download speed test on a new thread, so the caller never blocks on the network.
	 */
	protected void makeTestSpeed() {
		Thread th = new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				model.setTestSpeedProcess(true);
				// A logout clears the flag that the read loop polls, which ends the download
				// through the IOException below. Each call to makeTestSpeed adds another listener.
				eventDispatcher.addListener(LogoutEvent.class, new AppEventListener() {					
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						model.setTestSpeedProcess(false);
					}
				});
				
				long timeStart = System.currentTimeMillis();
		        InputStream in = null;
		        ByteArrayOutputStream baos = null;
		        try {
		            URL website = new URL(testSpeedDownloadPath);
		            URLConnection connection;

		            connection = website.openConnection();
		            int fileSize = connection.getContentLength();
		            in = connection.getInputStream();
		            // A known content length sizes the buffer exactly. Otherwise it starts at
		            // 16384 bytes and grows as needed.
		            if (fileSize != -1) {
		            	baos = new ByteArrayOutputStream(fileSize);
		            } else {
		            	baos = new ByteArrayOutputStream(16384);
		            }
		            byte[] byteArray = new byte[1];
		            int inputLine = -1;
		            long totalRead = 0;
		            // The one-byte buffer means the stop flag is checked after every byte, so a
		            // logout aborts the test at once instead of after a large block.
		            while ((inputLine = in.read(byteArray)) != -1) {
		            	if(!model.isTestSpeedProcess()) {
		            		throw new IOException("Stop test speed, user went out");	            		
		            	}
		            	baos.write(byteArray,0,inputLine);
		            	totalRead += inputLine;
		            }
		            // The streams are closed and nulled here so the finally block does not close
		            // them a second time.
		            in.close();
		            in = null;
		            baos.close();
		            baos = null;
		            byteArray=null;

		            double timeDifference = (System.currentTimeMillis()-timeStart)/1000.;
		            // the content length may be unknown (-1), so the bytes actually read are used
		            double speed = (totalRead/1024.)/timeDifference;
		            StringBuilder message = new StringBuilder();
		            message.append("Время: ").append(timeDifference).append(" sec \n");
		            String strSpeed = String.format("%.2f", speed) + " Кбайт/сек";
		            // Speeds of 1000 KB/s and up are shown in MB/s, e.g. 1536 KB/s is shown as
		            // "1.50 Mбайт/сек".
		            if(speed >= 1000.) {
		            	strSpeed = String.format("%.2f", speed/1024.) + " Mбайт/сек";
		            }
		            message.append("Скорость: ").append(strSpeed).append(" \n");
		            File makeArchive = makeArchive(null, true);
		            if(model.isSendLogsProcess()){
		            	sendToServlet(makeArchive, "Другой город", "Другое",
		                 		"Тест скорости", null, "email", message.toString(), false);		            	
		            }
		            eventDispatcher.fireEvent(new TestSpeedStateEvent(this, "Тест скорости", true));
		            if(model.isSendLogsProcess()){
		            	FirstView.createMessageDialog(frameView, "Сообщение", "Скорость загрузки: " + strSpeed);
		            }
		        } catch (IOException e) {
		        	// The end-of-test event is also fired on failure or abort, so listeners see
		        	// the test finish either way.
		        	eventDispatcher.fireEvent(new TestSpeedStateEvent(this, "Тест скорости", true));
		        	log.error("Exception download file for test speed", e);
		        } finally {
					try {
						if (in != null) {
							in.close();
						}		 
						if (baos != null) {
							baos.close();
						}		 
					} catch (IOException e) {
						log.error("didn't close stream");
					}
		        }							
			}
		};
		th.start();
	}

	public void saveAuthDate(DtoLogin dto) {
		propertiesStorage.setProperty(ClientPropertyEnum.USER_NAME, dto.getLogin());
		String encodingPwd = PasswordTools.encodingPwd(dto.getPassword());
		propertiesStorage.setProperty(ClientPropertyEnum.USER_PWD, encodingPwd);
	}
	
	public DtoLogin getAuthDate() {
		String login = propertiesStorage.getProperty(ClientPropertyEnum.USER_NAME);
		String password = propertiesStorage.getProperty(ClientPropertyEnum.USER_PWD);		
		// Returns null unless both login and password are stored. The stored password is decoded
		// here because saveAuthDate stores it encoded.
		if(login != null && password != null) {
			DtoLogin dto = new DtoLogin();
			dto.setLogin(login);
			String decodingPwd = PasswordTools.decodingPwd(password);
			dto.setPassword(decodingPwd);
			return dto;
		}
		return null;
	}

	public void deleAuthDate() {
		propertiesStorage.delProperty(ClientPropertyEnum.USER_NAME);
		propertiesStorage.delProperty(ClientPropertyEnum.USER_PWD);
	}

	public void saveNewPassword() {
		String newPassword = model.getNewPassword();
		Login login = model.getLogin();
		// Does nothing unless both a new password and a login are present. The in-memory login
		// keeps the plain value, while storage keeps the encoded one.
		if(newPassword != null && login != null) {
			login.setPassword(newPassword);
			String encodingPwd = PasswordTools.encodingPwd(newPassword);
			propertiesStorage.setProperty(ClientPropertyEnum.USER_PWD, encodingPwd);
		}			
	}

    public void resumeUploading()
    {
    	if(completeUploadingTask != null) {
    		return;
    	}
    	// The running task clears this field before calling resumeUploading again, so the chain
    	// reschedules itself every 60 s. The null check above stops a second chain from starting
    	// while one is pending; clearing the field after the call would end the chain.
    	completeUploadingTask = timer.schedule(new ClientTimerTask() {
			@Override protected void execute() {
				torrentClient.resumeUploading();
				completeUploadingTask = null;
				resumeUploading();	
			}
		}, 60000);			// 1 minute
    }

	public void onLocalContentExist(DownloadInfo downloadInfo) {
		// A null argument is ignored.
		if (downloadInfo == null) {
			return;
		}
		ContentDetails contentDetails = downloadInfo.getContentDetails();
		offlineCatalogController.removeContentInfo(contentDetails);
		mainView.showInformationDialog("Раздача не добавлена", "Уже имеется раздача с такими же данными");
		updateDownloadInfo();
	}

	public void onClickedDownloadButton(Long contentId, boolean saveAs) {
		DtoTorrentFile dto = new DtoTorrentFile();
		dto.setContentId(contentId);
		dto.setSaveAs(saveAs);
		Message message = clientMessageFactory.getSystemCommandFactory().createGetTorrentFile(dto);
		model.getCatalogSession().writeMessage(message);
	}

    public void requestContentDetails(Long contentId)
    {
    	// The waited-for id is recorded and announced before the request is written, so it is
    	// already set when the reply is handled.
    	model.getOnlineCatalog().setWaitForContentDetails(contentId);
    	model.getOnlineCatalog().fireChanged();
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentDetailsCommand(contentId);
        model.getCatalogSession().writeMessage(message);
    }

	private void onAuthEventComplited() {
		eventDispatcher.fireEvent(new CatalogChangedEvent(this, model.getOnlineCatalog()));
		eventDispatcher.fireEvent(new CatalogChangedEvent(this, model.getOfflineCatalog()));
		eventDispatcher.fireEvent(new DownloadsModelFilterChanged(this));		
	}

	private void responseSubscriptionsContentAdded(DtoSubscribedContent dtoResult) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddSubscribedContentCommand(dtoResult);
        model.getCatalogSession().writeMessage(message);
	}
	
	public void requestSendSubscription(DtoSubscription dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createSendSubscriptionCommand(dto);
        model.getCatalogSession().writeMessage(message);
	}

	private void requestDeleteSubscription(Long id) {
        Message message = clientMessageFactory.getSystemCommandFactory().createDeleteSubscriptionCommand(id);
        model.getCatalogSession().writeMessage(message);
	}
	
	private void requestGetAllSubscriptions() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetSubscriptionsCommand(null);
        model.getCatalogSession().writeMessage(message);
	}
	
	public void requestSubscribedContentList(List<Long> list) {
		Message message = clientMessageFactory.getSystemCommandFactory().createGetSubscribedContentListCommand(list);
        model.getCatalogSession().writeMessage(message);
	}
	
	protected void deleteSubscribedContent(List<Long> contentsId) {
		subscriptionsController.deleteSubscribedContent(contentsId);
	}
	
    private void registrSubscriptionTask() {
        // Each run schedules the next, repeating every GET_SUBSCRIPTIONS_DELAY ms. A skipped
        // update while offline does not stop the chain.
        timer.schedule(new ClientTimerTask() {
			@Override protected void execute() {
				updateSubscribedContent();
				registrSubscriptionTask();	
			}
		}, GET_SUBSCRIPTIONS_DELAY);
    }

    private void updateSubscribedContent() {
    	// An update is only requested while the catalog is online and a user is logged in.
    	if(model.isCatalogOnline() && model.getLogin() != null) {
            Message message = clientMessageFactory.getSystemCommandFactory().createUpdateSubscribedContentCommand();
            model.getCatalogSession().writeMessage(message);				
    	}
	}
	
	private void sourceClientInstallInit() {
		// The install type is written only once. A value that is already stored is never
		// overwritten from resources.
		if(propertiesStorage.getProperty(ClientPropertyEnum.INSTALL_TYPE) == null) {
			String installType = resourceManager.getStringResource(ResourceEnum.CLIENT_INSTALL_TYPE);
			if(installType != null){
				propertiesStorage.setProperty(ClientPropertyEnum.INSTALL_TYPE, installType);
			} else {
				log.debug("Exception init source client install. Property is null");				
			}
		}
	}
	
    /**
     * Returns true if another stored subscription is equal to this one. An entry with the same
     * non-null id is skipped. With a null id, every equal entry counts as a duplicate.
     */
    private boolean subsriptionAlreadyExists(Subscription subscription) {
		List<Subscription> subscriptionsList = subscriptionsModel.getSubscriptionsList();
		
		for (Subscription elem : subscriptionsList) {
			// an entry with the same id is the subscription itself
			if(subscription.getId() != null && subscription.getId().equals(elem.getId())){
				continue;
			} else if(subscription.equals(elem)) {
				return true;
			} 			
		}
		return false;
	}
	
	private void registrRepeatUpdateTask(final String downloadUrl, final boolean needUpdate) {
		// This is a single retry of updateApp after 7 s. It does not repeat on its own.
		timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				updateApp(downloadUrl, needUpdate);				
			}
		}, 7000);
	}
	
	/**
	 * The first call creates the update file and records its absolute path in the model. Later
	 * calls reuse that same file.
	 */
	private File getUpdateFile(Platform currentPlatform) throws IOException {
		String updateFileName = model.getUpdateFileName();
		File updateFile;
		if (updateFileName != null) {
			updateFile = new File(updateFileName);
		} else {
			updateFile = currentPlatform.createUpdateFile();
			model.setUpdateFileName(updateFile.getAbsolutePath());
		}
		return updateFile;
	}

	public void setRequestedContent(ContentInfo contentDetails) {
		// The content is added before its id is marked as requested, so the marked id refers to
		// content the catalog already holds.
		model.getOnlineCatalog().addContent(contentDetails);
		model.getOnlineCatalog().setRequestedContentDetails(contentDetails.getCatalogId());
	}
	
	public void setRequestedChannel(ContentInfo contentDetails) {
		model.getIptvModel().addContent(contentDetails);
		model.getIptvModel().setRequestedContentDetails(contentDetails.getCatalogId());
	}

	private void initUpnpService() {
		// A missing setting is stored as "1", so the UPnP service is on by default. Only the exact
		// value "1" starts it.
		if(propertiesStorage.getProperty(ClientPropertyEnum.UPNP_SERVICE) == null) {
			propertiesStorage.setProperty(ClientPropertyEnum.UPNP_SERVICE, "1");
		}
		if(propertiesStorage.getProperty(ClientPropertyEnum.UPNP_SERVICE).equals("1")) {
			upnpMediaService.start();
		}
	}
	
	public void requestContentSetList(ContentTypeEnum contentType) {
		Message message = clientMessageFactory.getSystemCommandFactory().createGetContentSetList(contentType);
		model.getCatalogSession().writeMessage(message);
	}


    public void sendClientPeriodicStat(ClientStatDto dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createSendClientStatistics(dto);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestServerMessages(MessageTypeEnum messageType) {
    	MessageModel lastServerMessage = messageController.getLastServerMessage(messageType);
    	Long externalId = null;
    	// lastId stays null when no message of this type is stored yet.
    	if(lastServerMessage != null){
        	externalId = lastServerMessage.getExternalId();    		
    	}
        DtoMessageRequest dto = new DtoMessageRequest();

        dto.setLastId(externalId);
        dto.setMessageType(messageType);

        Message message = clientMessageFactory.getSystemCommandFactory().createGetServerMessageCommand(dto);
        model.getCatalogSession().writeMessage(message);
    }
    
    private void registrNoticeCleaner() {
        timer.schedule(new ClientTimerTask() {
            @Override
            protected void execute() {
                deleteOldNotices();
            }
        }, 86400000L);			// every 24 hours
    }
    
    private void deleteOldNotices() {
    	// The cleaner is rescheduled after each cleaning, so old notices are removed once a day
    	// for as long as the client runs.
    	messageController.deleteOldNotices();
    	registrNoticeCleaner();
	}

}
