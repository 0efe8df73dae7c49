/*
 * Shows a YouTube clip or a web page in an SWT Browser embedded through SWT_AWT in an undecorated
 * Swing dialog, kept as one static instance. The static playClip and openWebStream either push new
 * content into the live instance on its SWT display thread with syncExec, or build a new frame.
 * The private constructor starts a dedicated thread that creates the display, shell and browser,
 * loads the content, shows the dialog and pumps SWT events until the dialog is hidden; it then
 * disposes the SWT objects and clears the static instance. The close button hides the dialog,
 * wakes the display and joins that thread, all under the shared lock.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.DirectionPlaceButton;
import biz.cyridor.client.Platform;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BrowserFrame class for displaying the viewed content using 
 * SWT Browser for rendering streams and video
 */
public class BrowserFrame extends JDialog {

    private static final long serialVersionUID = -6444784500796014325L;

    private static final Logger log = LoggerFactory.getLogger(BrowserFrame.class);

    private Platform platform;
    private Display display;
    private Browser browser;

    private JPanel mainPanel;
    private JPanel titlePanel;

    private JButton closeButton;
    private JLabel nameDialog;

    /**
     * Held by playClip, openWebStream and the close action, so these three run one at a time.
     */
    private final static Object lock = new Object();

    /**
     * Current frame; set when a new frame is built and reset to null by the SWT thread after it
     * has released its resources.
     */
    private static BrowserFrame instance;

    /**
     * Size given at construction; play derives the iframe size from it.
     */
    private int width, height;

    /**
     * Runs the SWT display and event loop; the close action joins it and then sets it to null.
     */
    private Thread swtThread;

    public BrowserFrame() {

    }
    /**
     * method creates child thread to open the browser
     * shows video in SWT Browser by &lt;iframe html tag &gt;
     * 
     * @param title - the title that will be displayed in the title
     * @param id - id of the YouTube video
     * @param width - frame width
     * @param height - height of frame
     * @param platform - Platform depending on the OS on which the program runs
     * 
     * @return instance - this instance
     */
    public static BrowserFrame playClip(final String title, final String id, final int width,
            final int height, Platform platform) {
        synchronized (lock) {
            try {
                // When an instance exists but its display is null or disposed, nothing is played
                // and that instance is still returned.
                if (getInstance() != null) {
                    if (getInstance().display != null && !getInstance().display.isDisposed()) {
                        // syncExec runs the block on the display's own thread and waits for it,
                        // since SWT widgets may only be used on that thread; the caller gets the
                        // instance back after play has returned.
                        getInstance().display.syncExec(new Runnable() {

                            @Override
                            public void run() {
                                if (getInstance().browser != null) {
                                    // The reused window's label becomes the fixed text YouTube,
                                    // not the title argument.
                                    getInstance().setTitle("YouTube");
                                    getInstance().play(id);
                                }
                            }
                        });
                    }
                } else {
                    // false makes the new frame's thread call play, so id is treated as a video
                    // id.
                    setInstance(new BrowserFrame(title, id, width, height, platform, false));
                }
            } catch (Exception e) {
                // Failures are only logged at debug level; the method still returns the current
                // instance, which may be null.
                log.debug("Exception in browser youtube ", e);
            }
            return getInstance();
        }
    }
    /**
     * method is similar playClip creates child thread to open the browser
     * opens the specified stream address in SWT Browser
     * 
     * @param title - the title that will be displayed in the title
     * @param url - the url address
     * @param width - frame width
     * @param height - height of frame
     * @param platform - Platform depending on the OS on which the program runs
     * 
     * @return instance - this instance
     */
    public static BrowserFrame openWebStream(final String title, final String url, final int width,
            final int height, Platform platform) {

        synchronized (lock) {
            try {
                // Unlike playClip, an instance whose display is null or disposed is replaced here
                // by a new frame.
                if (getInstance() != null && getInstance().display != null
                        && !getInstance().display.isDisposed()) {
                    getInstance().display.syncExec(new Runnable() {

                        @Override
                        public void run() {
                            if (getInstance().browser != null) {
                                getInstance().setTitle(title);
                                getInstance().playWebStream(url);
                            }
                        }
                    });
                } else {
                    // true makes the new frame's thread call playWebStream with url.
                    setInstance(new BrowserFrame(title, url, width, height, platform, true));
                }
            } catch (Exception e) {
                log.debug("Exception in browser youtube ", e);
            }
            return getInstance();
        }
    }

