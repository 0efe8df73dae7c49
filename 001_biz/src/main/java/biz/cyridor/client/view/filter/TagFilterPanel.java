/*
 * Spring prototype panel that shows the row of active tag filters for the current content filter.
 * update rebuilds the row from a ClientContentFilter: an add-filter button (except on the two
 * catalog menu items) followed by one TagFilter per tag, or the download parameters panel when no
 * tag filtering applies and the downloads item is active. The add button opens a SelectorDialog
 * listing the filterable tag types of the current content type plus a synthetic alphabet type with
 * id -1, which TagFilter answers with a character picker. init must run first, since it stores the
 * listener that every TagFilter and the selector use.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.MainView;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TagFilterPanel extends AbstractViewPanel {

    private static final long serialVersionUID = 1L;
    /**
     * The button is created once; removeAll in update drops it, so it is added again on each
     * rebuild.
     */
    private MyButton addFilterButton = new MyButton("Фильтры");
    private SelectorDialog tagTypeSelectDialog;
    private FilterPanelListener filterPanelListener;
    private ContentTypeEnum contentType;
    private CategoryTypeEnum categoryType;
    /**
     * Field injection happens after the constructor, so these collaborators may only be used from
     * init onward.
     */
    @Autowired
    private DownloadParametersPanel downloadParametersPanel;
    @Autowired
    private MainView mainView;

    public TagFilterPanel() {
        // The row has a fixed size of 675x22 px, set as preferred, actual and minimum size.
        Dimension dimension = new Dimension(675, 22);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);
    }

    /**
     * The listener stored here is handed to every TagFilter built by update and to the type
     * selector.
     */
    public void init(FilterPanelListener pFilterPanelListener) {
        filterPanelListener = pFilterPanelListener;
        super.init();
        setLayout(new FlowLayout(FlowLayout.LEFT, 6, 0));
        addFilterButton.setName("Button.AddFilter");
        addFilterButton.setFont(PTSansFont.CAPTION.getFont(12));
        addFilterButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pE) {
                showTagTypeSelector();
            }
        });
    }

    private void showTagTypeSelector() {
        // Any previous type selector is hidden first, so the add button never stacks dialogs.
        if (tagTypeSelectDialog != null) {
            tagTypeSelectDialog.removeAll();
            tagTypeSelectDialog.setVisible(false);
        }
        ArrayList<Selectable<TagType>> values = new ArrayList<Selectable<TagType>>();
        // A null collection yields a list that holds only the alphabet entry; types not marked
        // filtrable are skipped.
        Collection<TagType> tagTypes = typeModel.getTagTypes(contentType);
        int maxWidth = 7;
        if (tagTypes != null) {
            for (final TagType tagType : tagTypes) {
                if (tagType.isFiltrable()) {
                    int length = tagType.getName().length();
                    if (length > maxWidth) {
                        maxWidth = length;
                    }
                    values.add(new Selectable<TagType>(tagType) {

                        @Override
                        public String getDisplayValue() {
                            return tagType.getName();
                        }
                    });
                }
            }
        }
        // Synthetic alphabet type, always appended last. Its id of -1 is what TagFilter checks to
        // use the character picker and the "A" default label.
        final TagType model = new TagType();
        model.setId(-1L);
        model.setContentType(contentType);
        model.setName("Алфавит");
        values.add(new Selectable<TagType>(model) {

            @Override
            public String getDisplayValue() {
                return model.getName();
            }
        });
        tagTypeSelectDialog = new SelectorDialog<TagType>(mainView, values) {

            @Override
            protected void onValueSelect(TagType value) {
                // The chosen type only goes to the listener; this method adds no TagFilter itself,
                // and filters appear only through update.
                filterPanelListener.addTagFilter(value);
            }
        };

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double widthScreen = screenSize.getWidth();
        double heightScreen = screenSize.getHeight() - 35;

        int xOnScreen = mainView.getBounds().x + 8;
        int yOnScreen = mainView.getBounds().y + 135;
        int width = maxWidth * 6 + 55;
        // Up to 20 rows are shown here, against 15 in the value lists: with 25 types the height is
        // 20*16+40=360.
        int height = Math.min(values.size(), 20) * 16 + 40;
        if (xOnScreen + width > widthScreen) {
            xOnScreen = (int) (widthScreen - width - 1);
        }
        if (yOnScreen + height > heightScreen) {
            yOnScreen = (int) (heightScreen - height);
        }

        tagTypeSelectDialog.setBounds(xOnScreen, yOnScreen, width, height);
        tagTypeSelectDialog.setVisible(true);
    }

    protected void update(ClientContentFilter contentFilter, MainMenuItem mainMenuItem) {
        // Every child is cleared, so the row always reflects only the filter passed in.
        removeAll();
        contentType = contentFilter.getContentType();
        // A null content type or IPTV shows no tag filters; in that case only the downloads menu
        // item gets the download parameters panel.
        if (contentType != null && ContentTypeEnum.IPTV != contentType) {
            // On the catalog items the add button is hidden, but tags already in the filter are
            // still shown.
            if (mainMenuItem != MainMenuItem.ONLINE_CATALOG
                    && mainMenuItem != MainMenuItem.OFFLINE_CATALOG) {
                add(addFilterButton);
            }
            Collection<Tag> tags = contentFilter.getTags().values();
            for (Tag tag : tags) {
                // A tag's value may be null, in which case TagFilter shows the type name as the
                // value label.
                TagFilter newFilter = new TagFilter(tag.getTagType(), tag.getValue(), mainView, filterPanelListener);
                add(newFilter);
            }
        } else if (MainMenuItem.DOWNLOADS == mainMenuItem) {
            add(downloadParametersPanel);
        }
        // The superclass update runs after the children are replaced.
        super.update();
    }

    public void setDownloadModel(DownloadsModel model) {
        downloadParametersPanel.setDownloadsModel(model);
    }

    public void updateDownloadParameters() {
        downloadParametersPanel.update();
    }
}
