/*
 * Shows the download list as a scrolling column of rows under a filter bar, and rebuilds the rows
 * on a timer while refreshing is switched on. `init` must run first: it stores the downloads
 * model, wires filter-bar callbacks that fire dispatcher events, builds the layout and starts the
 * one repeating task. The timer thread checks `skipUpdate` and hands `update()` to the Swing event
 * thread. `update()` rebuilds every row from the model. Menu selection, scrollbar presses and
 * model-change events toggle `skipUpdate`. Row and dialog callbacks only fire events, and parental
 * control gates play and open behind a PIN check.
 */
package biz.cyridor.client.view.downloads;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AddNewFilterDownloadPanelEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.DeleteFilterDownloadPanelEvent;
import biz.cyridor.client.event.DownloadsFilterChanged;
import biz.cyridor.client.event.DownloadsModelChanged;
import biz.cyridor.client.event.DownloadsModelFilterChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.OpenDownloadedContentEvent;
import biz.cyridor.client.event.PauseResumeDownloadEvent;
import biz.cyridor.client.event.PlayContentEvent;
import biz.cyridor.client.event.RemoveDownloadEvent;
import biz.cyridor.client.event.SearchDownloadPanelEvent;
import biz.cyridor.client.event.SetFilterValueDownloadPanelEvent;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.ParentPinCodeDialog;
import biz.cyridor.client.view.filter.FilterPanel;
import biz.cyridor.client.view.filter.FilterPanelListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own panel with its own filter bar, timer task and
 * `skipUpdate` flag.
 */
@Component
@Scope(value = "prototype")
public class DownloadsPanel extends AbstractViewPanel {

    private static final long serialVersionUID = -5342640717247818366L;

    @Autowired
    private FilterPanel filterPanel;
    @Autowired
    private Model model;
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private ClientTimer timer;
    @Autowired
    private ParentControlManager parentControlManager;
    /**
     * Period handed to the timer between refreshes; it is 1000 when the property is absent.
     */
    @Value("${ui.refresh.interval:1000}")
    private Long updateDelay;
    /**
     * Stays null until the first `createUpdateTask` call, so a second `init` does not schedule a
     * second repeating task.
     */
    private ScheduledFuture<?> updateTask;

    private DownloadsModel downloadsModel;
    /**
     * Layout of the inner list panel, assigned in `getDownloadListPanel`; `init` gives the outer
     * panel a separate local layout.
     */
    private GridBagLayout layout;
    private JPanel panel;
    private JScrollPane jScrollPane;
    /**
     * When true, both the timer tick and `update()` skip the rebuild. It is set while another main
     * menu item is shown and while the scrollbar is held down, so a drag is not disturbed by rows
     * being replaced.
     */
    private boolean skipUpdate;
    /**
     * Kept as a field so the dialog's button listener can read the typed code from the dialog it
     * belongs to; each PIN request replaces it.
     */
    private ParentPinCodeDialog codeDialog;

