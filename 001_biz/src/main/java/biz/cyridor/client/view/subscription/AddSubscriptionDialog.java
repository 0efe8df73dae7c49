/*
 * Builds a Swing dialog for composing a subscription: the user picks a content type, names the
 * subscription, fills filter editors for that type's tags and may turn on automatic download.
 * Choosing a content type rebuilds the editor list from the client type model into the shared
 * tagEditors map, keyed by tag-type id, which both the OK handler and copyTags read. On OK, each
 * editor's tag becomes an entry in a map from tag-type name to value strings. That map is packed
 * into a Subscription with the type, name, id and download flag, fired as an AddSubscriptionEvent,
 * and then the dialog hides. copyTags runs the same mapping in reverse to prefill an existing
 * subscription; it selects the stored type first, because that step resets the editors and the
 * checkbox.
 */
package biz.cyridor.client.view.subscription;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.client.MainView;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.subscription.AddSubscriptionEvent;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.persistance.comparator.TagCountryComparator;
import biz.cyridor.client.persistance.comparator.TagMonthComparator;
import biz.cyridor.client.view.AbstractDialog;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.TagEditor;
import biz.cyridor.client.view.TagEditorDescription;
import biz.cyridor.client.view.TagEditorLink;
import biz.cyridor.client.view.TagEditorNumber;
import biz.cyridor.client.view.TagEditorTime;
import biz.cyridor.client.view.TagEditorWithLanguage;
import biz.cyridor.client.view.TagEditorWithLanguageCheckSigns;
import biz.cyridor.client.view.TagEditorYear;
import biz.cyridor.client.view.filter.ContentTypeSelector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance holds the state of a single edit: the current content type, the editors built for
 * it, and the id of the subscription being edited, which stays null unless copyTags sets it.
 */
public class AddSubscriptionDialog extends AbstractDialog {

    private static final long serialVersionUID = -6656825565301071598L;
    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(AddSubscriptionDialog.class);

    private JButton btnOk;
    private JButton btnCancel;

    private ClientTypeModel clientTypeModel;

    private MainView view;

    /**
     * Cleared and refilled on every content type change, so it only ever holds editors for
     * currentContentTypeEnum; a HashMap, so iterating its values does not follow the on-screen
     * order.
     */
    private Map<Long, TagEditor> tagEditors = new HashMap<Long, TagEditor>();
    private JScrollPane scrollPane;
    private JPanel editorsPanel;

    private ContentTypeEnum currentContentTypeEnum;
    private ContentTypeSelector contentTypeSelector;
    /**
     * Copied into the fired Subscription as its id; null for a dialog that copyTags never filled.
     */
    private Long idSubscription;

    private JTextField subscriptionField;

    private JCheckBox downloadAutomatically;
    private Model model;

