/*
 * A dialog that lists the comments stored for one content item and lets a logged-in user send a
 * new one. From construction on, the dialog listens for comment-model change events. Each event
 * swaps in the new storage and, on the Swing event thread, calls update(). update() rebuilds the
 * list and switches the lower area between the comment editor and a log-in prompt, depending on
 * whether the model has a login. Sending fires an AddCommentEvent rather than writing to storage,
 * so the list refreshes only when a change event comes back. setContentInfo and setModel also
 * rebuild through update().
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.server.modelstorage.AbstractCommentStorage;
import biz.cyridor.catalog.server.modelstorage.ICommentStorage;
import biz.cyridor.client.Platform;
import biz.cyridor.client.event.AddCommentEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.CommentsModelChangedEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * @description Окно комментариев 
 */

public class CommentsDialog extends AbstractDialog implements
		AppEventViewListener {

	/** The Constant serialVersionUID. */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	/**
	 * Draft editor shared with commentPanel. The send button reads its text, and both the send and
	 * close actions clear it.
	 */
	private JEditorPane comment = new JEditorPane();
	private JScrollPane scrollPane;
	private JButton btnOk;
	private JButton btnCancel;
	/**
	 * Its catalog id selects which comments update() loads. A null id shows the loading message
	 * instead of a list.
	 */
	private ContentInfo contentInfo;
	private EventDispatcher eventDispatcher;
	private String textComment;
	private JPanel commentsPanel;
	private List<Comment> commentList;
	/**
	 * Replaced by every CommentsModelChangedEvent, so update() always reads from the most recently
	 * delivered storage.
	 */
	private ICommentStorage commentsModel;
	private JLabel field;
	private JEditorPane textPane;
	private Font buttonFont;
	private Font labelFont;
	private Model model;
	private NeedAuthorizPanel needAuthorizPanel;
	private CommentPanel commentPanel;
	/**
	 * Holds whichever panel currently sits in row 1 of panel. It starts as a plain JPanel, so the
	 * first createCommentPanel call always swaps in one of the two real panels.
	 */
	private JPanel panelForComment;
	private JPanel panel;
	private Window parent;

	public CommentsDialog(Window parent, int width, int height,
			ContentInfo contentInfo, EventDispatcher eventDispatcher,
			AbstractCommentStorage commentsModel, Platform platform, Model model) {
		super(parent, "Комментарии", width, height, true, platform);
		this.parent = parent;
		this.contentInfo = contentInfo;
		this.eventDispatcher = eventDispatcher;
		this.commentsModel = commentsModel;
		this.model = model;
		buttonFont = PTSansFont.REGULAR.getFont(14);
		labelFont = PTSansFont.REGULAR.getFont(13);
		init();
	}

	private void unregisterEvents() {
		eventDispatcher.removeListener(CommentsModelChangedEvent.class, this);
	}

	private void registerEvents() {
		eventDispatcher.addListener(CommentsModelChangedEvent.class, this);
	}

	private void init() {
		// Registered before any layout work, so change events that arrive while the dialog is
		// still being built are queued on the event thread behind construction.
		registerEvents();
		panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		commentsPanel = new JPanel();
		commentsPanel.setName("Panel.MyPanel");
		commentsPanel.setLayout(new BoxLayout(commentsPanel, BoxLayout.Y_AXIS));
		JPanel backPanel = new JPanel();
		backPanel.setName("Panel.MyPanel");
		backPanel.setLayout(new GridBagLayout());
		// Anchored NORTH with a small vertical weight, so a short list stays at the top of the
		// scroll area instead of being centred.
		backPanel.add(commentsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0.2,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		scrollPane = new JScrollPane(backPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		// Scrolls 16 pixels per arrow or wheel step instead of the default single pixel.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane spans the whole
		// row. The ipady of 320 adds that many pixels to its minimum height.
		panel.add(scrollPane, new GridBagConstraints(0, 0,
				0, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 1), 0, 320));

		needAuthorizPanel = new NeedAuthorizPanel(parent, eventDispatcher,
				model, "Чтобы оставить свой комментарий,");
		commentPanel = new CommentPanel(comment, labelFont, buttonFont);
		panelForComment = new JPanel();
		// Picks the editor or the log-in prompt from the login state at construction time. Later
		// changes are picked up by update().
		createCommentPanel(model.getLogin() != null);

		JPanel panelButtons = new JPanel();
		panel.add(panelButtons, new GridBagConstraints(0, 3, 1, 1, 1, 1,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 20), 0, 0));
		GridBagLayout gbl_panel = new GridBagLayout();
		panelButtons.setLayout(gbl_panel);

		btnCancel = new JButton("Закрыть");
		btnCancel.setName("Button.Black");
		btnCancel.setFont(buttonFont);
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 5, 0, 25);
		gbc_btnCancel.gridx = 1;
		gbc_btnCancel.gridy = 0;
		panelButtons.add(btnCancel, gbc_btnCancel);
		// Shared by the Close button and the dialog's own close button (see the end of init), so
		// both discard the draft before hiding.
		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				comment.setText("");
				closeDialog();
			}

		};
		btnCancel.addActionListener(actionListener);

		btnOk = new JButton("Отправить");
		btnOk.setName("Button.Green");
		btnOk.setFont(buttonFont);
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(5, 0, 5, 5);
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 0;
		panelButtons.add(btnOk, gbc_btnOk);
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a login the Send button only closes the dialog.
				if (model.getLogin() != null) {
					textComment = comment.getText();
					// Only fully empty text is skipped. Whitespace-only text has a non-zero length
					// and is still sent.
					if (textComment.length() != 0) {
						comment.setText("");
						// The dialog does not add the comment to its own list. It appears only
						// after storage publishes a CommentsModelChangedEvent and update() runs.
						eventDispatcher.fireEvent(new AddCommentEvent(this,
								contentInfo, textComment));
					}
				} else {
					closeDialog();
				}
			}

		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent arg0) {
			}

			@Override
			public void windowClosing(WindowEvent arg0) {
			}
		});
		setRestPanel(panel);
		getCloseButton().addActionListener(actionListener);
	}

	/**
	 * Hides through invokeLater rather than disposing, so the dialog and its event registration
	 * stay alive for reuse.
	 */
	protected void closeDialog() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				setVisible(false);

			}

		});
	}

	/**
	 * Swaps only when the current panel's type does not match the login state, so repeated calls
	 * with the same state change nothing. The editor fills row 1. The prompt is pinned to the
	 * bottom with a 90-pixel top inset.
	 */
	private void createCommentPanel(boolean login) {
		if (login && !(panelForComment instanceof CommentPanel)) {
			panel.remove(panelForComment);
			panelForComment = commentPanel;
			panel.add(panelForComment, new GridBagConstraints(0, 1, // row
							0, 1, 1, 1,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), // border
							0, 0));
		} else if (!login
				&& !(panelForComment instanceof NeedAuthorizPanel)) {
			panel.remove(panelForComment);
			// Gives the prompt the current model before showing it, since the model can be
			// replaced through setModel or setContentInfo.
			needAuthorizPanel.setModel(model);
			panelForComment = needAuthorizPanel;
			panel.add(panelForComment, new GridBagConstraints(0, 1, // row
							0, 1, 1.0, 0,
							GridBagConstraints.SOUTH,
							GridBagConstraints.HORIZONTAL, new Insets(90, 10, 0, 10), // border
							0, 0));
		}
	}

	/**
	 * Clears and refills commentsPanel from the current storage, refreshes the lower panel, then
	 * scrolls to the bottom.
	 */
	private void update() {
		Long catalogId = contentInfo.getCatalogId();
		if (catalogId != null) {
			commentList = commentsModel.getCommentsByContentId(catalogId);
		} else {
			commentList = null;
		}
		commentsPanel.removeAll();
		// A null list, from a missing catalog id or from the storage, is treated as not yet
		// loaded. An empty list invites the first comment.
		if (commentList == null) {
			addToCommentsPanel("",
					"Загрузка комментариев...");
		} else if (commentList.isEmpty()) {
			addToCommentsPanel("",
					"Ваш комментарий будет первым");
		} else {
			// Sorts oldest first by timestamp. For example, dates 2000 and 1000 come out as 1000
			// then 2000, and equal dates keep their order because Collections.sort is stable.
			Collections.sort(commentList, new Comparator<Comment>() {

				@Override
				public int compare(Comment first, Comment second) {
					if (first.getCommentDate() > second.getCommentDate()) {
						return 1;
					} else if (first.getCommentDate() < second
							.getCommentDate()) {
						return -1;
					}
					return 0;
				}

			});
			for (Comment comment : commentList) {
				String name = String.valueOf(comment.getUserName());
				name = comment.getUserName();
				// The calendar uses the default time zone. The pattern gives the date as
				// year-month-day followed by a 12-hour time with seconds and AM/PM.
				Calendar cal = new GregorianCalendar();
				cal.setTimeInMillis(comment.getCommentDate());
				Formatter formatter = new Formatter();
				formatter.format("%1$tF %1$tr", cal);
				String date = String.valueOf(formatter.toString());
				// Only the user name is escaped. The date comes from the formatter, and the
				// comment text goes into a separate pane.
				String toField = "<html><body>"
						+ "<font color=\"#252525\" size=\"4\">"
						+ "<b>"
						+ escapeHtml(name)
						+ "</b></font>"
						+ "<br>"
						+ "<font color=\"#565656\" size=\"3\">"
						+ date
						+ "</font>"
						+ "<br>" + "</body></html>";
				String toTextPane = comment.getCommentText();
				addToCommentsPanel(toField, toTextPane);
				formatter.close();
			}
		}

		// Rechecked on every rebuild, so logging in or out while the dialog is open switches
		// between the editor and the prompt.
		createCommentPanel(model.getLogin() != null);
		validate();
		repaint();
		// Jumps to the end of the list, where the newest comment sits after the sort.
		scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMaximum());
	}

	// Escapes markup characters so user names are shown as plain text in the HTML label
	private static String escapeHtml(String text) {
		// A null name passes through, and the string concatenation then shows it as the text null.
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities made by the later replacements are not
		// escaped again. For example, "<b>" becomes "&lt;b&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Each entry adds three rows to the vertical box: the header label, a read-only editor pane
	 * holding the text, and a blank spacer label.
	 */
	private void addToCommentsPanel(String fieldText, String textPaneText) {
		field = new JLabel();
		field.setFont(PTSansFont.REGULAR.getFont(13));
		textPane = new JEditorPane();
		field.setFont(buttonFont);
		field.setText(fieldText);
		textPane.setText(textPaneText);
		textPane.setEditable(false);
		textPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		commentsPanel.add(field);
		commentsPanel.add(textPane);
		commentsPanel.add(new JLabel("<html><br><br></html>"));

	}

	@Override
	public void handleAppEvent(final AppEvent appEvent) {
		// Events may be fired from any thread, so the rebuild is posted to the Swing event thread.
		// The cast holds because the dialog registers only for CommentsModelChangedEvent.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				CommentsModelChangedEvent commentsModelChangedEvent = (CommentsModelChangedEvent) appEvent;
				commentsModel = commentsModelChangedEvent.getCommentsModel();
				update();
			}
		});
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	/**
	 * Replaces the model and the content item together, then rebuilds. This lets one dialog be
	 * reused for another item.
	 */
	public void setContentInfo(ContentInfo contentInfo, Model model){
		this.model = model;
		this.contentInfo = contentInfo;
		update();
	}

	public void setModel(Model model) {
		this.model = model;
		update();
	}
}
