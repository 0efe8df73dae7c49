/*
 * Kinds of message; the MessageModel factories use INFO, WARN, ERROR, DISCONECTED and CONNECTED.
 */
package biz.cyridor.catalog.persistance.user.messages;

public enum MessageTypeEnum {

	INFO,
	
	WARN,
	
	ERROR,
	
	DISCONECTED,
	
	CONNECTED,
	
	FOR_ALL_CLIENTS,
	
	FOR_ALL_USERS;
	
}
