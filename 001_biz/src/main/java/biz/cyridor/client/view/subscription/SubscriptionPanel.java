/*
 * Shows the user's subscribed contents as a grey panel: a content-type selector row above the
 * shared `ContentSubscriptionList`, with a button below that removes every content on the current
 * page. Picking a type, resizing or paging does not load data here; it fires
 * `SubscriptionChooseContentType` or `SubscriptionsPagerClickEvent` and leaves the loading to
 * listeners of those events. Subscription, login, logout and file-chooser events refresh the
 * selector's per-type counts and the delete button's enabled state from `SubscriptionsModel` and
 * `Model`. The `@PostConstruct` handlers reach `contentTypeSelector`, which only `init()` creates,
 * so `init()` has to run before those events arrive.
 */
package biz.cyridor.client.view.subscription;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionContentEvent;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.event.subscription.SubscriptionChooseContentType;
import biz.cyridor.client.event.subscription.SubscriptionListChangedEvent;
import biz.cyridor.client.event.subscription.SubscriptionsPagerClickEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.filter.ContentTypeSelector;
import biz.cyridor.client.view.newspage.ContentListListener;
import biz.cyridor.client.view.newspage.PanelForNewsContent;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionPanel extends PanelForNewsContent {
	private static final long serialVersionUID = 729548261698728640L;

	@Autowired
	private ContentSubscriptionList contentViewList;

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private SubscriptionsModel subscriptionModel;

	@Autowired
	private MainView mainView;

	@Autowired
	private Model model;

	private ContentTypeSelector contentTypeSelector;

	private MyButton deletePage;

	private SubscriptionPanel() {
		Dimension dimension = new Dimension(888, 350);
		setPreferredSize(dimension);
		setName("Panel.Grey");
		// Injected fields are read only when a resize arrives, not while the constructor runs. No
		// page size is requested until a content type is chosen, and a new one is requested only
		// when the number of covers that now fit differs from the filter's current limit.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				ContentFilter contentFilter = subscriptionModel
						.getContentFilter();
				ContentTypeEnum contentType = contentFilter.getContentType();
				if (contentType != null) {
					int count = getCountLemit();
					int limit = contentFilter.getLimit();
					if (limit != count) {
						updateSubscription(count);
					}
				}
			}
		});
	}

	@PostConstruct
	private void registerListener() {
		eventDispatcher.addListener(SubscrioptionContentsChanged.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						updateContentTypeSelector();
						updateDeleteButton();
					}
				});
		// After logout the selector shows every type with a zero count. The current type (or
		// MOVIES when none is set) is kept if the logged-out visibility list is null or contains
		// it; otherwise MOVIES is chosen, which also fires a choose event.
		eventDispatcher.addListener(LogoutEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ContentTypeEnum cType = subscriptionModel.getContentFilter().getContentType();
				ContentTypeEnum contentType = (cType == null) ? ContentTypeEnum.MOVIES : cType;
				HashMap<ContentTypeEnum, Integer> map = new HashMap<>();
				for (ContentTypeEnum type : ContentTypeEnum.values()) {
					map.put(type, 0);
				}
				List<ContentTypeEnum> visibilityContentTypeList = model.getVisibilityContentTypeList(false);
				if (visibilityContentTypeList == null || visibilityContentTypeList.contains(contentType)) {
					setContentType(contentType);
					contentTypeSelector.update(contentType, null, map, visibilityContentTypeList);
				} else {
					selectContentType(ContentTypeEnum.MOVIES, false);
				}
			}
		});
		eventDispatcher.addListener(SubscriptionListChangedEvent.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						updateDeleteButton();

					}
				});

		eventDispatcher.addListener(UserEnteredEvent.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						updateContentTypeSelector();
						updateDeleteButton();
					}
				});

		eventDispatcher.addListener(RepaintAfterFileChooser.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						updateDeleteButton();
					}
				});
	}

	/**
	 * Recounts subscribed contents per type; types missing from a non-null visibility list count
	 * as zero. The first type in enum order with a positive count is the fallback. For example, if
	 * MOVIES has 0 and a later type has 3 while MOVIES is current, that later type is selected and
	 * a choose event fires. A current type with contents, or the case where no type has any, only
	 * updates the selector and fires nothing.
	 */
	private void updateContentTypeSelector() {
		ContentTypeEnum contentType = subscriptionModel.getContentFilter()
				.getContentType();
		ContentTypeEnum newContentType = null;
		Map<ContentTypeEnum, Integer> map = new HashMap<ContentTypeEnum, Integer>();
		List<ContentTypeEnum> visibilityContentTypeList = model.getVisibilityContentTypeList(true);

		for (ContentTypeEnum type : ContentTypeEnum.values()) {
			int countContents = subscriptionModel.countContents(type);
			if (visibilityContentTypeList != null && !visibilityContentTypeList.contains(type)) {
				countContents = 0;
			}
			map.put(type, countContents);
			if (newContentType == null && countContents > 0) {
				newContentType = type;
			}
		}
		if (newContentType != null) {
			int count = map.get(contentType);
			if (count > 0) {
				setContentType(contentType);
				contentTypeSelector.update(contentType, null, map, visibilityContentTypeList);
			} else {
				selectContentType(newContentType, true);
			}
		} else {
			setContentType(ContentTypeEnum.MOVIES);
			contentTypeSelector.update(ContentTypeEnum.MOVIES, null, map, visibilityContentTypeList);
		}

	}

	/**
	 * The button is enabled only while the model holds at least one content. The null check lets
	 * this run before `init()` creates the button.
	 */
	private void updateDeleteButton() {
		if (deletePage != null) {
			List<ContentDetails> contentDetailsList = new LinkedList<>(
					subscriptionModel.getContentDetailsList());
			if (contentDetailsList == null || contentDetailsList.isEmpty()) {
				deletePage.setEnabled(false);
			} else {
				deletePage.setEnabled(true);
			}
		}
	}

	/**
	 * Stores the type, refreshes the selector without counts, and fires
	 * `SubscriptionChooseContentType` so listeners reload the list. `loginExists` only selects
	 * which visibility list the selector gets.
	 */
	protected void selectContentType(ContentTypeEnum contentTypeEnum, boolean loginExists) {
		setContentType(contentTypeEnum);
		contentTypeSelector.update(contentTypeEnum, null, model.getVisibilityContentTypeList(loginExists));
		eventDispatcher.fireEvent(new SubscriptionChooseContentType(this,
				contentTypeEnum));
	}

	/**
	 * Builds the layout. It must be called once, after injection, and before the events handled in
	 * `registerListener` reach this panel.
	 */
	public void init() {
		setLayout(new GridBagLayout());

		contentTypeSelector = new ContentTypeSelector() {
			@Override
			protected void onContentTypeSelect(
					ContentTypeEnum contentTypeEnum) {
				selectContentType(contentTypeEnum, true);
			}
		};
		contentTypeSelector.initInCenter(false, model.getVisibilityContentTypeList(false));

		JPanel panelMenu = new JPanel();

		Dimension dimensionMenu = new Dimension(this.getWidth(), 48);
		panelMenu.setPreferredSize(dimensionMenu);
		panelMenu.setMinimumSize(dimensionMenu);
		panelMenu.setSize(dimensionMenu);
		panelMenu.setLayout(new GridBagLayout());
		panelMenu.add(contentTypeSelector, new GridBagConstraints(
				0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));

		// Drops whatever listener the shared list held, so its arrows fire only this panel's pager
		// events. Right is `true` and left is `false`, both with a count of 0.
		contentViewList.removeContentListListener();
		contentViewList.setContentListListener(new ContentListListener() {
			@Override
			public void clickRightButton() {
				eventDispatcher.fireEvent(new SubscriptionsPagerClickEvent(this,
						true, 0));
			}

			@Override
			public void clickLeftButton() {
				eventDispatcher.fireEvent(new SubscriptionsPagerClickEvent(this,
						false, 0));
			}
		});

		// Row 0 is the 48-pixel selector menu and row 1 is the list, which fills the rest of the
		// 312-pixel-high showcase.
		JPanel showcasePanel = new JPanel();
		showcasePanel.setPreferredSize(new Dimension(888, 312));
		showcasePanel.setLayout(new GridBagLayout());
		showcasePanel.add(panelMenu, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		showcasePanel.add(contentViewList, new GridBagConstraints(0, 1, 1, 1,
				1, 1, GridBagConstraints.LAST_LINE_START, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		add(showcasePanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 1, 0, 1), 0, 0));

		Font textFont = PTSansFont.REGULAR.getFont(14);
		deletePage = new MyButton("Очистить страницу");
		deletePage.setPreferredSize(new Dimension(160, 24));
		deletePage.setName("Button.Green");
		deletePage.setFont(textFont);
		// Collects the catalog id of every content the model currently holds. The delete event
		// fires only if there is at least one id.
		deletePage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<Long> contentsId = new LinkedList<Long>();
				for (ContentDetails contentDetails : subscriptionModel.getContentDetailsList()) {
					contentsId.add(contentDetails.getCatalogId());
				}
				if (!contentsId.isEmpty()) {
					eventDispatcher.fireEvent(new DeleteSubscriptionContentEvent(this, contentsId));
				}
			}
		});
		add(deletePage, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(
				10, 10, 15, 20), 0, 0));

		// Selects MOVIES at startup, which fires the first choose event so the list gets loaded.
		selectContentType(ContentTypeEnum.MOVIES, true);
	}

	/**
	 * Reuses the pager event with direction `false` and a non-zero count, which carries the new
	 * page size, unlike the arrow clicks, which pass 0.
	 */
	protected void updateSubscription(int count) {
		eventDispatcher.fireEvent(new SubscriptionsPagerClickEvent(this, false,
				count));
	}

	/**
	 * Number of covers that fit across the main view: the width minus 78, divided by the cover
	 * width plus 32 pixels of spacing. For example, a 1000-pixel view with 150-pixel covers gives
	 * 922 / 182 = 5.
	 */
	protected int getCountLemit() {
		int mainWidth = new Double(mainView.getWidth() - 78).intValue();
		int width = ImageTypeEnum.COVER.getWidth();
		return mainWidth / (32 + width);
	}
}
