/*
 * Declares two constants, LEFT and RIGHT, with no other state.
 */
package biz.cyridor.client;

public enum DirectionPlaceButton {

	LEFT, RIGHT

}
