/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class RepaintAfterFileChooser extends AppEvent{
	public RepaintAfterFileChooser(Object source) {
		super(source);
	}
}
