/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class ModelChangeEvent extends AppEvent{
	private static final long serialVersionUID = 3270341130495225788L;

	public ModelChangeEvent(Object source) {
		super(source);
		
	}

	
}
