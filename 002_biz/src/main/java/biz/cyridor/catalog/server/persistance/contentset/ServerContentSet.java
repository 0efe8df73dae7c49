/*
 * Extends ContentSet with a map of ContentDetails keyed by Long. getContentMap returns the live
 * map, so callers fill it in place. update copies the base fields from another ContentSet.
 */
package biz.cyridor.catalog.server.persistance.contentset;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;

import java.util.HashMap;
import java.util.Map;

public class ServerContentSet extends ContentSet {
    private Map<Long, ContentDetails> contentMap = new HashMap<Long, ContentDetails>();

    public Map<Long, ContentDetails> getContentMap() {
        return contentMap;
    }

    /**
     * Copies eight properties, the id among them, but never touches contentMap, so details already
     * collected stay in place when the set's metadata is refreshed.
     */
    public void update(ContentSet contentSet) {
        setId(contentSet.getId());
        setName(contentSet.getName());
        setDescription(contentSet.getDescription());
        setOrder(contentSet.getOrder());
        setContentType(contentSet.getContentType());
        setFiltersMap(contentSet.getFiltersMap());
        setNews(contentSet.isNews());
        setSortField(contentSet.getSortField());
    }

}
