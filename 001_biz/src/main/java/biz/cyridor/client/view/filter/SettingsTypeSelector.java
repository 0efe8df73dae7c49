/*
 * Shows a row of toggle buttons, one per SettingsButtons constant in declaration order, each
 * carrying its constant as data; a click reports that constant to the onTypeSelect hook. init must
 * be called once after construction to build the buttons, and update later marks as selected only
 * the button whose constant is the given one.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class SettingsTypeSelector extends JPanel {

	private List<MyToggleButton> typeButtons;

	public SettingsTypeSelector() {
		typeButtons = new LinkedList<MyToggleButton>();
	}

	public void init() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 4));

		for (SettingsButtons contentTypeEnum : SettingsButtons.values()) {

			createFilterButton(contentTypeEnum);
		}
	}

	private void createFilterButton(final SettingsButtons helpButton) {
		final MyToggleButton myButton = new MyToggleButton(helpButton.getName());

		myButton.setName("Button.Down");
		myButton.setFont(PTSansFont.REGULAR.getFont(13));
		myButton.setData(helpButton);
		typeButtons.add(myButton);
		add(myButton);
		myButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SettingsButtons typeEnum = (SettingsButtons) myButton.getData();
				onTypeSelect(typeEnum);
			}
		});
	}

	public void update(SettingsButtons type) {
		Component[] components = this.getComponents();
		for (Component component : components) {
			// Every child is cast to MyToggleButton, so adding any other component to this panel
			// makes update throw ClassCastException.
			MyToggleButton myButton = (MyToggleButton) component;

			myButton.getModel().setSelected(myButton.getData() == type);
		}
	}

	protected void onTypeSelect(SettingsButtons contentTypeEnum) {
	}

}
