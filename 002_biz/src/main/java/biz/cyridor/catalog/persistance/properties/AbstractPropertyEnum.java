/*
 * Key type for stored properties; its name is the stored key.
 */
package biz.cyridor.catalog.persistance.properties;

/**
 * Property key
 * 
 */
public interface AbstractPropertyEnum {

    public String getName();
}
