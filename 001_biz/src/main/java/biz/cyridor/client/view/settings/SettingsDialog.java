/*
 * Shows the settings window as a section menu beside a scrollable content panel that holds one
 * page at a time. selectType is the single switch point: it records the section, highlights it in
 * the menu, clears the content panel and adds that section's page, which is built on first use,
 * kept in a field and refreshed on later visits. Sections that need a login show a shared
 * NeedAuthorizPanel while Model has none. Login and subscription-list events re-run selectType
 * while the window is visible, and the close button, Esc and window closing all end by calling the
 * DialogListener's clickButton1.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.MainView;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.SendUserStatisticsEvent;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.subscription.SubscriptionListChangedEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ModelForWritingToDisk;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.AbstractDialog;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.NeedAuthorizPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsDialog extends AbstractDialog {

	private static final long serialVersionUID = -7355664320722331651L;
	private final static Logger log = LoggerFactory.getLogger(SettingsDialog.class);

	private EventDispatcher eventDispatcher;
	private DialogListener listener;
	private MainView mainView;
	private SubscriptionsModel subscriptionsModel;
	private Model mainModel;
	/**
	 * The section shown last; selectType sets it before building the page, and the event listeners
	 * and setVisibleCurrentButton re-render from it. The constructor sets it to PROFILE.
	 */
	private SettingsButtons currentType;
	/**
	 * Each page field stays null until its section is first selected and then holds the same
	 * instance for the dialog's lifetime.
	 */
	private ChangeCollectionPage changeCollectionPage;
	private ChangePasswordPage changePasswordPage;
	private ParentsControlPage parentsControlPage;
	private SpeedSettingsPage speedSettingsPage;
	private SubscriptionsPage subscriptionsPage;
	private UpnpPage upnpPage;
	private NeedAuthorizPanel needAuthorizPanel;
	private ProfilePage profilePage;
	private DownloadsPage downloadsPage;
	private WriteToDiskPage diskPage;
	private JPanel descriptionPanel;
	private JScrollPane scrollPane;
	private MenuPanel menuPanel;
	private JPanel panel;
	private ClientPropertiesStorage propertiesStorage;
	private ModelForWritingToDisk modelToDisk;
	private TypeModel typeModel;

	public SettingsDialog(MainView mainFrame, final ClientPropertiesStorage propertiesStorage, TypeModel typeModel,
			Model mainModel, SubscriptionsModel model, ModelForWritingToDisk modelToDisk,
			EventDispatcher eventDispatcher, DialogListener pListener) {
		super(mainFrame, "Настройки", 740, 400, true, PlatformProvider.getCurrentPlatform());
		this.propertiesStorage = propertiesStorage;
		this.typeModel = typeModel;
		this.subscriptionsModel = model;
		this.modelToDisk = modelToDisk;

		listener = pListener;
		this.eventDispatcher = eventDispatcher;
		this.mainView = mainFrame;
		this.mainModel = mainModel;

		// Centers the dialog with the size it already has: a 740 by 400 dialog on a 1920 by 1080
		// screen gets its origin at ((1920 - 740) / 2, (1080 - 400) / 2) = (590, 340).
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final int width = getWidth();
		final int height = getHeight();
		setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

		// The platform decides which sections the menu hides; MenuPanel receives that list
		// directly.
		final List<SettingsButtons> unvisibleButtons = PlatformProvider.getCurrentPlatform()
				.getUnvisibleSettingsButtons();
		menuPanel = new MenuPanel(unvisibleButtons) {

			private static final long serialVersionUID = 7642604165618574617L;

			@Override
			protected void onTypeSelect(SettingsButtons buttonEnum) {
				selectType(buttonEnum);
			}
		};

		// menuPanel and descriptionPanel must both exist before the first selectType call, which
		// updates the menu and clears this panel.
		descriptionPanel = new JPanel();
		descriptionPanel.setLayout(new GridBagLayout());
		// Profile is the opening section; without a login it shows the authorization panel
		// instead.
		selectType(SettingsButtons.PROFILE);

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(menuPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// With the horizontal bar disabled, pages must fit the width; a unit increment of 16
		// pixels sets the wheel and arrow scroll step.
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		scrollPane.setViewportView(descriptionPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		panel.add(scrollPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 2, 2), 0, 0));
		setRestPanel(panel);

		// The parental-control page is updated before the listener is notified; the Esc handler
		// follows the same order.
		getCloseButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateParentalControlPage();
				SettingsDialog.this.listener.clickButton1();
			}
		});

		// Closing from the window frame only notifies the listener.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				listener.clickButton1();
			}
		});

		registerListener();
	}

	/**
	 * Called once from the constructor; both listeners check isVisible, so a hidden dialog is not
	 * rebuilt when these events arrive.
	 */
	private void registerListener() {
		eventDispatcher.addListener(UserEnteredEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (isVisible()) {
					// After a login, a visible subscriptions section is rebuilt only if its list
					// is still empty, the collection section is left as it is, and any other
					// section is re-selected, which replaces the authorization panel with the real
					// page where one was shown.
					if (SettingsButtons.SUBSCRIPTIONS == currentType) {
						if (subscriptionsModel.getSubscriptionsList().isEmpty()) {
							selectType(SettingsButtons.SUBSCRIPTIONS);
						}
					} else if (SettingsButtons.COLLECTION != currentType) {
						selectType(currentType);
					}
				}
			}
		});

		eventDispatcher.addListener(SubscriptionListChangedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (isVisible()) {
					// Other sections ignore the change; the subscriptions section is rebuilt
					// through selectType, which calls its update.
					if (SettingsButtons.SUBSCRIPTIONS == currentType) {
						selectType(SettingsButtons.SUBSCRIPTIONS);
					}
				}
			}
		});
	}

	private void updateParentalControlPage() {
		// The page exists only after the parental-control section has been opened once, hence the
		// null check.
		if (parentsControlPage != null) {
			parentsControlPage.updateParameters();
		}
	}

	@Override
	protected void actionEscButton() {
		updateParentalControlPage();
		listener.clickButton1();
	}

	/**
	 * currentType is recorded before the switch so the listeners see the new section. Every
	 * constant has a case, each adding one page at grid cell (0, 0) of the emptied panel; PROFILE,
	 * SUBSCRIPTIONS and CHANGE_PASSWORD fall back to the authorization panel when Model has no
	 * login, with a prompt naming the blocked action.
	 */
	public void selectType(SettingsButtons typeEnum) {
		currentType = typeEnum;
		menuPanel.update(typeEnum);
		descriptionPanel.removeAll();
		switch (typeEnum) {
		case PROFILE:
			if (mainModel.getLogin() == null) {
				enterPage("Чтобы посмотреть профиль,");
			} else {
				// Statistics are requested on every profile visit; ProfilePage.update fills the
				// figures when the matching GetUserStatisticsEvent arrives.
				eventDispatcher.fireEvent(new SendUserStatisticsEvent(this));
				profilePage();
			}
			break;
		case SUBSCRIPTIONS:
			if (mainModel.getLogin() == null) {
				enterPage("Чтобы создать подписку,");
			} else {
				subscriptionsPage();
			}
			break;
		case COLLECTION:
			collectionPage();
			break;
		case CHANGE_PASSWORD:
			if (mainModel.getLogin() == null) {
				enterPage("Чтобы изменить пароль,");
			} else {
				changePasswordPage();
			}
			break;
		case PARENTAL_CONTROL:
			parentsControlPage();
			break;
		case UPNP_SERVER:
			upnpPage();
			break;
		case WRITE_TO_DISK:
			writeToDiskPage();
			break;
		default:
			break;
		}
		// validate and repaint are needed after removeAll and add for the swapped page to be laid
		// out and drawn.
		validate();
		repaint();
	}

	/**
	 * Built on first use and refreshed with update on later visits, the same pattern the password,
	 * profile, collection and subscriptions pages follow.
	 */
	private void writeToDiskPage() {
		if (diskPage == null) {
			diskPage = new WriteToDiskPage(this, typeModel, modelToDisk, propertiesStorage, eventDispatcher);
		} else {
			diskPage.update();
		}
		descriptionPanel.add(diskPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void upnpPage() {
		if (upnpPage == null) {
			upnpPage = new UpnpPage(this, propertiesStorage, eventDispatcher);
		}
		descriptionPanel.add(upnpPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void changePasswordPage() {
		if (changePasswordPage == null) {
			changePasswordPage = new ChangePasswordPage(eventDispatcher);
		} else {
			changePasswordPage.update();
		}
		descriptionPanel.add(changePasswordPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void speedSettingsPage() {
		if (speedSettingsPage == null) {
			speedSettingsPage = new SpeedSettingsPage();
		}
		descriptionPanel.add(speedSettingsPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	/**
	 * This page is not refreshed on display; its updateParameters is called only from
	 * updateParentalControlPage when the dialog is closed by button or Esc.
	 */
	private void parentsControlPage() {
		if (parentsControlPage == null) {
			parentsControlPage = new ParentsControlPage(this, mainModel, eventDispatcher);
		}
		descriptionPanel.add(parentsControlPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void profilePage() {
		if (profilePage == null) {
			profilePage = new ProfilePage(mainModel, eventDispatcher);
		} else {
			profilePage.updateUserData();
		}
		descriptionPanel.add(profilePage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	@SuppressWarnings("unused")
	private void downloadsPage() {
		if (downloadsPage == null) {
			downloadsPage = new DownloadsPage(this, propertiesStorage, eventDispatcher);
		} else {
			downloadsPage.update();
		}
		descriptionPanel.add(downloadsPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void collectionPage() {
		if (changeCollectionPage == null) {
			changeCollectionPage = new ChangeCollectionPage(mainView, propertiesStorage, eventDispatcher, listener);
		} else {
			changeCollectionPage.updatePage();
		}
		descriptionPanel.add(changeCollectionPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	private void subscriptionsPage() {
		if (subscriptionsPage == null) {
			subscriptionsPage = new SubscriptionsPage(this, subscriptionsModel, eventDispatcher);
		} else {
			subscriptionsPage.update();
		}
		descriptionPanel.add(subscriptionsPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(1, 0, 1, 1), 0, 0));
	}

	/**
	 * One NeedAuthorizPanel serves all three login-gated sections; the text passed on later calls
	 * replaces the label set at construction.
	 */
	private void enterPage(String textLabel) {
		if (needAuthorizPanel == null) {
			needAuthorizPanel = new NeedAuthorizPanel(mainView, eventDispatcher, mainModel, textLabel);
		} else {
			needAuthorizPanel.setLabelText(textLabel);
		}
		descriptionPanel.add(needAuthorizPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(10, 0, 1, 1), 0, 0));
	}

	/**
	 * Re-renders the last selected section, refreshing its page from the current models.
	 */
	public void setVisibleCurrentButton() {
		selectType(currentType);
	}
}
