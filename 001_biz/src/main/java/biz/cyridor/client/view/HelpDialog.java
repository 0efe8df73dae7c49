/*
 * Builds a modal help window with a submenu strip on top and a scrollable content area below it.
 * The content area shows either a bundled HTML page or a support request form. Each submenu choice
 * goes through selectType, which empties the shared description panel, refills it and wraps it
 * with the submenu in a newly built panel. The form checks its required fields and, if they pass,
 * closes through the dialog listener and fires a SendLogsEvent with the entered values, the
 * attached file and the debug-log flag. The theme and city fields open a pop-up list near the
 * click, and a failed check shows a notice centred on the screen.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.MainView;
import biz.cyridor.client.Platform;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.SendLogsEvent;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.view.filter.Selectable;
import biz.cyridor.client.view.filter.SelectorDialog;
import biz.cyridor.client.view.filter.TypeSelector;
import biz.cyridor.tools.RegexTools;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The form's text fields are rebuilt on every visit to the support page, while message,
 * fileNameField and file live as long as the dialog, so an attached file and its shown name
 * survive switching pages.
 */
public class HelpDialog extends AbstractDialog {

    /**
     * Логгер.
     */
    private static final Logger log = LoggerFactory.getLogger(HelpDialog.class);
    private EventDispatcher eventDispatcher;
    private JScrollPane scrollPane;
    private JPanel descriptionPanel;
    /**
     * Created once and reused by every supportPage call; each call gives it a new length-limited
     * document, so earlier text does not carry over.
     */
    private JEditorPane message = new JEditorPane();
    /**
     * Created once, so the attached file's name stays shown when the form is rebuilt; 13 is its
     * column count.
     */
    private JTextField fileNameField = new JTextField(13);
    /**
     * Attached file or directory, null until one is chosen; it is passed as is in the
     * SendLogsEvent.
     */
    private File file;
    /**
     * Each close path calls its clickButton1: close button, window closing, Esc, Cancel and a
     * successful send.
     */
    private DialogListener listener;
    private TypeSelector typeSelector;
    /**
     * Latest pop-up list from chooseValue; it is replaced on each open, and the selection handler
     * hides whichever one this field holds at that moment.
     */
    private SelectorDialog<String> dialog;
    private JTextField textTheme;
    private JTextField textPhone;
    private JTextField textEmail;
    private JTextField textLogin;
    private JTextField textCity;
    private JCheckBox addLogs;
    private Font textFont;
    private Font labelFont;
    /**
     * Latest refusal notice, kept in a field so that its own listener can hide it.
     */
    private SimpleDialog simpleDialog;
    /**
     * Owner window of the refusal notices.
     */
    private Window parent;


    public HelpDialog(Window window, int width, int height, EventDispatcher eventDispatcher, Platform platform, DialogListener dialogListener) {

        super(window, "Помощь", width, height, true, platform);
        this.parent = window;
        this.listener = dialogListener;
        this.eventDispatcher = eventDispatcher;

        // Fonts are set before the first selectType call because supportPage reads them.
        textFont = PTSansFont.REGULAR.getFont(14);
        labelFont = PTSansFont.REGULAR.getFont(13);

        // The anonymous subclass sends each submenu click back into selectType.
        typeSelector = new TypeSelector() {
            @Override
            protected void onTypeSelect(HelpButtons contentTypeEnum) {
                selectType(contentTypeEnum);
            }
        };

        typeSelector.init();
        typeSelector.setName("Panel.Submenu");

        // The submenu spans the dialog width at a fixed height of 28 px.
        Dimension dimension = new Dimension(width, 28);
        typeSelector.setPreferredSize(dimension);
        typeSelector.setMinimumSize(dimension);
        typeSelector.setSize(dimension);

        descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new GridBagLayout());


        // The submenu and description panel must already exist here, since selectType updates one
        // and fills the other; the dialog opens on the support form.
        selectType(HelpButtons.SUPPORT);

