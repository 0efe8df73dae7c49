/*
 * Declares an empty class that holds no state and has no behavior.
 */
package biz.cyridor.client.model.catalog;

public class CatalogStorage {

}
