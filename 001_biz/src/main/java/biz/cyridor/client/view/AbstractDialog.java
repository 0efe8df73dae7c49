/*
 * Base for modal, undecorated, non-opaque Swing dialogs whose content pane is a GridBagLayout with
 * a 27-pixel title strip in row 0 and a replaceable panel in row 1. Every constructor runs
 * initDialog to build the window and the title strip. The two constructors without the extra
 * boolean also bind Escape on the root pane to actionEscButton, which hides the dialog unless a
 * subclass overrides it. Subclasses fill row 1 with setRestPanel and clear it with
 * removeRestPanel.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.FunctionalButtonType;
import biz.cyridor.client.Platform;
import biz.cyridor.client.PlatformProvider;

import com.sun.awt.AWTUtilities;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class AbstractDialog extends JDialog {
    /**
     * Kept in step with the title label by setTitleDialog, and returned by getTitle in place of
     * the window's native title.
     */
    protected String title = "";

    protected JPanel titlePanel;
    private JPanel restPanel;
    /**
     * Set by initDialog only when a close button is wanted and a platform is given; otherwise
     * getCloseButton creates a plain image button on first call, and that button is not added to
     * the title strip.
     */
    private MyButton closeDialog;

    private JLabel nameDialog;

    public MyButton getCloseButton() {
        if (closeDialog == null) {
            closeDialog = new MyButton(ButtonType.IMAGE_BUTTON);
        }
        return closeDialog;
    }

    public void setRestPanel(JPanel newRestPanel) {
        // A null argument installs an empty panel, so row 1 holds a component and restPanel is
        // non-null afterwards.
        if (newRestPanel == null) {
            this.restPanel = new JPanel();
        } else {
            this.restPanel = newRestPanel;
        }
        // Row 1 with gridheight 0 (GridBagConstraints.REMAINDER) and both weights 1.0, so this
        // panel takes all the width and height the fixed title row leaves.
        getContentPane().add(restPanel, new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void removeRestPanel() {
        // Does nothing before the first setRestPanel; otherwise it detaches the panel and also
        // empties it, so the panel that was passed in loses its children.
        if (restPanel != null) {
            getContentPane().remove(restPanel);
            restPanel.removeAll();
        }
    }

    /**
     * This constructor skips addListenerEscButton, so Escape does not hide dialogs built with it.
     */
    public AbstractDialog(Window parent, String title, int width, int height, boolean closeButton,
            Platform platform, boolean withoutEsc) {
        super(parent);
        initDialog(title, width, height, closeButton, platform);
    }

    public AbstractDialog(Window parent, String title, int width, int height, boolean closeButton,
            Platform platform) {
        super(parent);
        initDialog(title, width, height, closeButton, platform);
        addListenerEscButton();
    }

    public AbstractDialog(String title, int width, int height, boolean closeButton, Platform platform) {
        initDialog(title, width, height, closeButton, platform);
        addListenerEscButton();
    }

    private void initDialog(String title, int width, int height, boolean closeButton,
            Platform platform) {
        // Undecorated is set before setWindowOpaque below, since a non-opaque window must be
        // undecorated; titlePanel stands in for the native title bar.
        setUndecorated(true);
        setResizable(false);
        setSize(width, height);
        // Modal, so setVisible(true) blocks its caller until the dialog is hidden, for example by
        // actionEscButton.
        setModal(true);

        JPanel panel = new JPanel();
        panel.setName("Panel.Dialog");
        panel.setLayout(new GridBagLayout());

        setContentPane(panel);

        AWTUtilities.setWindowOpaque(this, false);
        PlatformProvider.getCurrentPlatform().setDraggableProperty(getRootPane());
        this.title = title;
        nameDialog = new JLabel(title);
        nameDialog.setName("Label.TitleDialog");
        nameDialog.setFont(PTSansFont.REGULAR.getFont(15));
        titlePanel = new JPanel();

        // One MovedFrame instance gets both press and motion events from the title strip, so it
        // sees the whole press-and-drag sequence.
        MovedFrame movedFrame = new MovedFrame(this);
        titlePanel.addMouseListener(movedFrame);
        titlePanel.addMouseMotionListener(movedFrame);

        // Full dialog width at a fixed 27 pixels; row 0 has weighty 0 below, so the strip keeps
        // this height while row 1 grows.
        Dimension dimension = new Dimension(width, 27);
        titlePanel.setMinimumSize(dimension);
        titlePanel.setPreferredSize(dimension);
        titlePanel.setSize(dimension);

        // The close button comes from the platform, so with closeButton false or a null platform
        // only the title label is shown.
        if (closeButton && platform != null) {
            closeDialog = platform.getMainButton(FunctionalButtonType.CLOSE);
            switch (platform.getDirection()) {
                // LEFT puts the close button before the title in a left-aligned flow; RIGHT puts
                // the title in column 0 and the button in column 1 anchored to the line end, so
                // the button sits at the right edge.
                case LEFT:
                    titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 3));
                    titlePanel.add(closeDialog);
                    titlePanel.add(nameDialog);
                    break;
                case RIGHT:
                    titlePanel.setLayout(new GridBagLayout());
                    titlePanel.add(nameDialog, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(3, 15, 3, 15), 0, 0));
                    titlePanel.add(closeDialog, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(0, 15, 3, 0), 0, 0));
            }
        } else {
            titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 3));
            titlePanel.add(nameDialog);
        }
        getContentPane().add(titlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void addListenerEscButton() {
        // Escape with no modifiers; WHEN_IN_FOCUSED_WINDOW fires the action whichever component
        // inside the dialog has focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                actionEscButton();
            }
        };

        getRootPane().registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Hides without disposing, so the same dialog can be shown again; subclasses override this to
     * change what Escape does.
     */
    protected void actionEscButton() {
        setVisible(false);
    }

    public void setTitleDialog(String titleText) {
        title = titleText;
        nameDialog.setText(title);
    }

    /**
     * Overrides Dialog.getTitle to return the field set by the constructor or setTitleDialog,
     * because the native title is never set here.
     */
    public String getTitle() {
        return title;
    }
}
