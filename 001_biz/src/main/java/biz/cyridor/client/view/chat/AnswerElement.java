/*
 * Displays one chat message as a row: the sender's login, a timestamp that appears only while the
 * pointer is over the row, the message as HTML, and a menu button. The constructor builds these
 * parts and attaches a document listener before setting the text. Inserting the text then triggers
 * one deferred pass on the event thread, which swaps smiley signs for icons, fixes the panel's
 * preferred height and, for the last row, asks for the chat to scroll. Clicking the menu button
 * opens a selector of ManageChatAnswerButtons names, and choosing one fires a
 * ChangeChatAnswerEvent carrying this message's id.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.SetChatScrollBarEvent;
import biz.cyridor.client.event.chat.ChangeChatAnswerEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.ManageChatAnswerButtons;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.SmileyEnum;
import biz.cyridor.client.view.filter.Selectable;
import biz.cyridor.client.view.filter.SelectorDialog;
import biz.cyridor.util.ViewTime;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

public class AnswerElement extends JPanel {

    private EventDispatcher eventDispatcher;

    private JLabel name;

    private JLabel time;

    private JTextPane answer;

    private JButton choice;

    private MainView mainView;

    private Model model;

    /**
     * Message shown by this row; its id goes into every ChangeChatAnswerEvent fired from the menu.
     */
    private DtoChatMessage element;

    /**
     * A new dialog is created on each openMenu call, and its own selection handler hides it
     * through this field.
     */
    private SelectorDialog<String> dialog;

    /**
     * Row width given by the list; the height calculation measures the text at this width minus 8.
     */
    private int widthPanel;

    /**
     * Becomes true on the first processed text insertion, so the smiley and sizing pass runs at
     * most once per row.
     */
    private boolean fixedSize;

    /**
     * Together with size, marks the last row (index == size - 1), which is the only one that fires
     * SetChatScrollBarEvent.
     */
    private int index;

    private int size;

    public AnswerElement(int index, int size, final MainView mainView, int width, Model pModel,
            EventDispatcher eventDispatcher, DtoChatMessage elem) {
        this.index = index;
        this.size = size;
        this.widthPanel = width;
        this.eventDispatcher = eventDispatcher;
        this.mainView = mainView;
        this.model = pModel;
        this.element = elem;
        setName("Panel.Answer");
        setLayout(new GridBagLayout());

        // Defaults for a message with no user: the login stays a single space and the time loses
        // its " - " prefix, so the time label shows " - " plus the date for a known user and the
        // bare date otherwise.
        String login = " ";
        String timeText = " - ";
        name = new JLabel();
        DtoUser user = element.getUser();
        if (user != null) {
            login = user.getLogin();
        } else {
            timeText = "";
        }
        name.setText(login);
        name.setName("Label.GreyText");
        name.setFont(PTSansFont.REGULAR.getFont(11));

        time = new JLabel(timeText + ViewTime.viewDateTime(element.getTime()));
        time.setName("Label.RedText");
        time.setFont(PTSansFont.REGULAR.getFont(11));
        time.setVisible(false);

        answer = new JTextPane();
        answer.setName("EditorPane.Description");
        answer.setEditable(false);
        answer.setFont(PTSansFont.REGULAR.getFont(13));
        answer.setContentType("text/html");
        HTMLEditorKit kit = new HTMLEditorKit();
        answer.setEditorKit(kit);
        // The listener must be in place before setText, because the insert event from setting the
        // message is what starts smiley replacement and height sizing.
        initListener();
        answer.setText(element.getMessage());

        answer.setMargin(new Insets(0, 0, 3, 0));
        fixedSize = false;

        choice = new JButton();
        choice.setOpaque(false);
        choice.setIcon(new ImageIcon(FirstView.loadImage("blueMenuButton.png")));
        choice.setMinimumSize(new Dimension(13, 13));
        choice.setVisible(false);

        add(name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 8, 0, 0), 0, 0));
        add(time, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 0, 0, 0), 0, 0));
        add(choice, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        12, 0, 0, 23), 0, 0));
        // The message body spans all three header columns and takes all spare space in both
        // directions.
        add(answer, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
                        8, 4, 0), 0, 0));

        // Switches the row between its hover names and its normal names, and shows or hides the
        // time label; validate and repaint apply the change at once.
        MouseAdapter mouseAdapterOverPanel = new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent event) {
                AnswerElement.this.setName("Panel.AnswerOverMouse");
                AnswerElement.this.name.setName("Label.RedText");
                AnswerElement.this.time.setVisible(true);
                AnswerElement.this.validate();
                AnswerElement.this.repaint();
            }

            @Override
            public void mouseExited(MouseEvent event) {
                AnswerElement.this.setName("Panel.Answer");
                AnswerElement.this.name.setName("Label.GreyText");
                AnswerElement.this.time.setVisible(false);
                AnswerElement.this.choice.setVisible(false);
                AnswerElement.this.validate();
                AnswerElement.this.repaint();
            }
        };
        // Registered on the children as well because moving the pointer from the panel onto a
        // child fires an exit on the panel; the child's enter event then restores the hover state.
        this.addMouseListener(mouseAdapterOverPanel);
        this.answer.addMouseListener(mouseAdapterOverPanel);
        this.choice.addMouseListener(mouseAdapterOverPanel);

        choice.addMouseListener(new MouseAdapter() {

            public void mouseClicked(final MouseEvent e) {
                // Shifts the click point 13 px right and 13 px up before placing the menu.
                openMenu(e.getXOnScreen() + 13, e.getYOnScreen() - 13);
            }
        });
    }

    protected void openMenu(int xOnScreen, int yOnScreen) {
        List<Selectable<String>> values = new ArrayList<Selectable<String>>();

        for (final ManageChatAnswerButtons button : ManageChatAnswerButtons.values()) {
            values.add(new Selectable<String>(button.getName()) {

                @Override
                public String getDisplayValue() {
                    return button.getName();
                }
            });
        }

        dialog = new SelectorDialog<String>(mainView, values) {

            @Override
            protected void onValueSelect(String value) {
                performAction(value);
                dialog.setVisible(false);
                this.repaint();
            }
        };

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double widthScreen = screenSize.getWidth();
        double heightScreen = screenSize.getHeight() - 35;

        // The menu is a fixed 130 by 90 box placed to the left of the point.
        int width = 130;
        int height = 90;

        // Keeps the left edge on screen: for a click at x = 100, 100 - 130 <= 0, so x becomes 131
        // and the dialog starts at x = 1.
        if (xOnScreen - width <= 0) {
            xOnScreen = width + 1;
        }

        // Keeps the bottom 35 px of the screen clear: on a 1080 px screen the limit is 1045, so y
        // = 1000 gives 1090 > 1045 and y moves to 955.
        if (yOnScreen + height > heightScreen) {
            yOnScreen = (int) (heightScreen - height);
        }

        dialog.setBounds(xOnScreen - width, yOnScreen, width, height);
        dialog.setVisible(true);
    }

    protected void performAction(String value) {
        for (final ManageChatAnswerButtons button : ManageChatAnswerButtons.values()) {
            // Only the first button whose name equals the chosen value fires an event; a value
            // matching none fires nothing.
            if (button.getName().equals(value)) {
                eventDispatcher.fireEvent(new ChangeChatAnswerEvent(this, element.getMessageId(), button));
                break;
            }
        }
    }

    /**
     * Measures the text height the message needs when wrapped to the given width, without changing
     * the panel's own size.
     */
    public int getElementHeight(int widthAnswer) {
        int heightAnswer;
        synchronized (answer) {
            // Clearing the preferred size makes getPreferredSize recompute it from the content
            // instead of returning a stored value.
            answer.setPreferredSize(null);
            // A very tall height fixes only the width, so the wrapped text reports its full
            // height, for example the height of four lines at 335 px.
            answer.setSize(new Dimension(widthAnswer, 32767));
            Dimension preferredSize = answer.getPreferredSize();
            heightAnswer = preferredSize.height;
        }
        return heightAnswer;
    }

    private void initListener() {
        answer.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent documentEvent) {
            }

            @Override
            public void insertUpdate(final DocumentEvent documentEvent) {
                // Deferred because Swing documents reject edits made during their own change
                // notification, and the pass below removes and inserts text.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        if (documentEvent.getDocument() instanceof StyledDocument) {

                            if (!fixedSize) {
                                try {
                                    StyledDocument doc = (StyledDocument) documentEvent.getDocument();
                                    int start = 0;
                                    // Reads from offset 0 for the length of the inserted text,
                                    // which is the whole message on the first insert.
                                    int end = documentEvent.getLength();
                                    String text = doc.getText(start, end - start);
                                    // Set before editing, because the remove and insertString
                                    // calls below fire more insert events; their queued passes see
                                    // the flag and do nothing.
                                    fixedSize = true;

                                    for (SmileyEnum elem : SmileyEnum.values()) {
                                        String sign = elem.getSign();
                                        // Each match is replaced by the same sign of the same
                                        // length, so offsets found in the captured text stay valid
                                        // while the document changes.
                                        for (int i = text.indexOf(sign); i >= 0; i = text.indexOf(sign, i + sign.length())) {

                                            SimpleAttributeSet attrs = new SimpleAttributeSet(doc.getCharacterElement(start + i).getAttributes());
                                            // Skips a sign that already carries an icon.
                                            if (StyleConstants.getIcon(attrs) == null) {

                                                ImageIcon imageIcon = new ImageIcon(FirstView.loadImage(elem.getPicture()));
                                                StyleConstants.setIcon(attrs, imageIcon);
                                                doc.remove(start + i, sign.length());
                                                doc.insertString(start + i, sign, attrs);
                                            }
                                        }
                                    }

                                    // For a 343 px row the text is measured at 335 px, and 34 px
                                    // are added for the header line and insets.
                                    int heightElement = getElementHeight(widthPanel - 8) + 34;
                                    Dimension dimensionPanel = new Dimension(widthPanel, heightElement);
                                    AnswerElement.this.setPreferredSize(dimensionPanel);
                                    // Only the last row asks for the scroll, after its height is
                                    // known.
                                    if (index == size - 1) {
                                        eventDispatcher.fireEvent(new SetChatScrollBarEvent(this));
                                    }

                                } catch (BadLocationException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
            }
        });
    }
}
