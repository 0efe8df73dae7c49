/*
 * Builds the news page: a filter bar on top, a swappable content area below it, and the news and
 * info lists side by side at the bottom. The filter bar's callbacks drive the page. A search sets
 * the catalog filter's content type from the shown content panel, fires a search, then switches
 * the main menu to the online catalog. Choosing a button swaps the content area through showPanel.
 * init must run before showPanel or update, since it creates panel and panelForContent and
 * initialises the child panels.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.catalog.EventSearch;
import biz.cyridor.client.event.news.ClickMainPageItem;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.subscription.SubscriptionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * No scope is set, so Spring's default singleton scope applies and every injection point shares
 * this panel.
 */
@Component
public class MainInfoPanel extends JPanel {

	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private Model model;
	@Autowired
	private NewsModel newsStorage;

	@Autowired
	private ShowcasePanel showcasePanel;
	@Autowired
	private SubscriptionPanel subscriptionPanel;
	@Autowired
	private RecommendedPanel recommendedPanel;
	@Autowired
	private VotingsPanel votingsPanel;
	@Autowired
	private ActionsPanel actionsPanel;

	@Autowired
	@Qualifier("infoList")
	private InfoList infoList;
	@Autowired
	private NewsList newsList;
	@Autowired
	private NewsFilterPanel filterPanel;

	private JPanel panel;
	/**
	 * This holds the panel now shown in grid row 1; showPanel checks its class so it never re-adds
	 * the panel that is already shown.
	 */
	private PanelForNewsContent panelForContent;

	public NewsButtons getCurrentItem() {
		return filterPanel.getCurrentItem();
	}

	public void init() {

		setLayout(new GridBagLayout());

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		filterPanel.init(new NewsFilterAdapter() {

			@Override
			public void onSearch(String value) {

				// The content type comes from the shown panel and is set before the search event,
				// so the search runs with that type.
				ContentTypeEnum contentType = panelForContent.getContentType();
				model.getOnlineCatalog().getContentFilter().setContentType(contentType);

				EventSearch event = new EventSearch(this, model.getOnlineCatalog(), value);
				eventDispatcher.fireEvent(event);

				// This fires after the search so the main menu moves to the online catalog.
				eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.ONLINE_CATALOG));
			}

			@Override
			public void chooseNewsButton(NewsButtons button) {
				showPanel(button, true);
			}

			@Override
			public void onSelectQualityFilter(TagType tagType, TagValue value, boolean selected) {
			}
		}, MainMenuItem.ONLINE_CATALOG);

		panel.add(filterPanel, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Only these three panels are initialised here; the votings and actions panels are not.
		showcasePanel.init();
		subscriptionPanel.init();
		recommendedPanel.init();

		// The showcase is the starting content panel, matching the TOPS section.
		panelForContent = showcasePanel;
		panel.add(panelForContent, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The news list gets horizontal weight 1 and the info list weight 0, so the info list
		// keeps its preferred width and the news list takes the extra space.
		panel.add(newsList.getView(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(infoList.getView(), new GridBagConstraints(1, 2, 1, 1, 0, 1, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		update();
	}

	public void showPanel(NewsButtons button, boolean request) {

		filterPanel.updateFilter(button);

		// change stays false when the button matches the panel already shown, so nothing is
		// re-added or reloaded.
		boolean change = false;

		if (NewsButtons.TOPS == button && !(panelForContent instanceof ShowcasePanel)) {
			panel.remove(panelForContent);
			panelForContent = showcasePanel;
			change = true;
		} else if (NewsButtons.SUBSCRIPTIONS == button && !(panelForContent instanceof SubscriptionPanel)) {
			panel.remove(panelForContent);
			panelForContent = subscriptionPanel;
			change = true;
		} else if (NewsButtons.RECOMENDED == button && !(panelForContent instanceof RecommendedPanel)) {
			panel.remove(panelForContent);
			panelForContent = recommendedPanel;
			change = true;
			// Recommended fires ClickMainPageItem on every switch to it; Votings fires it only
			// when request is true.
			eventDispatcher.fireEvent(new ClickMainPageItem(this, NewsButtons.RECOMENDED));
		} else if (NewsButtons.VOTINGS == button && !(panelForContent instanceof VotingsPanel)) {
			panel.remove(panelForContent);
			panelForContent = votingsPanel;
			change = true;
			if (request) {
				eventDispatcher.fireEvent(new ClickMainPageItem(this, NewsButtons.VOTINGS));
			}
		} else if (NewsButtons.ACTIONS == button && !(panelForContent instanceof ActionsPanel)) {
			panel.remove(panelForContent);
			panelForContent = actionsPanel;
			// The actions panel is refreshed each time the page switches to it.
			actionsPanel.update();
			change = true;
		}

		// The new panel goes back into row 1 across both columns, then validate redoes the layout
		// and update reloads both lists.
		if (change) {
			panel.add(panelForContent, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			validate();
			update();
		}
	}

	public void update() {
		// Both lists are reloaded from the news model's current info and news lists.
		infoList.update(newsStorage.getInfoList());
		newsList.update(newsStorage.getNewsList());
	}

}
