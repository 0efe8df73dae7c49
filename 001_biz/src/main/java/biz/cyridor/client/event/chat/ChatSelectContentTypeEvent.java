/*
 * Passes a chosen ContentTypeEnum value from a chat view to event listeners; the value is stored
 * once and exposed unchanged by the getter.
 */
package biz.cyridor.client.event.chat;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.event.AppEvent;

public class ChatSelectContentTypeEvent extends AppEvent{

    /**
     * Serial version.
     */
    private static final long serialVersionUID = 738379246712606249L;
	
	private ContentTypeEnum contentTypeEnum;
    
    /**
     * There is no null check, so a null type reaches listeners as is.
     */
    public ChatSelectContentTypeEvent(Object source,ContentTypeEnum contentTypeEnum) {
		super(source);
		this.contentTypeEnum = contentTypeEnum;
	}

    public ContentTypeEnum getContentTypeEnum() {
		return contentTypeEnum;
	}
}
