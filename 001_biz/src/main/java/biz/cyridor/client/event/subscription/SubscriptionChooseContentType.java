/*
 * Event carrying the ContentTypeEnum chosen for subscriptions; the value is set once in the
 * constructor and passed unchanged to listeners via getContentType.
 */
package biz.cyridor.client.event.subscription;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.event.AppEvent;

public class SubscriptionChooseContentType extends AppEvent {
    
    private ContentTypeEnum contentType;

    public SubscriptionChooseContentType(Object source, ContentTypeEnum contentType) {
	super(source);
	this.contentType = contentType;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }
}
