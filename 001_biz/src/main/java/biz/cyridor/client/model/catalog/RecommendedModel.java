/*
 * Holds the paged list shown on the Recommended screen. setContentDetailsMap stores the full set
 * of contents, and setContentDetailsList copies the window chosen by the filter's offset and limit
 * into the displayed list. Each refresh fires RecommendedContentsChanged through the event
 * dispatcher, and the injected filter starts with a page size of five.
 */
package biz.cyridor.client.model.catalog;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.news.RecommendedContentsChanged;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Data model for Recommended screen.
 */
@Component
public class RecommendedModel {
    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private ContentFilter contentFilter;
    /**
     * The current page, created lazily by the getter and refilled in place, so anyone holding the
     * returned list sees each new page.
     */
    private List<ContentDetails> contentDetailsList;
    /**
     * The full, unpaged contents, held by reference, so this is the very list passed to
     * setContentDetailsMap.
     */
    private List<ContentDetails> contentTypeContents = new LinkedList<ContentDetails>();
    /**
     * A flag kept only for callers; nothing in this class reads it.
     */
    private boolean waitingContent;


    @PostConstruct
    private void init(){
        contentFilter.setLimit(5);
    }

    public ContentFilter getContentFilter() {
        return contentFilter;
    }

    public void setContentFilter(ContentFilter contentFilter) {
        this.contentFilter = contentFilter;
    }

    public List<ContentDetails> getContentDetailsList() {
        if (contentDetailsList == null) {
            contentDetailsList = new LinkedList<ContentDetails>();
        }
        return contentDetailsList;
    }

    public void setContentDetailsList() {
        if (contentDetailsList == null) {
            contentDetailsList = new LinkedList<ContentDetails>();
        } else {
            contentDetailsList.clear();
        }
        // Example: offset 5, limit 5 and 12 contents copy indexes 5 to 9, offset 10 copies only 10
        // and 11, and an offset past the end leaves the page empty.
        int offset = contentFilter.getOffset();
        int limit = contentFilter.getLimit();

        if(!contentTypeContents.isEmpty()){
            int size = contentTypeContents.size();

            for (int i = offset; i < offset+limit && i < size; i++) {
                contentDetailsList.add(contentTypeContents.get(i));
            }
        }

        // Fired even when the page comes out empty, so listeners also learn that results were
        // cleared.
        fireChanged();
    }



    public List<ContentDetails> getContentsByContentType(){
        return contentTypeContents;
    }

    public void setContentDetailsMap(List<ContentDetails> contentDetailsList) {
        this.contentTypeContents = contentDetailsList;
        setContentDetailsList();
    }

    public void clearContent() {
        getContentDetailsList().clear();
        // This also clears the caller's list from the last setContentDetailsMap call, and no event
        // fires.
        contentTypeContents.clear();
    }

    public boolean isWaitingContent() {
        return waitingContent;
    }

    public void setWaitingContent(boolean waitingContent) {
        this.waitingContent = waitingContent;
    }

    public void fireChanged() {
        eventDispatcher.fireEvent(new RecommendedContentsChanged(this));
    }
}
