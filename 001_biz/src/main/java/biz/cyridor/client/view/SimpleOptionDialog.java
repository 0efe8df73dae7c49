package biz.cyridor.client.view;

import java.awt.Window;

/**
 * SimpleDialog whose three buttons carry the captions given; the third one looks like Cancel.
 */
public class SimpleOptionDialog extends SimpleDialog {

	private static final long serialVersionUID = 5307443150284925712L;

	public SimpleOptionDialog(Window parent, String title, String question, int width, int height, String textAction,
			String button1, String button2, String button3, DialogListener listener) {
		super(parent, title, width, height, question, textAction, listener, new String[] { button1, button2, button3 },
				new String[] { "Button.Green", "Button.Green", TypeAnswerButton.CANCEL.getColor() });
	}
}
