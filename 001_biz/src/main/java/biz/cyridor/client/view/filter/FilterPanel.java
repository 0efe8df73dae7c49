/*
 * Drives the filter bar shown above a list view: a content type selector, a right-aligned button
 * row, a tag or quality filter row and a search box, with user actions forwarded to a
 * FilterPanelListener. init(listener, menuItem) must run once before update, because it creates
 * contentTypeSelector, fixes menuItem, builds the GridBag layout and registers event dispatcher
 * listeners. update(ClientContentFilter) then keeps the search text, the search/clear button and
 * the visible filter row in step with the current filter. For the catalog menus the panel switches
 * between a collapsed 58-pixel state and a 136-pixel wide search state, and every "is it open"
 * test compares its height with 100.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.FilterPanelUpate;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventListener;
import biz.cyridor.client.event.catalog.EventExtendedSearch;
import biz.cyridor.client.event.catalog.EventSetFilterValue;
import biz.cyridor.client.event.catalog.OpenContentFromNewsPanelEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.catalog.ContentDescription;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, so menuItem, filterPanelListener and the
 * layout belong to one init call.
 */
@Component
@Scope("prototype")
public class FilterPanel extends AbstractViewPanel {
    private static final long serialVersionUID = 1L;
    protected JPanel searchPanel;

    /**
     * Always points to searchButton or closeSearchButton, whichever the search panel should show
     * next to the text field.
     */
    protected MyButton chosenButton;
    protected MyButton searchButton = new MyButton(ButtonType.IMAGE_BUTTON, FirstView.loadImage("search.png"), null, null);
    protected MyButton closeSearchButton = new MyButton(ButtonType.IMAGE_BUTTON, FirstView.loadImage("closeButtonDisabled.png"), null, null);
    protected MyButton widesearchButton = new MyButton(ButtonType.IMAGE_BUTTON, FirstView.loadImage("widesearch.png"), null, null);
    /**
     * The initial text doubles as the placeholder that focusGained recognises and clears.
     */
    protected JTextField fieldSearch = new JTextField("Поиск");
    private ContentTypeSelector contentTypeSelector;
    @Autowired
    private Model model;
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private TagFilterPanel contentHolderFilter;
    @Autowired
    private TagQualityFilterPanel qualityFilter;
    @Autowired
    private WideSearchPanel wideSearchPanel;
    @Autowired
    private ChatParametersPanel chatParametersPanel;
    protected FilterPanelListener filterPanelListener;
    /**
     * True when the field holds the user's own text rather than the placeholder; the search action
     * sends an empty query while it is false.
     */
    protected boolean showSearch;
    protected MainMenuItem menuItem;
    private JButton addContent;

    private MyToggleButton myContentButton;
    private JPanel rightPanel;
    /**
     * Stays true while the wide search is open, and also while it is only hidden for IPTV, so
     * update can reopen it for another content type.
     */
    boolean wideSearchPanelVisible = false;

    /**
     * Starts in the collapsed 840x58 size; closeWideSearchPanel restores the same height of 58.
     */
    public FilterPanel() {
        setName("Panel.Category");
        Dimension dimension = new Dimension(840, 58);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);

        fieldSearch.setFont(PTSansFont.ITALIC.getFont(13));
        searchPanel = new JPanel();
        searchPanel.setName("Panel.Search");
        Dimension dimensionSearchPanel = new Dimension(195, 21);
        searchPanel.setPreferredSize(dimensionSearchPanel);
        searchPanel.setMinimumSize(dimensionSearchPanel);
        searchPanel.setSize(dimensionSearchPanel);
        // With no layout manager, the field and buttons are placed purely by the setBounds calls
        // below.
        searchPanel.setLayout(null);
        fieldSearch.setName("TextField.Search");
        fieldSearch.setPreferredSize(new Dimension(160, 16));
        fieldSearch.setFont(PTSansFont.ITALIC.getFont(13));
        fieldSearch.setBounds(0, 4, 160, 16);
        searchPanel.add(fieldSearch);
        Dimension dimensionChosenButton = new Dimension(14, 14);
        searchButton.setPreferredSize(dimensionChosenButton);
        closeSearchButton.setPreferredSize(dimensionChosenButton);
        widesearchButton.setPreferredSize(dimensionChosenButton);

