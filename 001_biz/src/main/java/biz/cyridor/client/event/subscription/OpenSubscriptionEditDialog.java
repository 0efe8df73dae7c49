/*
 * Event carrying a Subscription together with a ContentTypeEnum, both stored as given; listeners
 * receive them through getters along with the source.
 */
package biz.cyridor.client.event.subscription;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.client.event.AppEvent;

public class OpenSubscriptionEditDialog extends AppEvent {
    
    private Subscription subscription;
    private ContentTypeEnum contentType;
    
    /**
     * The constructor takes the content type first and the subscription second, the reverse of the
     * field declarations.
     */
    public OpenSubscriptionEditDialog(Object source,ContentTypeEnum contentType, Subscription subscription) {
		super(source);
		this.contentType = contentType;
		this.subscription = subscription;
	}
    
    public Subscription getSubscription() {
		return subscription;
	}
    
    public ContentTypeEnum getContentType() {
		return contentType;
	}
}