    /**
     * the constructor initializes the window on which you can see the picture for browser windows
     * @param title - heading the frame
     * @param id - video id or address of the web page
     * @param pWidth - width of frame
     * @param pHeight - height of frame
     * @param newPlatform - Platform depending on the OS on which the program runs
     * @param isWebStream - flag to determine that the channel is played or the stream is displayed
     */
    private BrowserFrame(final String title, final String id, int pWidth, int pHeight,
            Platform newPlatform, boolean isWebStream) {

        if (swtThread == null) {
            width = pWidth;
            height = pHeight;

            setUndecorated(true);
            setResizable(false);
            nameDialog = new JLabel(title);

            nameDialog.setFont(PTSansFont.REGULAR.getFont(15));
            nameDialog.setForeground(Color.WHITE);
            platform = newPlatform;
            mainPanel = new JPanel();
            setContentPane(mainPanel);
            mainPanel.setLayout(new BorderLayout());

            // pack makes the dialog displayable before it is sized, so the canvas added later on
            // the SWT thread gets a native peer that SWT_AWT can wrap.
            pack();
            setSize(width, height);
            addTitle();
            // All SWT work stays inside this thread, because SWT objects belong to the thread
            // their display runs on.
            swtThread = new Thread("swt thread") {

                @Override
                public void run() {
                    Shell composite = null;
                    try {
                        // getDisplay returns this thread's display or falls back to
                        // Display.getDefault.
                        display = getDisplay();
                        Canvas canvas = new Canvas();
                        canvas.setBackground(Color.BLACK);
                        mainPanel.add(titlePanel, BorderLayout.NORTH);
                        mainPanel.add(canvas, BorderLayout.CENTER);
                        composite = SWT_AWT.new_Shell(display, canvas);
                        composite.setLayout(new FillLayout(SWT.VERTICAL));
                        // Assigning browser is what ends the constructor's wait loop below.
                        browser = new Browser(composite, SWT.EMBEDDED);

                        composite.open();
                        if (isWebStream) {
                            playWebStream(id);
                        } else {
                            play(id);
                        }
                        // The dialog is modeless, so this returns at once and the thread goes on
                        // to the event loop.
                        setVisible(true);
                        // readAndDispatch returns false when nothing is queued, and sleep then
                        // blocks until an SWT event or a wake call; the close action hides the
                        // dialog and calls wake, so this condition is checked again and the loop
                        // ends.
                        while (!isInterrupted() && BrowserFrame.this.isVisible()) {
                            if (!display.readAndDispatch())
                                display.sleep();
                        }

                    } catch (Throwable t) {
                        log.error("Error:", t);
                    } finally {
                        // Browser, shell and display are released in that order, inner widgets
                        // before the display that owns them, and each field is nulled so later
                        // calls find nothing live.
                        if (browser != null) {
                            browser.close();
                            browser.dispose();
                            browser = null;
                        }

                        if (composite != null) {
                            composite.close();
                            composite.dispose();
                            composite = null;
                        }

                        if (display != null) {
                            display.close();
                            display.dispose();
                            display = null;
                        }
                        // Clearing the instance makes the next playClip or openWebStream build a
                        // fresh frame.
                        setInstance(null);
                    }
                }
            };
            swtThread.start();
            // wait(10) needs the monitor of swtThread; the loop polls every 10 ms until the
            // browser exists or the thread has died, for example after an error during creation,
            // so the constructor returns with a ready browser or with none.
            synchronized (swtThread) {
                while (browser == null && swtThread.isAlive()) {

                    try {
                        swtThread.wait(10);
                    } catch (InterruptedException e) {
                        // If the constructing thread is interrupted, the SWT thread is interrupted
                        // too and the constructor returns without a browser.
                        browser = null;
                        swtThread.interrupt();
                        log.warn("Exception opening swt browser", e);
                        break;
                    }
                }
            }
        }
    }

