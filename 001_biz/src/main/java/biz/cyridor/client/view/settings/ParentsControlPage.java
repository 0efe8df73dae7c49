/*
 * Builds the page from the model's ParentalControlModel. It collects the ages offered by every
 * content type, creates the widgets, and sets the PIN state and the lock from the stored PIN. The
 * visibility of unlockButton doubles as the lock flag: setLocked sets it, and updateParameters
 * reads it to skip saving. pinSet is changed only through setPinSet, which keeps the PIN caption,
 * the PIN button text and the forgot link in step. askPin unlocks the page only when the typed
 * code equals the stored PIN. openPinDialog reports back through a DialogListener that updates
 * pinSet and, when creation is cancelled, the on/off box.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ParentControlRestorePincodeEvent;
import biz.cyridor.client.event.ParentControlUpdateEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.persistance.parentalcontrol.model.ContentTypeRatings;
import biz.cyridor.client.view.ChangePinParentControlDialog;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.MyComboBox;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.ParentPinCodeDialog;
import biz.cyridor.client.view.newspage.AgeLinksDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings page "Родительский контроль": on/off, the highest allowed age, whether unrated content
 * is shown, and the PIN. While a PIN is set the settings are locked until it is entered.
 * SettingsDialog calls updateParameters when it closes; that writes the page into the model,
 * saves it (ParentControlUpdateEvent) and locks the page again. Switching control on without a
 * PIN first asks for a new one; ChangePinParentControlDialog saves it (ChangePinParentControl).
 */
public class ParentsControlPage extends JPanel {

	private static final long serialVersionUID = -2911207414957426329L;

	private final Window parent;
	private final Model model;
	private final EventDispatcher eventDispatcher;
	private final Font textFont = PTSansFont.REGULAR.getFont(14);

	/**
	 * This holds the ages in ascending order with no repeats. Item i of ageBox shows ages.get(i) +
	 * "+", so the selected index maps straight back to an age.
	 */
	private final List<Integer> ages = new ArrayList<Integer>();
	private JCheckBox enabledBox;
	private MyComboBox ageBox;
	private JCheckBox showUnratedBox;
	private JLabel pinLabel;
	private MyButton pinButton;
	private MyButton unlockButton;
	private MyButton forgotButton;
	private boolean pinSet;

	public ParentsControlPage(Window parent, Model model, EventDispatcher eventDispatcher) {
		this.parent = parent;
		this.model = model;
		this.eventDispatcher = eventDispatcher;
		setLayout(new GridBagLayout());
		init();
	}

	private ParentalControlModel getControlModel() {
		return model.getParentalControlModel();
	}