    @Override
    protected void registerListeners() {
        super.registerListeners();
        eventDispatcher.addListener(DownloadsModelChanged.class, new AppEventViewListener() {

            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Only under the Obbevik look and feel does a model change switch refreshing back
                // on. It takes the same monitor update() holds while building rows.
                if (MainView.isObbevikLookAndFeel()) {
                    synchronized (downloadsModel) {
                        skipUpdate = false;
                    }
                }
            }
        });
        // Re-checks the chosen content type against the visible types. A type that is no longer
        // visible falls back to MOVIES, which fires a further filter change, while a null list or
        // null type just redraws the filter bar.
        eventDispatcher.addListener(DownloadsModelFilterChanged.class, new AppEventViewListener() {

            @Override
            public void handleAppEvent(AppEvent appEvent) {
                List<ContentTypeEnum> visibilityContentTypeList = model.getVisibilityContentTypeList(true);
                ClientContentFilter contentFilter = downloadsModel.getContentFilter();
                ContentTypeEnum contentType = contentFilter.getContentType();
                if (visibilityContentTypeList != null && contentType != null
                        && !visibilityContentTypeList.contains(contentType)) {
                    selectContentType(ContentTypeEnum.MOVIES);
                } else {
                    filterPanel.update(contentFilter);
                }
            }
        });
        // Refreshing runs only while Downloads is the selected menu item, and the filter bar is
        // resynced on entry because the filter may have changed while the panel was hidden.
        eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventViewListener() {

            @Override
            public void handleAppEvent(AppEvent appEvent) {
                MainMenuSelectedEvent event = (MainMenuSelectedEvent) appEvent;
                if (MainMenuItem.DOWNLOADS == event.getMainMenuItem()) {
                    skipUpdate = false;
                    filterPanel.update(downloadsModel.getContentFilter());
                } else {
                    skipUpdate = true;
                }
            }
        });
    }

    @Override
    protected synchronized void update() {
        if (typeModel != null && !skipUpdate) {
            // All rows are discarded and rebuilt on every pass rather than updated in place.
            panel.removeAll();
            List<DownloadInfo> downInfos = downloadsModel.getDownInfos();
            if (downInfos.isEmpty()) {
                // вывести виджет с текстом, что пусто
                JLabel nothing = new JLabel("Список загрузок пуст");
                nothing.setHorizontalAlignment(JLabel.CENTER);
                nothing.setFont(PTSansFont.REGULAR.getFont(14));
                // Weight 1.0 on both axes lets the empty-list label take the whole viewport, so it
                // sits centred.
                panel.add(nothing, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            } else {

                int i = 0;
                JPanel boxPanel = new JPanel();
                boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));

                // Read once per pass so every row in one rebuild shows the same online state.
                boolean catalogOnline = model.isCatalogOnline();
                synchronized (downloadsModel) {
                    for (DownloadInfo downloadInfo : downInfos) {
                        // Each callback captures its own loop variable, so a row acts on its own
                        // download. Inside these listeners `this` is the listener object, not the
                        // panel, and that object becomes the event source.
                        DownloadElement downloadElement = new DownloadElement(downloadInfo,
                            new DownloadElementListener() {

                                @Override
                                public void onPauseResume() {
                                    eventDispatcher.fireEvent(new PauseResumeDownloadEvent(this, downloadInfo));
                                }

                                @Override
                                public void onRemoveDownload() {
                                    eventDispatcher.fireEvent(new RemoveDownloadEvent(this, downloadInfo));
                                }

                                @Override
                                public void onFindInCatalog() {
                                    // The online and offline lookups differ only in which catalog
                                    // and which menu item the event carries.
                                    eventDispatcher.fireEvent(new CatalogOpenContent(this, model.getOnlineCatalog(),
                                        downloadInfo.getContentDetails(), MainMenuItem.ONLINE_CATALOG));
                                }

                                @Override
                                public void onFindInCollection() {
                                    eventDispatcher.fireEvent(new CatalogOpenContent(this, model.getOfflineCatalog(),
                                        downloadInfo.getContentDetails(), MainMenuItem.OFFLINE_CATALOG));
                                }

                                @Override
                                public void onFindFolder() {
                                    ContentDetails contentDetails = downloadInfo.getContentDetails();
                                    // Content blocked by parental control goes to the PIN dialog;
                                    // the `false` flag makes a correct PIN open the folder rather
                                    // than play.
                                    if (!parentControlManager.isContentAlowedByParentControl(contentDetails)) {
                                        showNeedPinCodeForContent(downloadInfo, false);
                                    } else {
                                        eventDispatcher.fireEvent(new OpenDownloadedContentEvent(this, contentDetails));
                                    }
                                }

                                @Override
                                public void onWatch() {
                                    ContentDetails contentDetails = downloadInfo.getContentDetails();
                                    if (!parentControlManager.isContentAlowedByParentControl(contentDetails)) {
                                        showNeedPinCodeForContent(downloadInfo, true);
                                    } else {
                                        eventDispatcher.fireEvent(new PlayContentEvent(this,
                                            downloadInfo.getContentDetails()));
                                    }
                                }
                            }, typeModel, catalogOnline);
                        // Odd indices get the zebra name, so with four downloads the second and
                        // fourth rows are striped.
                        if (i % 2 != 0) {
                            downloadElement.setName("Panel.Zebra");
                        }
                        boxPanel.add(downloadElement);
                        i++;
                    }
                }
                // The NORTH anchor and low vertical weight keep the row column at the top of the
                // viewport instead of centring it.
                panel.add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1d, 0.2d, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 1, 0, 2), 0, 0));
            }
            // The filter bar's download figures are refreshed on every pass, on the empty branch
            // as well as when rows exist.
            filterPanel.updateDownloadParameters();
            super.update();
        }
    }

    /**
     * The `watch` flag decides what a correct PIN unlocks: true plays the content, false opens its
     * downloaded location.
     */
    protected void showNeedPinCodeForContent(DownloadInfo downloadInfo, final boolean watch) {
        // The catalog id and the Downloads menu item go to the dialog along with the listener that
        // checks the code.
        codeDialog = new ParentPinCodeDialog(mainView, downloadInfo.getContentDetails().getCatalogId(),
            MainMenuItem.DOWNLOADS, new DialogListener() {
            @Override
            public void clickButton3() {}

            @Override
            public void clickButton2() {

            }

            @Override
            public void clickButton1() {
                String code = codeDialog.getTextCode();
                String pinCode = model.getParentalControlModel().getPinCode();
                // A blank entry is rejected before comparison; any mismatch shows an error dialog
                // and fires nothing.
                if (StringUtils.isNotBlank(code) && pinCode.equals(code)) {
                    if (watch) {
                        eventDispatcher
                            .fireEvent(new PlayContentEvent(this, downloadInfo.getContentDetails()));
                    } else {
                        eventDispatcher.fireEvent(new OpenDownloadedContentEvent(this, downloadInfo
                            .getContentDetails()));
                    }
                } else {
                    FirstView.createMessageDialog(mainView, "Ошибка", "Введен неправильный пин-код");
                }
            }
        });
        codeDialog.setVisible(true);
    }

    /**
     * Sets the model before anything else, because the filter callbacks, listeners and rows read
     * it. Ends by starting the refresh task.
     */
    public void init(DownloadsModel pDownloadsModel) {
        this.downloadsModel = pDownloadsModel;
        super.init();
        GridBagLayout layout = new GridBagLayout();
        this.setLayout(layout);

        // Most callbacks wrap the user's choice in an event carrying this panel's model. Content
        // type and "my content" instead change the filter here, then fire
        // `DownloadsFilterChanged`.
        filterPanel.init(new FilterPanelListener() {

            @Override
            public void onSelectContentType(ContentTypeEnum contentTypeEnum) {
                selectContentType(contentTypeEnum);
            }

            @Override
            public void onAddContent() {
            }

            @Override
            public void addTagFilter(TagType value) {
                eventDispatcher.fireEvent(new AddNewFilterDownloadPanelEvent(this, downloadsModel, value));
            }

            @Override
            public void onRemoveFilter(TagType type) {
                eventDispatcher.fireEvent(new DeleteFilterDownloadPanelEvent(this, downloadsModel, type));
            }


            @Override
            public void onSelectFilterValue(TagType tagType, TagValue value) {
                SetFilterValueDownloadPanelEvent event = new SetFilterValueDownloadPanelEvent(this, downloadsModel,
                    tagType);
                event.setTagValue(value);
                eventDispatcher.fireEvent(event);
            }


            @Override
            public void onSearch(String value) {
                SearchDownloadPanelEvent event = new SearchDownloadPanelEvent(this, value);
                eventDispatcher.fireEvent(event);
            }

            // This overload sends free text as a custom value, where the one above sends a chosen
            // tag value.
            @Override
            public void onSelectFilterValue(TagType tagType, String value) {
                SetFilterValueDownloadPanelEvent event = new SetFilterValueDownloadPanelEvent(this, downloadsModel,
                    tagType);
                event.setCustomValue(value);
                eventDispatcher.fireEvent(event);
            }

            @Override
            public void onSelectMyContent() {
                // Toggles the author filter: a set author is cleared, otherwise it becomes the
                // logged-in user's login. With no login and no author, the filter stays unchanged,
                // but the event still fires.
                Login login = model.getLogin();
                ClientContentFilter contentFilter = downloadsModel.getContentFilter();
                String author = contentFilter.getAuthor();
                if (author != null) {
                    contentFilter.setAuthor(null);
                } else {
                    if (login != null) {
                        contentFilter.setAuthor(login.getLogin());
                    }
                }
                eventDispatcher.fireEvent(new DownloadsFilterChanged(this));
                filterPanel.update(downloadsModel.getContentFilter());

            }

            @Override
            public void onSelectQualityFilter(TagType tagType, TagValue value, boolean selected) {
            }

        }, MainMenuItem.DOWNLOADS);
        filterPanel.enableSearchPanel(true);
        filterPanel.setDownloadModel(downloadsModel);
        // A gridwidth of 0 is `REMAINDER`, so the filter bar spans the rest of row 0 and does not
        // grow vertically.
        this.add(filterPanel.getView(), new GridBagConstraints(0, 0, 0, 1, 1d, 0d, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // A gridheight of 0 is `REMAINDER` and the fill is BOTH. The list takes all remaining
        // space, and the 100-pixel internal padding raises its minimum height.
        add(getDownloadListPanel(), new GridBagConstraints(0, 1, 1, 0, 1d, 1d, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 100));
        createUpdateTask();
    }


    /**
     * Creates the scroll pane and its inner panel once and returns the same instance afterwards.
     * `update()` depends on `panel` existing, which this call guarantees when `init` runs.
     */
    public JScrollPane getDownloadListPanel() {
        if (jScrollPane == null) {
            layout = new GridBagLayout();

            panel = new JPanel();
            panel.setName("Panel.ZebraWhite");
            panel.setLayout(layout);


            jScrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.getVerticalScrollBar().setName("ScrollBar.White");
            // Each wheel notch or arrow click scrolls 16 pixels instead of the default.
            jScrollPane.getVerticalScrollBar().setUnitIncrement(16);
            jScrollPane.getVerticalScrollBar().addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    // Pausing on press and resuming on release stops a rebuild from replacing rows
                    // while the thumb is being dragged.
                    skipUpdate = true;
                    super.mousePressed(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    skipUpdate = false;
                }
            });
        }
        return jScrollPane;
    }

    /**
     * The first run starts with no initial delay, and later runs follow `updateDelay`.
     */
    private void createUpdateTask() {
        if (updateTask == null) {
            updateTask = timer.scheduleWithFixedDelay(new ClientTimerTask() {

                @Override
                protected void execute() {
                    // This check only avoids queueing work; `update()` checks the flag again on
                    // the event thread, since it can change in between.
                    if (!skipUpdate) {
                        // Swing components may only be rebuilt on the event dispatch thread, so
                        // the timer thread queues the work there instead of calling `update()`
                        // directly.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                update();
                            }
                        });
                    }
                }
            }, 0L, updateDelay);
        }
    }


    /**
     * Writes the type into the shared filter, tells listeners the filter changed, then redraws the
     * filter bar from the same filter object.
     */
    private void selectContentType(ContentTypeEnum contentTypeEnum) {
        downloadsModel.getContentFilter().setContentType(contentTypeEnum);
        eventDispatcher.fireEvent(new DownloadsFilterChanged(this));
        filterPanel.update(downloadsModel.getContentFilter());

    }

}
