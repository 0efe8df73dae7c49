/*
 * Builds and runs the main window's content panel: a header strip with menu buttons, window
 * controls, a version label and a login area; a centre area that shows one page per main menu
 * item; and a status bar for subscription and message notices. init must run once after Spring has
 * injected the fields. It builds the layout in a fixed order, registers event listeners and calls
 * update once. After that, the panel changes only through dispatcher events: menu selections swap
 * the centre page, and model changes refresh the buttons, login area and notices. Images come from
 * a static cache shared by every instance, filled from classpath resources on first use.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.catalog.persistance.user.messages.MessageClosingBehavior;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.ButtonsListener;
import biz.cyridor.client.FunctionalButtonType;
import biz.cyridor.client.IView;
import biz.cyridor.client.MainView;
import biz.cyridor.client.Platform;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.ClickMessageEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.event.NextMessageEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.SendLogsEvent;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ModelForWritingToDisk;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.view.catalog.CatalogPanel;
import biz.cyridor.client.view.catalog.CatalogPanelOffline;
import biz.cyridor.client.view.catalog.IptvPanel;
import biz.cyridor.client.view.chat.ChatPanel;
import biz.cyridor.client.view.downloads.DownloadsPanel;
import biz.cyridor.client.view.letters.LetterButton;
import biz.cyridor.client.view.letters.LettersPanel;
import biz.cyridor.client.view.newspage.MainInfoPanel;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.client.view.settings.SettingsButtons;
import biz.cyridor.client.view.settings.SettingsDialog;
import biz.cyridor.client.view.subscription.ContentSubscriptionList;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class FirstView extends JPanel implements ActionListener {
    private static final Logger log = LoggerFactory.getLogger(FirstView.class);

    private static final long serialVersionUID = 1L;
    /**
     * Static cache of decoded images keyed by resource name, shared by all instances. Only
     * successful loads are stored, so a missing resource is looked up again on every call.
     */
    private static Map<String, Image> imageCache = new HashMap<String, Image>();

    private ButtonsListener buttonsListener;

    /**
     * Shared by every menu button except obbevik, which is passed null instead. Both colours are
     * semi-transparent blues with alpha 120 and 200.
     */
    private final GradientPaint menuButtonGradient = new GradientPaint(0f, 0f, new Color(40, 89, 159, 120), 0f, 0f,
        new Color(61, 108, 187, 200));

    /**
     * Field initialisers run during construction, before Spring injects anything. So these images
     * are loaded once, and the seasonal choice made by getObbevikMainImage stays fixed for the
     * instance's lifetime.
     */
    private MyToggleButton obbevik = new MyToggleButton(ButtonType.MENU_BUTTON, getObbevikMainImage(), getObbevikMainImage(), null, null);

    /**
     * Each menu button takes a normal image and a disabled image. registerMainMenuButton later
     * sizes the button from its background image.
     */
    private MyToggleButton catalogue = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("catalog.png"),
        FirstView.loadImage("catalogDisabled.png"), menuButtonGradient, null);

    private MyToggleButton collection = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("collection.png"),
        FirstView.loadImage("collectionDisabled.png"), menuButtonGradient, null);

    private MyToggleButton downloads = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("downloads.png"),
        FirstView.loadImage("downloadsDisabled.png"), menuButtonGradient, null);

    private MyToggleButton chat = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("chat.png"),
        FirstView.loadImage("chatDisabled.png"), menuButtonGradient, null);

    private MyToggleButton settings = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("settings.png"),
        FirstView.loadImage("settingsDisabled.png"), menuButtonGradient, null);

    private MyToggleButton help = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("help.png"),
        FirstView.loadImage("helpDisabled.png"), menuButtonGradient, null);

    private MyToggleButton iptv = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("iptv.png"),
        FirstView.loadImage("iptvDisabled.png"), menuButtonGradient, null);

    private MyToggleButton letters = new MyToggleButton(ButtonType.MENU_BUTTON, FirstView.loadImage("letters.png"),
        FirstView.loadImage("lettersDisabled.png"), menuButtonGradient, null);

    /**
     * Centre area of the window, holding at most one page at a time. selectMainMenuItem empties it
     * and adds the page mapped to the chosen menu item.
     */
    private JPanel commonPanelHolder;

    private JPanel statusBarPanel;

    private JPanel statusLeftPanel;

    private JPanel statusRightPanel;

    private JPanel noticePanel;

    private JPanel noticeSubscriptionPanel;

    /**
     * Holds whichever of loginPanel or enterPanel is currently in the header. It starts as a plain
     * JPanel that is neither, so the first updateLoginPanel call always swaps it out.
     */
    private JPanel panelForLogin;

    private LoginPanel loginPanel;

    private EnterPanel enterPanel;

    @Autowired
    LetterButton letterButton;

    @Autowired
    private Model model;

    @Autowired
    private TypeModel typeModel;

    @Autowired
    private ClientPropertiesStorage propertiesStorage;

    /**
     * Delay handed to timer.schedule in registerNoticeTask, after which the notice area of the
     * status bar is cleared.
     */
    private static final long TIME_NOTICE = 10000;

    /**
     * Handle of the pending notice-clearing task. The task sets it back to null when it runs.
     */
    private ScheduledFuture<?> noticeTask;

    @Autowired
    private ClientTimer timer;

    @Autowired
    @Qualifier("catalogPanel")
    private CatalogPanel onlineCatalogPanel;

    @Autowired
    private CatalogPanelOffline offlineCatalogPanel;

    @Autowired
    private IptvPanel iptvPanel;

    @Autowired
    private LettersPanel lettersPanel;

    @Autowired
    private DownloadsPanel downloadsPanel;

    @Autowired
    private ChatPanel chatPanel;

    @Autowired
    private MainInfoPanel mainInfoPanel;

    @Autowired
    private EventDispatcher eventDispatcher;

    /**
     * Read from the current platform when the instance is constructed, not injected. It is used by
     * addVersion to fetch the version text.
     */
    ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

    @Autowired
    private IView mainView;

    private JFrame mainFrame;

    private JPanel mainButtonPanel;

    private JPanel mainPanel;

    private ResizableComponent resizableBorder;

    private HelpDialog helpdialog;

    private SettingsDialog settingsDialog;

    /**
     * Maps each menu item that has a page to its component. HELP and SETTINGS open dialogs instead
     * and have no entry.
     */
    private Map<MainMenuItem, java.awt.Component> panelMap = new HashMap<MainMenuItem, java.awt.Component>();

    @Autowired
    private ScreenshootBrowser screenshootBrowser;

    @Autowired
    private ScreenshootBrowser screenshootBrowserOffline;

    @Autowired
    private MessageBrowser messageBrowser;

    /**
     * A single message dialog shared by all instances. It is cleared only when its second button
     * is clicked, so calls made while it exists reuse it.
     */
    private static SimpleDialog simpleDialog;

    @Autowired
    private ContentSubscriptionList contentViewList;

    @Autowired
    private SubscriptionsModel subscriptionsModel;

    @Autowired
    private ModelForWritingToDisk modelToDisk;

    /**
     * Subscription notice label in the left status area. Its text is rewritten with the current
     * content count by addNoticeSubscriptionPanel, update and the subscription listener.
     */
    private JLabel noticeLabel;

    /**
     * Creates the centre holder with a GridBagLayout on first call and returns the same instance
     * afterwards.
     */
    public JPanel getCommonPanelHolder() {
        if (commonPanelHolder == null) {
            commonPanelHolder = new JPanel();
            commonPanelHolder.setLayout(new GridBagLayout());
        }
        return commonPanelHolder;
    }

    /**
     * Picks the header sign image from the current calendar date. It is called once per instance
     * from a field initialiser.
     */
    private Image getObbevikMainImage() {
        String name = "obbevikMainSign2.png";

        final long currentTimeMillis = System.currentTimeMillis();
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimeMillis);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so 0 and 11 are the first and last months of the year.
        if ((month == 0 && day <= 31) || (month == 11 && day >= 15)) {
            name = "obbevikMainSign_newYear.png";
        }

        // This check runs after the seasonal one, so inside its fixed year and day range its image
        // replaces any earlier choice.
        if (year == 2014 && month == 1 && day >= 6 && day <= 23) {
            name = "obbevikMainSign_olimp.png";
        }

        return loadImage(name);
    }

    /**
     * Lazily creates the header panel. Its painting layers a cropped header background, two edge
     * highlights and a two-pixel bottom line.
     */
    public JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel() {

                @Override
                protected void paintComponent(Graphics g) {

                    // ImageIO.read returns a BufferedImage, which is what the cache holds for a
                    // successful load, so the cast holds for this resource.
                    BufferedImage picture = (BufferedImage) FirstView.loadImage("header.png");

                    // The crop width is limited to the image width, since getSubimage throws
                    // when the requested width runs past the image. The header is cropped to the
                    // current view width, not scaled.
                    ImageIcon image = new ImageIcon(picture.getSubimage(0, 0,
                        Math.min(FirstView.this.getWidth(), picture.getWidth()), picture.getHeight()));

                    // Every later overlay is positioned from this cropped width. For example, a
                    // 1000-pixel-wide view over a 1200-pixel header gives 1000.
                    int iconWidth = image.getIconWidth();
                    g.drawImage(image.getImage(), 0, 0, iconWidth, image.getIconHeight(), this);

                    Image leftLight = FirstView.loadImage("header-left.png");
                    g.drawImage(leftLight, 0, 0, leftLight.getWidth(null), leftLight.getHeight(null), this);

                    Image rightLight = FirstView.loadImage("header-right.png");

                    int widthRight = rightLight.getWidth(null);
                    // Right-aligns the highlight to the cropped header. With a crop of 1000 and a
                    // highlight 60 wide, it is drawn at x = 940.
                    g.drawImage(rightLight, iconWidth - widthRight, 0, widthRight, rightLight.getHeight(null), this);

                    Image blacklLine = FirstView.loadImage("blackLine.png");
                    // Two pixels high, starting two pixels above the header panel's bottom edge,
                    // and as wide as the cropped header.
                    g.drawImage(blacklLine, 0, mainPanel.getHeight() - 2, iconWidth, 2, this);
                }
            };
        }
        return mainPanel;
    }

    /**
     * Sets only the name and an 840 by 620 size. Injected fields are still null here, which is why
     * all wiring happens in init.
     */
    public FirstView() throws HeadlessException {
        setName("Panel.MainPanel");
        // Set size
        Dimension dimension = new Dimension(840, 620);

        setPreferredSize(dimension);
        setSize(dimension);
    }

    /**
     * Subscribes this view to dispatcher events. It runs at the start of init, so some handlers
     * can fire before the status bar exists.
     */
    private void registerListeners() {

        eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Menu selections reach the centre area only through this event. actionPerformed
                // merely announces clicks.
                selectMainMenuItem(((MainMenuSelectedEvent)appEvent).getMainMenuItem());
            }
        });

        // Any model change triggers a full refresh of buttons, login area and notices.
        eventDispatcher.addListener(ModelChangeEvent.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                update();
            }
        });

        eventDispatcher.addListener(RepaintAfterFileChooser.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                update();
            }
        });

        eventDispatcher.addListener(SubscrioptionContentsChanged.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Guards against the event arriving before init has built the status bar.
                if (statusBarPanel != null) {
                    if (subscriptionsModel.isSubscriptionContentsExist()) {
                        int countContents = subscriptionsModel.countContents();

                        // Same visibility rule as in update: the notice is shown only when a
                        // user is logged in, contents exist and the count is above zero.
                        noticeLabel.setText("Подписки("+countContents+")");
                        if (countContents > 0 && model.getLogin() != null) {
                            noticeSubscriptionPanel.setVisible(true);
                        }else {
                            noticeSubscriptionPanel.setVisible(false);
                        }

                    } else {
                        noticeSubscriptionPanel.setVisible(false);
                    }

                    // Re-lays out and repaints only the status bar, not the whole view.
                    statusBarPanel.validate();
                    statusBarPanel.repaint();
                }
            }
        });

        eventDispatcher.addListener(OpenSettingsDialog.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final OpenSettingsDialog event = (OpenSettingsDialog) appEvent;
                // Opening the dialog is deferred to the Swing event thread with invokeLater. The
                // button type and main-button flag travel with the event.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        openSettingsDialog(event.getButton(), event.isPressMainButton());
                    }
                });

            }
        });

    }

    /**
     * Builds the whole view and must be called once, after injection. The order matters: the
     * header panel must exist before buttons and window controls are added to it, and the status
     * panels, loginPanel and enterPanel must exist before the update call near the end, which uses
     * all of them.
     */
    public void init(ResizableComponent pResizableBorder, MovedFrame frameMoved, ButtonsListener pButtonsListener) {
        // Listeners are registered first, so events fired while the rest of init runs are already
        // handled.
        registerListeners();

        resizableBorder = pResizableBorder;
        // The frame taken from the mover is later used as the dialog parent and for the resize
        // corner's drag geometry.
        mainFrame = frameMoved.getFrameToMove();
        // Name the main menu buttons
        catalogue.setName("Button.Top");
        collection.setName("Button.Top");
        downloads.setName("Button.Top");
        chat.setName("Button.Top");
        settings.setName("Button.Top");
        help.setName("Button.Top");
        iptv.setName("Button.Top");
        letters.setName("Button.Top");

        buttonsListener = pButtonsListener;

        // Create panel from main menu pressed items
        mainInfoPanel.init();
        // Each page is initialised with its part of the model before being stored, so
        // selectMainMenuItem can add it without further setup.
        panelMap.put(MainMenuItem.MAIN_PAGE, mainInfoPanel);

        onlineCatalogPanel.init(model.getOnlineCatalog());
        panelMap.put(MainMenuItem.ONLINE_CATALOG, onlineCatalogPanel.getView());

        offlineCatalogPanel.init(model.getOfflineCatalog());
        panelMap.put(MainMenuItem.OFFLINE_CATALOG, offlineCatalogPanel.getView());

        downloadsPanel.init(model.getDownloadsModel());
        panelMap.put(MainMenuItem.DOWNLOADS, downloadsPanel);

        chatPanel.init();
        panelMap.put(MainMenuItem.CHAT, chatPanel);

        iptvPanel.init(model.getIptvModel());
        panelMap.put(MainMenuItem.IPTV, iptvPanel);

        lettersPanel.init();
        panelMap.put(MainMenuItem.LETTERS, lettersPanel);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Creates mainPanel lazily if needed. The lines below use the field directly, so this call
        // has to come first.
        getMainPanel();
        this.mainPanel.addMouseListener(frameMoved);
        this.mainPanel.addMouseMotionListener(frameMoved);

        // Fixes the header height at 82 pixels. Dragging the header moves the frame through the
        // frameMoved listeners.
        Dimension dimension = new Dimension(840, 82);
        this.mainPanel.setPreferredSize(dimension);
        this.mainPanel.setMinimumSize(dimension);
        this.mainPanel.setSize(dimension);

        this.mainPanel.setLayout(new GridBagLayout());

        mainButtonPanel = new JPanel();
        // Fills mainButtonPanel and also places the obbevik button straight into mainPanel.
        createMainMenuButtonAll();
        this.mainPanel.add(mainButtonPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_START,
            GridBagConstraints.HORIZONTAL, new Insets(10, 93, 0, 0), 0, 0));

        // Adds the window control buttons and the version label to the header, arranged by
        // platform direction.
        addFunctionPanel();

        // Both login-area panels are built once here. updateLoginPanel then switches between them.
        loginPanel = new LoginPanel(mainFrame, model, letterButton, eventDispatcher);
        enterPanel = new EnterPanel(letterButton, eventDispatcher);

        // Placeholder in the header's second column. The update call at the end of init replaces
        // it with loginPanel or enterPanel.
        panelForLogin = new JPanel();
        this.mainPanel.add(panelForLogin, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.LAST_LINE_END,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the header, centre and status
        // rows each span the full width.
        this.add(this.mainPanel, new GridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(1, 1, 0, 1), 0, 0));

        // Add center panel
        this.add(getCommonPanelHolder(), new GridBagConstraints(0, 1, 0, 1, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 300));

        // Add status panel
        statusBarPanel = new JPanel();
        // The status bar is 23 pixels high, with a left part for the subscription notice and a
        // right part for messages.
        statusBarPanel.setName("Panel.Statusbar");
        Dimension dimensionStatusBar = new Dimension(10, 23);
        statusBarPanel.setPreferredSize(dimensionStatusBar);
        statusBarPanel.setMinimumSize(dimensionStatusBar);
        statusBarPanel.setLayout(new GridBagLayout());

        this.add(statusBarPanel, new GridBagConstraints(0, 2, 0, 1, 1, 0, GridBagConstraints.SOUTH,
            GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));

        statusLeftPanel = new JPanel();
        FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT, 5, 3);
        statusLeftPanel.setLayout(flowLayoutLeft);
        statusLeftPanel.setPreferredSize(dimensionStatusBar);
        statusLeftPanel.setMinimumSize(dimensionStatusBar);

        // Needs statusLeftPanel to exist, since it adds the subscription notice into it.
        addNoticeSubscriptionPanel();

        statusRightPanel = new JPanel();
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT, 5, 3);
        statusRightPanel.setLayout(flowLayout);
        statusRightPanel.setPreferredSize(dimensionStatusBar);
        statusRightPanel.setMinimumSize(dimensionStatusBar);

        statusBarPanel.add(statusLeftPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        statusBarPanel.add(statusRightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_END,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 18), 0, 0));

        // With gridwidth and gridheight both REMAINDER at cell 0,0, the resize border covers the
        // whole grid on top of the other rows.
        add(resizableBorder, new GridBagConstraints(0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The border handles its own mouse and drag events to resize the frame.
        resizableBorder.addMouseListener(resizableBorder);
        resizableBorder.addMouseMotionListener(resizableBorder);

        // Browsers are initialised after the pages they may be used from are in place.
        screenshootBrowser.init();
        screenshootBrowserOffline.init();
        messageBrowser.init();

        // The first update decides the login panel, subscription notice and message notice from
        // the current model state.
        update();

        // Resize grip in the status bar's bottom right, drawing the cover image at a 5-pixel
        // offset inside a 23 by 23 area.
        JPanel panelCover = new JPanel() {
            @Override
            public void paint(Graphics g) {
                g.drawImage(loadImage("cover.png"), 5, 5, null);
            }
        };

        panelCover.setOpaque(false);
        panelCover.setPreferredSize(new Dimension(23, 23));

        panelCover.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // This setCursor belongs to the enclosing FirstView, so the resize cursor applies
                // to the whole view while the pointer is over the grip.
                setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mousePressed(MouseEvent e) {
                resizableBorder.mousePressed(e);
                // Turns the press position inside the grip into frame coordinates, assuming the
                // grip sits 25 pixels from the frame's bottom-right corner. For an 840 by 620
                // frame and a press at 10, 12, the direction point is 825, 607.
                resizableBorder.setDragDirection(mainFrame.getWidth() - 25 + e.getX(), mainFrame.getHeight() - 25
                    + e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                resizableBorder.mouseReleased(e);

            }
        });

        panelCover.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                resizableBorder.mouseDragged(e);
            }
        });

        // Placed in column 1 of the status bar, in the top-right position.
        statusBarPanel.add(panelCover, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Builds the minimize, expand and close buttons from the platform. Their order and side follow
     * the platform direction, and the version label goes on the opposite side. The listeners are
     * attached whatever the direction.
     */
    private JPanel addFunctionPanel() {
        Platform platform = PlatformProvider.getCurrentPlatform();

        JPanel functionPanel = new JPanel();
        MyButton minimize = platform.getMainButton(FunctionalButtonType.MINIMIZE);
        MyButton expand = platform.getMainButton(FunctionalButtonType.EXPAND);
        MyButton close = platform.getMainButton(FunctionalButtonType.CLOSE);

        // LEFT puts close first at the left edge; RIGHT puts close last at the right edge and
        // names the panel for styling.
        switch (platform.getDirection()) {
            case LEFT:
                functionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                functionPanel.add(close);
                functionPanel.add(minimize);
                functionPanel.add(expand);
                this.mainPanel.add(functionPanel, new GridBagConstraints(0, 0, 1, 2, 0, 0, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));

                this.mainPanel.add(addVersion(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
                break;
            case RIGHT:
                functionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
                functionPanel.setName("Panel.FunctionButtons");
                functionPanel.add(minimize);
                functionPanel.add(expand);
                functionPanel.add(close);

                this.mainPanel.add(addVersion(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
                this.mainPanel.add(functionPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));

                break;
            // For any other direction, neither the control panel nor the version label is added to
            // the header.
            default:
                break;
        }

        // Each control button only forwards to the ButtonsListener given to init, which performs
        // the window action.
        close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                buttonsListener.clickClose();
            }
        });

        minimize.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                buttonsListener.clickMinimize();
            }
        });

        expand.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                buttonsListener.clickExpand();
            }
        });
        return functionPanel;
    }

    /**
     * Builds the header version label from a prefix and the VERSION_TEXT resource.
     */
    private JLabel addVersion() {
        // Add label with build version
        JLabel version = new JLabel("Версия" + " " + resourceManager.getStringResource(ResourceEnum.VERSION_TEXT));
        version.setName("Label.Version");
        version.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Only a left-button press while holding both Shift and Alt fires SendLogsEvent.
                // Other clicks do nothing.
                if (e.isShiftDown() && e.isAltDown() && e.getButton() == MouseEvent.BUTTON1) {
                    eventDispatcher.fireEvent(new SendLogsEvent(FirstView.this, null, null, null, null, null, null, null, false));
                }
            }
        });
        return version;
    }

    /**
     * Keeps the header's login area in sync with whether login is required. Panels are swapped
     * only on a type change, so repeated updates neither re-add panels nor re-fire events.
     */
    private void updateLoginPanel(boolean loginRequired) {
        loginPanel.updateButton();
        // At the first call panelForLogin is a plain JPanel, so exactly one branch swaps. With a
        // logged-in user, enterPanel is installed and UserEnteredEvent fires once.
        if (loginRequired && !(panelForLogin instanceof LoginPanel)) {
            mainPanel.remove(panelForLogin);
            loginPanel.updatePanel();
            panelForLogin = loginPanel;
            mainPanel.add(panelForLogin, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.LAST_LINE_END,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        } else if (!loginRequired && !(panelForLogin instanceof EnterPanel)) {
            mainPanel.remove(panelForLogin);
            enterPanel.updateText(model);
            panelForLogin = enterPanel;
            mainPanel.add(panelForLogin, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.LAST_LINE_END,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Fired on each change from a non-enter panel to the enter panel, which the change
            // guard limits to one per transition.
            eventDispatcher.fireEvent(new UserEnteredEvent(this));
        }
    }

    /**
     * Returns the centre holder field as it is, without creating it the way getCommonPanelHolder
     * does.
     */
    private JPanel addUserInfoPanel() {

        return commonPanelHolder;
    }

    /**
     * Schedules clearing of the right status area after TIME_NOTICE and keeps the handle in
     * noticeTask.
     */
    private void registerNoticeTask() {
        noticeTask = timer.schedule(new ClientTimerTask() {
            @Override
            protected void execute() {
                noticeTask = null;
                statusRightPanel.removeAll();
                validate();
                repaint();
            }

        }, TIME_NOTICE);

    }

    /**
     * Replaces the right status area with a notice for one message: a confirm button and a
     * clickable title label. The label is a local variable, separate from the subscription
     * noticeLabel field.
     */
    private void addNotice(MessageModel message) {
        statusRightPanel.removeAll();
        MyButton noticeButton = new MyButton(ButtonType.IMAGE_BUTTON, FirstView.loadImage("noticeOk.png"), null, null);
        JLabel noticeLabel = new JLabel(message.getTitle());
        this.noticePanel = new JPanel();
        noticePanel.setName("Panel.Notice");
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 7, 1);
        noticePanel.setLayout(flowLayout);
        MessageClosingBehavior eventOnClose = message.getEventOnClose();
        // The confirm button shows only when the message's closing behaviour is CLOSABLE;
        // otherwise the notice has no button.
        noticeButton.setVisible(MessageClosingBehavior.CLOSABLE == eventOnClose);
        noticeButton.setPreferredSize(new Dimension(17, 17));
        // Confirming asks the dispatcher for the next message. A second listener on the same
        // button clears the area.
        noticeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                eventDispatcher.fireEvent(new NextMessageEvent(this, null));
            }
        });
        noticePanel.add(noticeButton);
        noticeLabel.setName("Label.Notice");
        noticePanel.add(noticeLabel);

        noticeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusRightPanel.removeAll();
                validate();
                repaint();

            }
        });

        // Clicking the title fires ClickMessageEvent for the dispatcher to handle.
        noticeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                eventDispatcher.fireEvent(new ClickMessageEvent(this, null));
            }
        });

        statusRightPanel.add(noticePanel);

        validate();
        repaint();
    }

    /**
     * Builds the subscription notice in the left status area, labelled with the content count and
     * opening the subscription view on click.
     */
    private void addNoticeSubscriptionPanel() {
        noticeLabel = new JLabel("Подписки");
        this.noticeSubscriptionPanel = new JPanel();
        noticeSubscriptionPanel.setName("Panel.Notice");
        FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 7, 1);
        noticeSubscriptionPanel.setLayout(flowLayout);
        noticeLabel.setName("Label.Notice");
        noticeLabel.setPreferredSize(new Dimension(80, 17));
        noticeSubscriptionPanel.add(noticeLabel);

        noticeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showSubscriptionBrowser();
            }
        });

        statusLeftPanel.add(noticeSubscriptionPanel);

        // Login is not checked here. The update call at the end of init then hides the notice when
        // nobody is logged in.
        if (subscriptionsModel.isSubscriptionContentsExist()) {
            int countContents = subscriptionsModel.countContents();

            noticeLabel.setText("Подписки("+countContents+")");
            if (countContents > 0) {
                noticeSubscriptionPanel.setVisible(true);
            }else {
                noticeSubscriptionPanel.setVisible(false);
            }

        } else {
            noticeSubscriptionPanel.setVisible(false);
        }
    }

    /**
     * Register main menu button.
     *
     * @param mainMenuButton
     *            button
     * @param mainMenuItem
     *            menu item
     */
    private void registerMainMenuButton(MyToggleButton mainMenuButton, MainMenuItem mainMenuItem) {
        // The button's preferred size is taken from its background image's pixel size.
        Image image = mainMenuButton.getBackgroundImage();
        mainMenuButton.setData(mainMenuItem);
        MainMenuItem currentMenuItem = model.getCurrentMenuItem();
        // Initial selection matches the model's current menu item by identity.
        mainMenuButton.getModel().setSelected(mainMenuButton.getData() == currentMenuItem);
        Dimension dimensionButton = new Dimension(image.getWidth(null), image.getHeight(null));
        mainMenuButton.setPreferredSize(dimensionButton);
        mainMenuButton.setSize(dimensionButton);

        // The main page button sits directly in mainPanel at the top left. All others flow inside
        // mainButtonPanel.
        if (MainMenuItem.MAIN_PAGE == mainMenuItem) {
            mainPanel.add(mainMenuButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(20, 13, 0, 0), 0, 0));
        } else {
            mainButtonPanel.add(mainMenuButton);
        }

        // All menu buttons share this view as their listener; actionPerformed tells them apart
        // through their MainMenuItem data.
        mainMenuButton.addActionListener(this);
    }

    /**
     * Creates the main menu buttons.
     */
    private void createMainMenuButtonAll() {
        // Clearing first keeps a repeated call from adding the flow buttons twice.
        mainButtonPanel.removeAll();
        Dimension dimension = new Dimension(80, 62);
        mainButtonPanel.setPreferredSize(dimension);
        mainButtonPanel.setSize(dimension);
        mainButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 9, 0));

        // Registration order sets the left-to-right order in the flow panel, since obbevik goes
        // into mainPanel instead.
        registerMainMenuButton(obbevik, MainMenuItem.MAIN_PAGE);
        registerMainMenuButton(catalogue, MainMenuItem.ONLINE_CATALOG);
        registerMainMenuButton(collection, MainMenuItem.OFFLINE_CATALOG);
        registerMainMenuButton(downloads, MainMenuItem.DOWNLOADS);
        registerMainMenuButton(iptv, MainMenuItem.IPTV);
        registerMainMenuButton(chat, MainMenuItem.CHAT);
        registerMainMenuButton(settings, MainMenuItem.SETTINGS);
        registerMainMenuButton(help, MainMenuItem.HELP);
        registerMainMenuButton(letters, MainMenuItem.LETTERS);

        // The letters button is registered with its listener and data but hidden from the start.
        letters.setVisible(false);
    }

    /**
     * Updates main menu buttons.
     */
    private void updateMainMenuButtonAll() {
        // A null current item leaves the selection states as they are. Only the enabled states
        // below are updated then.
        MainMenuItem currentMenuItem = model.getCurrentMenuItem();
        if (currentMenuItem != null) {
            for (java.awt.Component component : mainButtonPanel.getComponents()) {
                // Assumes mainButtonPanel holds only MyToggleButton components; anything else
                // would fail this cast.
                MyToggleButton myButton = (MyToggleButton) component;
                myButton.setSelected(myButton.getData() == currentMenuItem);
            }
            obbevik.setSelected(obbevik.getData()==currentMenuItem);
        }


        // Offline disables catalogue, chat, obbevik and iptv. The collection, downloads, settings,
        // help and letters buttons stay enabled.
        boolean catalogOnline = model.isCatalogOnline();

        catalogue.setEnabled(catalogOnline);
        chat.setEnabled(catalogOnline);
        obbevik.setEnabled(catalogOnline);
        iptv.setEnabled(catalogOnline);

    }

    /**
     * Returns the cached image for a classpath resource name, loading and caching it on first use.
     * A missing resource returns null without caching, and a failed read is logged and also
     * returns null.
     */
    public static Image loadImage(String name) {
        Image image = imageCache.get(name);
        if (image == null) {
            InputStream inputStream = null;
            try {
                // The leading slash resolves the name from the classpath root, not from this
                // class's package.
                inputStream = FirstView.class.getResourceAsStream("/" + name);
                if (inputStream == null) {
                    // Returns before caching, so the finally block has nothing to close and later
                    // calls try again.
                    return null;
                }
                image = ImageIO.read(inputStream);
                // Only a successfully decoded image is cached.
                imageCache.put(name, image);
            } catch (Throwable e) {
                // Catches Throwable, so decoding errors are logged rather than thrown to callers.
                log.error("Error:", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return image;
    }

    /**
     * Only MyToggleButton sources carrying a MainMenuItem are handled. Other action sources are
     * ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof MyToggleButton) {
            MyToggleButton myButton = (MyToggleButton) source;
            Object data = myButton.getData();

            if (data instanceof MainMenuItem) {
                MainMenuItem mainMenuItem = (MainMenuItem) data;
                // The click is only announced. The view changes page when it later handles a
                // MainMenuSelectedEvent.
                eventDispatcher.fireEvent(new MainMenuClickEvent(this, mainMenuItem));

            }
        }
    }

    /**
     * Reacts to a selected menu item: HELP opens the help dialog, SETTINGS opens the settings
     * dialog, and any other item shows its mapped page in the centre area.
     */
    protected void selectMainMenuItem(final MainMenuItem mainMenuItem) {

        if (mainMenuItem == MainMenuItem.HELP) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            // Dialog size, centred on the screen below. On a 1920 by 1080 screen it sits at x 640,
            // y 195.
            final int width = 640;
            final int height = 690;
            if (this.helpdialog == null) {
                helpdialog = new HelpDialog(mainFrame, width, height, eventDispatcher, PlatformProvider.getCurrentPlatform(),
                    new DialogListener() {

                        @Override
                        public void clickButton3() {
                            // not used
                        }

                        @Override
                        public void clickButton2() {
                            // not used
                        }

                        @Override
                        public void clickButton1() {
                            // Hiding and clearing the field lets the next HELP selection build a
                            // new dialog. The old menu item is then re-clicked to restore the
                            // previous page.
                            helpdialog.setVisible(false);
                            helpdialog = null;
                            eventDispatcher.fireEvent(new MainMenuClickEvent(this, model.getOldMenuItem()));

                        }
                    });

                // While the dialog exists, a repeated HELP selection does nothing, because this
                // code is reached only when it was null.
                helpdialog.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

                helpdialog.setVisible(true);
            }
        } else if (mainMenuItem == MainMenuItem.SETTINGS) {
            // With no button type and no main-button press, the dialog just shows its current
            // section.
            openSettingsDialog(null , false);
        } else {

            // The page swap runs on the Swing event thread with invokeLater, after refreshing
            // button selection.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    updateMainMenuButtonAll();

                    JPanel commonPanelHolder = getCommonPanelHolder();
                    commonPanelHolder.removeAll();

                    // Items without a map entry leave the centre area empty after the removeAll
                    // above.
                    java.awt.Component component = panelMap.get(mainMenuItem);
                    if (component != null) {
                        commonPanelHolder.add(component, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }

                    FirstView.this.validate();
                    FirstView.this.repaint();
                }
            });

        }
    }

    /**
     * Opens the settings dialog, creating it on first use and keeping it afterwards. mainFrame
     * must be a MainView for the cast to succeed.
     */
    private void openSettingsDialog(SettingsButtons typeEnum , boolean pressMainButton) {

        // Unlike the help dialog, this one is only hidden on close and never cleared, so later
        // calls reuse it.
        if (this.settingsDialog == null) {
            settingsDialog = new SettingsDialog((MainView) mainFrame,  propertiesStorage, typeModel, model,
                    subscriptionsModel, modelToDisk, eventDispatcher,
                    new DialogListener() {

                        @Override
                        public void clickButton3() {
                            // not used
                        }

                        @Override
                        public void clickButton2() {
                            // not used
                        }

                        @Override
                        public void clickButton1() {
                            settingsDialog.setVisible(false);
                            // Returns to the previous page only if SETTINGS is still the model's
                            // current item.
                            if (MainMenuItem.SETTINGS == model.getCurrentMenuItem()) {
                                eventDispatcher.fireEvent(new MainMenuClickEvent(this, model.getOldMenuItem()));
                            }
                        }
                    });


        }
        // A given button type selects that section. Otherwise the dialog re-shows whichever
        // section is current.
        if (typeEnum != null) {
            settingsDialog.selectType(typeEnum);
        }else {
            settingsDialog.setVisibleCurrentButton();
        }

        // Only a main-button press with SUBSCRIPTIONS also opens the add-subscription dialog for
        // movies. This happens before the settings dialog is shown.
        if (pressMainButton && typeEnum != null  && SettingsButtons.SUBSCRIPTIONS == typeEnum) {
            mainView.showAddSubscriptionDialog(model, ContentTypeEnum.MOVIES, null);
        }

        settingsDialog.setVisible(true);
    }

    /**
     * Shows a single OK message dialog centred on screen, on the Swing event thread. Its width
     * grows for long messages.
     */
    public static void createMessageDialog(final Window parent, final String title, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                // 290 pixels wide, or 340 when the message exceeds 90 characters; the height stays
                // 155.
                int widthSimpleDialog = 290;
                if (message.length() > 90) {
                    widthSimpleDialog = widthSimpleDialog + 50;
                }

                int heightSimpleDialog = 155;

                // An existing dialog is reused as it is, so the title and message of this call
                // apply only when a new dialog is created.
                if (simpleDialog == null) {
                    simpleDialog = new SimpleDialog(parent, title, widthSimpleDialog, heightSimpleDialog, message, "", null,
                        TypeAnswerButton.OK, null, new DialogListener() {

                            @Override
                            public void clickButton3() {
                                // not used
                            }

                            @Override
                            public void clickButton2() {
                                simpleDialog.setVisible(false);
                                simpleDialog = null;
                            }

                            @Override
                            public void clickButton1() {
                                // not used
                            }

                        });
                }

                // Centres the dialog. For a 340-wide dialog on a 1920 by 1080 screen that gives x
                // 790, y 462.
                simpleDialog.setBounds((screenSize.width - widthSimpleDialog) / 2,
                    (screenSize.height - heightSimpleDialog) / 2, widthSimpleDialog, heightSimpleDialog);

                simpleDialog.setVisible(true);
            }
        });

    }

    /**
     * Opens a new, screen-centred 200 by 150 statistics window on every call, passing it the given
     * statistics and the model.
     */
    protected void showUserPrivateOffice(DtoUserStatistics statistics) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        final int width = 200;
        final int height = 150;

        PrivateOfficeWindow dialog = new PrivateOfficeWindow(mainFrame, "Статистика", width, height, true,
            PlatformProvider.getCurrentPlatform(), eventDispatcher, model, statistics);
        // Subtracts from the double screen size before the int cast. For a 1366-wide screen, (1366
        // - 200) / 2 gives 583.
        dialog.setBounds((int) (screenSize.getWidth() - width) / 2, (int) (screenSize.getHeight() - height) / 2, width,
            height);

        dialog.setVisible(true);
    }

    /**
     * Announces a switch to the main page, then tells the main info panel to show its
     * subscriptions section.
     */
    private void showSubscriptionBrowser() {
        eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.MAIN_PAGE));
        mainInfoPanel.showPanel(NewsButtons.SUBSCRIPTIONS, true);
    }

    /**
     * Full refresh from the model: menu buttons, login area, subscription notice and message
     * notice, then one relayout.
     */
    private void update() {
        updateMainMenuButtonAll();
        // A null login means login is required, so loginPanel is shown.
        updateLoginPanel(model.getLogin() == null);

        // Once logged in, the notice is shown only if contents exist and their count is above
        // zero. For example, a count of 3 shows the count 3 in the label, while a count of 0 hides
        // it.
        if (noticeSubscriptionPanel != null) {
            if (model.getLogin() == null) {
                noticeSubscriptionPanel.setVisible(false);
            }else {
                noticeSubscriptionPanel.setVisible(true);

                if (subscriptionsModel.isSubscriptionContentsExist()) {

                    int countContents = subscriptionsModel.countContents();

                    noticeLabel.setText("Подписки("+countContents+")");
                    if (countContents > 0) {
                        noticeSubscriptionPanel.setVisible(true);
                    }else {
                        noticeSubscriptionPanel.setVisible(false);
                    }

                } else {
                    noticeSubscriptionPanel.setVisible(false);
                }

            }

        }

        // A pending model message replaces whatever notice is in the right status area. Without
        // one, the area is emptied.
        MessageModel message = model.getMessage();
        if (message != null) {
            statusRightPanel.removeAll();
            addNotice(message);
        } else {
            statusRightPanel.removeAll();
        }

        validate();
        repaint();

    }

    /**
     * Switches the catalogue button's waiting state and repaints just that button.
     */
    public void updateCatalogButton(boolean waiting) {
        catalogue.setWaiting(waiting);
        catalogue.repaint();
    }

}
