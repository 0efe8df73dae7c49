package biz.cyridor.client.view;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Message or question with up to three answer buttons. A null button is left out. Button N calls
 * clickButtonN of the listener; button 1 also switches the dialog to its waiting text (sayWait).
 */
public class SimpleDialog extends AbstractDialog {

	private static final long serialVersionUID = -2383484958226473312L;

	protected JLabel question;
	protected JPanel buttons;
	protected String textAction;
	private DialogListener listener;
	private String pressedButton;
	private MyButton escapeButton;

	public SimpleDialog(Window parent, String title, int width, int height, String text, String textAction,
			TypeAnswerButton button1, TypeAnswerButton button2, TypeAnswerButton button3, DialogListener listener) {
		this(parent, title, width, height, text, textAction, listener,
				new String[] { name(button1), name(button2), name(button3) },
				new String[] { color(button1), color(button2), color(button3) });
	}

	/**
	 * For dialogs whose buttons carry their own captions; a null caption leaves the button out.
	 */
	protected SimpleDialog(Window parent, String title, int width, int height, String text, String textAction,
			DialogListener listener, String[] buttonNames, String[] buttonStyles) {
		super(parent, title, width, height, false, null);
		this.textAction = textAction;
		this.listener = listener;

		question = new JLabel();
		question.setName("Label.Information");
		question.setFont(PTSansFont.REGULAR.getFont(15));
		question.setVerticalAlignment(SwingConstants.TOP);
		question.setPreferredSize(new Dimension(width - 30, height - 90));
		setQuestion(text);

		buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		for (int i = 0; i < buttonNames.length; i++) {
			if (buttonNames[i] != null) {
				MyButton button = createButton(buttonNames[i], buttonStyles[i], i + 1);
				buttons.add(button);
				if (i > 0) {
					escapeButton = button;
				}
			}
		}

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(question, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(10, 15, 5, 15), 0, 0));
		panel.add(buttons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 10, 5), 0, 0));
		setRestPanel(panel);
	}

	private static String name(TypeAnswerButton button) {
		return button == null ? null : button.getName();
	}

	private static String color(TypeAnswerButton button) {
		return button == null ? null : button.getColor();
	}

	private MyButton createButton(final String name, String style, final int number) {
		MyButton button = new MyButton(name, style);
		button.setFont(PTSansFont.REGULAR.getFont(14));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pressedButton = name;
				if (number == 1) {
					sayWait();
					listener.clickButton1();
				} else if (number == 2) {
					listener.clickButton2();
				} else {
					listener.clickButton3();
				}
			}
		});
		return button;
	}

	/**
	 * Shows textAction in place of the question and disables the buttons while the action of
	 * button 1 runs.
	 */
	protected void sayWait() {
		setQuestion(textAction);
		for (int i = 0; i < buttons.getComponentCount(); i++) {
			((MyButton) buttons.getComponent(i)).getModel().setEnabled(false);
		}
		repaint();
	}

	/**
	 * Escape presses the last of buttons 2 and 3 (the refusing one), so the listener learns that
	 * the dialog was closed; without such a button it only hides the dialog.
	 */
	@Override
	protected void actionEscButton() {
		if (escapeButton != null) {
			escapeButton.doClick();
		} else {
			setVisible(false);
		}
	}

	public void setQuestion(String text) {
		question.setText("<html><div align=\"center\">" + text + "</div></html>");
	}

	public void updateListener(DialogListener newListener) {
		this.listener = newListener;
	}

	/**
	 * The caption of the button pressed since the dialog was last shown, or null.
	 */
	public String getPressedButton() {
		return pressedButton;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			pressedButton = null;
		}
		super.setVisible(b);
	}
}