	private void init() {
		ParentalControlModel controlModel = getControlModel();

		// A TreeSet drops ages offered by several content types and sorts them. For example, {6,
		// 12} and {12, 18} become [6, 12, 18], shown as "6+", "12+" and "18+".
		TreeSet<Integer> availableAges = new TreeSet<Integer>();
		for (ContentTypeRatings ratings : controlModel.getSettings().values()) {
			availableAges.addAll(ratings.getAvialableAges());
		}
		ages.addAll(availableAges);
		List<String> ageNames = new ArrayList<String>();
		for (Integer age : ages) {
			ageNames.add(age + "+");
		}
		Integer selectedAge = controlModel.getSelectedAge();

		enabledBox = new JCheckBox("Включить родительский контроль");
		enabledBox.setFont(textFont);
		enabledBox.setSelected(controlModel.isEnabled());
		enabledBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only switching control on without a PIN opens the dialog. Switching it off
				// changes nothing until updateParameters runs.
				if (enabledBox.isSelected() && !pinSet) {
					openPinDialog();
				}
			}
		});

		JLabel ageLabel = new JLabel("Разрешенный возраст");
		ageLabel.setFont(textFont);
		// The preselected text is built like the items, as age + "+". A null age passes null.
		ageBox = new MyComboBox(parent, selectedAge == null ? null : selectedAge + "+", ageNames);

		showUnratedBox = new JCheckBox("Показывать раздачи без возрастного рейтинга");
		showUnratedBox.setFont(textFont);
		showUnratedBox.setSelected(controlModel.isShowUnknownRates());

		pinLabel = new JLabel();
		pinLabel.setFont(textFont);
		pinButton = new MyButton("", "Button.Black");
		pinButton.setFont(textFont);
		pinButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openPinDialog();
			}
		});

		unlockButton = new MyButton("Изменить настройки", "Button.Green");
		unlockButton.setFont(textFont);
		unlockButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				askPin();
			}
		});

		forgotButton = new MyButton("Забыли пин-код?", "Button.Link");
		forgotButton.setFont(textFont);
		forgotButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null PIN sends the stored one to the stored email; the server's answer is shown
				// by the Controller.
				eventDispatcher.fireEvent(new ParentControlRestorePincodeEvent(ParentsControlPage.this, null, false));
			}
		});

		MyButton ageLinksButton = new MyButton("Системы возрастных рейтингов", "Button.Link");
		ageLinksButton.setFont(textFont);
		ageLinksButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AgeLinksDialog(parent).setVisible(true);
			}
		});

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		Insets insets = new Insets(10, 0, 0, 10);
		panel.add(enabledBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(ageLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(ageBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		panel.add(showUnratedBox, new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(ageLinksButton, new GridBagConstraints(0, 3, 2, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(pinLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));
		panel.add(pinButton, new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));
		panel.add(forgotButton, new GridBagConstraints(0, 5, 2, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(unlockButton, new GridBagConstraints(0, 6, 2, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));

		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

		String pinCode = controlModel.getPinCode();
		// A null or empty stored PIN counts as no PIN.
		setPinSet(pinCode != null && !pinCode.isEmpty());
		// A page with a PIN starts locked; a page without one starts editable.
		setLocked(pinSet);
	}

	private void setPinSet(boolean value) {
		pinSet = value;
		pinLabel.setText(value ? "Пин-код задан" : "Пин-код не задан");
		pinButton.setText(value ? "Изменить пин-код" : "Создать пин-код");
		// The forgot link is shown only while a PIN exists, because there is nothing to recover
		// without one.
		forgotButton.setVisible(value);
	}

	private void setLocked(boolean locked) {
		enabledBox.setEnabled(!locked);
		ageBox.setEnabled(!locked);
		showUnratedBox.setEnabled(!locked);
		pinButton.setEnabled(!locked);
		// The unlock button is visible exactly while the page is locked, which is the state
		// updateParameters checks.
		unlockButton.setVisible(locked);
	}

	/**
	 * Creates the PIN when none is set, otherwise changes it. Cancelling the creation switches
	 * control off again.
	 */
	private void openPinDialog() {
		// The mode is captured before the dialog opens, so the listener still knows whether it was
		// creating or changing the PIN after setPinSet has changed pinSet.
		final boolean change = pinSet;
		// The one-element array lets the anonymous listener reach the dialog that is created in
		// the same statement.
		final ChangePinParentControlDialog[] dialog = new ChangePinParentControlDialog[1];
		dialog[0] = new ChangePinParentControlDialog(parent, model, getControlModel(), eventDispatcher, change,
				new DialogListener() {
					@Override
					public void clickButton1() {
						if (!change) {
							getControlModel().setEmail(dialog[0].getUserEmail());
							// the first PIN saves the settings row, whose age may not be empty
							getControlModel().setSelectedAge(ages.isEmpty() ? null : ages.get(ageBox.getSelectedIndex()));
						}
						// After a PIN is created or changed, the captions switch to change mode
						// and the forgot link appears. The page stays unlocked until
						// updateParameters.
						setPinSet(true);
					}

					@Override
					public void clickButton2() {
						// Cancelling while no PIN exists (the creation case) unticks the on/off
						// box again. Cancelling a change leaves the box as it is.
						if (!pinSet) {
							enabledBox.setSelected(false);
						}
					}

					@Override
					public void clickButton3() {
					}
				});
		dialog[0].setVisible(true);
	}

	private void askPin() {
		final ParentPinCodeDialog[] dialog = new ParentPinCodeDialog[1];
		dialog[0] = new ParentPinCodeDialog(parent, null, MainMenuItem.SETTINGS, new DialogListener() {
			@Override
			public void clickButton1() {
				// If the code is wrong, the page stays locked and an error message dialog is shown
				// instead.
				if (dialog[0].getTextCode().equals(getControlModel().getPinCode())) {
					setLocked(false);
				} else {
					FirstView.createMessageDialog(parent, "Ошибка", "Введен неправильный пин-код");
				}
			}

			@Override
			public void clickButton2() {
			}

			@Override
			public void clickButton3() {
			}
		});
		dialog[0].setVisible(true);
	}

	/**
	 * Writes the page into the parental-control model and saves it; a locked page is left as it
	 * is. The page is locked again afterwards.
	 */
	public void updateParameters() {
		// On a locked page nothing is written, no event is fired and the page stays as it is.
		if (unlockButton.isVisible()) {
			return;
		}
		ParentalControlModel controlModel = getControlModel();
		controlModel.setEnabled(enabledBox.isSelected());
		// The selected index is looked up in ages, which has the same order as the combo items. If
		// no ages are offered, the age is null.
		controlModel.setSelectedAge(ages.isEmpty() ? null : ages.get(ageBox.getSelectedIndex()));
		controlModel.setShowUnknownRates(showUnratedBox.isSelected());
		// The model has already been changed in place, so the event only needs this page as its
		// source to have the settings saved.
		eventDispatcher.fireEvent(new ParentControlUpdateEvent(this));
		// The page locks again only when a PIN exists; without one it stays editable.
		setLocked(pinSet);
	}
}
