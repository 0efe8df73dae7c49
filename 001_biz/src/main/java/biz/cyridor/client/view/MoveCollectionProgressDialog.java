/*
 * A progress dialog for moving a collection that adds a second progress bar, running 0 to 100,
 * under the base dialog's bar. The constructor sets up that bar and then rebuilds the layout with
 * paintProgressBar so the bar appears. The answer buttons stay disabled while the layout is built.
 * A MoveCollectionUpdateEvent listener sets the second bar's value, and at exactly 100 it shows
 * the final text, enables the buttons and closes the progress dialog.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MoveCollectionUpdateEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Окно прогресса перемещения коллекции
 *
 */
public class MoveCollectionProgressDialog extends ProgressDialog {

	private static final long serialVersionUID = -7624694716606378097L;
	
	/**
	 * Field initializers run only after super() returns, so this bar is still null during the base
	 * constructor.
	 */
	private JProgressBar secondProgressBar = new JProgressBar();


	public MoveCollectionProgressDialog(Window parent, int width, int height, String textAction, ClientTimer clientTimer, 
			 TypeAnswerButton buttonNo, TypeAnswerButton buttonClose, TypeAnswerButton buttonCancel, DialogListener listener, EventDispatcher eventDispatcher) {
		
		super(parent, width, height, textAction, clientTimer, buttonNo, buttonClose, buttonCancel, listener, eventDispatcher);
		secondProgressBar.setMinimum(0);
		secondProgressBar.setMaximum(100);
	
		secondProgressBar.setFont(PTSansFont.REGULAR.getFont(12));
		
		secondProgressBar.setStringPainted(true);
	
		// Based on the width the base constructor gave the dialog; for example, a width of 400
		// gives a 360x34 bar.
		Dimension dimension = new Dimension(getWidth() - 40, 34);
		secondProgressBar.setPreferredSize(dimension);
		secondProgressBar.setFont(PTSansFont.REGULAR.getFont(13));
		
		// Called again so the layout includes secondProgressBar, which now exists.
		paintProgressBar();
		
	}
	
	@Override
	protected void registerListeners() {
		super.registerListeners();
	
		// Registers for MoveCollectionUpdateEvent so the mover's progress drives the second bar.
		eventDispatcher.addListener(MoveCollectionUpdateEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				MoveCollectionUpdateEvent event = (MoveCollectionUpdateEvent) appEvent;
				int value = event.getValue();
				String text = event.getText();
				updateSecondProgressBar(value, text);
			}
		});
	}
	

	/**
	 * Only the exact value 100 triggers completion; 99 or 101 just move the bar. Completion
	 * replaces the question text, enables every button and calls closeProgessDialog.
	 */
	private void updateSecondProgressBar(int value, String lastText) {
		secondProgressBar.setValue(value);
		if (value == 100) {
			question.setText(lastText);
			// Each child of buttons is cast to MyButton, so any other component type there would
			// throw ClassCastException.
			int size = buttons.getComponentCount();
			for (int i = 0; i < size; i++) {
				((MyButton) buttons.getComponent(i)).getModel().setEnabled(true);
			}
			closeProgessDialog();
		}
		this.validate();
		this.repaint();
	}

	@Override
	protected void paintProgressBar() {
		// Rebuilds the whole body, with four rows: question, main bar, second bar and buttons.
		this.removeRestPanel();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		StringBuilder textQuestion = new StringBuilder("<html><body>");
		textQuestion.append(textAction);
		textQuestion.append("</body></html>");
		question.setText(textQuestion.toString());

		// Sized from the dialog; for example, 400x300 gives a 370x150 question area.
		question.setPreferredSize(new Dimension(this.getWidth() - 30, this.getHeight() - 150));
		// Buttons are disabled on every rebuild and re-enabled only when the second bar reaches
		// 100.
		int size = buttons.getComponentCount();
		for (int i = 0; i < size; i++) {
			((MyButton) buttons.getComponent(i)).getModel().setEnabled(false);
		}

		panel.add(question, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 5), 0, 0));
		
		// Covers a call made while the base class is still constructing, when this field has not
		// yet been assigned.
		if (secondProgressBar != null) {
			panel.add(secondProgressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 5), 0, 0));
		}
		panel.add(buttons, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.LAST_LINE_END, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 10, 5), 0, 0));
		this.setRestPanel(panel);
		repaint();
	}
}
