/*
 * Column target that data readers set values on; exposes a name.
 */
package biz.cyridor.catalog.csv;

public interface TableField {

	String getName();
	
}
