/*
 * Four plain constants, carrying no data, that name content button sets.
 */
package biz.cyridor.catalog.content.model;

public enum ContentButtonSet {
    PLAYABLE_READY,
    PLAYABLE_NOT_READY,
    DOWNLOADABLE_CONTENT,
    OTHER_CONTENT
}
