/*
 * Event naming one content item to add to disk; it stores the ContentInfo passed in and returns it
 * unchanged.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class AddContentToDiskEvent extends AppEvent {

    private ContentInfo contentInfo;

    public AddContentToDiskEvent(Object source, ContentInfo contentInfo) {
        super(source);
        this.contentInfo = contentInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

}
