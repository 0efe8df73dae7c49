/*
 * Two letter kinds: MESSAGE has ordinal 0, which readAllByType treats as messages, and NOTICE has
 * ordinal 1.
 */
package biz.cyridor.client.persistance.messages;

public enum LetterTypeEnum {
	MESSAGE,
	NOTICE;
}