    public AddSubscriptionDialog(MainView pFrame, Model model, ClientTypeModel clientTypeModel, ContentTypeEnum contentType,
            final EventDispatcher eventDispatcher) {
        super(pFrame, "Создание подписки", 820, 680, true, PlatformProvider.getCurrentPlatform());
        this.model = model;

        // Centers the dialog using the size the superclass set; for example, a 1920x1080 screen
        // and an 820x680 dialog give x = (1920 - 820) / 2 = 550 and y = (1080 - 680) / 2 = 200.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = getWidth();
        int height = getHeight();
        setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

        view = pFrame;
        currentContentTypeEnum = contentType;
        this.clientTypeModel = clientTypeModel;
        Font fontButtons = PTSansFont.REGULAR.getFont(14);


        // Forwards each pick in the selector to selectContentType, which rebuilds the editors for
        // the picked type.
        contentTypeSelector = new ContentTypeSelector() {

            @Override
            protected void onContentTypeSelect(ContentTypeEnum contentTypeEnum) {
                AddSubscriptionDialog.this.selectContentType(contentTypeEnum);
            }

        };
        contentTypeSelector.init(null, false, model.getVisibilityContentTypeList(false));

        Dimension dimensionResource = new Dimension(width, 28);

        JPanel panelMenu = new JPanel();
        panelMenu.setPreferredSize(dimensionResource);
        panelMenu.setSize(dimensionResource);
        panelMenu.setName("Panel.Submenu");
        panelMenu.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        panelMenu.add(contentTypeSelector);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the selector strip spans the rest
        // of row 0.
        panel.add(panelMenu, new GridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        Dimension dimension = new Dimension(150, 27);
        subscriptionField = new JTextField();
        subscriptionField.setName("TextField.White");
        subscriptionField.setFont(fontButtons);
        subscriptionField.setText("");
        subscriptionField.setPreferredSize(dimension);
        // Caps the name at 255 characters: with 250 already typed, pasting 10 inserts only the
        // first 255 - 250 = 5; once the field is full, further input is dropped silently, and a
        // null string is ignored.
        subscriptionField.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offset, String pStr, AttributeSet pAttrs) throws BadLocationException {
                if (pStr == null) {
                    return;
                }
                int length = this.getLength();
                int strLength = pStr.length();
                if (length + strLength <= 255) {
                    super.insertString(offset, pStr, pAttrs);
                } else {
                    if (length < 255) {
                        super.insertString(offset, pStr.substring(0, 255 - length), pAttrs);
                        return;
                    }
                }
            }
        });
        JLabel nameField = new JLabel("Название подписки");
        nameField.setFont(fontButtons);
        nameField.setPreferredSize(dimension);
        JPanel namePanel = new JPanel();
        namePanel.setPreferredSize(dimension);
        namePanel.setLayout(new GridBagLayout());
        namePanel.add(nameField, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(3, 0, 2, 0), 0, 0));
        namePanel.add(subscriptionField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(namePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

        editorsPanel = new JPanel();
        // Разделитель
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {

            // Draws two one-pixel lines along the bottom edge after the normal painting, a darker
            // one at height - 2 and a lighter one at height - 1, so they sit on top of the
            // scrolled content.
            @Override
            public void paint(Graphics g) {
                super.paint(g);

                int heightScroll = scrollPane.getHeight();
                int widthScroll = scrollPane.getWidth();

                g.setColor(new Color(0xB3B3B3));
                g.drawLine(0, heightScroll - 2, widthScroll, heightScroll - 2);

                g.setColor(new Color(0xEFEFEF));
                g.drawLine(0, heightScroll - 1, widthScroll, heightScroll - 1);

            }

        };
        scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
        scrollPane.setViewportView(editorsPanel);
        // Scrolls 16 pixels per wheel notch or arrow click instead of the default, which is small
        // for tall editor rows.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        panel.add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 10, 10, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(0, 1, 10, 1), 0, 0));


        downloadAutomatically = new JCheckBox("Скачивать новые раздачи автоматически");
        downloadAutomatically.setFont(fontButtons);
        // A check box toggles on mouse release, so during mousePressed isSelected() still reports
        // the old state; the warning therefore fires when the user is about to turn the option on.
        // Only mouse presses reach this listener.
        downloadAutomatically.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent pE) {
                super.mousePressed(pE);
                showDialogForCheckBox();

            }

        });
        panel.add(downloadAutomatically, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 18, 10), 0, 0));


        // Must run after scrollPane, editorsPanel, downloadAutomatically and contentTypeSelector
        // exist, because selectContentType touches each of them; a null type falls back to OTHER
        // here, while copyTags falls back to MOVIES.
        selectContentType((contentType == null) ? ContentTypeEnum.OTHER : contentType);

        JPanel panelButtons = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(10, 0, 10, 5);
        gbc_panel.anchor = GridBagConstraints.SOUTHEAST;
        gbc_panel.gridwidth = 1;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 3;
        // Shares grid row 3 with the checkbox; the checkbox is anchored SOUTHWEST and this panel
        // SOUTHEAST, so the two sit at opposite corners of the same row.
        panel.add(panelButtons, gbc_panel);
        GridBagLayout gbl_panel = new GridBagLayout();
        panelButtons.setLayout(gbl_panel);

        Dimension mainButtomDimension = new Dimension(100, 24);
        btnOk = new JButton("Готово");
        btnOk.setName("Button.Green");
        btnOk.setFont(fontButtons);
        btnOk.setPreferredSize(mainButtomDimension);
        btnOk.setMinimumSize(mainButtomDimension);
        btnOk.setSize(mainButtomDimension);
        GridBagConstraints gbc_btnOk = new GridBagConstraints();
        gbc_btnOk.insets = new Insets(5, 0, 5, 5);
        gbc_btnOk.gridx = 0;
        gbc_btnOk.gridy = 0;
        panelButtons.add(btnOk, gbc_btnOk);
        btnOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pE) {

                // Turns every editor's current tag into filters, then builds and fires the
                // subscription; any early return leaves the dialog open with its input intact.
                Collection<TagEditor> values = tagEditors.values();

                Map<String, List<String>> filters = new HashMap<String, List<String>>();
                // On a debug platform, every editor is added without checking isMistake or
                // visibility.
                if (PlatformProvider.getCurrentPlatform().isDebug()) {
                    for (TagEditor value : values) {

                        Tag tag = value.getTag();
                        TagType tagType = value.getTagType();
                        addFilter(tag, tagType, filters);

                    }
                } else {
                    for (TagEditor tagEditor : values) {
                        boolean visible = tagEditor.isVisible();
                        // The first visible editor with a mistake aborts the whole save; an
                        // invisible editor with a mistake does not block, and its tag is still
                        // added.
                        if (tagEditor.isMistake() && visible) {
                            FirstView.createMessageDialog(AddSubscriptionDialog.this, "Ошибка",
                                    "Не все поля заполнены правильно.");
                            return;
                        }

                        Tag tag = tagEditor.getTag();
                        TagType tagType = tagEditor.getTagType();
                        addFilter(tag, tagType, filters);

                    }
                }

                // Empty when addFilter skipped every editor because getTag returned null, which
                // includes the case where the content type produced no editors at all.
                if (filters.isEmpty()) {

                    FirstView.createMessageDialog(AddSubscriptionDialog.this, "Ошибка создания подписки",
                            "Не выбрано ни одного фильтра");
                    return;

                }
                Subscription subscription = new Subscription();
                subscription.setContentType(currentContentTypeEnum);
                subscription.setFilters(filters);
                subscription.setName(subscriptionField.getText());
                subscription.setId(idSubscription);
                subscription.setDownload(downloadAutomatically.isSelected());
                // The event is fired before the dialog hides, so whatever handles it runs while
                // the dialog is still visible.
                eventDispatcher.fireEvent(new AddSubscriptionEvent(this, subscription));

                setVisible(false);
            }

        });

        btnCancel = new JButton("Отмена");
        btnCancel.setName("Button.Black");
        btnCancel.setFont(fontButtons);
        btnCancel.setPreferredSize(mainButtomDimension);
        btnCancel.setMinimumSize(mainButtomDimension);
        btnCancel.setSize(mainButtomDimension);
        GridBagConstraints gbc_btnCancel = new GridBagConstraints();
        gbc_btnCancel.insets = new Insets(0, 5, 0, 15);
        gbc_btnCancel.gridx = 1;
        gbc_btnCancel.gridy = 0;
        panelButtons.add(btnCancel, gbc_btnCancel);
        // Shared by Cancel and the title-bar close button: it only hides the dialog, fires
        // nothing, and discards whatever was entered.
        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                setVisible(false);

            }
        };
        btnCancel.addActionListener(actionListener);
        // добавляем GUI
        setRestPanel(panel);
        // добавляем обработчик закрытия
        getCloseButton().addActionListener(actionListener);

    }

    /**
     * Warns only for SERIALS and MULTS, and only when the box is not yet selected, that is, while
     * it is being switched on.
     */
    protected void showDialogForCheckBox() {
        if (!downloadAutomatically.isSelected()
                && ((ContentTypeEnum.SERIALS == currentContentTypeEnum) || (ContentTypeEnum.MULTS == currentContentTypeEnum))) {
            FirstView.createMessageDialog(
                    AddSubscriptionDialog.this,
                    "Предупреждение",
                    "При автоматическом скачивании обновляется значение для полей \"Минимальный номер серии\" и \"Минимальный номер сезона\"");

        }

    }

    /**
     * Adds one entry keyed by tagType.getName(), so copyTags can find it again by name; a null tag
     * adds nothing, and a second editor with the same type name would overwrite the first entry.
     * tagType must be non-null whenever tag is non-null.
     */
    protected void addFilter(Tag tag, TagType tagType, Map<String, List<String>> filters) {
        if (tag != null) {

            // Получаем все значения набора значений тега
            // (список),
            // по которым тег может идентифицироваться
            TagValueSet valueSet = tagType.getValueSet();

            if (valueSet == null) {
                // A tag type without a value set stores its free-text value as a one-element list.
                filters.put(tagType.getName(), Arrays.asList(tag.getCustomValue()));

            } else {

                // Each selected value is matched by id against the full value set, and the set's
                // value string is stored; a selected id that is missing from the set is dropped.
                // For example, with ids 3 and 7 selected and only 7 in the set, the list holds
                // just the string for 7. Order follows the selection.
                List<String> tagValuesStr = new LinkedList<String>();

                // получаем все (выбранные)
                // значения тега
                List<TagValue> tagValues = tag.getTagValues();

                for (TagValue tagValue : tagValues) {

                    for (TagValue value : valueSet.getAllValues()) {

                        if (value.getId().equals(tagValue.getId())) {

                            tagValuesStr.add(value.getValue());
                            break;
                        }
                    }
                }
                filters.put(tagType.getName(), tagValuesStr);
            }

        }
    }

    protected String createLink(String customValue) {
        return customValue;
    }


    /**
     * currentContentTypeEnum is set first because fillTagEditors reads it. The editors and the
     * download flag are reset, so values entered under the previous type are lost, while the name
     * field keeps its text.
     */
    protected void selectContentType(ContentTypeEnum pContentTypeEnum) {
        currentContentTypeEnum = pContentTypeEnum;
        contentTypeSelector.update(pContentTypeEnum, null, model.getVisibilityContentTypeList(true));

        tagEditors.clear();
        // Scrolls back to the top so the new editor list starts at its first row.
        scrollPane.getVerticalScrollBar().setValue(0);

        downloadAutomatically.setSelected(false);
        fillTagEditors(editorsPanel);
    }

    /**
     * Rebuilds the editors panel from scratch, choosing one editor class per tag type, then lays
     * the editors out in one column in sorted tag-type order.
     */
    private void fillTagEditors(JPanel pPanel) {

        GridBagLayout gridBagLayout = new GridBagLayout();
        pPanel.setLayout(gridBagLayout);
        pPanel.removeAll();

        // A null result leaves tagTypes empty, so no editors are shown and OK then reports that no
        // filter was chosen.
        TreeSet<TagType> treeSet = clientTypeModel.getTagTypes(currentContentTypeEnum);

        ArrayList<TagType> tagTypes = new ArrayList<TagType>();

        Map<Long, TagEditor> tagForPanel = new HashMap<Long, TagEditor>();

        if (treeSet != null) {
            tagTypes.addAll(treeSet);
        }

        // Sorts by TagType's own compareTo; the layout loop below walks this same list, so panel
        // rows follow this order.
        Collections.sort(tagTypes);

        // содержит список тегов, которые не должны отображаться
        // на фильтре поиска
        List<String> unvisible = Arrays.asList("Описание", "Длительность", "Средняя длительность одной серии",
                "Общий хронометраж", "Год выхода первой серии", "Сайт разработчика", "Сайт издателя",
                "Номер версии/диапазон версий", "Формат файла", "Ссылка на трейлер", "Возрастной рейтинг США",
                "Возрастной рейтинг России", "Оценка IMDB", "Системные требования", "Идентификатор Кинопоиска",
                "Идентификатор IMDB", "Показывать на веб");

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

        calendar.setTime(new Date());

        // Read once per rebuild and used as the upper bound of every year editor.
        int currentYear = calendar.get(Calendar.YEAR);

        // Names in unvisible are skipped before an editor is built, so those tag types get no
        // editor and contribute no filter.
        for (TagType tagType : tagTypes) {
            String nameType = tagType.getName();
            if (unvisible.contains(nameType)) {
                continue;
            }

            TagEditor tagEditor = null;

            // Получаем все значения набора значений тега (список),
            // по которым тег может идентифицироваться
            TagValueSet valueSet = tagType.getValueSet();

            // Создаем редактор поля
            if (valueSet != null) {
                List<TagValue> sortedValues = null;
                // Country and month values are reordered by their comparators, and the rest keep
                // getAllValues order; each sort works on a new list rather than the one
                // getAllValues returned.
                if ("Страна".equals(nameType)) {
                    sortedValues = new ArrayList<>(valueSet.getAllValues());
                    Collections.sort(sortedValues, new TagCountryComparator());

                } else if ("Месяц выхода".equals(nameType)) {
                    sortedValues = new ArrayList<>(valueSet.getAllValues());
                    Collections.sort(sortedValues, new TagMonthComparator());
                } else {
                    sortedValues = new ArrayList<>(valueSet.getAllValues());

                }

                // Value-set editors get the main window's bounds plus the tag type's min and max
                // numbers.
                tagEditor = new TagEditor(this, sortedValues, view.getBounds(), tagType.getMinNumber(), tagType.getMaxNumber(),
                        true);
            } else if (TypeConstants.LIST_YEAR.contains(nameType)) {
                // The lower year bound depends on the content type; types not listed, such as
                // OTHER or MUSIC, keep 0.
                int minYear = 0;
                if (ContentTypeEnum.MOVIES == currentContentTypeEnum) {
                    minYear = 1888;
                } else if (ContentTypeEnum.GAMES == currentContentTypeEnum) {
                    minYear = 1962;
                } else if (ContentTypeEnum.SOFT == currentContentTypeEnum) {
                    minYear = 1948;
                } else if (ContentTypeEnum.SERIALS == currentContentTypeEnum) {
                    minYear = 1949;
                } else if (ContentTypeEnum.MULTS == currentContentTypeEnum) {
                    minYear = 1906;
                } else if (ContentTypeEnum.ANIME == currentContentTypeEnum) {
                    minYear = 1917;
                } else if (ContentTypeEnum.TV_SHOWS == currentContentTypeEnum) {
                    minYear = 1936;
                } else if (ContentTypeEnum.AUDIOBOOKS == currentContentTypeEnum) {
                    minYear = 1932;
                } else if (ContentTypeEnum.MAGAZINES == currentContentTypeEnum) {
                    minYear = 1665;
                }

                tagEditor = new TagEditorYear(minYear, currentYear, true);
            } else if (TypeConstants.LIST_TIME.contains(nameType)) {
                int hourPlaces = 1;

                // Passes 2 instead of 1 for AUDIOBOOKS and MUSIC.
                if (ContentTypeEnum.AUDIOBOOKS == currentContentTypeEnum || ContentTypeEnum.MUSIC == currentContentTypeEnum) {
                    hourPlaces = 2;
                }

                tagEditor = new TagEditorTime(hourPlaces);

            } else if (TypeConstants.LIST_RUS_ENG.contains(nameType)) {

                // The chain picks the first branch whose test matches, so a name found in several
                // lists gets the editor of the earliest one; the Режиссер check sits ahead of
                // LIST_RUS and LIST_ENG.
                tagEditor = new TagEditorWithLanguage(true, true);
            } else if ("Режиссер".equals(nameType)) {
                tagEditor = new TagEditorWithLanguageCheckSigns(true, false);
            } else if (TypeConstants.LIST_RUS.contains(nameType)) {

                tagEditor = new TagEditorWithLanguage(true, false);
            } else if (TypeConstants.LIST_ENG.contains(nameType)) {
                tagEditor = new TagEditorWithLanguage(false, true);
            } else if (TypeConstants.LIST_SITE.contains(nameType)) {
                tagEditor = new TagEditorLink(false);
            } else if ("Описание".equals(nameType)) {
                tagEditor = new TagEditorDescription(scrollPane, true);
            } else if ("Названия треков".equals(nameType)) {
                tagEditor = new TagEditorDescription(scrollPane, false);
            } else if ("Номер сезона".equals(nameType)) {
                tagEditor = new TagEditorNumber(2, true);
            } else if ("Кол-во треков".equals(nameType)) {
                tagEditor = new TagEditorNumber(0, true);
            } else if ("Ссылка на трейлер".equals(nameType)) {
                tagEditor = new TagEditorLink(true);
            } else if ("Диапазон серий / номер серии".equals(nameType)) {
                tagEditor = new TagEditorNumber(0, true);
            } else {
                tagEditor = new TagEditor();
            }

            // Each editor starts with no value (null), and copyTags sets values only afterwards.
            // The two renamed titles match the fields named in the automatic-download warning.
            tagEditor.init(tagType, null);
            if ("Диапазон серий / номер серии".equals(nameType)) {
                tagEditor.changeTitle("Минимальный номер серии");
            } else if ("Номер сезона".equals(nameType)) {
                tagEditor.changeTitle("Минимальный номер сезона");
            }
            // Both maps get the same editor under the tag-type id; tagForPanel only serves to mark
            // which types passed the unvisible filter in the layout loop.
            Long id = tagType.getId();
            tagEditors.put(id, tagEditor);

            tagForPanel.put(id, tagEditor);
        }

        // Отображаем панели

        for (TagType tagType : tagTypes) {

            // Types skipped above are absent from tagForPanel and get no row; each shown editor is
            // marked not required and placed on the next free row via RELATIVE.
            Long idType = tagType.getId();

            if (tagForPanel.get(idType) != null) {
                TagEditor tagEditor = tagEditors.get(idType);
                tagEditor.makeNecessary(false);

                pPanel.add(tagEditor, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 1, 10), 0, 0));
            }

        }

        // Needed because components are replaced after the dialog may already be on screen;
        // without it the old layout would stay until the next repaint.
        this.validate();
        this.repaint();
    }

    /**
     * Prefills the dialog from an existing subscription. selectContentType goes first because it
     * clears the editors and unchecks download; the stored flag, id and name are applied after it.
     */
    public void copyTags(Subscription subscription) {
        setTitle("Редактировать подписку");

        ContentTypeEnum contentType = subscription.getContentType();
        contentType = (contentType == null) ? ContentTypeEnum.MOVIES : contentType;
        selectContentType(contentType);

        // Must be non-null whenever any editor exists, since get is called on it for each editor.
        Map<String, List<String>> filters = subscription.getFilters();

        downloadAutomatically.setSelected(subscription.isDownload());
        idSubscription = subscription.getId();
        subscriptionField.setText(subscription.getName());
        Collection<TagEditor> values = tagEditors.values();
        for (TagEditor tagEditor : values) {

            TagType tagType = tagEditor.getTagType();
            // Looked up by tag-type name, the same key addFilter writes; a missing or empty list
            // leaves that editor at its initial empty state.
            List<String> filterValues = filters.get(tagType.getName());
            if ((filterValues != null) && !filterValues.isEmpty()) {
                Tag tag = new Tag(tagType);
                // Получаем все значения набора значений тега (список),
                // по которым тег может идентифицироваться
                TagValueSet valueSet = tagType.getValueSet();
                if (valueSet != null) {
                    // Each stored string is mapped back to the first TagValue with an equal value,
                    // and strings with no match are dropped. For example, a stored ["A", "Z"]
                    // against a set holding only A yields one value.
                    List<TagValue> tagValues = new LinkedList<TagValue>();
                    for (String value : filterValues) {
                        for (TagValue tagValue : valueSet.getAllValues()) {
                            if (tagValue.getValue().equals(value)) {
                                tagValues.add(tagValue);
                                break;
                            }
                        }
                    }
                    tag.setTagValues(tagValues);
                } else {
                    // Free-text tags keep only the first stored string, and any further entries
                    // are ignored.
                    String customValue = filterValues.get(0);
                    tag.setCustomValue(customValue);
                }
                tagEditor.setValue(tag);
            }

        }

        repaint();
    }

}
