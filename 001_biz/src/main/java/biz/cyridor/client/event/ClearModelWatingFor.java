/*
 * Payload-free event; only the source is stored, and its type carries the meaning.
 */
package biz.cyridor.client.event;

public class ClearModelWatingFor extends AppEvent {

    private static final long serialVersionUID = 4085392725197579486L;

    public ClearModelWatingFor(Object source) {
        super(source);
    }

}
