/*
 * Callback that receives the value a user picked in a filter.
 */
package biz.cyridor.client.view.filter;

public interface FilterListener {

	void chosenValue(Object value);
}
