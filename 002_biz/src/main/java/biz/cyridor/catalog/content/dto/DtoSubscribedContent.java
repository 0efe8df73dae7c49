package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * DtoSubscribedContent.java <BR>
 * The class for subscriptions. It contains the set of
 * subscribed content ids.
 */
public class DtoSubscribedContent implements Serializable {
    private static final long serialVersionUID = -6525193879314895067L;

    private Long subscriptionId;
    private Set<Long> contentIdList;
    private Long userId;
    private ContentTypeEnum contentType;
    private DtoContentDetails contentDetails;

    /**
     * Gets the subscription id.
     *
     * @return the subscription id
     */
    public Long getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Sets the subscription id.
     *
     * @param subscriptionId the new subscription id
     */
    public void setSubscriptionId(final Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Sets the user id.
     *
     * @param userId the new user id
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    /**
     * Sets the content type.
     *
     * @param contentType the new content type
     */
    public void setContentType(final ContentTypeEnum contentType) {
        this.contentType = contentType;
    }

    /**
     * Gets the content type.
     *
     * @return the content type
     */
    public ContentTypeEnum getContentType() {
        return contentType;
    }

    /**
     * Gets the set of subscribed content ids.
     *
     * @return the set of subscribed content ids
     */
    public Set<Long> getContentIdList() {
        // Returns null until addContentId or setContentIdList has given it a set.
        return contentIdList;
    }

    /**
     * Sets the set of subscribed content ids.
     *
     * @param contentId the set of subscribed content ids
     */
    public void setContentIdList(final Set<Long> contentId) {
        // Stores the given set itself, so a later addContentId adds into the caller's set; passing
        // null makes the next add start a fresh HashSet.
        contentIdList = contentId;
    }

    /**
     * Adds the content id.
     *
     * @param contentId the content id
     */
    public void addContentId(final Long contentId) {
        // The set is created only on first add, so adding never fails on a null field. An id
        // already present leaves the set unchanged, and a HashSet also accepts a null id.
        if (contentIdList == null) {
            contentIdList = new HashSet<Long>();
        }
        contentIdList.add(contentId);
    }

    /**
     * Gets the content details.
     *
     * @return the content details
     */
    public DtoContentDetails getContentDetails() {
        return contentDetails;
    }

    /**
     * Sets the content details.
     *
     * @param contentDetails the new content details
     */
    public void setContentDetails(final DtoContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }
}
