/*
 * Declares three constants, CLOSE, EXPAND and MINIMIZE, with no other state.
 */
package biz.cyridor.client;

public enum FunctionalButtonType {

	CLOSE, EXPAND, MINIMIZE;
}