        setSearchButton();
        Rectangle rectangleSearchButton = new Rectangle(175, 3, 14, 14);
        searchButton.setBounds(rectangleSearchButton);
        closeSearchButton.setBounds(rectangleSearchButton);
        chosenButton.setBounds(rectangleSearchButton);
        searchPanel.add(chosenButton);
        // Shares x = 175 with chosenButton; update(ClientContentFilter) moves chosenButton to x =
        // 160 whenever this button is added, so the two sit side by side.
        widesearchButton.setBounds(new Rectangle(175, 3, 14, 14));

        widesearchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // A height under 100 means the panel is collapsed; the click then clears any
                // query, reports an empty search and expands.
                int heightPanel = getSize().height;
                if (heightPanel < 100) {
                    fieldSearch.setText("");
                    filterPanelListener.onSearch(fieldSearch.getText());
                    openWideSearch();
                }
            }
        });
    }

    /**
     * Rebuilds the search panel and chooses the second-row filter from contentFilter; it needs
     * init to have run, since it uses contentTypeSelector and menuItem.
     */
    public void update(ClientContentFilter contentFilter) {
        ContentTypeEnum contentType = contentFilter.getContentType();
        contentTypeSelector.update(contentType, contentFilter.getAuthor(), model.getVisibilityContentTypeList(true));
        String searchQuery = contentFilter.getSearchQuery();

        // A non-empty query shows the clear button and, if the wide search is open (height above
        // 100), closes it with closeWideSearch, which also fires an empty extended search with
        // close = true.
        if (searchQuery != null && !searchQuery.equals("")) {
            fieldSearch.setText(searchQuery);
            showSearch = true;
            chosenButton = closeSearchButton;
            if (getSize().height > 100) {
                closeWideSearch();
            }
        } else {
            fieldSearch.setFocusable(false);
            fieldSearch.setText("Поиск");
            showSearch = false;
            chosenButton = searchButton;
        }
        fieldSearch.setFocusable(true);
        // The panel is emptied and refilled on every call, so the field and whichever button
        // chosenButton now names are the only ones shown.
        searchPanel.removeAll();
        searchPanel.add(fieldSearch);

        // The wide search button appears in both catalog menus except for IPTV in the online one;
        // chosenButton shifts left to x = 160 to make room for it.
        if (((menuItem == MainMenuItem.ONLINE_CATALOG) && (ContentTypeEnum.IPTV != contentType)) || (menuItem == MainMenuItem.OFFLINE_CATALOG)) {
            chosenButton.setBounds(160, 3, 14, 14);
            searchPanel.add(widesearchButton);
        } else {
            chosenButton.setBounds(175, 3, 14, 14);
        }

        searchPanel.add(chosenButton);
        // In the chat menu, setChatModel has already replaced the tag filter row, so the tag
        // filter is not updated.
        if (menuItem != MainMenuItem.CHAT) {
            contentHolderFilter.update(contentFilter, menuItem);
        }
        Login login = model.getLogin();
        // myContentButton is null for the chat and IPTV menus because init skips
        // createMyContentButton there.
        if (myContentButton != null) {
            myContentButton.setVisible(login != null);
        }
        // The quality filter and the tag filter share the grid cell (0,1), so one is removed
        // before the other is added; while the wide search is visible, that cell belongs to
        // wideSearchPanel.
        if (menuItem == MainMenuItem.ONLINE_CATALOG || menuItem == MainMenuItem.OFFLINE_CATALOG) {
            if (wideSearchPanelVisible) {
                wideSearchPanel.update(contentType);
            } else if (contentFilter.isQualityFilter()) {
                try {
                    remove(contentHolderFilter);
                } catch (Exception e) {
                }
                qualityFilter.update(contentFilter);
                add(qualityFilter, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 4, 0), 0, 0));

            } else {
                try {
                    remove(qualityFilter);
                } catch (Exception e) {
                }
                add(contentHolderFilter, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 4, 0), 0, 0));
            }
            // Example: with the wide search open, choosing IPTV collapses the panel to 58 but
            // leaves the flag true; choosing another type afterwards finds height 58 < 100 with
            // the flag set, so openWideSearch brings it back at 136.
            if (ContentTypeEnum.IPTV == contentType && getSize().height > 100) {
                closeWideSearchPanel();

                // remember that wide search was open, to reopen it for other content types
                wideSearchPanelVisible = true;
            } else if (ContentTypeEnum.IPTV != contentType && getSize().height < 100 && wideSearchPanelVisible) {
                openWideSearch();
            }
        }
        super.update();
    }


    /**
     * Must be called once, before update, on a fresh instance; each call registers another set of
     * dispatcher listeners and adds components to the layout.
     */
    public void init(FilterPanelListener pFilterPanelListener, MainMenuItem mainMenuItem) {
        super.init();
        filterPanelListener = pFilterPanelListener;
        menuItem = mainMenuItem;

        contentHolderFilter.init(pFilterPanelListener);

        // Only the catalog menus use the quality filter and the wide search, so the other menus
        // leave them uninitialised.
        if (menuItem == MainMenuItem.OFFLINE_CATALOG || menuItem == MainMenuItem.ONLINE_CATALOG) {
            qualityFilter.init(pFilterPanelListener);
            wideSearchPanel.init(
                    new ActionListener() {
                        // Sends the gathered tags with close = false to the offline catalog when
                        // menuItem is OFFLINE_CATALOG and to the online catalog otherwise.
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // сначала соберём данные с параметров
                            List<Tag> filters = wideSearchPanel.getFilters();
                            // затем первод на поиск
                            eventDispatcher.fireEvent(new EventExtendedSearch(this,  (MainMenuItem.OFFLINE_CATALOG==menuItem)?model.getOfflineCatalog():model.getOnlineCatalog(), filters, false));
                        }
                    }, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            closeWideSearch();
                        }
                    }
            );
        }

        setLayout(new GridBagLayout());

        // A single selection reports the content type; a double click is treated like the
        // add-content button.
        contentTypeSelector = new ContentTypeSelector() {
            @Override
            protected void onContentTypeSelect(ContentTypeEnum contentTypeEnum) {
                filterPanelListener.onSelectContentType(contentTypeEnum);
            }

            @Override
            protected void onDoubleClick() {
                filterPanelListener.onAddContent();
            }
        };
        // Downloads and chat pass an extra label to the selector; every other menu passes null.
        String showAll = null;
        if (MainMenuItem.DOWNLOADS == menuItem) {
            showAll = "Все";
        } else if (MainMenuItem.CHAT == menuItem) {
            showAll = "Общий";
        }
        contentTypeSelector.init(showAll, MainMenuItem.ONLINE_CATALOG == menuItem, model.getVisibilityContentTypeList(false));
        // The selector spans both columns of row 0, and this right inset (100 or 130 pixels,
        // otherwise 0) keeps it clear of rightPanel, which sits in column 1 of the same row.
        int rightSide = 0;
        if (MainMenuItem.DOWNLOADS == menuItem || MainMenuItem.OFFLINE_CATALOG == menuItem) {
            rightSide = 100;
        } else if (MainMenuItem.ONLINE_CATALOG == menuItem) {
            rightSide = 130;
        }
        // The IPTV menu has no content type selector, though contentTypeSelector is still created
        // and used by update.
        if (MainMenuItem.IPTV != menuItem) {
            add(contentTypeSelector, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.5, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, rightSide), 0, 0));
        }

        rightPanel = new JPanel();
        rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 1));
        add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.5,
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(1, 0, 0, 0), 0, 0));

        // Must come after rightPanel is created, because createMyContentButton adds the toggle to
        // it.
        if (MainMenuItem.CHAT != menuItem && MainMenuItem.IPTV != menuItem) {
            createMyContentButton();
        }

        // Created without a parent; the UserEnteredEvent listener adds it to rightPanel for the
        // online catalog, and FilterPanelUpate removes it again.
        addContent = new JButton();
        addContent.setName("Button.GreenCirclePlus");
        addContent.setFont(PTSansFont.CAPTION.getFont(13));
        addContent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                filterPanelListener.onAddContent();
            }
        });

        // Row 1 holds the stretching filter row in column 0 and the fixed-size search panel in
        // column 1.
        add(contentHolderFilter, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(6, 0, 4, 0), 0, 0));

        add(searchPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(6, 5, 5, 6), 0, 0));

        // Shared by the search button and the Enter key. Example: after focus has cleared the
        // placeholder and "abc" is typed, Enter sends onSearch("abc") and then swaps in the clear
        // button.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!showSearch) {
                    filterPanelListener.onSearch("");
                } else {
                    filterPanelListener.onSearch(fieldSearch.getText());
                }
                // drop the focus from the search field
                fieldSearch.setFocusable(false);
                fieldSearch.setFocusable(true);
                setClearButton();
            }
        };
        searchButton.addActionListener(actionListener);
        // Restores the search button and reports an empty query, which the listener treats as
        // clearing the search.
        closeSearchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                setSearchButton();
                fieldSearch.setText("");
                filterPanelListener.onSearch(fieldSearch.getText());
            }
        });

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter triggers the search only while the field itself has focus.
        fieldSearch.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
        fieldSearch.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // The placeholder is cleared only on the first focus, when showSearch is still
                // false; focusing the field always switches back to the search button.
                if (!showSearch && (fieldSearch.getText().equals("") || fieldSearch.getText().equals("Поиск"))) {
                    fieldSearch.setText("");
                    showSearch = true;
                }
                setSearchButton();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Clearing the field by hand and leaving it resets the search without pressing
                // Enter.
                if (fieldSearch.getText().equals("")) {
                    filterPanelListener.onSearch(fieldSearch.getText());
                }
            }
        });
        addListeners();

    }

    /**
     * Called at the end of init, after menuItem is set, because each CatalogEventListener is bound
     * then to the offline or online catalog according to menuItem.
     */
    private void addListeners() {
        eventDispatcher.addListener(UserEnteredEvent.class, new AppEventViewListener() {

            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Only the online catalog offers the add-content button, and it appears only after
                // this event.
                if (menuItem == MainMenuItem.ONLINE_CATALOG) {
                    rightPanel.add(addContent);
                    if (myContentButton != null) {
                        myContentButton.getModel().setSelected(false);
                    }
                }
            }
        });
        eventDispatcher.addListener(FilterPanelUpate.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Deselects the toggle, then tells the listener through onSelectMyContent; the add
                // button is removed for every menu.
                if (myContentButton != null) {
                    myContentButton.getModel().setSelected(false);
                    filterPanelListener.onSelectMyContent();
                }
                try {
                    rightPanel.remove(addContent);
                } catch (Exception e) {
                }
            }
        });
        eventDispatcher.addListener(EventSetFilterValue.class, new CatalogEventListener(((MainMenuItem.OFFLINE_CATALOG == menuItem) ? model.getOfflineCatalog(): model.getOnlineCatalog() )) {
            @Override
            protected void handleCatalogEvent(CatalogEvent catalogEvent) {
                EventSetFilterValue event = (EventSetFilterValue) catalogEvent;
                // Only filter values set from a ContentDescription collapse the wide search; other
                // sources leave it open.
                if (event.getSource() instanceof ContentDescription) {
                    checkClosingWidesearch(catalogEvent);
                }
            }
        });
        eventDispatcher.addListener(OpenContentFromNewsPanelEvent.class, new CatalogEventListener((MainMenuItem.OFFLINE_CATALOG == menuItem)?model.getOfflineCatalog():model.getOnlineCatalog()) {
            @Override
            protected void handleCatalogEvent(CatalogEvent catalogEvent) {
                checkClosingWidesearch(catalogEvent);
            }
        });
    }

    /**
     * Collapses the wide search only in a catalog menu and only when it is open; unlike
     * closeWideSearch it fires no extended search event.
     */
    private void checkClosingWidesearch(CatalogEvent catalogEvent) {
        if ((menuItem == MainMenuItem.OFFLINE_CATALOG || menuItem == MainMenuItem.ONLINE_CATALOG)
                && getSize().height > 100) {
            closeWideSearchPanel();
        }
    }

    /**
     * The toggle posts onSelectMyContent on each action; its selected state is cleared by the
     * dispatcher listeners, not here.
     */
    private void createMyContentButton() {
        myContentButton = new MyToggleButton("Мои Раздачи");
        myContentButton.setName("Button.Down");
        myContentButton.setFont(PTSansFont.REGULAR.getFont(13));
        myContentButton.setData("MY_CONTENT");

        rightPanel.add(myContentButton);
        myContentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                filterPanelListener.onSelectMyContent();
            }
        });

    }

    public void enableSearchPanel(boolean arg) {
        searchPanel.setVisible(arg);
    }

    /**
     * These only change chosenButton and call the inherited no-argument update(); the button is
     * placed in searchPanel by the constructor and by update(ClientContentFilter).
     */
    private void setClearButton() {
        chosenButton = closeSearchButton;
        update();
    }

    private void setSearchButton() {
        chosenButton = searchButton;
        update();
    }

    /**
     * Passes the downloads model on to the tag filter and then syncs the whole panel from that
     * model's content filter.
     */
    public void setDownloadModel(DownloadsModel model) {
        contentHolderFilter.setDownloadModel(model);
        update(model.getContentFilter());
    }

    public void updateDownloadParameters() {
        contentHolderFilter.updateDownloadParameters();
    }

    /**
     * Replaces the tag filter and the search panel in row 1 with the chat parameters; a gridwidth
     * of 0 is GridBagConstraints.REMAINDER, so the chat panel spans to the end of the row.
     */
    public void setChatModel(ChatModel model) {
        chatParametersPanel.setChatModel(model);
        remove(contentHolderFilter);
        remove(searchPanel);
        add(chatParametersPanel, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(6, 0, 4, 0), 0, 0));
        repaint();
    }

    public void updateChatParameters() {
        chatParametersPanel.update();
    }

    /**
     * Clears row 1, grows to 136 pixels at the current width, puts wideSearchPanel across the
     * whole row and fires an empty extended search with close = false.
     */
    private void openWideSearch() {
        if (menuItem == MainMenuItem.ONLINE_CATALOG || menuItem == MainMenuItem.OFFLINE_CATALOG) {
            try {
                remove(qualityFilter);
            } catch (Exception e) {
            }
        }
        try {
            remove(contentHolderFilter);
        } catch (Exception e) {
        }
        try {
            remove(searchPanel);
        } catch (Exception e) {
        }
        Dimension dimension = new Dimension(getWidth(), 136);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);
        add(wideSearchPanel, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        wideSearchPanelVisible = true;
        cleanAllFilters(false);
    }

    /**
     * Collapses the panel and fires an empty extended search with close = true.
     */
    private void closeWideSearch() {
        closeWideSearchPanel();
        cleanAllFilters(true);
    }

    /**
     * Sends a new empty tag list to the catalog chosen by menuItem; close is passed on unchanged.
     */
    private void cleanAllFilters(boolean close) {
        eventDispatcher.fireEvent(new EventExtendedSearch(this, (MainMenuItem.OFFLINE_CATALOG == menuItem)?model.getOfflineCatalog(): model.getOnlineCatalog(), new LinkedList<Tag>(), close));
    }

    /**
     * Empties and removes the wide search, returns to height 58 and re-adds the tag filter and
     * search panel; if a quality filter is needed, the next update(ClientContentFilter) swaps it
     * in.
     */
    private void closeWideSearchPanel() {
        wideSearchPanel.clearFilters();
        try {
            remove(wideSearchPanel);
            wideSearchPanelVisible = false;
        } catch (Exception e2) {
        }
        Dimension dimension = new Dimension(getWidth(), 58);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);
        add(contentHolderFilter, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(6, 0, 4, 0), 0, 0));
        add(searchPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(6, 5, 5, 6), 0, 0));
    }

}