    /**
     * the method displays the video in SWT Browser by &lt;iframe html tag &gt;
     * 
     * @param id id of the YouTube video
     */
    private void play(String id) {
        try {
            // The player is 20 pixels narrower and 60 shorter than the frame: a 665 by 430 frame
            // gives a 645 by 370 iframe.
            String player = "<iframe width=\"" + (width - 20) + "\" height=\"" + (height - 60)
                    + "\" src=\"http://www.youtube.com/v/" + id + "&autoplay=1\"  "
                    + "frameborder=\"0\" allowfullscreen></iframe>";

            // The player markup is returned from a JavaScript function as a single-quoted string,
            // so it enters the page only when the page script runs.
            String functionShowPlayer = "function showPlayer(){return '" + player + "';}";

            String functionShowNothing = "function showNothing(){return 'У Вас нет Flash Player. Вы можете его скачать на странице: ';}";

            // checking() reports Flash as present if navigator.plugins lists Shockwave Flash or,
            // where ActiveX exists, the ShockwaveFlash control can be created.
            String functionCheckFlash = "function checking(){var check = false;"
                    + "if (typeof (navigator.plugins) != \"undefined\" && "
                    + "typeof (navigator.plugins[\"Shockwave Flash\"]) == \"object\") { "
                    + "check = true;} else if (typeof window.ActiveXObject != \"undefined\") {"
                    + "try {if (new ActiveXObject(\"ShockwaveFlash.ShockwaveFlash\")) {"
                    + "check = true;}} catch (e) {};};return check;}";

            // main() runs on body load and fills the element with id hello with either the player
            // or the missing-Flash message; the download link and install notes after that element
            // are shown in both cases.
            String functionMain = "function main(){ if(checking()){document.getElementById('hello')"
                    + ".innerHTML = showPlayer();} else{document.getElementById('hello').innerHTML"
                    + " = showNothing();}}";

            // setText loads the page from a string rather than a URL; it must run on the display
            // thread, and both callers of play do so.
            browser.setText("<html><head><script type=\"text/javascript\">" + functionCheckFlash
                    + functionMain + functionShowNothing + functionShowPlayer + "</script></head><body "
                    + "onload=\"javascript:main()\" style=\"background-color:#1f1f1f; overflow:hidden\" "
                    + "text=\"white\" link=\"white\">" + "<a id=\"hello\"></a>"
                    + "<p><a href=\"http://get.adobe.com/flashplayer/otherversions\" "
                    + "style=\"color: white\" target=\"_blank\">"
                    + "http://get.adobe.com/flashplayer/otherversions</a><br>Если будет предложено "
                    + "выбрать версию плеера, то выберите \"Flash Player для Internet Explorer\"<br>"
                    + "<br>После установки Adobe Flash Player перезапустите программу Obbevik.</p>"
                    + "</body></html>");
        } catch (Error e) {
            // Only Errors are caught and logged here; exceptions pass on to the caller.
            log.error("error when video plays", e);
        }
    }

    /**
     * the method opens the given address in the browser
     * @param channelUrl address of channel
     */
    private void playWebStream(String channelUrl) {
        // Navigates the embedded browser; like play it is only called on the display thread.
        browser.setUrl(channelUrl);
    }


