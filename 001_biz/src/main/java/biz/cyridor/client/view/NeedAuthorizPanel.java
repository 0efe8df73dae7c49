/*
 * A centered row made of a prompt label, a link that opens a LoginDialog, the word "или" and a
 * link that opens a RegistrationDialog. Both links are MyLink objects with a null URI, so their
 * own click action does nothing, and the mouse listeners added here do the work. A new dialog is
 * created on each press.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Панель с предложением войти или зарегистрироваться.
 *
 */
public class NeedAuthorizPanel extends JPanel {


	/**
	 * Read when the login link is pressed, so setModel affects dialogs opened after it is called.
	 */
	private Model model;
	private EventDispatcher eventDispatcher;
	private JLabel label;
	
	public NeedAuthorizPanel(final Window parent, final EventDispatcher pEventDispatcher, final Model pModel, String textLabel) {
		this.model = pModel;
		this.eventDispatcher = pEventDispatcher;
		Font labelFont = PTSansFont.REGULAR.getFont(13);
		
		// Centered flow with 5 px horizontal and 2 px vertical gaps.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 5, 2);
		setLayout(flowLayout);
		
		label = new JLabel(textLabel);
		label.setFont(labelFont);
		label.setName("Label.TagEditor");
		label.setVerticalAlignment(SwingConstants.BOTTOM);
		add(label);
		
		MyLink enter = new MyLink(null, "войдите");
		
		// mousePressed acts on press, even if the mouse is released outside the link.
		enter.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// A 275x235 dialog; setLocationRelativeTo(null) centers it on the screen.
				LoginDialog loginDialog = new LoginDialog(parent, 275, 235, eventDispatcher,PlatformProvider.getCurrentPlatform(), model);

				loginDialog.setLocationRelativeTo(null);
				loginDialog.setVisible(true);
			}
		});
		
		enter.setVerticalAlignment(SwingConstants.BOTTOM);
		enter.setFont(labelFont);
		add(enter);
		
		JLabel labelOr = new JLabel("или");
		labelOr.setFont(labelFont);
		labelOr.setName("Label.TagEditor");
		labelOr.setVerticalAlignment(SwingConstants.BOTTOM);
		add(labelOr);
		
		MyLink registration = new MyLink(null, "зарегистрируйтесь");
		registration.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				int width = 270;
				int height = 385;
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				double widthScreen = screenSize.getWidth(); 
				double heightScreen = screenSize.getHeight() - 35;

				// Centers the dialog above a 35 px bottom reserve. For example, on a 1920x1080
				// screen, heightScreen is 1045, so x=(1920-270)/2=825 and y=(1045-385)/2=330.
				int xOnScreen = (int) ((widthScreen - width) / 2);
				int yOnScreen = (int) ((heightScreen - height) / 2); 

				// Receives only the parent and the dispatcher, not the model.
				RegistrationDialog newContentDialog = new RegistrationDialog(parent, width, height, eventDispatcher);

				newContentDialog.setBounds(xOnScreen, yOnScreen, width, height);
				newContentDialog.setVisible(true);
			}
		});

		registration.setVerticalAlignment(SwingConstants.BOTTOM);
		registration.setFont(labelFont);
		add(registration);
		
	}


	public void setModel(Model model) {
		this.model = model;
	}
	
	/**
	 * Changes only the prompt label; the two links keep their text.
	 */
	public void setLabelText(String text) {
		this.label.setText(text);
	}
}
