/*
 * Signal-only event with no fields of its own at all.
 */
package biz.cyridor.client.event;

public class ModelForWritingChanged extends AppEvent{

	public ModelForWritingChanged(Object source) {
		super(source);
	}

}
