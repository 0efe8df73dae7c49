/*
 * Event wrapping one written-content object, passed in the constructor and returned unchanged by
 * getContent.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.WrittenContent;

public class OpenFilesToWriteEvent extends AppEvent {

	private WrittenContent content;

	public OpenFilesToWriteEvent(Object source, WrittenContent content) {
		super(source);
		this.content = content;
	}

	public WrittenContent getContent() {
		return content;
	}

}
