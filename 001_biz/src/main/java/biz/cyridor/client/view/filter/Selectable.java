/*
 * Pairs a value of type T with a display text that subclasses supply.
 */
package biz.cyridor.client.view.filter;

public abstract class Selectable<T> {
	protected T t;

	public Selectable(T t) {
		this.t = t;
	}

	public abstract String getDisplayValue();

	public T getValue() {
		return t;
	}
}
