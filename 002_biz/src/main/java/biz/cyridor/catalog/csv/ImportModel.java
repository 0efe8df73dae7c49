/*
 * Marker type passed through to the data readers' property setters.
 */
package biz.cyridor.catalog.csv;

public interface ImportModel {

}
