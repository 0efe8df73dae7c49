/*
 * Routes client message events to handlers, saves incoming server messages, and shows the current
 * pop-up notice through the model and the system tray. Any type other than FOR_ALL_CLIENTS or
 * FOR_ALL_USERS counts as a warning: it is saved as read, becomes the model's current message and
 * gets a timer that closes it, unless it is a disconnection notice. The letter-list methods query
 * the DAO using the category and filters held in LettersModel, rebuild its id-keyed map and fire
 * LettersModelChanged. init must run before events are dispatched, because the listeners are
 * registered there.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.persistance.user.messages.MessageEventTypeEnum;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.client.event.AddMessageEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.ClickMessageEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.event.NextMessageEvent;
import biz.cyridor.client.event.OpenDownloadedContentEvent;
import biz.cyridor.client.event.letters.LetterButtonNeedsUpdate;
import biz.cyridor.client.event.letters.LetterIsSavedEvent;
import biz.cyridor.client.event.letters.LetterSelectEvent;
import biz.cyridor.client.event.letters.LettersModelChanged;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.persistance.ClientEntityObjectFactory;
import biz.cyridor.client.persistance.messages.ClientMessagesDao;
import biz.cyridor.client.persistance.messages.ClientMessagesEntity;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;

import java.awt.KeyboardFocusManager;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class MessageController {
	private static final Logger log = LoggerFactory
			.getLogger(MessageController.class);

	/**
	 * Delay handed to timer.schedule in registerNoticeTask before a shown warning is closed
	 * automatically.
	 */
	private static final long TIME_NOTICE = 10000;

	@Autowired
	private IView mainView;
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private Model model;
	@Autowired
	private Controller controller;

	/**
	 * Pending auto-close task for the shown warning, or null; addMessage cancels it before another
	 * warning takes over.
	 */
	private ScheduledFuture<?> noticeTask;
	@Autowired
	private ClientTimer timer;

	@Autowired
	private FirstView firstView;

	@Autowired
	private ClientMessagesDao clientMessagesDao;

	@Autowired
	private ClientEntityObjectFactory clientEntityObjectFactory;

	@Autowired
	private LettersModel lettersModel;

	/**
	 * Each call adds another set of listeners to the dispatcher, so calling it twice makes every
	 * event handled twice.
	 */
	public void init() {
		registerMessageListeners();
	}

	public void registerMessageListeners() {
		eventDispatcher.addListener(AddMessageEvent.class,
				new AppEventListener() {

					@Override
					public void handleAppEvent(AppEvent appEvent) {
						AddMessageEvent addMessageEvent = (AddMessageEvent) appEvent;
						MessageModel message = addMessageEvent.getMessage();
						MessageController.this.addMessage(message);
					}
				});

		eventDispatcher.addListener(ClickMessageEvent.class,
				new AppEventListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						onMessageClick();
					}
				});

		eventDispatcher.addListener(NextMessageEvent.class,
				new AppEventListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						// Closes only when something is shown, so no extra ModelChangeEvent fires
						// on an empty model.
						MessageModel messageStack = model.getMessage();
						if (messageStack != null) {
							closeMessage();
						}
					}
				});

		eventDispatcher.addListener(LetterSelectEvent.class,
				new AppEventListener() {

					@Override
					public void handleAppEvent(AppEvent appEvent) {
						LetterSelectEvent event = (LetterSelectEvent) appEvent;
						lettersModel.setCurrentLetterId(event.getLetterId());
					}
				});

	}

	/** СООБЩЕНИЕ И УВЕДОМЛЕНИЯ **/



	public void addMessage(MessageModel newMessage) {
		MessageTypeEnum messageType = newMessage.getMessageType();
		// Broadcast types are letters left unread for the letters list; every other type is
		// treated as a transient warning.
		boolean isWarning = MessageTypeEnum.FOR_ALL_CLIENTS != messageType
				&& MessageTypeEnum.FOR_ALL_USERS != messageType;
		if (isWarning) {
			newMessage.setRead(true);
		}
		// Saving happens before the display checks, so a warning that is suppressed below is still
		// stored.
		saveServerMessageToDb(newMessage);

		if (isWarning) {
			MessageModel currentMessage = model.getMessage();
			// пока показано сообщение об отключении, заменить его может
			// только сообщение о подключении
			if ((currentMessage == null)
					|| !(currentMessage.getMessageType() == MessageTypeEnum.DISCONECTED && messageType != MessageTypeEnum.CONNECTED)) {

				// For example, with DISCONECTED shown, an incoming WARN is saved but not
				// displayed, while CONNECTED passes, cancels any pending timer and becomes
				// current.
				if (noticeTask != null) {
					noticeTask.cancel(true);
					noticeTask = null;
				}
				// A disconnection notice gets no timer, so it stays until a connection message, a
				// click or a NextMessageEvent removes it.
				if (messageType != MessageTypeEnum.DISCONECTED) {
					registerNoticeTask();
				}

				model.setMessage(newMessage);
				showTrayMessage(newMessage);
				eventDispatcher.fireEvent(new ModelChangeEvent(this));
				eventDispatcher.fireEvent(new LetterIsSavedEvent(this));
			}
		}
	}

	/**
	 * Таймер закрытия сообщения
	 */
	private void registerNoticeTask() {
		if (log.isDebugEnabled()) {
			log.debug("Notice task registered");
		}
		noticeTask = timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				// Cleared before closeMessage so that closeMessage does not cancel the very task
				// that is running.
				noticeTask = null;
				closeMessage();
			}
		}, TIME_NOTICE);
	}

	/**
	 * Событие нажатия по сообщению
	 */
	private void onMessageClick() {
		MessageModel message = model.getMessage();
		if (message != null) {
			MessageEventTypeEnum eventType = message.getEventType();
			// eventType must not be null, since switching on a null enum throws
			// NullPointerException.
			switch (eventType) {
			case OPEN_DOWNLOAD_FOLDER:
				Object data = message.getData();
				// Without ContentDetails data nothing is opened and the message stays displayed.
				if ((data != null) && (data instanceof ContentDetails)) {
					eventDispatcher.fireEvent(new OpenDownloadedContentEvent(
							this, (ContentDetails) data));
					closeMessage();
				}
				break;
			case OPEN_DOWNLOAD_WINDOW:
				controller.onMainMenuSelect(MainMenuItem.DOWNLOADS);
				eventDispatcher.fireEvent(new ModelChangeEvent(this));
				closeMessage();
				break;
			case OPEN_MESSAGE:
				// A disconnection notice stays shown even after the browser opens, so only a
				// connection message replaces it.
				if (message.getMessageType() != MessageTypeEnum.DISCONECTED) {
					closeMessage();
				}
				mainView.showMessageBrowser(message, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Закрытие отображаемого сообщения
	 */
	private void closeMessage() {
		if (noticeTask != null) {
			// Cancels with interruption; the field itself is left as is, and addMessage resets it
			// on the next warning.
			noticeTask.cancel(true);
		}
		model.setMessage(null);
		eventDispatcher.fireEvent(new ModelChangeEvent(this));
	}

	/**
	 * Показ сообщения в трее
	 */
	private void showTrayMessage(final MessageModel messageModel) {
		// getActiveWindow returns null when none of this application's windows is active, and only
		// then is a tray balloon shown.
		java.awt.Component focusOwner = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getActiveWindow();
		if (SystemTray.isSupported()) {
			if (focusOwner == null) {
				final TrayIcon trayIcon = mainView.getTrayIcon();
				// The balloon is displayed on the Swing event thread, since addMessage may be
				// called from any thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						trayIcon.displayMessage(messageModel.getTitle(),
								messageModel.getMessage(),
								createSystemMessageType(messageModel
										.getMessageType()));
					}
				});

			}
		}
	}

	private TrayIcon.MessageType createSystemMessageType(
			MessageTypeEnum messageType) {
		switch (messageType) {
		case CONNECTED:
		case INFO:
			return TrayIcon.MessageType.INFO;
		case WARN:
			return TrayIcon.MessageType.WARNING;
		case DISCONECTED:
		case ERROR:
			return TrayIcon.MessageType.ERROR;
		}
		// Types without a case, such as the two broadcast types, show a balloon with no icon.
		return TrayIcon.MessageType.NONE;
	}

	/**
	 * Deduplicates by external id: a message already stored is neither inserted again nor updated,
	 * and one without an external id is inserted every time.
	 */
	private void saveServerMessageToDb(MessageModel message) {
		ClientMessagesEntity entity = null;
		Long externalId = message.getExternalId();
		if (externalId != null) {
			entity = clientMessagesDao.findByExternalId(externalId);
		}
		if (entity == null) {
			entity = clientEntityObjectFactory.createEntity(message);
			clientMessagesDao.create(entity);
		}
	}

	public void updateServerMessage(MessageModel message) {
		// Builds a fresh entity from the model, so the update matches the stored row by whatever
		// id the model carries.
		ClientMessagesEntity entity = clientEntityObjectFactory
				.createEntity(message);
		clientMessagesDao.update(entity);
	}

	public void deleteServerMessage(MessageModel message) {
		clientMessagesDao.delete(message.getId());
	}

	public List<MessageModel> getAllMessages() {
		List<ClientMessagesEntity> allEntities = clientMessagesDao.findAll();
		List<MessageModel> res = new ArrayList<MessageModel>(
				allEntities.size());
		for (ClientMessagesEntity entity : allEntities) {
			MessageModel model = clientEntityObjectFactory.createModel(entity);
			res.add(model);
		}
		return res;
	}

	/**
	 * Returns null when the DAO finds no message of that type.
	 */
	public MessageModel getLastServerMessage(MessageTypeEnum messageType) {
		MessageModel messageModel = null;
		ClientMessagesEntity entity = clientMessagesDao
				.getLastMessageByType(messageType);
		if (entity != null) {
			messageModel = clientEntityObjectFactory.createModel(entity);
		}
		return messageModel;
	}

	protected void setFilters(boolean chosenRead, boolean chosenNotRead) {
		lettersModel.setChosenFilters(chosenRead, chosenNotRead);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void changeLettersStatus(boolean read) {
		// The category is passed as its ordinal, so reordering LetterTypeEnum constants changes
		// which stored letters are marked read.
		LetterTypeEnum currentCategory = lettersModel
				.getCurrentCategoryLetters();
		clientMessagesDao.readAllByType(currentCategory.ordinal());
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void updateMessages() {
		List<ClientMessagesEntity> messages = null;
		LetterTypeEnum currentCategoryLetters = lettersModel
				.getCurrentCategoryLetters();
		boolean chosenRead = lettersModel.isChosenRead();
		boolean chosenNotRead = lettersModel.isChosenNotRead();
		// MESSAGE loads letters; every other category loads notices, both filtered by the read and
		// unread flags.
		if (currentCategoryLetters == LetterTypeEnum.MESSAGE) {
			messages = clientMessagesDao.findAllMessages(chosenRead,
					chosenNotRead);
		} else {
			messages = clientMessagesDao.findAllNotice(chosenRead,
					chosenNotRead);
		}

		// Keyed by message id; a repeated id keeps the last entity, and the whole map in
		// LettersModel is replaced, not merged.
		Map<Long, MessageModel> messagesMapById = new HashMap<>();
		for (ClientMessagesEntity entity : messages) {
			MessageModel message = clientEntityObjectFactory
					.createModel(entity);
			messagesMapById.put(message.getId(), message);
		}
		this.lettersModel.setMessagesMapById(messagesMapById);
		eventDispatcher.fireEvent(new LettersModelChanged(this));
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void updateCountMessages(long add) {
		// add lets a caller count letters not yet stored, for example 3 unread in the database
		// plus add 1 reports 4.
		Long countNotRead = clientMessagesDao.getCountNotReadMessages() + add;
		eventDispatcher.fireEvent(new LetterButtonNeedsUpdate(this, countNotRead));
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteOldNotices() {
		// The cutoff is now minus 604,800,000 ms, which is seven days, so older notices are
		// removed.
		clientMessagesDao.deleteOldNotice(System.currentTimeMillis() - 1000l*60l*60l*24l*7);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void changeLetterStatus(Long messageId) {
		clientMessagesDao
				.readByMessageId(messageId);
		// The id must be in the map last built by updateMessages; otherwise get returns null and
		// setRead throws.
		lettersModel.getMessagesMapById().get(messageId).setRead(true);
	}
}
