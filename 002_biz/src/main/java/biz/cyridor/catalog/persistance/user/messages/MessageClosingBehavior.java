/*
 * Two values for whether a message can be closed; MessageModel reads an unset value as CLOSABLE.
 */
package biz.cyridor.catalog.persistance.user.messages;

public enum MessageClosingBehavior {
	CLOSABLE, NOT_CLOSABLE
}
