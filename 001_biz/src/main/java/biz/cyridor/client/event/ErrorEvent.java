/*
 * Event reporting an error message, with the causing throwable as its source.
 */
package biz.cyridor.client.event;

public class ErrorEvent extends AppEvent {

	private static final long serialVersionUID = 3187913353338570585L;
	private final String message;

	public ErrorEvent(String message, Throwable t) {
		super(t);
		this.message = message;
	}

	public ErrorEvent(Object source) {
		super(source);
		this.message = "";
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Casts the source, so an event built with the one-argument constructor and a non-Throwable
	 * source throws ClassCastException here.
	 */
	public Throwable getThrowable() {
		return (Throwable) source;
	}

}
