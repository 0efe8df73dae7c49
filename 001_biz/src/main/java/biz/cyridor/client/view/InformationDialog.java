/*
 * Shows a message in a centred HTML label above a single Ok button that hides the dialog. The
 * layout panel is handed to the AbstractDialog base through setRestPanel once both components are
 * added.
 */
package biz.cyridor.client.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InformationDialog extends AbstractDialog {

	private static final long serialVersionUID = -6444784500796014325L;

	public InformationDialog(Window parent, String title, String message,
			int width, int height) {

		super(parent, title, width, height, false,null);
		
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		JLabel labelText = new JLabel();
		// Wrapping the message in html lets the label wrap long text and centre it, and any markup
		// inside the message is rendered rather than shown literally.
		labelText.setText("<html><div align=\"center\" color=black>"+message+"</div></html>");
		labelText.setName("Label.Information");
		labelText.setFont(PTSansFont.REGULAR.getFont(15));
		// A gridwidth of 5 with full weights and BOTH fill gives the label all spare space; the
		// button below uses NONE fill, so it keeps its natural size.
		panel.add(labelText, new GridBagConstraints(0, GridBagConstraints.RELATIVE,
				5, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		
		JButton buttonOk = new JButton("Ok");
		buttonOk.setName("Button.Green");
		buttonOk.setFont(PTSansFont.REGULAR.getFont(14));
		buttonOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Only hides the dialog; the instance is not disposed here.
				setVisible(false);
			}
			
		});
		panel.add(buttonOk, new GridBagConstraints(0, GridBagConstraints.RELATIVE,
				1, 1, 0.3, 0.3, GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		
		
		setRestPanel(panel);
		
	}

}
