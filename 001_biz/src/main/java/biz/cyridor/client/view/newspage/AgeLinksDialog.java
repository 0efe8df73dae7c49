/*
 * Builds a small dialog, centred on the screen, with two clickable reference links and a close
 * button that hides it. The constructor lets the base dialog size the window, centres it, parses
 * both target URIs, stacks the links and the button in one column and hands that panel to
 * setRestPanel.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.client.view.AbstractDialog;
import biz.cyridor.client.view.MyLink;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AgeLinksDialog extends AbstractDialog{

	public AgeLinksDialog(Window parent){
		super(parent, "Ссылки на системы возрастных рейтингов", 430, 150, false, null);


		// Centring uses the size the base constructor already set: on a 1920x1080 screen a 430x150
		// dialog goes to x = (1920-430)/2 = 745 and y = (1080-150)/2 = 465.
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		int frameWidth = this.getWidth();
		int frameHeight = this.getHeight();
		this.setBounds( (dimension.width - frameWidth) / 2 , (dimension.height - frameHeight) / 2 ,
				frameWidth, frameHeight);

		Font font = PTSansFont.REGULAR.getFont(13);

		URI rusUri = null;
		URI usaUri = null;
		// Both URIs are parsed in one try block; if the first throws, the second is never
		// attempted and both stay null when they are passed to MyLink.
		try {
			rusUri = new URI("http://ru.wikipedia.org/wiki/%D0%92%D0%BE%D0%B7%D1%80%D0%B0%D1%81%D1%82%D0%BD%D0%B0%D1%8F_%D0%BA%D0%BB%D0%B0%D1%81%D1%81%D0%B8%D1%84%D0%B8%D0%BA%D0%B0%D1%86%D0%B8%D1%8F_%D0%B8%D0%BD%D1%84%D0%BE%D1%80%D0%BC%D0%B0%D1%86%D0%B8%D0%BE%D0%BD%D0%BD%D0%BE%D0%B9_%D0%BF%D1%80%D0%BE%D0%B4%D1%83%D0%BA%D1%86%D0%B8%D0%B8_%D0%B2_%D0%A0%D0%BE%D1%81%D1%81%D0%B8%D0%B8");
			usaUri = new URI("http://ru.wikipedia.org/wiki/%D0%A1%D0%B8%D1%81%D1%82%D0%B5%D0%BC%D0%B0_%D1%80%D0%B5%D0%B9%D1%82%D0%B8%D0%BD%D0%B3%D0%BE%D0%B2_%D0%90%D0%BC%D0%B5%D1%80%D0%B8%D0%BA%D0%B0%D0%BD%D1%81%D0%BA%D0%BE%D0%B9_%D0%BA%D0%B8%D0%BD%D0%BE%D0%B0%D1%81%D1%81%D0%BE%D1%86%D0%B8%D0%B0%D1%86%D0%B8%D0%B8");
		} catch (URISyntaxException e1) {
		}

		MyLink rusLink = new MyLink(rusUri,"Возрастная классификация информационной продукции в России");
		rusLink.setFont(font);
		MyLink usaLink = new MyLink(usaUri, "Система рейтингов Американской киноассоциации");
		usaLink.setFont(font);
		JButton closeButton = new JButton("Закрыть");
		closeButton.setName("Button.Black");
		closeButton.setFont(font);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing only hides the dialog; it is not disposed here.
				AgeLinksDialog.this.setVisible(false);
			}
		});

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Only the first row has a top inset, so the 10-pixel bottom insets alone space the rows;
		// the links anchor top-left and the button bottom-right.
		panel.add(rusLink, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		panel.add(usaLink, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
		panel.add(closeButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));

		setRestPanel(panel);
	}
}
