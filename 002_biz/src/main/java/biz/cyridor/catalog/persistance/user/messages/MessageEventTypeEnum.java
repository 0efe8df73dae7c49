/*
 * Action tied to a message; MessageModel falls back to OPEN_MESSAGE when none is set.
 */
package biz.cyridor.catalog.persistance.user.messages;

public enum MessageEventTypeEnum {

	OPEN_DOWNLOAD_WINDOW,
	
	OPEN_DOWNLOAD_FOLDER,
	
	NONE,
	
	OPEN_MESSAGE;
}
