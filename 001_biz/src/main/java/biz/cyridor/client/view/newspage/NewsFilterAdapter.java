/*
 * Gives empty bodies for every FilterPanelListener method listed here, so news-page listeners
 * override only what they need. It adds the abstract chooseNewsButton, which
 * NewsFilterPanel.showPanel calls when a news tab is clicked.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.view.filter.FilterPanelListener;

public abstract class NewsFilterAdapter implements FilterPanelListener {

    @Override
    public void onSelectMyContent() {
    }

    @Override
    public void onSelectFilterValue(TagType tagType, String tags) {
    }

    @Override
    public void onSelectFilterValue(TagType tagType, TagValue tag) {
    }

    @Override
    public void onSelectContentType(ContentTypeEnum contentTypeEnum) {
    }

    @Override
    public void onSearch(String searchValue) {
    }

    @Override
    public void onRemoveFilter(TagType tagType) {
    }

    @Override
    public void onAddContent() {
    }

    @Override
    public void addTagFilter(TagType tagType) {
    }

    /**
     * Receives the tab the user clicked; the implementation decides what to show for it.
     */
    public abstract void chooseNewsButton(NewsButtons type);
}
