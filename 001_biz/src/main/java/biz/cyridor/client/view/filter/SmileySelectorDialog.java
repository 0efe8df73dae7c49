/*
 * Pops up a borderless, non-opaque grid of image buttons, one per SmileyEnum constant, and passes
 * the clicked constant's sign string to the onValueSelect hook before hiding. Escape or losing
 * focus hides it with no selection.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.SmileyEnum;

import com.sun.awt.AWTUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class SmileySelectorDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public SmileySelectorDialog() {
		this.setUndecorated(true);
		this.setResizable(false);
		this.setSize(300, 85);
		AWTUtilities.setWindowOpaque(this, false);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				SmileySelectorDialog.this.setVisible(false);
			}
		};

		PlatformProvider.getCurrentPlatform().setDraggableProperty(getRootPane());
		getRootPane().registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel panel = new JPanel();
		panel.setName("Panel.PanelChoice");
		this.setContentPane(panel);
		panel.setLayout(new GridBagLayout());
		fillSmileys(panel);

		this.addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowLostFocus(WindowEvent arg0) {
				SmileySelectorDialog.this.setVisible(false);
			}
		});
	}

	/**
	 * Hook receiving the selected smiley's sign; it does nothing unless overridden.
	 */
	protected void onValueSelect(String text) {
	}

	/**
	 * Clears the panel first, so calling it again rebuilds the grid rather than appending to it,
	 * then validates and repaints so the new buttons show.
	 */
	private void fillSmileys(JPanel panel) {
		panel.removeAll();
		int i = 0;
		int j = 0;

		// Nine smileys per row
		for (final SmileyEnum elem : SmileyEnum.values()) {
			// The variable i is the column and j the row: the tenth smiley, index 9, finds i at 9,
			// so it resets to column 0 on row 1. GridBagLayout's RELATIVE gridx then places each
			// button after those already in row j.
			if (i >= 9) {
				i = 0;
				j++;
			}
			JButton smiley = new JButton(new ImageIcon(FirstView.loadImage(elem.getPicture())));
			smiley.setOpaque(false);
			panel.add(smiley, new GridBagConstraints(GridBagConstraints.RELATIVE, j, 1, 1, 1, 1,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
			smiley.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onValueSelect(elem.getSign());
					SmileySelectorDialog.this.setVisible(false);
				}
			});
			i++;
		}
		panel.validate();
		panel.repaint();
	}

}