        // The close button only reports clickButton1 and leaves closing to the listener.
        getCloseButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.clickButton1();
            }
        });

        // Closing the window is reported the same way as the close button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                listener.clickButton1();
            }
        });

    }



    /**
     * Esc is handled like the close button.
     */
    @Override
    protected void actionEscButton() {
        listener.clickButton1();
    }


    /**
     * Each call rebuilds the whole content area, with a new outer panel and scroll pane and the
     * same submenu instance moved into it.
     */
    public void selectType(HelpButtons typeEnum) {
        typeSelector.update(typeEnum);
        descriptionPanel.removeAll();
        // FAQ opens in the system browser, then the submenu is set back to SUPPORT and the form is
        // shown, so no FAQ page is ever shown inside the dialog. Any other unlisted value leaves
        // the description panel empty.
        if (typeEnum == HelpButtons.FAQ) {
            openLink(PlatformProvider.getCurrentPlatform().getResourceManager().getStringResource(ResourceEnum.FAQ_URL));
            typeSelector.update(HelpButtons.SUPPORT);
            supportPage();
        } else if (typeEnum == HelpButtons.AGREEMENT) {
            htmlPage("/agreement.html");
        } else if (typeEnum == HelpButtons.RULES) {
            htmlPage("/rules.html");
        } else if (typeEnum == HelpButtons.SUPPORT) {
            supportPage();
        }
        // The old content panel is removed before the new one is set.
        removeRestPanel();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the submenu takes the whole
        // first row; weighty 0 keeps that row at the submenu's own height.
        panel.add(typeSelector, new GridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Scrolling is vertical only, so the content is laid out to the dialog's width.
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane
                .HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
        scrollPane.setViewportView(descriptionPanel);
        // Each arrow click or wheel step moves the view by 16 px.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        // Weights of 1,1 with BOTH fill give the scroll pane all the space below the submenu.
        panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setRestPanel(panel);
        // validate and repaint are needed because the components are swapped while the dialog may
        // already be visible.
        validate();
        repaint();
    }

    /**
     * Помощь/Соглашение
     *
     * @param s путь к ресурсу HTML-страницы
     */
    private void htmlPage(String s) {
        // The resource path starts with "/", so getResource looks it up from the classpath root.
        // If the resource is missing, or loading throws IOException, the pane stays blank and only
        // an error is logged.
        JEditorPane text = new JEditorPane();
        text.setFont(PTSansFont.REGULAR.getFont(14));
        text.setEditable(false);
        // This content type makes the pane parse the page as HTML and decode it as UTF-8.
        text.setContentType("text/html; charset=utf-8");
        URL helpURL = HelpDialog.class.getResource(s);
        if (helpURL != null) {
            try {
                text.setPage(helpURL);
            } catch (IOException e) {
                log.error("Cannot create url", e);
            }
        }
        text.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks (ACTIVATED) are acted on; hover enter and exit events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    JEditorPane pane = (JEditorPane)e.getSource();
                    // Frame link events go to the HTMLDocument, which loads the target into the
                    // frame inside the pane.
                    if(e instanceof HTMLFrameHyperlinkEvent) {
                        log.error("_____________HTMLFrameHyperlinkEvent");
                        HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent) e;
                        HTMLDocument doc = (HTMLDocument) pane.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                    } else {
                        try {
                            URI uri = e.getURL().toURI();
                            String ref = e.getURL().getRef();
                            if ((ref == null || "".equals(ref)) && uri != null) {
                                if (ref == null && !uri.getScheme().equals("file")) {
                                    Desktop.getDesktop().browse(uri);
                                }
                            }
                        } catch (IOException e1) {
                            log.error("Cannot open link");
                        } catch (URISyntaxException e2) {
                            log.error("Cannot create uri");
                        }
                    }
                }

            }
        });
        JScrollPane scrollText = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollText.getVerticalScrollBar().setName("ScrollBar.White");
        scrollText.getVerticalScrollBar().setUnitIncrement(16);
        // A tiny preferred size makes the layout size the pane from the space available rather
        // than from the page's full height, which leaves scrolling to this inner scroll pane.
        scrollText.setPreferredSize(new Dimension(10, 10));

        descriptionPanel.add(scrollText, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
                new Insets(0, 10, 0, 0), 0, 0));
    }

    /**
     * Техническая поддержка
     */
    private void supportPage() {

        // The form is built on a two-column grid. Row 0 holds the header, rows 1–2 theme and city,
        // rows 3–4 name and email, and rows 5–6 phone. Full-width rows for message, attachment,
        // debug option, contact text, links and buttons follow, down to row 15.
        JLabel labelHeader = new JLabel("Техническая поддержка");
        labelHeader.setName("Label.BigBold");
        labelHeader.setHorizontalAlignment(SwingConstants.LEFT);
        // A row weight of 0.2, against 1 for attachment rows 9 and 10, gives the header about a
        // tenth of any spare height. For example, 220 spare px are split as 20, 100 and 100.
        descriptionPanel.add(labelHeader, new GridBagConstraints(0, 0, 1, 1, 1, 0.2,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 10, 20), 0, 0));

        JLabel labelLogin = new JLabel("ФИО");
        labelLogin.setName("Label.TagEditor");
        labelLogin.setFont(labelFont);
        labelLogin.setHorizontalAlignment(SwingConstants.LEFT);
        labelLogin.setHorizontalAlignment(SwingConstants.LEFT); //вссе в левую сторону
        // New text fields are made on every call, so a typed name, email and phone are lost after
        // switching pages and coming back.
        textLogin = new JTextField();
        textLogin.setText("");
        textLogin.setName("TextField.White");
        textLogin.setFont(textFont);

        JLabel labelEmail = new JLabel("Email");
        labelEmail.setName("Label.TagEditor");
        labelEmail.setFont(labelFont);
        labelEmail.setHorizontalAlignment(SwingConstants.LEFT);
        textEmail = new JTextField();
        textEmail.setText("");
        textEmail.setName("TextField.White");
        textEmail.setFont(textFont);

        JLabel labelPhone = new JLabel("Телефон");
        labelPhone.setName("Label.TagEditor");
        labelPhone.setFont(labelFont);
        labelPhone.setHorizontalAlignment(SwingConstants.LEFT);
        textPhone = new JTextField();
        textPhone.setText("");
        textPhone.setName("TextField.White");
        textPhone.setFont(textFont);

        JLabel labelTheme = new JLabel("Тема сообщения");
        labelTheme.setName("Label.TagEditor");
        labelTheme.setFont(labelFont);
        labelTheme.setHorizontalAlignment(SwingConstants.LEFT);
        textTheme = new JTextField();
        textTheme.setText("");
        textTheme.setName("TextField.WithArrow");
        textTheme.setFont(textFont);
        // The theme starts at a list entry and cannot be typed; a mouse press opens the choice
        // list at the pointer.
        textTheme.setText("Мне нужна помощь");
        textTheme.setEditable(false);
        textTheme.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                chooseTheme(textTheme, e.getXOnScreen(), e.getYOnScreen());
            }
        });

        JLabel labelCity = new JLabel("Город");
        labelCity.setName("Label.TagEditor");
        labelCity.setFont(labelFont);
        labelCity.setHorizontalAlignment(SwingConstants.LEFT);
        textCity = new JTextField();
        textCity.setText("");
        textCity.setName("TextField.WithArrow");
        textCity.setFont(textFont);
        // The city starts at the last entry of the city list and is chosen the same way as the
        // theme.
        textCity.setText("Другой город");
        textCity.setEditable(false);
        textCity.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                chooseCity(textCity, e.getXOnScreen(), e.getYOnScreen());
            }
        });
        // Both first-row labels get the same 280 px preferred width, so the two columns start
        // equal and, with weightx 1 each, share spare width evenly.
        Dimension dimensionLogin = new Dimension(280, 20);

        labelTheme.setPreferredSize(dimensionLogin);
        labelCity.setPreferredSize(dimensionLogin);

        descriptionPanel.add(labelTheme, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(7, 20, 0, 10), 0, 0));

        descriptionPanel.add(labelCity, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(7, 10, 0, 20), 0, 0));

        descriptionPanel.add(textTheme, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 20, 7, 10), 0, 0));


        descriptionPanel.add(textCity, new GridBagConstraints(1, 2, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 10, 7, 20), 0, 0));

        descriptionPanel.add(labelLogin, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(7, 20, 0, 10), 0, 0));

        descriptionPanel.add(textLogin, new GridBagConstraints(0, 4, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 20, 7, 10), 0, 0));


        descriptionPanel.add(labelEmail, new GridBagConstraints(1, 3, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(7, 10, 0, 20), 0, 0));

        descriptionPanel.add(textEmail, new GridBagConstraints(1, 4, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 10, 7, 20), 0, 0));


        descriptionPanel.add(labelPhone, new GridBagConstraints(0, 5, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(7, 20, 0, 10), 0, 0));

        descriptionPanel.add(textPhone, new GridBagConstraints(0, 6, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 20, 7, 10), 0, 0));

        // Сообщение
        JLabel labelMessage = new JLabel("Сообщение");
        labelMessage.setName("Label.TagEditor");
        labelMessage.setFont(labelFont);
        labelMessage.setHorizontalAlignment(SwingConstants.LEFT);
        JScrollPane scrollText = new JScrollPane(message, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollText.getVerticalScrollBar().setName("ScrollBar.White");
        // A transparent scroll pane and viewport let the white panel behind them show through.
        scrollText.setOpaque(false);
        scrollText.getViewport().setOpaque(false);
        message.setFont(textFont);
        // Each call gives message a new document, so its text starts empty; the document caps the
        // text at 4000 chars and ignores null inserts.
        message.setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                } else {
                    int length = getLength();
                    int strLength = str.length();
                    // An insert is taken whole when the new total is at most 4000; for example,
                    // 3990 plus 10 is accepted.
                    if (length + strLength <= 4000) {
                        super.insertString(offs, str, a);
                    } else {
                        // A paste that would pass 4000 chars is cut so the document ends at 4000.
                        // For example, 3990 chars plus a 20-char paste gives count 10. Once the
                        // length is 4000 or more, count is zero or less and an empty string is
                        // inserted.
                        int count = 4000 - length;
                        super.insertString(offs, str.substring(0, count > 0 ? count : 0), a);
                    }
                }
            }
        });

        JPanel panelWhite = new JPanel();
        panelWhite.setName("TextField.White");
        panelWhite.setLayout(new GridBagLayout());
        // The height is fixed at 155 px; the 10 px width is only a base, because HORIZONTAL fill
        // across both columns stretches it.
        Dimension dimensionMessage = new Dimension(10, 155);
        panelWhite.setPreferredSize(dimensionMessage);
        panelWhite.setSize(dimensionMessage);
        panelWhite.add(scrollText, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 0), 0, 0));

        descriptionPanel.add(labelMessage, new GridBagConstraints(0, 7, 1, 1, 1, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 0, 20), 0, 0));

        descriptionPanel.add(panelWhite, new GridBagConstraints(0, 8, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 20, 10, 20), 0, 0));

        JLabel labelFile = new JLabel("Прикрепить файл");
        labelFile.setName("Label.TagEditor");
        labelFile.setFont(labelFont);
        labelFile.setHorizontalAlignment(SwingConstants.LEFT);
        // The three buttons share this 105x24 size.
        Dimension dimension = new Dimension(105, 24);
        MyButton addFile = new MyButton("Выбрать");
        addFile.setPreferredSize(dimension);
        addFile.setName("Button.Black");
        addFile.setFont(textFont);
        addFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jFileChooser = FileChooser.getInstance();
                // FILES_AND_DIRECTORIES lets a folder be attached as well as a file.
                jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                int returnVal = jFileChooser.showOpenDialog(HelpDialog.this);
                // This runs after the chooser closes whether or not anything was picked, as does
                // the RepaintAfterFileChooser event below; a cancelled choice keeps any earlier
                // attachment.
                MainView.setApplicationLookAndFeel();
                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    File file = jFileChooser.getSelectedFile();
                    setInfoFile(file);
                }
                eventDispatcher.fireEvent(new RepaintAfterFileChooser(this));
            }
        });

        descriptionPanel.add(labelFile, new GridBagConstraints(0, 9, 1, 1, 1, 1,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 20, 0, 20), 0, 0));

        JPanel addFilePanel = new JPanel();
        addFilePanel.setLayout(new GridBagLayout());
        addFilePanel.add(addFile, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        fileNameField.setName("TextField.FileName");
        fileNameField.setFont(textFont);
        // The disabled field only shows the attached name and cannot be typed into.
        fileNameField.setEnabled(false);
        addFilePanel.add(fileNameField, new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // weightx 0 with fill NONE keeps the button and the name field at their natural sizes on
        // the left.
        descriptionPanel.add(addFilePanel, new GridBagConstraints(0, 10, 1, 1, 0, 1,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                new Insets(5, 20, 10, 20), 0, 0));

        addLogs = new JCheckBox("Отправить файлы с отладочной информацией (может занимать до 10 минут)");
        addLogs.setFont(labelFont);
        // Debug files are sent by default unless the user unchecks the box or selectAddInfo
        // changes it.
        addLogs.setSelected(true);
        descriptionPanel.add(addLogs, new GridBagConstraints(0, 11, 2, 1, 1, 0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 0, 20), 0, 0));


        JLabel simpleText = new JLabel("Онлайн-поддержка осуществляется круглосуточно.");
        simpleText.setName("Label.TagEditor");
        simpleText.setFont(labelFont);

        descriptionPanel.add(simpleText, new GridBagConstraints(0, 12, 2, 1, 1, 0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                new Insets(5, 20, 0, 20), 0, 0));

        //        skype connection
        try {
            // Both links share one try block, so if a URI fails to parse, that row and every row
            // after it in the block are skipped and only an error is logged.
            MyLink skypeLink = new MyLink(new URI("skype:helpdesk.contact?chat"), "helpdesk.contact");
            JLabel skypeLabel = new JLabel("skype:");
            skypeLabel.setName("Label.TagEditor");
            skypeLabel.setFont(labelFont);
            descriptionPanel.add(skypeLabel, new GridBagConstraints(0, 13, 2, 1, 1, 0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                    new Insets(3, 20, 0, 20), 0, 0));
            // The label and its link share one grid cell; the link's 70 px left inset places it
            // after the label text rather than on top of it.
            descriptionPanel.add(skypeLink, new GridBagConstraints(0, 13, 2, 1, 1, 0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                    new Insets(3, 70, 0, 20), 0, 0));

            MyLink emailLink = new MyLink(new URI("mailto:support@helpdesk.example"),
                    "support@helpdesk.example");
            JLabel ourEmail = new JLabel("email:");
            ourEmail.setName("Label.TagEditor");
            ourEmail.setFont(labelFont);
            descriptionPanel.add(ourEmail, new GridBagConstraints(0, 14, 2, 1, 1, 0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                    new Insets(3, 20, 0, 20), 0, 0));
            descriptionPanel.add(emailLink, new GridBagConstraints(0, 14, 2, 1, 1, 0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                    new Insets(3, 70, 0, 20), 0, 0));

        } catch (URISyntaxException e) {
            log.error("Cannot create links");
        }

        MyButton cancel = new MyButton("Отмена");
        cancel.setPreferredSize(dimension);
        cancel.setName("Button.Black");
        cancel.setFont(textFont);
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                listener.clickButton1();
            }
        });
        MyButton send = new MyButton("Отправить");
        send.setPreferredSize(dimension);
        send.setName("Button.Green");
        send.setFont(textFont);
        // Checks run in this order: name present, email present, email format, message present.
        // The first failure shows one notice and stops. Phone may be empty, and text made only of
        // spaces passes the empty checks.
        send.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                String login = textLogin.getText();
                if (login == null || "".equals(login)) {
                    createRefuseDialog("Заполните поле \"ФИО\".");
                } else {
                    String email = textEmail.getText();
                    if (email == null || "".equals(email)) {
                        createRefuseDialog("Заполните поле \"Email\".");
                    } else if (!RegexTools.isEmailCorrect(textEmail.getText())) {
                        createRefuseDialog("Введите правильный email");
                    } else {
                        String textMessage = message.getText();
                        if (textMessage == null || "".equals(textMessage)) {
                            createRefuseDialog("Заполните поле \"Сообщение\".");
                        } else {
                            // The listener is told to close before the event fires; the event
                            // carries file, which is null if nothing was attached.
                            listener.clickButton1();
                            eventDispatcher.fireEvent(new SendLogsEvent(HelpDialog.this, file,
                                    textCity.getText(), textTheme.getText(), login,
                                    textPhone.getText(), email, textMessage, addLogs.isSelected()));
                        }
                    }
                }
            }
        });

        JPanel buttons = new JPanel();
        // Buttons are right-aligned with 10 px gaps, Cancel to the left of Send.
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));

        buttons.add(cancel);
        buttons.add(send);
        descriptionPanel.add(buttons, new GridBagConstraints(0, 15, 2, 1, 1, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 15, 20), 0, 0));

    }

    /**
     * Each call makes a new 320x150 notice owned by parent, with an OK button set, and centres it
     * on the screen. On 1920x1080, x = (1920-320)/2 = 800 and y = (1080-150)/2 = 465. Only
     * clickButton2 hides it; the other two callbacks do nothing.
     */
    protected void createRefuseDialog(String text) {
        String header;
        int width = 320;
        int height = 150;
        header = "Уведомление";

        simpleDialog = new SimpleDialog(parent, header, width, height, text, "", null, TypeAnswerButton.OK,
                null, new DialogListener() {
            @Override
            public void clickButton3() {
                // do nothing
            }

            @Override
            public void clickButton2() {
                simpleDialog.setVisible(false);
            }

            @Override
            public void clickButton1() {
                // do nothing
            }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        simpleDialog.setBounds((int) (screenSize.getWidth() - width) / 2,
                (int) (screenSize.getHeight() - height) / 2, width, height);
        simpleDialog.setVisible(true);
    }


    /**
     * The argument must be non-null because getName is called on it; only the name is shown, not
     * the path.
     */
    public void setInfoFile(File content) {
        file = content;
        fileNameField.setText(content.getName());
    }

    private void chooseTheme(JTextField field, int xOnScreen, int yOnScreen) {
        List<String> values = makeListCause();
        chooseValue(field, xOnScreen, yOnScreen, values);
    }

    private void chooseCity(JTextField field, int xOnScreen, int yOnScreen) {
        List<String> values = makeListCities();
        chooseValue(field, xOnScreen, yOnScreen, values);
    }

    private void chooseValue(final JTextField field, int xOnScreen, int yOnScreen, List<String> list) {
        ArrayList<Selectable<String>> values = new ArrayList<Selectable<String>>();
        for (String str : list) {
            // Each string is wrapped so that the selector displays the string itself.
            values.add(new Selectable<String>(str) {
                @Override
                public String getDisplayValue() {
                    return str;
                }
            });
        }

        // On selection, the chosen text goes into the field that was clicked and the pop-up is
        // hidden.
        dialog = new SelectorDialog<String>(this, values) {
            @Override
            protected void onValueSelect(String value) {
                field.setText(value);
                HelpDialog.this.dialog.setVisible(false);
                repaint();
            }
        };

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double widthScreen = screenSize.getWidth();
        // The usable height is taken as the screen height minus 35 px.
        double heightScreen = screenSize.getHeight() - 35;

        int width = 175;
        // Each row is 20 px, up to 10 rows: six themes give 120 px and 42 cities give 200 px.
        int height = Math.min(values.size(), 10) * 20;

        // The box is kept on screen. On a width of 1920, a click at x 1800 moves to 1920-175-1 =
        // 1744. On a height of 1080, a click at y 950 with a 200 px list moves to 1045-200 = 845.
        if (xOnScreen + width > widthScreen) {
            xOnScreen = (int) (widthScreen - width - 1);
        }
        if (yOnScreen + height > heightScreen) {
            yOnScreen = (int) (heightScreen - height);
        }

        dialog.setBounds(xOnScreen, yOnScreen, width, height);
        dialog.setVisible(true);
    }


    private void openLink(String html) {
        // Does nothing when the Desktop API is unsupported; a malformed URI or a failed browser
        // launch is only logged.
        if (Desktop.isDesktopSupported()) {
            try {
                URI uri = new URI(html);
                if (uri != null) {
                    Desktop.getDesktop().browse(uri);
                }
            } catch (IOException e) {
                log.error("Cannot open link", e);
            } catch (URISyntaxException e) {
                log.error("Cannot open link", e);
            }
        }
    }

    private List<String> makeListCause() {
        // A new list is built on every call, in display order; the form's default theme is its
        // second entry.
        List<String> themes = new LinkedList<String>();
        themes.add("Ошибка в программе");
        themes.add("Мне нужна помощь");
        themes.add("Предложения");
        themes.add("Отзывы");
        themes.add("Сотрудничество");
        themes.add("Запрос правообладателя");
        return themes;
    }

    private List<String> makeListCities() {
        // Returns a fixed-size list whose last entry is the form's default city.
        List<String> cities = Arrays.asList("Барнаул", "Брянск", "Волгоград", "Волжский", "Воронеж", "Дзержинск",
                "Екатеринбург", "Ижевск", "Иркутск", "Йошкар-Ола", "Казань", "Киров", "Красноярск", "Курган",
                "Курск", "Липецк", "Магнитогорск", "Набережные Челны", "Нижнекамск", "Нижний Новгород",
                "Новосибирск", "Омск", "Оренбург", "Пенза", "Пермь", "Ростов-на-Дону", "Рязань", "Самара",
                "Санкт-Петербург", "Саратов", "Сызрань", "Тверь", "Томск", "Тула", "Тюмень", "Ульяновск",
                "Уфа", "Чебоксары", "Челябинск", "Энгельс", "Ярославль", "Другой город");
        return cities;
    }

    public void selectTheme(String text) {
        // Sets the theme only while the submenu reports SUPPORT as current; the value lasts until
        // the next supportPage rebuild replaces the field.
        if (HelpButtons.SUPPORT == typeSelector.getCurrentButton()) {
            textTheme.setText(text);

        }
    }

    public void selectAddInfo(boolean select) {
        // Same rule as selectTheme, applied to the debug-files checkbox.
        if (HelpButtons.SUPPORT == typeSelector.getCurrentButton()) {
            addLogs.setSelected(select);
        }
    }

}
