/*
 * Shows the subscribed content for one content type in a list panel and keeps it up to date from
 * application events. Each refresh goes through requestUpdate. It reads the filter and the loaded
 * details from SubscriptionsModel. If nothing is loaded yet but the current type has ids, it fires
 * SubscriptionChooseContentType so that the data gets loaded. Otherwise it calls update with the
 * filter's paging values. Opening an item also fires an event to delete that item from the
 * subscription. When the list is empty, the placeholder it shows depends on the login state and
 * the logout flag.
 */
package biz.cyridor.client.view.subscription;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.OpenSubscribedContentEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionContentEvent;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.event.subscription.SubscriptionChooseContentType;
import biz.cyridor.client.event.subscription.SubscriptionListChangedEvent;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.view.MyLink;
import biz.cyridor.client.view.NeedAuthorizPanel;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.newspage.ContentViewList;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * With prototype scope, Spring creates a new instance for each injection, and each instance
 * registers its own set of event listeners.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ContentSubscriptionList extends ContentViewList {
	private static final long serialVersionUID = -6029810467091041536L;
	/**
	 * This model is the only source of the filter, the loaded content details, the per-type id
	 * lists and the subscription list used below.
	 */
	@Autowired
	private SubscriptionsModel subscriptionsModel;

	public ContentSubscriptionList() {
		super();
	}
	
	@Override
	@PostConstruct
	protected void registerListeners() {
		eventDispatcher.addListener(SubscrioptionContentsChanged.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				requestUpdate();
			}
		});
		// The logout flag is cleared before the refresh, so that showEmptyPanel offers the
		// subscription links instead of the login prompt.
		eventDispatcher.addListener(UserEnteredEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				logout = false;
				requestUpdate();
			}
		});
		// Logout only marks the flag and empties the model's content; no redraw is requested here.
		eventDispatcher.addListener(LogoutEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				logout = true;
				subscriptionsModel.clearContent();
			}
		});
		eventDispatcher.addListener(SubscriptionListChangedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				requestUpdate();
			}
		});
		eventDispatcher.addListener(RepaintAfterFileChooser.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				requestUpdate();
			}
		});
	}

	/**
	 * Example: if no details are loaded and the current type has ids [5, 7], a load event is fired
	 * and nothing is drawn yet. If the type has no ids, or details are already loaded, the view is
	 * drawn at once from the filter's offset, limit and total.
	 */
	private void requestUpdate() {
		ContentFilter contentFilter = subscriptionsModel.getContentFilter();
		
		// The LinkedList copy means the list handed to update is a separate list from the one the
		// model returns.
		List<ContentDetails> contentDetailsList = new LinkedList<>(subscriptionsModel.getContentDetailsList());
		List<Long> contentListByContentType = subscriptionsModel.getContentListByContentType(contentFilter.getContentType());
		// An empty detail list together with a null or empty id list does not fire a load event;
		// it reaches update with an empty list.
		if (contentDetailsList.isEmpty() &&
				contentListByContentType != null && !contentListByContentType.isEmpty()) {
			//если контент еще не загружен, тогда перерисовываем через событие загрузки контента
			eventDispatcher.fireEvent(new SubscriptionChooseContentType(this, contentFilter
					.getContentType()));
		} else {
			update(contentDetailsList,
					contentFilter.getOffset(),
					contentFilter.getLimit(),
					contentFilter.getTotal());			
		}		
	}

	/**
	 * The item is opened first. Then its catalog id is sent, as a one-element list, in a delete
	 * event, so the opened item is removed from the subscription feed.
	 */
	@Override
	protected void clickContent(ContentDetails content) {
		super.clickContent(content);		//открываем контент
		eventDispatcher.fireEvent(new DeleteSubscriptionContentEvent(this, Arrays.asList(new Long[] {content.getCatalogId()})));
	}

	/**
	 * Builds two GridBag rows: row 0 holds the message label, and row 1 holds either the
	 * subscription links or the authorization panel. The user counts as logged in only when the
	 * model has a login and the logout flag is false.
	 */
	@Override
	protected void showEmptyPanel(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		Font labelFont = PTSansFont.REGULAR.getFont(14);
		label.setFont(labelFont);
		if (model.getLogin() != null && !logout) {
			// The message depends on whether any subscription exists at all. The other case is
			// that subscriptions exist but none has new items.
			if (subscriptionsModel.getSubscriptionsList().isEmpty()) {
				label.setText("Вы еще не добавили ни одной подписки.");
			} else {
				label.setText("Новых раздач по подписке еще нет");
			}
			panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
							10, 0), 0, 0));
			
			// Both links open the settings dialog on the subscriptions section. They differ only
			// in the boolean flag: true here, false for the manage link.
			MyLink addSubscription = new MyLink(null, "Добавить подписку");
			addSubscription.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					eventDispatcher.fireEvent(new OpenSettingsDialog(this, SettingsButtons.SUBSCRIPTIONS, true));
				}
			});
			MyLink managerSubscriptions = new MyLink(null, "Управление подписками");
			managerSubscriptions.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					eventDispatcher.fireEvent(new OpenSettingsDialog(this, SettingsButtons.SUBSCRIPTIONS, false));
				}
			});
			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 0));
			buttonsPanel.add(addSubscription);			
			buttonsPanel.add(managerSubscriptions);
			panel.add(buttonsPanel, 
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.LAST_LINE_END, GridBagConstraints.HORIZONTAL, 
							new Insets(5, 0, 0, 0), 0, 0));
			
		} else {
			// This branch covers both a missing login and a logout received by this view.
			label.setText("Подписки доступны только авторизированным пользователям.");
			panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
							10, 0), 0, 0));
			NeedAuthorizPanel authorizPanel = new NeedAuthorizPanel(mainView, 
					eventDispatcher, model, "");
			panel.add(authorizPanel, 
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
									0, 0), 0, 0));

		}
    }

	/*
	 * Возвращает событие открытия контента из подписки
	 */
	@Override
	protected CatalogEvent 
			getContentOpenEvent(ContentDetails content) {
		// The event carries the model's online catalog together with the clicked item.
		return new OpenSubscribedContentEvent(this, 
				model.getOnlineCatalog(), content);
	}

}
