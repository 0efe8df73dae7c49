/*
 * Event carrying the ContentTypeEnum picked for recommended content; the value is stored as given
 * and returned by getContentType.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.event.AppEvent;

public class RecommendedChooseContentType extends AppEvent {
    
    private ContentTypeEnum contentType;

    public RecommendedChooseContentType(Object source, ContentTypeEnum contentType) {
	super(source);
	this.contentType = contentType;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }
}
