/*
 * Implements the main undecorated application window as a Spring component and the desktop side of
 * the view interface: it builds the frame, the tray icon and every modal or popup dialog the rest
 * of the client asks for. Spring injects the panels, dispatcher, storage and timer after
 * construction, so the constructor only sets up window chrome and `init()` must run afterwards to
 * install the content pane, tray and listeners. User choices flow back out as application events
 * fired through the shared `EventDispatcher`, not as return values, except for the folder chooser,
 * which blocks and returns a path. Several dialogs are kept in fields, some built once and reused,
 * others rebuilt on each call, and their listeners read those fields when a button is clicked.
 * Static state holds the loaded Synth look-and-feel and the one it replaced, so the two can be
 * swapped later.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.CancelUpdateAppEvent;
import biz.cyridor.client.event.ChangeWrittenContent;
import biz.cyridor.client.event.ClickMessageEvent;
import biz.cyridor.client.event.CloseToTrayEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.EventStartDownloadRest;
import biz.cyridor.client.event.MainFrameVisibleEvent;
import biz.cyridor.client.event.PlayChosenContentEvent;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.TypesChangedEvent;
import biz.cyridor.client.event.UpdateAppEvent;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.AddNewContentDialog;
import biz.cyridor.client.view.ChoiceFilesForWriting;
import biz.cyridor.client.view.ChoiceFilesToDownload;
import biz.cyridor.client.view.ChoiceStringCheckBox;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FileChooser;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.InformationDialog;
import biz.cyridor.client.view.LoginDialog;
import biz.cyridor.client.view.MessageBrowser;
import biz.cyridor.client.view.MoveCollectionProgressDialog;
import biz.cyridor.client.view.MovedFrame;
import biz.cyridor.client.view.ProgressDialog;
import biz.cyridor.client.view.ResizableComponent;
import biz.cyridor.client.view.ScreenshootBrowser;
import biz.cyridor.client.view.SimpleDialog;
import biz.cyridor.client.view.SimpleWaiting;
import biz.cyridor.client.view.TypeAnswerButton;
import biz.cyridor.client.view.UpdateDialog;
import biz.cyridor.client.view.newspage.MainInfoPanel;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.client.view.subscription.AddSubscriptionDialog;
import biz.cyridor.contentimport.TestImport;
import biz.cyridor.torrent.common.ITorrent;

import com.sun.awt.AWTUtilities;

import java.awt.AWTException;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("mainView")
public class MainView extends JFrame implements IView {

    @Override
    public boolean choosingFolder() {
        // `fileContainer` is non-null only while `openFileChooser` has a folder dialog open, so
        // this reports whether a folder choice is in progress.
        if (fileContainer != null) {
            return true;
        } else {
            return false;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(MainView.class);

    private static final long serialVersionUID = -2655978264728834021L;

    /**
     * Loaded once by `setApplicationLookAndFeel` and shared by every instance; null means the
     * application look-and-feel has not been loaded yet.
     */
    private static SynthLookAndFeel synth;
    /**
     * The look-and-feel that was active just before the Synth one was first installed, kept as the
     * fallback for `setPlatformLookAndFeel`.
     */
    private static LookAndFeel platform;
    @Autowired
    private FirstView mainPanel;

    @Autowired
    private MainInfoPanel mainInfoPanel;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private TestImport testImport;

    /**
     * Cached usable screen area for the maximized state; null forces `setExtendedState` to
     * recompute it on the next maximize, which `clickExpand` relies on when it restores the
     * window.
     */
    private Rectangle maxBounds;

    /**
     * Null when the platform has no system tray or adding the icon failed; `closeToTray` and
     * `clickMinimize` both branch on this.
     */
    private SystemTray tray;

    @Autowired
    private ClientTypeModel typeModel; // Данные по существующим в клиенте типам

    /**
     * The update dialog currently or last shown; `showUpdateDialog` checks it to avoid opening a
     * second one while it is visible.
     */
    private SimpleDialog dialog = null;

    @Autowired
    private MessageBrowser messageBrowser;

    @Autowired
    private ScreenshootBrowser screenshootBrowser;

    private LoginDialog loginDialog;

    private SimpleDialog downloadDialog;

    /**
     * Holds the native or Swing folder dialog only for the time it is open, then goes back to
     * null.
     */
    private Container fileContainer;

    private TrayIcon trayIcon;

    /**
     * Replaced on each `showChoiceTorrentFiles` call; the listener reads it at click time to
     * collect the selected files.
     */
    private ChoiceFilesToDownload window;

    private ChoiceFilesForWriting windowForDisk;

    @Autowired
    private ClientPropertiesStorage propertiesStorage;

    @Autowired
    private ClientTimer clientTimer;

    /**
     * Built on the first confirmation request and reused afterwards, with only its question text
     * replaced.
     */
    private SimpleDialog dialogConfirmationFolder;
    
    private ProgressDialog progressDialog;
    
    private MoveCollectionProgressDialog moveCollectionDialog;

    private SimpleWaiting simpleWaitingDialog;

    /**
     * The frame is undecorated and made non-opaque through `AWTUtilities`, so window dragging and
     * resizing come from the platform's draggable root pane and the resizable border set up in
     * `init()`.
     */
    public MainView() throws HeadlessException {
        setTitle("Obbevik"); //$NON-NLS-1$
        setUndecorated(true);
        AWTUtilities.setWindowOpaque(this, false);

        List<Image> icons = new ArrayList<Image>();
        icons.add(FirstView.loadImage("obbevik-icon16.png")); //$NON-NLS-1$
        icons.add(FirstView.loadImage("obbevik-icon32.png")); //$NON-NLS-1$
        setIconImages(icons);

        // Only focus gain does anything: each time the frame regains focus the current platform
        // runs its focus check.
        super.addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent arg0) {
            }

            @Override
            public void windowGainedFocus(WindowEvent arg0) {
                PlatformProvider.getCurrentPlatform().checkFocusYoutube();
            }

        });
        PlatformProvider.getCurrentPlatform().setDraggableProperty(
                getRootPane());
        
    }

    /**
     * Subscribes to type and catalog change events; each listener casts the generic event to its
     * concrete class and forwards the carried model, so a listener registered for the wrong class
     * would fail with a cast exception.
     */
    private void registerListeners() {
        eventDispatcher.addListener(TypesChangedEvent.class,
                new AppEventListener() {
                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        TypesChangedEvent typesChangedEvent = (TypesChangedEvent) appEvent;
                        ClientTypeModel typeModel = typesChangedEvent.getTypeModel();
                        onTypesChanged(typeModel);
                    }
                });
        
        eventDispatcher.addListener(CatalogChangedEvent.class,
                new AppEventListener() {
                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        CatalogChangedEvent changedEvent = (CatalogChangedEvent) appEvent;
                        CatalogModel catalogModel = changedEvent.getCatalogModel();
                        onCatalogChanged(catalogModel);
                    }
                });
    }

    protected void onCatalogChanged(CatalogModel catalogModel) {
    }

    private void onTypesChanged(ClientTypeModel typeModel) {
    }

    /**
     * Инициализация окна приложения:
     * 1) выставление размеров
     * 2) выставление обработчиков событий
     */
    @Override
    public void init() {
        // Closing normally only disposes the window; `close()` switches this to exit before
        // posting the closing event, so the process ends only on that path.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Загрузка главной панели
        setContentPane(mainPanel);

        // Выставление размеров
        Dimension dimension = new Dimension(975, 640);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);

        // Created before `pack()` and handed to the main panel, which owns the resize handling for
        // this undecorated frame.
        ResizableComponent resizableBorder = new ResizableComponent(this);
        pack();
        // Passing null centres the packed 975 x 640 frame on the screen.
        setLocationRelativeTo(null);
        setVisible(true);

        // Must run after injection because it uses `eventDispatcher`; calling `init()` twice would
        // register the listeners twice.
        registerListeners();
        
        initTray();
        mainPanel.init(resizableBorder, 
                // обработчик событий на основной панели
                new MovedFrame(this),
                new ButtonsListener() {
                    
                    @Override
                    public void clickClose() {
                        // The close button hides to the tray when one exists, otherwise it exits
                        // the application.
                        closeToTray();
                    }
                    
                    @Override
                    public void clickExpand() {
                        // Restoring from maximized also clears `maxBounds`, so the next maximize
                        // recomputes the usable area, for example after the frame moved to another
                        // screen.
                        if (MainView.this.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
                            MainView.this.setExtendedState(JFrame.NORMAL);
                            maxBounds = null;
                        } else {
                            // Меняем состояние окна
                            MainView.this.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        }
                    }
                    
                    @Override
                    public void clickMinimize() {
                        // The platform is told whether a tray icon exists, so it can choose how to
                        // minimize.
                        PlatformProvider.getCurrentPlatform().clickMinimize(MainView.this, tray != null);
                    }
                });
        mainPanel.validate();
        mainPanel.repaint();
    }

    private void initTray() {
        trayIcon = null;
        // Without tray support `tray` stays null and the window close button falls back to
        // exiting.
        if (SystemTray.isSupported()) {
            tray = SystemTray.getSystemTray();
            Image icon = FirstView.loadImage("obbevik-icon16.png");
            PopupMenu popup = new PopupMenu();

            MenuItem showItem = new MenuItem("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c");
            // The first menu item brings the window back; the second goes through `close()`, which
            // exits the process.
            showItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showWindow();
                }
            });
            popup.add(showItem);

            MenuItem exitItem = new MenuItem("\u0412\u044b\u0445\u043e\u0434");
            exitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            popup.add(exitItem);

            trayIcon = new TrayIcon(icon, "Obbevik", popup);
            // A direct action on the icon restores the window and also fires a message-click event
            // with a null message.
            trayIcon.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showWindow();

                    eventDispatcher.fireEvent(new ClickMessageEvent(this, null));
                }
            });
            // A failed add is logged and tray is reset to null, so closing exits instead of hiding.
            try {
                tray.add(trayIcon);
            } catch (AWTException e) {
                log.error("AWTException:", e);
                tray = null;
            }
        } else {
            tray = null;
        }
    }

    @Override
    public void showWindow() {
        // Resetting the extended state first undoes an iconified state; focus is requested only
        // when the frame is already showing, then visibility is forced and listeners learn the
        // frame is visible through `MainFrameVisibleEvent`.
        setExtendedState(JFrame.NORMAL);
        if (isVisible()) {
            requestFocus();
        }
        setVisible(true);
        eventDispatcher.fireEvent(new MainFrameVisibleEvent(this));
    }

    private void closeToTray() {
        if (tray != null) {
            // Only hides the frame; the process keeps running and the tray menu or icon can bring
            // it back.
            setVisible(false);
            eventDispatcher.fireEvent(new CloseToTrayEvent(this));
        } else {
            close();
        }
    }

    private void close() {
        // Switching to `EXIT_ON_CLOSE` before posting `WINDOW_CLOSING` on the system event queue
        // makes the ordinary close handling end the JVM instead of only disposing the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
    }

    @Override
    public void showConnectionProblem() {
    }

    @Override
    public void showConnected() {
    }

    @Override
    public String showFolderChooser(File defaultDirectory, boolean needСonfirmation) {

        // A cancelled chooser returns null, so the default directory is used instead, preferring
        // its canonical path and falling back to the absolute path when resolving the canonical
        // form throws.
        String nameFile = openFileChooser(defaultDirectory);
        if (nameFile == null) {
            try {
                nameFile = defaultDirectory.getCanonicalPath();
            } catch (IOException e) {
                nameFile = defaultDirectory.getAbsolutePath();
            }
        }

        // With confirmation on, the chooser is reopened until the user answers YES; each cancelled
        // attempt again falls back to the default directory, so the loop ends only on a YES
        // answer.
        if (needСonfirmation) {
            while (!showChoiceConfirmation(nameFile)) {
                nameFile = openFileChooser(defaultDirectory);
                if (nameFile == null) {
                    try {
                        nameFile = defaultDirectory.getCanonicalPath();
                    } catch (IOException e) {
                        nameFile = defaultDirectory.getAbsolutePath();
                    }
                }
            }

        }
        // Fired once, after the whole choose-and-confirm sequence, so other components can repaint
        // over the area the dialogs covered.
        eventDispatcher.fireEvent(new RepaintAfterFileChooser(this));
        return nameFile;
    }

    private String openFileChooser(File defaultDirectory) {
        // The native AWT `FileDialog` is used when the platform's OS name starts with "m"
        // (case-insensitive), with the directory-selection system property switched on first;
        // every other OS name gets the shared Swing chooser in directories-only mode.
        if (PlatformProvider.getCurrentPlatform().getOSName().substring(0, 1).toLowerCase().equals("m")) { //$NON-NLS-1$
            System.setProperty("apple.awt.fileDialogForDirectories", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            FileDialog fileDialig = new FileDialog(this,
                    "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043c\u0435\u0441\u0442\u043e \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u043a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u0438"); //$NON-NLS-1$
            fileDialig.setDirectory(defaultDirectory.getAbsolutePath());
            // Set before `setVisible(true)` and cleared after it returns, so `choosingFolder()`
            // reports true for the whole time the dialog is open.
            fileContainer = fileDialig;
            fileDialig.setVisible(true);
            String dir = fileDialig.getDirectory();
            String file = fileDialig.getFile();
            fileContainer = null;

            // A null or empty file name means nothing was picked, and the method falls through to
            // return null; otherwise a picked directory is returned as is and a picked file yields
            // its parent folder.
            if (file != null && !"".equals(file)) {
                File selectedFile = new File(dir, file);
                System.setProperty("apple.awt.fileDialogForDirectories", "false"); //$NON-NLS-1$ //$NON-NLS-2$
                if (selectedFile.isDirectory()) {
                    return selectedFile.getAbsolutePath();
                } else {
                    return selectedFile.getParent();
                }
            }
        } else {
            // The chooser instance comes from `FileChooser.getInstance()`, so the selection mode,
            // directory and title set here stay on it for later users such as
            // `chooseContentSavingDirectory`.
            JFileChooser jFileChooser = FileChooser.getInstance();
            fileContainer = jFileChooser;

            jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            jFileChooser.setCurrentDirectory(defaultDirectory);
            jFileChooser.setDialogTitle("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043c\u0435\u0441\u0442\u043e \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u043a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u0438"); //$NON-NLS-1$

            int returnVal = jFileChooser.showOpenDialog(this);
            String file = null;
            // Any result other than approve, such as cancel or error, leaves `file` null, which
            // the caller turns into the default directory.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                file = jFileChooser.getSelectedFile().getAbsolutePath();
            }
            fileContainer = null;
            return file;
        }
        return null;
    }

    private boolean showChoiceConfirmation(String filePath) {
        if (dialogConfirmationFolder == null) {
            String textPath = new String(filePath);
            // Every backslash is followed by a space in the displayed text only, so
            // "C:\Data\Films" is shown as "C:\ Data\ Films"; the path that is returned stays
            // unchanged.
            textPath = textPath.replaceAll("\\\\", "\\\\ ");
            // The listener hides the dialog on the second and third button and does nothing on the
            // first; the answer is read afterwards through `getPressedButton()`.
            dialogConfirmationFolder = new SimpleDialog(this,
                    "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435", 400, 180,
                    "\u0412\u0441\u0435 \u0444\u0430\u0439\u043b\u044b \u043f\u043e-\u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e \u0431\u0443\u0434\u0443\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0442\u044c\u0441\u044f \u0432 \u043f\u0430\u043f\u043a\u0443: "
                    + textPath + ". \u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c?", "", null,
                    TypeAnswerButton.YES, TypeAnswerButton.ANOTHER_DIRECTORY, new DialogListener() {
                        @Override
                        public void clickButton3() {
                            dialogConfirmationFolder.setVisible(false);
                        }

                        @Override
                        public void clickButton2() {
                            dialogConfirmationFolder.setVisible(false);
                        }

                        @Override
                        public void clickButton1() {
                        }
                    });
        } else {
            String textPath = new String(filePath);
            textPath = textPath.replaceAll("\\\\", "\\\\ ");
            dialogConfirmationFolder
                    .setQuestion("\u0412\u0441\u0435 \u0444\u0430\u0439\u043b\u044b \u043f\u043e-\u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e \u0431\u0443\u0434\u0443\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0442\u044c\u0441\u044f \u0432 \u043f\u0430\u043f\u043a\u0443: "
                    + textPath + ". \u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c?");
        }
        // The result below is read right after `setVisible(true)` returns, so this relies on the
        // dialog blocking until a button is pressed.
        dialogConfirmationFolder.setLocationRelativeTo(null);
        dialogConfirmationFolder.setVisible(true);

        // Any answer other than YES, including closing the dialog without a button, returns false
        // and makes `showFolderChooser` reopen the chooser.
        if (TypeAnswerButton.YES.getName().equals(dialogConfirmationFolder.getPressedButton())) {
            return true;
        } else {
            return false;
        }
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    
    /**
     * Tries the system look-and-feel first; if that throws, it reinstalls the look-and-feel saved
     * in `platform`, which is still null when `setApplicationLookAndFeel` never ran, and that
     * second failure is only logged.
     */
    public static void setPlatformLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            log.info("Unable to set look and feel", ex); //$NON-NLS-1$
            try {
                UIManager.setLookAndFeel(platform);
            } catch (Exception ex1) {
                log.info("Unable to set look and feel", ex1); //$NON-NLS-1$
            }
        }

    }

    public static void setApplicationLookAndFeel() {
        try {
            // The first call records the current look-and-feel as the fallback and loads the Synth
            // definition from a platform-specific resource resolved relative to `FirstView`; later
            // calls only reinstall the already loaded instance.
            if (synth == null) {
                platform = UIManager.getLookAndFeel();
                synth = new SynthLookAndFeel();
                Class<FirstView> classFrame = FirstView.class;
                InputStream is = classFrame.getResourceAsStream(PlatformProvider.getCurrentPlatform().getResourceLookAndFeel());
                synth.load(is, classFrame);
            }
            UIManager.setLookAndFeel(synth);
        } catch (Exception ex) {
            // A failure to load or install is only logged, so the previous look-and-feel stays
            // active; if `load` threw, `synth` is left set but not fully loaded and is not
            // retried.
            log.error("Unable to set look and feel", ex);
        }
    }

    public static boolean isObbevikLookAndFeel() {
        // Before the Synth look-and-feel has been loaded this reports true; afterwards it compares
        // look-and-feel IDs with the one currently installed.
        if (synth == null) {
            return true;
        }
        return synth.getID().equals(UIManager.getLookAndFeel().getID());
    }

    @Override
    public synchronized void setExtendedState(int state) {
        // max width
        if (maxBounds == null && (state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            Insets screenInsets = getToolkit().getScreenInsets(getGraphicsConfiguration());
            Rectangle screenSize = getGraphicsConfiguration().getBounds();
            maxBounds = new Rectangle(screenInsets.left, screenInsets.top, screenSize.width - screenInsets.right - screenInsets.left,
                    screenSize.height - screenInsets.bottom - screenInsets.top);

            super.setMaximizedBounds(maxBounds);
        }
        super.setExtendedState(state);
    }

    @Override
    public void showAddContentDialog(final String url, Model model) {
        // A null or empty path is ignored; any other string is treated as a local file path and
        // opened in the dialog with no preset type or tags.
        if (url != null && !url.isEmpty()) {
            showAddContentDialog(null, null, new File(url), model);
        }
    }

    @Override
    public void showAddContentDialog(final ContentTypeEnum defaultContentType,
            final ContentDetails contentDetails,
            final File content, Model model) {

        // The dialog is built and shown later on the event dispatch thread, so this method returns
        // before the user has done anything.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AddNewContentDialog newContentDialog = new AddNewContentDialog(MainView.this, model, typeModel, defaultContentType, testImport, PlatformProvider.getCurrentPlatform());
                if (content != null) {
                    newContentDialog.setContentFile(content);
                }

                if (contentDetails != null) {
                    newContentDialog.copyTags(contentDetails);
                }
                
                newContentDialog.setVisible(true);
            }
        });
    }

    @Override
    public void showAddSubscriptionDialog(Model model, ContentTypeEnum defaultContentType,
            Subscription subscription) {
        // Unlike the content dialog, this one is built and shown on the calling thread.
        AddSubscriptionDialog newContentDialog = new AddSubscriptionDialog(this, model, typeModel, defaultContentType, eventDispatcher);
        
        if (subscription != null) {
            newContentDialog.copyTags(subscription);
        }
        
        newContentDialog.setVisible(true);
    }

    @Override
    public void showUpdateDialog(final String text, final boolean needToUpdate, final String downloadUrl) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A second request while the update dialog is still visible is dropped; otherwise
                // a fresh dialog replaces the old reference.
                if (dialog != null) {
                    if (dialog.isVisible()) {
                        return;
                    }
                }
                dialog = null;
                DialogListener dialogListener = new DialogListener() {

                    // Terminates the JVM immediately with status 0, without going through the
                    // window closing path.
                    @Override
                    public void clickButton3() {
                        // Выход               
                        System.exit(0);
                    }

                    @Override
                    public void clickButton2() {
                        // Отмена
                        eventDispatcher.fireEvent(new CancelUpdateAppEvent(this));
                        dialog.setVisible(false);
                    }

                    @Override
                    public void clickButton1() {
                        // Скачать
                        eventDispatcher.fireEvent(new UpdateAppEvent(this, needToUpdate, downloadUrl));
                    }
                };

                int widthDialog = 455;
                int heightDialog = 190;
                Rectangle bounds = getBounds();
                // An optional update offers download and cancel; a required update replaces cancel
                // with an exit button in the third slot, so the user cannot dismiss it and keep
                // running.
                if (!needToUpdate) {
                    dialog = new UpdateDialog(MainView.this, widthDialog, heightDialog, text, text,
                            TypeAnswerButton.DOWNLOAD, TypeAnswerButton.CANCEL, null, dialogListener, eventDispatcher);
                } else {
                    dialog = new UpdateDialog(MainView.this, widthDialog, heightDialog, text, text,
                            TypeAnswerButton.DOWNLOAD, null,  TypeAnswerButton.EXIT, dialogListener, eventDispatcher);
                }
                // Centres the dialog over the frame: with the frame at (100, 50) and 975 x 640, x
                // = 100 + (975 - 455) / 2 = 360 and y = 50 + (640 - 190) / 2 = 275.
                dialog.setBounds(bounds.x + (bounds.width - widthDialog) / 2, bounds.y + (bounds.height - heightDialog) / 2, widthDialog,
                        heightDialog);
                dialog.setVisible(true);
            }
        });
    }

    @Override
    public void showProgressDialog(String text) {
        int widthDialog = 455;
        int heightDialog = 200;
        Rectangle bounds = getBounds();
        // A new dialog is created on every call and replaces the field; the second-button handler
        // hides whichever dialog the field holds at click time.
        progressDialog = new ProgressDialog(this, widthDialog, heightDialog, text, clientTimer,
                null, TypeAnswerButton.OK, null, new DialogListener() {

                    @Override
                    public void clickButton3() {
                        
                    }

                    @Override
                    public void clickButton2() {
                        progressDialog.setVisible(false);
                    }

                    @Override
                    public void clickButton1() {
                        
                    }
                }, eventDispatcher);
        progressDialog.setBounds(bounds.x + (bounds.width - widthDialog) / 2, bounds.y + (bounds.height - heightDialog) / 2, widthDialog,
                heightDialog);
        progressDialog.setVisible(true);
    }
    
    public void showMoveCollectionDialog(String text) {
        int widthDialog = 455;
        int heightDialog = 200;
        Rectangle bounds = getBounds();
        // Built the same way as the progress dialog, with its own field, so both can exist at
        // once.
        moveCollectionDialog = new MoveCollectionProgressDialog(this, widthDialog, heightDialog, text, clientTimer,
                null, TypeAnswerButton.OK, null, new DialogListener() {

                    @Override
                    public void clickButton3() {
                        
                    }

                    @Override
                    public void clickButton2() {
                        moveCollectionDialog.setVisible(false);
                    }

                    @Override
                    public void clickButton1() {
                        
                    }
                }, eventDispatcher);
        moveCollectionDialog.setBounds(bounds.x + (bounds.width - widthDialog) / 2, bounds.y + (bounds.height - heightDialog) / 2, widthDialog,
                heightDialog);
        moveCollectionDialog.setVisible(true);
    }

    @Override
    public void showInformationDialog(final String title, final String message) {
        int widthFirst = 300;
        int heightFirst = 150;
        // Up to 90 characters use the base 300 x 150 size; beyond that, 24 pixels are added per
        // full 33 extra characters, so a 180-character message gives (90 / 33) * 24 = 48 and a
        // height of 198, while 100 characters add nothing.
        if (message.length() > 90) {
            heightFirst = heightFirst + (message.length() - 90) / 33 * 24;
        }
        final int height = heightFirst;
        final int width = widthFirst;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                InformationDialog infoDialog = new InformationDialog(MainView.this, title, message, width, height);
                Rectangle bounds = getBounds();
                infoDialog.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width,
                        height);
                infoDialog.setVisible(true);
            }
        });
    }

    @Override
    public void showMessageBrowser(final MessageModel message, final boolean showNext) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An already showing browser only gets the message appended; otherwise it is first
                // centred over the frame at 380 x 165 and then shown.
                if (messageBrowser.isShowing()) {
                    messageBrowser.addMessges(message, showNext);
                } else {
                    int width = 380;
                    int height = 165;
                    Rectangle bounds = getBounds();
                    messageBrowser.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width,
                            height);
                    messageBrowser.addMessges(message, showNext);
                    messageBrowser.setVisible(true);
                }
            }
        });
    }

    @Override
    public void showLoginDialog(Model model) {
        // Built once on the first request; later calls reshow the same dialog, so the model passed
        // to the first call is the one it keeps.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(this, 275, 235, eventDispatcher, PlatformProvider.getCurrentPlatform(), model);
        }

        loginDialog.setLocationRelativeTo(null);
        loginDialog.setVisible(true);
    }

    @Override
    public void showDownloadDialog(final boolean needUpdate) {
        String msg = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f. \u0421\u0435\u0439\u0447\u0430\u0441 \u0431\u0443\u0434\u0435\u0442 \u043e\u0442\u043a\u0440\u044b\u0442 \u0441\u0430\u0439\u0442 \u043f\u0440\u043e\u0435\u043a\u0442\u0430, \u0447\u0442\u043e\u0431\u044b \u0412\u044b \u043c\u043e\u0433\u043b\u0438 \u0441\u043a\u0430\u0447\u0430\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u0438 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0435\u0435 \u0432\u0440\u0443\u0447\u043d\u0443\u044e";
        TypeAnswerButton twoButton;
        // When an update is required, the second answer button is exit instead of cancel.
        if (needUpdate) {
            twoButton = TypeAnswerButton.EXIT;
        } else {
            twoButton = TypeAnswerButton.CANCEL;
        }
        downloadDialog  = new SimpleDialog(this,
                "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f",
                400, 200, msg, "", null, TypeAnswerButton.OK,
                twoButton, new DialogListener() {

                    @Override
                    public void clickButton3() {
                        // For a required update this exits at once; otherwise it just hides the
                        // dialog.
                        if (needUpdate) {
                            System.exit(0);
                        }
                        downloadDialog.setVisible(false);
                    }

                    @Override
                    public void clickButton2() {
                        Platform currentPlatform = PlatformProvider.getCurrentPlatform();
                        // Opens the project site in the platform browser and exits; if opening
                        // fails the error is only logged and the application keeps running with
                        // the dialog still shown.
                        try {
                            currentPlatform.openUrl("http://www.media-client.example");// TODO тут хардкод, совсем плохо.
                            System.exit(0);
                        } catch (Exception e) {
                            log.warn("Exception opening download url ", e);
                        }// Скачать
                    }

                    @Override
                    public void clickButton1() {
                    }

                });
        // Position is set now on the calling thread, but showing is deferred to the event dispatch
        // thread.
        downloadDialog.setLocationRelativeTo(null);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                downloadDialog.setVisible(true);
            }
        });
    }

    @Override
    public void showChoiceTorrentFiles(final ContentDetails content, ITorrent torrent, final List<File> downloaded,
            final boolean chooseFolder, final String parentFolder, final boolean downloadRemoved) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                int width = 500;
                int height = 500;
                // The default target is the downloads folder stored for this content type; a
                // non-null `parentFolder` overrides it.
                File folder = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER, content.getContentType().getName());
                if (parentFolder != null) {
                    folder = new File(parentFolder);
                }

                window = new ChoiceFilesToDownload(MainView.this, width, height, torrent, downloaded,
                        chooseFolder, folder, downloadRemoved, new DialogListener() {
                            // The third button starts downloading the remaining selection through
                            // `EventStartDownloadRest`, carrying the selected files and their
                            // total size.
                            @Override
                            public void clickButton3() {
                                List<File> files = window.getSelectedFiles();
                                long filesSize = window.getSizeOfSelectedFiles();
                                eventDispatcher.fireEvent(new EventStartDownloadRest(this, content, files, filesSize));
                                window.setVisible(false);
                            }

                            @Override
                            public void clickButton2() {
                                // The second button starts a download with a null target folder,
                                // leaving the folder choice to whoever handles
                                // `StartDownloadEvent`.
                                List<File> files = window.getSelectedFiles();
                                long filesSize = window.getSizeOfSelectedFiles();
                                eventDispatcher.fireEvent(new StartDownloadEvent(this, content, files, filesSize, null));
                                window.setVisible(false);
                            }

                            @Override
                            public void clickButton1() {
                            	File selectedFolder = window.getSelctedFolder();
                                // Without a chosen folder an error message is shown and the window
                                // stays open; with one, the download event carries that folder and
                                // the window is hidden.
                                if (selectedFolder == null) {
                                    FirstView.createMessageDialog(MainView.this,
                                            "\u041e\u0448\u0438\u0431\u043a\u0430", "\u041d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d \u043f\u0443\u0442\u044c \u0434\u043b\u044f \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u0444\u0430\u0439\u043b\u043e\u0432"); //$NON-NLS-1$ //$NON-NLS-2$
                                } else {
                                    List<File> files = window.getSelectedFiles();
                                    long filesSize = window.getSizeOfSelectedFiles();
                                    eventDispatcher.fireEvent(new StartDownloadEvent(this, content, files, filesSize, selectedFolder));
                                    window.setVisible(false);

                                }
                            }
                        });

                // The window is first sized and centred on the screen, then moved relative to the
                // main frame, so only the 500 x 500 size from this call survives.
                window.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
                window.setLocationRelativeTo(MainView.this);
                window.setVisible(true);
            }
        });
    }

    @Override
    public TrayIcon getTrayIcon() {
        return trayIcon;
    }

    public int getContentsViewLemit() {
        // Usable width is the frame width minus 78 pixels, and each cover takes its image width
        // plus 32 pixels, so for a 975-wide frame the result is 897 divided by (cover width + 32),
        // rounded down by integer division.
        int mainWidth = (new Double(this.getWidth() - 78)).intValue();

        int width = ImageTypeEnum.COVER.getWidth();

        return mainWidth / (32 + width);
    }

    @Override
    public MainInfoPanel getMainInfoPanel() {
        return mainInfoPanel;
    }

    @Override
    public void showChoiceFilesForDisk(final String parentFolder, final Long contentId,
            ITorrent torrent, final List<File> downloaded, final List<File> selected) {

        // Unlike the download chooser, this window is built on the calling thread rather than
        // through `invokeLater`.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = 500;
        int height = 500;

        windowForDisk = new ChoiceFilesForWriting(MainView.this, width, height, torrent, parentFolder, downloaded, selected,
                new DialogListener() {
                    @Override
                    public void clickButton3() {

                    }

                    @Override
                    public void clickButton2() {

                    }

                    // Only the first button acts: it reports the new selection for the content id
                    // as `ChangeWrittenContent` and hides the window; the other two do nothing.
                    @Override
                    public void clickButton1() {
                        List<File> selectedFiles = windowForDisk.getSelectedFiles();
                        long sizeSelected = windowForDisk.getSizeOfSelectedFiles();
                        eventDispatcher.fireEvent(new ChangeWrittenContent(this, contentId, selectedFiles, sizeSelected));
                        windowForDisk.setVisible(false);

                    }
                });

        windowForDisk.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
        windowForDisk.setLocationRelativeTo(MainView.this);
        windowForDisk.setVisible(true);
    }

    @Override
    public void showSimpleWaitingDialog(final boolean show) {
        // Showing creates the waiting dialog on first use; hiding does nothing if it was never
        // created, so a hide request before any show is harmless.
        if(show) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (simpleWaitingDialog == null) {
                        simpleWaitingDialog = new SimpleWaiting(clientTimer);
                    }
                    simpleWaitingDialog.setVisible(show);
                }
            });
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (simpleWaitingDialog != null) {
                        simpleWaitingDialog.setVisible(show);
                    }
                }
            });
        }
    }

    @Override
    public void showSimpleWaitingDialog(final String text, final ActionListener listener) {        
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Shares the same lazily created waiting dialog as the boolean variant, here shown
                // with a text and a listener.
                if (simpleWaitingDialog == null) {
                    simpleWaitingDialog = new SimpleWaiting(clientTimer);
                }
                simpleWaitingDialog.setVisible(text, listener);
            }
        });
    }

    
    @Override
    public void updateCatalogButton(boolean b) {
        // Delegates straight to the main panel on the calling thread.
        mainPanel.updateCatalogButton(b);
    }
    
    @Override
    public void addImageToScreenshotBrowser(final ImageModel image) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Runs on the event dispatch thread so the browser's components are changed only
                // there.
                screenshootBrowser.addImage(image);        
            }
        });
    }

    @Override
    public void chooseFileToPlay(final ContentDetails contentDetails, final List<String> videoFileNames, final List<String> selectedFileNames,
            final LinkedList<String> chosen) {
               SwingUtilities.invokeLater(new Runnable() {
                   // Kept as a field of the runnable so the button listeners, created before the
                   // assignment finishes, can reach the dialog when clicked.
                   private ChoiceStringCheckBox choiceStringCheckBox;

                   @Override
                    public void run() {
                       
                       choiceStringCheckBox = new ChoiceStringCheckBox(MainView.this, videoFileNames, 
                               selectedFileNames, chosen, new DialogListener() {
                                 
                            @Override
                            public void clickButton3() {
                                choiceStringCheckBox.setVisible(false);
                            }
                            
                            @Override
                            public void clickButton2() {
                                
                            }
                            
                            @Override
                            public void clickButton1() {
                                // Plays the first entry of the `chosen` list that was handed to
                                // the check-box dialog; an empty list would make `get(0)` throw.
                                eventDispatcher.fireEvent(new PlayChosenContentEvent(MainView.this, contentDetails, chosen.get(0)));
                                choiceStringCheckBox.setVisible(false);
                            }
                        });
                       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                       int widthScreen = (int)screenSize.getWidth();
                       // The dialog's top-left corner is put at the screen centre, with 35 pixels
                       // taken off the screen height before halving, and the dialog keeps its own
                       // size.
                       int heightScreen = (int)screenSize.getHeight()-35;
                       
                       choiceStringCheckBox.setBounds(widthScreen/2, heightScreen/2, choiceStringCheckBox.getWidth(), choiceStringCheckBox.getHeight());
                       choiceStringCheckBox.setVisible(true);
                    }
                });
    }

    @Override
    public void chooseContentSavingDirectory(final ContentDetails contentDetails) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Reuses the shared chooser, so its state is whatever was last set on it, here
                // forced to directories only with the all-files filter turned off.
                JFileChooser jFileChooser = FileChooser.getInstance();

                jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                jFileChooser.setAcceptAllFileFilterUsed(false);

                int returnVal = jFileChooser.showSaveDialog(jFileChooser);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File selectedDirectory = jFileChooser.getSelectedFile();
                    // On approval a download starts with no file list, a size of 0 and the chosen
                    // directory as the target; cancelling fires nothing.
                    eventDispatcher.fireEvent(new StartDownloadEvent(this, contentDetails, null, 0L, selectedDirectory));
                }
            }
        });
    }

    @Override
    public void chooseMainTabItem(final NewsButtons button, final boolean request) {        
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                // Switches the info panel to the given tab on the event dispatch thread, passing
                // the request flag through unchanged.
                MainView.this.getMainInfoPanel().showPanel(button, request);
            }
        });
    }
}
