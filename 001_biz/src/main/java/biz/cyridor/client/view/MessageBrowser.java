/*
 * A Spring component dialog that shows one message at a time. Callers pass a message and a flag to
 * addMessges, which stores both and rebuilds the dialog body through update. When there is a
 * message, the body shows its time, its text and either a next button or an exit button. When
 * there is none, it shows a "no messages" label and an exit button. The next button only fires a
 * ClickMessageEvent. Exit buttons and the base close button wired in init only hide the dialog.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.ClickMessageEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ModelChangeEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Диалог отображения сообщений.
 *
 */
@Component
public class MessageBrowser extends AbstractDialog {
	
	private static final long serialVersionUID = 6759096294626379122L;
	/**
	 * Message currently on display; null makes update build the empty-state layout instead.
	 */
	private MessageModel message;
	@Autowired private EventDispatcher eventDispatcher;
	/**
	 * Chosen per call of addMessges; when true, update adds the next button in place of the exit
	 * button.
	 */
	private boolean showNext;

	public MessageBrowser() {
		super("Сообщения", 600, 300, true, PlatformProvider.getCurrentPlatform());
	}
	
	/**
	 * Hooks the base dialog's own close button so it hides this dialog; it does not dispose it or
	 * clear the message.
	 */
	public void init() {
		getCloseButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});
	}

	/**
	 * Removes the previous rest panel before building a new one, so calling this repeatedly
	 * replaces the body rather than stacking components.
	 */
	private void update() {
		this.removeRestPanel();
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new GridBagLayout());
		
		if(message != null){

			// Fired only when a message is present, before any component is built.
			eventDispatcher.fireEvent(new ModelChangeEvent(this));

			message.getMessageType();
			String title = message.getTitle();
			// The html wrapper makes the JLabel render the text as HTML in black, so any markup
			// inside the message text is interpreted.
			String msg = "<html><font color=\"#000000\" >" + message.getMessage() + "</font></html>";
			long time = message.getTime();

			setTitleDialog(title);

			// Formats day/month/four-digit year and 24-hour time in the JVM default time zone. A
			// new formatter is made on each call.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			String messageTime = formatter.format(calendar.getTime());

			JLabel messgeTime = new JLabel();
			messgeTime.setText(messageTime);
			// GridBagConstraints.RELATIVE for gridy places each added component on the row below
			// the previous one, all in column 0.
			rootPanel.add(messgeTime, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));


			JLabel messageText = new JLabel();
			messageText.setText(msg);
			messageText.setLocation(0,0);
			// Weights of 1.0 let the text row take the extra space, which pushes the button added
			// next toward the bottom.
			rootPanel.add(messageText, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 10, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

			// Exactly one button is added: next when showNext is set, otherwise exit.
			if(showNext){
				rootPanel.add(createNextButton(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
			} else {
				rootPanel.add(createCloseButton(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
			}
		} else {
			JLabel label = new JLabel();
			label.setText("Нет сообщений");
			rootPanel.add(label, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

			rootPanel.add(createCloseButton(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

		}
		// validate and repaint are needed because the body is swapped on a dialog that may already
		// be visible.
		this.setRestPanel(rootPanel);
		this.validate();
		this.repaint();
	}

	private JButton createNextButton(){
		JButton nextButton = new JButton();
		nextButton.setText("Следующее");

		Dimension dimension = new Dimension(100, 24);
		nextButton.setPreferredSize(dimension);
		nextButton.setMinimumSize(dimension);
		nextButton.setSize(dimension);

		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Inside the anonymous listener, this is the listener object, not the dialog, so
				// that object becomes the event source. The payload is null.
				eventDispatcher.fireEvent(new ClickMessageEvent(this, null));
			}
		});

		nextButton.setEnabled(showNext);
		// The component name acts as a style key; MyButton sets its name from getDefaultStyleName
		// in the same way.
		nextButton.setName("Button.Green");
		nextButton.setFont(PTSansFont.REGULAR.getFont(14));

		return nextButton;
	}

	/**
	 * Builds a 75x24 exit button that only hides the dialog.
	 */
	private JButton createCloseButton() {
		JButton closeButton = new JButton();
		closeButton.setName("Button.Black");
		closeButton.setText("Выход");

		Dimension dimension = new Dimension(75, 24);
		closeButton.setPreferredSize(dimension);
		closeButton.setMinimumSize(dimension);
		closeButton.setSize(dimension);

		closeButton.setFont(PTSansFont.REGULAR.getFont(14));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		return closeButton;
	}

	/**
	 * Main entry point. Passing null as the message shows the empty state, and the showNext flag
	 * is then ignored.
	 */
	public void addMessges(MessageModel message, boolean showNext){
		this.message = message;
		this.showNext = showNext;
		update();
	}
}
