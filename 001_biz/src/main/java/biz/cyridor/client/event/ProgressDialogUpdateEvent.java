/*
 * Event carrying one progress update: an int value, a text string and a subTask flag, all set in
 * the constructor; the int is passed through with no range check.
 */
package biz.cyridor.client.event;

public class ProgressDialogUpdateEvent extends AppEvent {
	private static final long serialVersionUID = -6292685691160119260L;
	private int value;
	private String text;
	private boolean subTask;

	public ProgressDialogUpdateEvent(Object source, int value, String text, boolean subTask) {
		super(source);
		this.value = value;
		this.text = text;
		this.subTask = subTask;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public boolean isSubTask() {
		return subTask;
	}

}
