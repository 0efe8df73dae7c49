/*
 * A flat, left-aligned button that acts as a hyperlink with a hand cursor. Its text is an optional
 * prefix followed by the main text. Clicking it opens the stored URI in the system browser through
 * java.awt.Desktop.
 */
package biz.cyridor.client.view;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Кастомный линк.
 *
 */
public class MyLink extends JButton {

	private static final long serialVersionUID = 1L;

	private URI uri;
	
	private static final Logger log = LoggerFactory.getLogger(MyLink.class);

	/**
	 * Has no URI, so clicking it does nothing.
	 */
	public MyLink() {
		this(null, "", "Link");
	}
	
	/**
	 * path must be non-null, because its toString supplies the text.
	 */
	public MyLink(URI path) {
		this(path, "", path.toString());
	}
	
	public MyLink(URI path, String text) {
		this(path, "", text);
	}
	
	public MyLink(URI path, String preText, String text) {
		setOpaque(false);
		setName("Button.Watch");
		setFont(PTSansFont.REGULAR.getFont(13));
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.TOP);
		
		StringBuilder str = new StringBuilder();
		// A null or empty prefix is skipped. A null text is appended by StringBuilder as the four
		// characters "null".
		if(preText != null && !preText.equals("")) {
			str.append(preText);
		}	
		str.append(text);

		super.setText(str.toString());
		
		uri = path;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				open();
			}
		});
	}

		/**
		 * Does nothing when Desktop is unsupported or the URI is null. An IOException from browse
		 * is logged and not rethrown.
		 */
		private void open() {
			if (Desktop.isDesktopSupported()) {
				try {
					if (uri != null) {
						Desktop.getDesktop().browse(uri);
					}
				} catch (IOException e) {
					log.error("Cannot open link", e);
				}
			}
		};
}
