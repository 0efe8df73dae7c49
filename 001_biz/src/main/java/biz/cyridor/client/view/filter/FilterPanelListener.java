/*
 * Callbacks that FilterPanel invokes for content type selection, add-content, search and
 * my-content actions; the listener is also handed to its tag and quality filter panels.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;

public interface FilterPanelListener {

    void onSelectContentType(ContentTypeEnum contentType) ;

    void onAddContent();

    void addTagFilter(TagType tagType);

    void onRemoveFilter(TagType tagType);

    void onSelectFilterValue(TagType tagType, TagValue tagValue);

    void onSelectFilterValue(TagType tagType, String tagValue);

    /**
     * Receives an empty string whenever the search is cleared or only the placeholder is showing.
     */
    void onSearch(String query);

    void onSelectMyContent();

    void onSelectQualityFilter(TagType tagType, TagValue tagValue, boolean select);
}
