/*
 * Shows a small borderless pop-up keyboard of letter and digit buttons. Clicking any button passes
 * its label to onValueSelect and hides the dialog. The letter grid starts with the Cyrillic
 * alphabet, and the language button swaps it with the Latin one by rebuilding the same panel; the
 * digit row is built once. Escape or loss of window focus also hides the dialog, so a subclass
 * only overrides onValueSelect to receive the chosen character.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import com.sun.awt.AWTUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class CharSelectorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public CharSelectorDialog() {
		setUndecorated(true);
		setResizable(false);

		setSize(175, 135);
		// Makes the window non-opaque, so any area the content does not paint stays see-through.
		AWTUtilities.setWindowOpaque(this, false);
		// hide the dialog on escape
		KeyStroke escKs = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener escListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		};

		PlatformProvider.getCurrentPlatform().setDraggableProperty(getRootPane());
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child button holds the focus.
		getRootPane().registerKeyboardAction(escListener, escKs, JComponent.WHEN_IN_FOCUSED_WINDOW);

		final JPanel panel = new JPanel();

		panel.setName("Panel.PanelChoice");
		setContentPane(panel);

		panel.setLayout(new GridBagLayout());

		final JPanel alphabet = new JPanel();
		alphabet.setLayout(new GridBagLayout());
		fillRus(alphabet);

		final MyButton buttonLanguage = new MyButton("Английский ->");

		buttonLanguage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The button's own label tells which alphabet is on screen, so these label strings
				// must match the one passed to the constructor.
				if (buttonLanguage.getText().equals("Английский ->")) {
					buttonLanguage.setText("Русский ->");
					fillEng(alphabet);
				} else {
					buttonLanguage.setText("Английский ->");
					fillRus(alphabet);
				}
			}
		});
		final JPanel numPanel = new JPanel();
		numPanel.setName("Panel.Alphabet");
		addNumbers(numPanel);

		// RELATIVE y stacks the three rows top to bottom, and the larger weights give the letter
		// grid most of the spare space.
		panel.add(alphabet, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.9, 0.9,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(3, 1, 0, 0), 0, 0));
		panel.add(numPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.5, 0.5,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 0, 0), 0, 0));
		panel.add(buttonLanguage, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.1, 0.1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(3, 1, 0, 0), 0, 0));
		addWindowFocusListener(new WindowAdapter() {

			@Override
			public void windowLostFocus(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Hook that receives the clicked button's text just before the dialog hides; it is empty here,
	 * so a subclass overrides it.
	 */
	protected void onValueSelect(String value) {

	}

	/**
	 * Clears the panel and lays out A to Z eight per row: g counts buttons in the current row and
	 * j is the row index. So 'I', the ninth letter, starts row 1, and the 26 letters fill rows of
	 * 8, 8, 8 and 2.
	 */
	private void fillEng(JPanel alphabet) {
		alphabet.removeAll();
		int g = 0;
		int j = 0;
		for (char i = 'A'; i <= 'Z'; i++) {
			if (g >= 8) {
				g = 0;
				j++;
			}
			final MyButton b = new MyButton(String.valueOf(i));
			b.setFont(PTSansFont.REGULAR.getFont(13));
			alphabet.add(b, new GridBagConstraints(GridBagConstraints.RELATIVE, j, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
			b.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					onValueSelect(b.getText());
					setVisible(false);
				}
			});
			g++;
		}
		// Validate and repaint are needed because the panel may already be on screen when the
		// language is switched.
		alphabet.validate();
		alphabet.repaint();

	}

	private void fillRus(JPanel alphabet) {
		alphabet.removeAll();
		int g = 0;
		int j = 0;
		// 'А' to 'Я' spans the 32 contiguous Unicode capitals, giving four full rows of eight; 'Ё'
		// lies outside that range.
		for (char i = 'А'; i <= 'Я'; i++) {
			final MyButton b;
			if (g >= 8) {
				g = 0;
				j++;
			}
			b = new MyButton(String.valueOf(i));
			b.setFont(PTSansFont.REGULAR.getFont(13));
			alphabet.add(b, new GridBagConstraints(GridBagConstraints.RELATIVE, j, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
			b.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					onValueSelect(b.getText());
					setVisible(false);
				}
			});
			g++;
		}
		alphabet.validate();
		alphabet.repaint();

	}

	/**
	 * Uses the same eight-per-row rule, so 0 to 7 fill row 0 and 8 and 9 go on row 1. It does not
	 * clear the panel first, so each call appends ten more buttons.
	 */
	private void addNumbers(JPanel numbers) {

		int j1 = 0;
		int c = 0;
		for (int i1 = 0; i1 <= 9; i1++) {
			if (j1 >= 8) {
				j1 = 0;
				c++;
			}

			final MyButton b2 = new MyButton(String.valueOf(i1));
			b2.setFont(PTSansFont.REGULAR.getFont(13));
			numbers.add(b2, new GridBagConstraints(GridBagConstraints.RELATIVE, c, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
			b2.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					onValueSelect(b2.getText());
					setVisible(false);
				}
			});
			j1++;
		}

	}
}
