/*
 * Row of toggle buttons, one per NewsButtons value in enum order, leaving out ACTIONS unless
 * showActions is true. Clicks go to the overridable onButtonSelect. update, called from outside,
 * sets the highlight and records the current tab.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class NewsSelector extends JPanel {

	/**
	 * Buttons in creation order; update scans them to set each one's selection.
	 */
	private List<MyToggleButton> newsButtons;
	private NewsButtons currentButton;

	public NewsSelector(boolean showActions) {
		this.newsButtons = new LinkedList();

		setLayout(new GridBagLayout());
		for (final NewsButtons button : NewsButtons.values()) {
			if (showActions || NewsButtons.ACTIONS != button) {
				createFilterButton(button);
			}
		}
	}

	private void createFilterButton(NewsButtons button) {
		final MyToggleButton myButton = new MyToggleButton(button.getName());

		myButton.setName("Button.Down");
		myButton.setFont(PTSansFont.BOLD.getFont(12));
		myButton.setData(button);
		newsButtons.add(myButton);
		// A gridx of -1 (RELATIVE) places each button right after the previous one in row 0.
		this.add(myButton, new GridBagConstraints(-1, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		myButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				NewsButtons id = (NewsButtons) myButton.getData();
				myButton.getModel().setSelected(myButton.getData() == id);
				onButtonSelect(id);
			}
		});

	}

	/**
	 * A null button clears every highlight. Otherwise only the button whose data is the given
	 * value is selected, so a hidden ACTIONS value selects none.
	 */
	public void update(NewsButtons button) {
		currentButton = button;
		if (button == null) {
			for (MyToggleButton myButton : newsButtons) {
				myButton.getModel().setSelected(false);
			}
		} else {
			for (MyToggleButton myButton : newsButtons) {
				myButton.getModel().setSelected(button == myButton.getData());
			}
		}
	}

	protected void onButtonSelect(NewsButtons button) {
	}

	public NewsButtons getCurrentButton() {
		return currentButton;
	}

}
