/*
 * Client-side state for the subscriptions screen: the user's subscriptions, kept both as a list
 * and by id, the subscribed content ids grouped by content type and by subscription, and the page
 * of content details currently shown. Changes to the subscription list fire
 * SubscriptionListChangedEvent, and changes to the shown contents fire
 * SubscrioptionContentsChanged through the event dispatcher. The injected filter carries the
 * selected content type, offset, limit (five after init) and total, and setContentDetailsList and
 * delSubscriptionContent act on the type it names. addSubscription, delSubscription,
 * setSubscriptionsList and both countContents methods are synchronized on the model instance.
 */
package biz.cyridor.client.model.catalog;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.event.subscription.SubscriptionListChangedEvent;
import biz.cyridor.client.model.Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionsModel {
    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private ContentFilter contentFilter;

    private List<ContentDetails> contentDetailsList;
    private List<Subscription> subscriptionsList;

    /**
     * Map of content ids by content type
     */
    private Map<ContentTypeEnum, List<Long>> contentMapByContentType = new HashMap<ContentTypeEnum, List<Long>>();
    /**
     * Subscriptions by id, filled by setSubscriptionsList and addSubscription and read through its
     * getter.
     */
    private Map<Long, Subscription> subscriptionMapByIdMap = new ConcurrentHashMap<Long, Subscription>();
    /**
     * Map with keys of subscriptionIds
     */
    private Map<Long, Set<Long>> contentMapBySubscriptionId = new ConcurrentHashMap<Long, Set<Long>>();


    /**
     * Main model
     */
    @Autowired
    private Model model;

    @PostConstruct
    private void init() {
        contentFilter.setLimit(5);
    }

    public List<ContentDetails> getContentDetailsList() {
        if (contentDetailsList == null) {
            contentDetailsList = new LinkedList<ContentDetails>();
        }
        return contentDetailsList;
    }

    public void setContentDetailsList(List<ContentDetails> contentDetailsList) {
        // The total becomes the number of subscribed ids for the filter's content type, so 7 ids
        // under that type give a total of 7. With no type selected, or no ids recorded for it, the
        // previous total stays.
        this.contentDetailsList = contentDetailsList;
        //TODO fix total when filtering by id of subscription
        ContentTypeEnum contentType = contentFilter.getContentType();

        if (contentType != null) {
            List<Long> list = contentMapByContentType.get(contentType);
            if (list != null) {
                contentFilter.setTotal(list.size());
            }
        }

        eventDispatcher.fireEvent(new SubscrioptionContentsChanged(this));
    }

    public List<Subscription> getSubscriptionsList() {
        if (subscriptionsList == null) {
            subscriptionsList = new LinkedList<Subscription>();
        }
        return subscriptionsList;
    }

    public synchronized void setSubscriptionsList(List<Subscription> subscriptionsList) {
        this.subscriptionsList = subscriptionsList;

        // The id map is only added to here, so ids left out of the new list keep their entries
        // until delSubscription or clear removes them.
        for (Subscription subscription : subscriptionsList) {
            getSubscriptionMapByIdMap().put(subscription.getId(), subscription);
        }
        eventDispatcher.fireEvent(new SubscriptionListChangedEvent(this));
    }

    public ContentFilter getContentFilter() {
        return contentFilter;
    }

    public void setContentFilter(ContentFilter contentFilter) {
        this.contentFilter = contentFilter;
    }

    public synchronized void addSubscription(Subscription subscription) {
        // With no list loaded yet nothing happens: the subscription is not stored or mapped, and
        // no event fires.
        if (subscriptionsList != null) {
            Subscription exist = null;
            // The match is found first and removed after the loop, so the list is not changed
            // while it is being iterated.
            for (Subscription s : subscriptionsList) {
                if (subscription.getId().equals(s.getId())) {
                    exist = s;
                    break;
                }
            }
            if (exist != null) {
                subscriptionsList.remove(exist);
            }
            // A replaced subscription moves to the end of the list rather than keeping its old
            // place.
            subscriptionsList.add(subscription);
            getSubscriptionMapByIdMap().put(subscription.getId(), subscription);
            eventDispatcher.fireEvent(new SubscriptionListChangedEvent(this));
        }
    }

    /**
     * Delete subscription and fire event
     *
     * @param id
     *            subscription id
     * @return deleted subscription or null
     */
    public synchronized Subscription delSubscription(Long id) {
        Subscription exist = null;
        if (subscriptionsList != null) {
            for (Subscription s : subscriptionsList) {
                if (s.getId().equals(id)) {
                    exist = s;
                    break;
                }
            }
            if (exist != null) {
                subscriptionsList.remove(exist);
            }
            // The id map entry is removed and the event fires even when no subscription with this
            // id was in the list. With no list loaded, null is returned and nothing fires.
            getSubscriptionMapByIdMap().remove(id);
            eventDispatcher.fireEvent(new SubscriptionListChangedEvent(this));
        }
        return exist;
    }

    public void clear() {
        // Resets paging and drops all subscriptions and content mappings without firing an event,
        // unlike clearContent, which keeps the subscriptions.
        contentFilter.setOffset(0);
        contentFilter.setTotal(0);
        contentMapByContentType.clear();
        getContentDetailsList().clear();
        getSubscriptionsList().clear();
        getSubscriptionMapByIdMap().clear();
        getContentMapBySubscriptionId().clear();
    }

    public Map<ContentTypeEnum, List<Long>> getContentMapByType() {
        return contentMapByContentType;
    }

    public void setContentMapByType(Map<ContentTypeEnum, List<Long>> contentMapByType) {
        this.contentMapByContentType = contentMapByType;
    }

    public List<Long> getContentListByContentType(ContentTypeEnum contentType) {
        return contentMapByContentType.get(contentType);
    }

    public void addSubscribedContent(Long contentId, ContentTypeEnum contentType) {
        List<Long> contentList = contentMapByContentType.get(contentType);
        if (contentList == null) {
            contentList = new LinkedList<Long>();
            contentMapByContentType.put(contentType, contentList);
        }

        // Each id is kept once per type, so repeated calls for the same id and type add nothing,
        // though the same id may still appear under several types.
        if (!contentList.contains(contentId)) {
            contentList.add(contentId);
        }
    }

    public boolean isSubscriptionContentsExist() {
        return contentMapByContentType != null && !contentMapByContentType.isEmpty();
    }

    public Long getUserId() {
        if (subscriptionsList != null && !subscriptionsList.isEmpty()) {
            // Read from the first subscription in the list; null when none are loaded.
            return subscriptionsList.get(0).getUserId();
        }
        return null;
    }

    public void delSubscriptionContent(Long id) {
        ContentTypeEnum contentType = contentFilter.getContentType();
        // Does nothing unless the filter names a content type. The id is then removed from that
        // type's list, from the shown details and from every subscription's id set.
        if (contentType != null) {
            List<Long> list = contentMapByContentType.get(contentType);
            if (list != null) {
                list.remove(id);
            }
            ContentDetails del = null;
            // There is no break here, so if several details share the catalog id, the last one is
            // the one removed.
            for (ContentDetails contentDetails : contentDetailsList) {
                if (contentDetails.getCatalogId().equals(id)) {
                    del = contentDetails;
                }
            }
            if (del != null) {
                contentDetailsList.remove(del);
            }

            Collection<Set<Long>> values = getContentMapBySubscriptionId().values();
            for (Set<Long> set : values) {
                set.remove(id);
            }
        }
    }

    /**
     * Count contents of all content types
     *
     * @return number of content ids over all content types
     */
    public synchronized int countContents() {
        // Ids listed under several types are counted once per type: [1, 2] under one type and [2]
        // under another give 3.
        List<Long> allIds = new LinkedList<Long>();
        for (List<Long> list : contentMapByContentType.values()) {
            allIds.addAll(list);
        }

        return allIds.size();
    }

    public synchronized int countContents(ContentTypeEnum type) {
        List<Long> list = getContentListByContentType(type);
        if (list == null) {
            // A type with no recorded list counts as zero.
            return 0;
        }
        return list.size();
    }

    public Map<Long, Subscription> getSubscriptionMapByIdMap() {
        return subscriptionMapByIdMap;
    }

    public void clearContent() {
        // Keeps the subscriptions and the id map, clears only the content state, and notifies
        // content listeners.
        contentFilter.setOffset(0);
        contentFilter.setTotal(0);
        contentMapByContentType.clear();
        getContentDetailsList().clear();
        getContentMapBySubscriptionId().clear();

        eventDispatcher.fireEvent(new SubscrioptionContentsChanged(this));
    }

    public Map<Long, Set<Long>> getContentMapBySubscriptionId() {
        return contentMapBySubscriptionId;
    }

    public void setContentMapBySubscriptionId(Map<Long, Set<Long>> contentMapBySubscriptionId) {
        this.contentMapBySubscriptionId = contentMapBySubscriptionId;
    }

}
