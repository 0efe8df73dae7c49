/*
 * Pops up a borderless, non-opaque list with one button per Selectable, labelled with its display
 * value. Clicking a button passes that Selectable's value to the onValueSelect hook and hides the
 * dialog, while Escape or losing focus hides it without a selection. A key listener on every
 * button lets the user type a letter to scroll to and point at the next button whose label starts
 * with it. The last letter and a repeat count are kept in fields between key releases.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import com.sun.awt.AWTUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SelectorDialog<T> extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel boxPanel;
	private JScrollPane scroll;
	/**
	 * Last typed letter and how many times it has been repeated; together they pick which matching
	 * button the next key release targets.
	 */
	private Character selectedLetter;
	private int count;

	public SelectorDialog(Window parent, List<Selectable<T>> values) {
		super(parent);
		this.setUndecorated(true);
		this.setResizable(false);
		this.setSize(100, 200);
		this.setModal(false);

		SwingUtilities.getWindowAncestor(parent);
		this.addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowLostFocus(WindowEvent arg0) {
				SelectorDialog.this.setVisible(false);
			}
		});

		AWTUtilities.setWindowOpaque(this, false);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				SelectorDialog.this.setVisible(false);
			}
		};

		PlatformProvider.getCurrentPlatform().setDraggableProperty(getRootPane());
		getRootPane().registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		GridBagLayout gridLayout = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setName("Panel.PanelChoice");
		panel.setLayout(gridLayout);

		boxPanel = new JPanel();
		boxPanel.setLayout(new GridBagLayout());

		scroll = new JScrollPane(boxPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setName("ScrollBar.White");
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);

		// Typing a letter jumps to the next button starting with it; repeated presses cycle through matches
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				char key = e.getKeyChar();
				Character charKey = new Character(key);
				// Repeating the same letter advances to the next match; a different letter
				// restarts at the first match.
				if (selectedLetter != null && selectedLetter.equals(charKey)) {
					count++;
				} else {
					selectedLetter = charKey;
					count = 0;
				}
				int size = boxPanel.getComponentCount();
				if (size == 0) {
					return;
				}
				int i = 0;
				int similar = 0;
				boolean choosen = false;
				for (Component comp : boxPanel.getComponents()) {
					if (comp instanceof MyButton) {
						MyButton button = (MyButton) comp;
						char charAt = button.getText().toLowerCase().charAt(0);
						// The similar variable counts matches passed so far and i counts buttons
						// passed, so the scroll offset of i times one button's height relies on
						// every button having that height.
						if (key == charAt && similar == count) {
							int heightButton = new Double(button.getPreferredSize().getHeight()).intValue();
							scroll.getVerticalScrollBar().setValue(i * heightButton);
							int x = new Double(button.getLocationOnScreen().getX() + 10).intValue();
							int y = new Double(button.getLocationOnScreen().getY() + 5).intValue();
							try {
								Robot robot = new Robot();
								// Moves the pointer onto the button, 10 px right and 5 px down
								// from its top-left corner, then one pixel further, giving a
								// second mouse-motion event; a failure to create or use the Robot
								// is swallowed, leaving only the scroll.
								robot.mouseMove(x, y);
								robot.mouseMove(x + 1, y);
							} catch (Exception ex) {
							}
							choosen = true;
							break;
						}

						if (key == charAt) {
							similar++;
						}
						i++;
					}
				}
				// When the repeat count has run past the last match, the letter is cleared and the
				// handler reruns, which resets count to 0 and wraps to the first match. With
				// labels apple, avocado and banana, pressing a three times selects apple, avocado,
				// then apple again; a letter with no match leaves similar at 0 and does nothing.
				if (similar != 0 && count >= similar) {
					if (!choosen) {
						selectedLetter = null;
						keyReleased(e);
					}
				}
			}
		};

		for (final Selectable<T> value : values) {
			MyButton myButton = new MyButton(value.getDisplayValue());
			myButton.setHorizontalAlignment(SwingConstants.LEFT);

			myButton.setName("TagFilter.Button");
			myButton.setFont(PTSansFont.REGULAR.getFont(13));
			boxPanel.add(myButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 2), 0, 0));

			myButton.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onValueSelect(value.getValue());
					SelectorDialog.this.setVisible(false);
				}
			});
			myButton.addKeyListener(keyAdapter);
		}
		panel.add(scroll, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(3, 1, 0, 0), 0, 0));
		this.setContentPane(panel);
	}

	/**
	 * Hook receiving the chosen value; it does nothing unless overridden.
	 */
	protected void onValueSelect(T value) {
	}
}
