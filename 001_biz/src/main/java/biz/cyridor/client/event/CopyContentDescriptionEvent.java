/*
 * Event carrying the details of one content item whose description is to be copied. The details
 * are held in a final field and returned unchanged.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

public class CopyContentDescriptionEvent extends AppEvent{

    private static final long serialVersionUID = -890913965817396602L;
    private final ContentDetails contentDetails;

    public CopyContentDescriptionEvent(Object source, ContentDetails contentDetails) {
        super(source);
        this.contentDetails = contentDetails;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
