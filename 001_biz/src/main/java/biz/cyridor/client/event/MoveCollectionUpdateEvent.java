package biz.cyridor.client.event;

/**
 * Progress of moving the collection: a percentage and a text to show.
 */
public class MoveCollectionUpdateEvent extends AppEvent {

	private static final long serialVersionUID = -4807219860432458818L;
	private final int value;
	private final String text;

	public MoveCollectionUpdateEvent(Object source, int value, String text) {
		super(source);
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

}