    /**
     * the method builds the title bar of the window with the close button
     */
    private void addTitle() {
        // The title strip paints a stretched image at the frame's current width and 27 pixels
        // high, and resets its own size on each paint to follow the frame width.
        titlePanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            protected void paintComponent(Graphics g) {
                Dimension dimension = new Dimension(BrowserFrame.this.getWidth(), 27);
                titlePanel.setMinimumSize(dimension);
                titlePanel.setPreferredSize(dimension);
                titlePanel.setSize(dimension);
                Image image = FirstView.loadImage("blueTitle.png");
                g.drawImage(image, 0, 0, (int) dimension.getWidth(), (int) dimension.getHeight(),
                null);
            }
        };
        // Receives both press and motion events from the title strip.
        MovedFrame movedFrame = new MovedFrame(this);
        titlePanel.addMouseListener(movedFrame);
        titlePanel.addMouseMotionListener(movedFrame);
        // LEFT gets a 20 by 18 close button placed before the label; any other direction, or a
        // null platform as in main, gets a 20 by 20 button in grid column 1, anchored to the right
        // end after the label.
        if (platform != null && platform.getDirection() == DirectionPlaceButton.LEFT) {
            closeButton = new JButton() {
                private static final long serialVersionUID = 4902139668872685682L;

                protected void paintComponent(Graphics g) {
                    Dimension dimension = new Dimension(20, 18);
                    closeButton.setMinimumSize(dimension);
                    closeButton.setPreferredSize(dimension);
                    closeButton.setSize(dimension);
                    closeButton.setBorderPainted(false);
                    closeButton.setOpaque(false);

                    Image image = FirstView.loadImage("macMainClose.png");
                    g.drawImage(image, 0, 0, (int) dimension.getWidth(), (int) dimension.getHeight(),
                    null);
                }
            };
            Image image = FirstView.loadImage("macMainClose.png");
            closeButton.setIcon(new ImageIcon(image));
            titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 3));
            titlePanel.add(closeButton);
            titlePanel.add(nameDialog);
        } else {
            closeButton = new JButton() {
                private static final long serialVersionUID = -9088984066097364900L;

                public void paint(Graphics g) {
                    Dimension dimension = new Dimension(20, 20);
                    closeButton.setMinimumSize(dimension);
                    closeButton.setPreferredSize(dimension);
                    closeButton.setSize(dimension);
                    closeButton.setBorderPainted(false);
                    closeButton.setOpaque(false);

                    Image image = FirstView.loadImage("mainClose.png");
                    g.drawImage(image, 0, 0, (int) dimension.getWidth(), (int) dimension.getHeight(),
                    null);
                }
            };
            Image image = FirstView.loadImage("mainClose.png");
            closeButton.setIcon(new ImageIcon(image));
            titlePanel.setLayout(new GridBagLayout());
            titlePanel.add(nameDialog, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 15, 0, 15), 0, 0));
            titlePanel.add(closeButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        }

        // Runs under lock so it does not overlap with playClip or openWebStream using this
        // instance.
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                synchronized (lock) {
                    // Hiding the dialog makes the SWT loop condition false; wake then rouses
                    // display.sleep so the loop sees the change.
                    setVisible(false);
                    Display swtDisplay = display;
                    if (swtDisplay != null && !swtDisplay.isDisposed()) {
                        swtDisplay.wake();
                    }

                    try {
                        if (swtThread != null) {
                            // Waits up to 5 seconds for the SWT thread to release its resources
                            // and clear the instance before the Swing window is disposed.
                            swtThread.join(5000);
                        }
                    } catch (InterruptedException e1) {
                        log.debug("Exception closing youtube player", e1);
                    }
                    swtThread = null;
                    dispose();
                    try {
                        // The lock is held for a further half second after dispose, so an open
                        // request arriving now waits at least that long.
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        log.debug("Exception closing swt player", e1);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no frame is open.
     */
    public static void checkFocusYoutube() {
        if (getInstance() != null) {
            getInstance().requestFocus();
        }
    }

    /**
     * Demo entry point: a null platform selects the right-side close button, and the bounds centre
     * the 665 by 430 frame, for example at (627, 325) on a 1920 by 1080 screen, after the
     * constructor has already shown it.
     */
    public static void main(String[] args) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int width = 665;
        int height = 430;

        BrowserFrame browserDialog =
                new BrowserFrame("YouTube", "PXchNeYUmPA", width, height, null, false);

        browserDialog.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2,
                width, height);
    }
    /**
     * browser frame accessor
     */
    public static BrowserFrame getInstance() {
        return instance;
    }
    /**
     * the method sets the link to the current instance
     * @param instance is set to current instance
     */
    private static void setInstance(BrowserFrame instance) {
        BrowserFrame.instance = instance;
    }
    /**
     * method for setting the title Frame
     */
    @Override
    public void setTitle(String title) {
        // Only the custom title label changes; before that label exists the call does nothing.
        if (nameDialog != null) {
            nameDialog.setText(title);
        }
    }
    /**
     * closeButton accessor
     */
    public JButton getCloseButton() {
        return closeButton;
    }
    
    /**
     * swt Display accessor
     */
    private Display getDisplay() {
        // getCurrent gives the display tied to the calling thread; if that thread has none, the
        // default display is used.
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return display;
    }
}
