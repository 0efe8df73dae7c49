/*
 * Builds the settings tab that lists subscriptions and lets the user add, edit or delete them, all
 * by firing events through the shared EventDispatcher rather than changing the model directly. The
 * constructor stores its collaborators and calls update(), which clears the panel and rebuilds it
 * from SubscriptionsModel: an add button on top, then one SubscriptionElement per subscription,
 * sorted by id. Deletion goes through showDeleteDialog, which opens a confirmation dialog centred
 * on the settings dialog and fires the delete event only from one of its three callbacks.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.subscription.DeleteSubscriptionEvent;
import biz.cyridor.client.event.subscription.OpenSubscriptionEditDialog;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.SimpleDialog;
import biz.cyridor.client.view.TypeAnswerButton;
import biz.cyridor.client.view.subscription.SubscriptionElement;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Окошко вкладки "Подписки"
 * 
 */
public class SubscriptionsPage extends JPanel {

	/**
	 * Most recent confirmation dialog; its listener callbacks read this field to hide it, and each
	 * showDeleteDialog call replaces it.
	 */
	private SimpleDialog dialog;
	private  Font textFont;
    private EventDispatcher eventDispatcher;

    private SubscriptionsModel subscriptionsModel;
    /**
     * Owner of the confirmation dialog, and the rectangle that dialog is centred in.
     */
    private SettingsDialog settingsDialog;

	public SubscriptionsPage(SettingsDialog settingsDialog, SubscriptionsModel subscriptionsModel, EventDispatcher eventDispatcher) {

		this.settingsDialog = settingsDialog;
		this.subscriptionsModel = subscriptionsModel;
		this.eventDispatcher = eventDispatcher;
		textFont = PTSansFont.REGULAR.getFont(14);
		setLayout(new GridBagLayout());
		
		// Builds the initial content; later calls to update() rebuild the same panel from the
		// model.
		update();
		
	}//constructor SubscriptionsPage
	
	public void update() {
		// Drops the previous components so that repeated calls do not stack duplicate rows.
		removeAll();


		JButton addSubscription = new JButton("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443");
		addSubscription.setName("Button.Green");
		addSubscription.setFont(textFont);
		addSubscription.setPreferredSize(new Dimension(140, 24));
		addSubscription.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A null subscription with MOVIES as the type asks for an empty edit dialog; the
				// event source is the anonymous listener, not the page.
				eventDispatcher.fireEvent(new OpenSubscriptionEditDialog(this, ContentTypeEnum.MOVIES, null));
			}
		});
		this.add(addSubscription, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		JPanel panel = new JPanel();
		panel.setName("Panel.Description");
		panel.setLayout(new GridBagLayout());
		
		
		JPanel panelSubcriptions = new JPanel();
		panelSubcriptions.setLayout(new GridBagLayout());
		panel.add(panelSubcriptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,0,0), 0, 0));
		
		// A gridheight of 0 equals GridBagConstraints.REMAINDER, making this panel the last cell
		// in its column; weights of 1.0 let it take the spare space.
		this.add(panel, new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10,0,1,1), 0, 0));
		
		List<Subscription> list = subscriptionsModel.getSubscriptionsList();
        // Sorts the returned list in place by ascending id, so ids 7, 3, 12 are shown as 3, 7, 12;
        // the ids are unboxed, so a null id throws NullPointerException.
        Collections.sort(list, new Comparator<Subscription>() {

            public int compare(Subscription o1, Subscription o2) {

            	Long id1 = o1.getId();
            	Long id2 = o2.getId();
                if (id1 > id2) {
                    return 1;
                } else if (id1 < id2) {
                    return -1;
                } else {
                    return 0;
                }

            }//method compare
            });//Comparator
        
		JPanel boxPanel = new JPanel();
		
	    boxPanel.setLayout(new BoxLayout(boxPanel, javax.swing.BoxLayout.Y_AXIS));
		
		// With an empty list boxPanel stays empty, and only the add button is visible.
		if (!list.isEmpty()) {

			// The loop variable is final so that each anonymous listener captures its own
			// subscription.
			for (final Subscription subscription : list) {

				SubscriptionElement elem = new SubscriptionElement(subscription, new DialogListener() {

					// Button 3 of a row does nothing, button 2 opens the edit dialog with the
					// subscription's own content type, and button 1 asks for deletion.
					public void clickButton3() {
					}

					public void clickButton2() {
						eventDispatcher.fireEvent(new OpenSubscriptionEditDialog(this, subscription.getContentType(),
								subscription));
					}

					public void clickButton1() {
						showDeleteDialog(subscription);
					}
				});
				boxPanel.add(elem);

			}

		} 
		
		// Horizontal fill stretches the rows to the panel width while keeping their preferred
		// height.
		panelSubcriptions.add(boxPanel, new GridBagConstraints(
				0, 0, 1, 1,
				1.0, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
						0, 0), 0, 0));

	}// "update" method

	protected void showDeleteDialog(final Subscription subscription) {

		// With settingsDialog bounds x=100, width=800, y=50, height=600, the dialog lands at
		// x=100+(800-390)/2=305 and y=50+(600-130)/2=285.
		final int widthDialog = 390;
		final int heightDialog = 130;
		Rectangle bounds = settingsDialog.getBounds();

		dialog = new SimpleDialog(settingsDialog, "\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435", widthDialog, heightDialog,
				"\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b \u0447\u0442\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u044d\u0442\u0443 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443?", "", null, TypeAnswerButton.YES,
				TypeAnswerButton.NO, new DialogListener() {

					public void clickButton3() {
						dialog.setVisible(false);
					}

					// Only this callback fires DeleteSubscriptionEvent, carrying the subscription
					// id; the other two only hide the dialog.
					public void clickButton2() {
						dialog.setVisible(false);
						eventDispatcher.fireEvent(new DeleteSubscriptionEvent(this, subscription.getId()));
					}

					public void clickButton1() {
						dialog.setVisible(false);
					}
				});
		// Integer division centres the dialog; if the owner is smaller than the dialog, the offset
		// turns negative and the dialog starts left of or above the owner.
		dialog.setBounds(bounds.x + (bounds.width - widthDialog) / 2,
				bounds.y + (bounds.height - heightDialog) / 2, widthDialog, heightDialog);
		dialog.setVisible(true);

	}// method showDeleteDialog

}
