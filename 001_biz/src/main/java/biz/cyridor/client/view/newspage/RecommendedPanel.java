/*
 * Builds the recommendations block of the news page: a content-type selector above the shared
 * recommended list, with a wait overlay and an info row for a login hint. Choosing a type, logging
 * in or out, and resizing all become events on the EventDispatcher rather than direct model calls.
 * The panel then reacts to RecommendedContentsChanged by toggling the wait overlay and clearing
 * the info row. init must run before any registered event arrives, because the selector, info row
 * and wait wrapper those listeners use are created only there.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.news.RecommendedChooseContentType;
import biz.cyridor.client.event.news.RecommendedContentsChanged;
import biz.cyridor.client.event.news.RecommendedListClickEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.RecommendedModel;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.WaitComponentWrapper;
import biz.cyridor.client.view.filter.ContentTypeSelector;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecommendedPanel extends PanelForNewsContent {

	private static final long serialVersionUID = -8470497354802810124L;

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private Model model;

	@Autowired
	private MainView mainView;

	@Autowired
	private RecommendedModel recommendedModel;

	@Autowired
	private RecommendedContentViewList recommendedList;

	private ContentTypeSelector contentTypeSelector;

	private JLabel newUserLabel1 = new JLabel("Скачайте и оцените раздачи из раздела ");
	private JLabel newUserLabel2 = new JLabel(", чтобы начать формирование рекомендаций");

	private JLabel needLoginLabel = new JLabel(
			"Рекомендации на основе скаченных раздач. Авторизуйтесь, чтобы добавить рекомендации на основе оценок");

	private JPanel infoPanel;

	private Font textFont;

	private WaitComponentWrapper waitComponentWrapper;

	/**
	 * The constructor is private; the container still creates the singleton by reflection. Only
	 * size, name, font and the resize listener are set here, and the child components are added
	 * later in init.
	 */
	private RecommendedPanel() {
		super();
		Dimension dimension = new Dimension(888, 337);
		setPreferredSize(dimension);
		setName("Panel.Grey");
		textFont = PTSansFont.REGULAR.getFont(12);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				ContentFilter contentFilter = recommendedModel.getContentFilter();
				ContentTypeEnum contentType = contentFilter.getContentType();
				// No request is made until a content type has been chosen. Example: if the main
				// view now fits 7 items while the filter still holds a limit of 5, a reload with
				// count 7 is requested. Equal values fire nothing, so repeated resize events at
				// the same width cost nothing.
				if (contentType != null) {
					int count = mainView.getContentsViewLemit();
					int limit = contentFilter.getLimit();
					if (limit != count) {
						updateRecommended(count);
					}
				}
			}
		});
	}

	@PostConstruct
	private void registerListeners() {
		eventDispatcher.addListener(LogoutEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// After logout the login hint row is shown only when recommendations already
				// exist.
				if (!recommendedModel.getContentsByContentType().isEmpty()) {
					createNeedLoginPanel();
				}
				// Visibility is queried for a logged-out user. If the current type is hidden, the
				// panel falls back to movies, which also fires a new choice event; otherwise the
				// selector is just refreshed.
				List<ContentTypeEnum> visibilityContentTypeList = model.getVisibilityContentTypeList(false);
				if (visibilityContentTypeList != null && !visibilityContentTypeList.contains(contentType)) {
					selectContentType(ContentTypeEnum.MOVIES, false);
				} else {
					contentTypeSelector.update(contentType, null, visibilityContentTypeList);
				}
				update();
			}
		});

		eventDispatcher.addListener(RecommendedContentsChanged.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// An empty result clears the info row, so the login hint never sits under an empty
				// list.
				if (recommendedModel.getContentsByContentType().isEmpty()) {
					infoPanel.removeAll();
				}
				update();
			}
		});

		eventDispatcher.addListener(UserEnteredEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// A logged-in user needs no login hint.
				infoPanel.removeAll();
				ContentTypeEnum contentType = recommendedModel.getContentFilter().getContentType();
				contentType = (contentType == null) ? ContentTypeEnum.MOVIES : contentType;
				List<ContentTypeEnum> visibilityContentTypeList = model.getVisibilityContentTypeList(true);
				// selectContentType fires the choice event itself, so the early return keeps the
				// event from being fired twice.
				if ((visibilityContentTypeList != null) && !visibilityContentTypeList.contains(contentType)) {
					selectContentType(ContentTypeEnum.MOVIES, true);
					return;
				} else {
					contentTypeSelector.update(contentType, null, visibilityContentTypeList);
				}

				eventDispatcher.fireEvent(new RecommendedChooseContentType(this, contentType));
			}
		});
	}

	/**
	 * Order matters: the panel's type is stored first, then the selector is redrawn with the types
	 * visible for loginExist. Only then is the choice announced, so listeners see a consistent
	 * panel.
	 */
	protected void selectContentType(ContentTypeEnum contentTypeEnum, boolean loginExist) {
		setContentType(contentTypeEnum);
		contentTypeSelector.update(contentTypeEnum, null,
				model.getVisibilityContentTypeList(loginExist));
		eventDispatcher.fireEvent(new RecommendedChooseContentType(this, contentTypeEnum));
	}

	public void init() {

		setLayout(new GridBagLayout());
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new GridBagLayout());

		waitComponentWrapper = new WaitComponentWrapper();
		waitComponentWrapper.warpComponent(rootPanel);
		add(waitComponentWrapper, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		infoPanel = new JPanel();
		infoPanel.setLayout(new GridBagLayout());
		newUserLabel1.setFont(textFont);
		newUserLabel2.setFont(textFont);
		needLoginLabel.setFont(textFont);
		contentTypeSelector = new ContentTypeSelector() {
			@Override
			protected void onContentTypeSelect(ContentTypeEnum contentTypeEnum) {
				selectContentType(contentTypeEnum, true);
			}
		};
		contentTypeSelector.initInCenter(false, model.getVisibilityContentTypeList(false));

		JPanel panelMenu = new JPanel();
		// getWidth may still be zero here; the horizontal fill in showcasePanel stretches the
		// menu, so only the 48-pixel height matters.
		Dimension dimensionMenu = new Dimension(getWidth(), 48);
		panelMenu.setPreferredSize(dimensionMenu);
		panelMenu.setMinimumSize(dimensionMenu);
		panelMenu.setSize(dimensionMenu);
		panelMenu.setLayout(new GridBagLayout());
		panelMenu.add(contentTypeSelector, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));

		// Any earlier listener is detached first, so the pager arrows drive only
		// RecommendedListClickEvent, each with a count of 0.
		recommendedList .removeContentListListener();
		recommendedList.setContentListListener(new ContentListListener() {
			@Override
			public void clickRightButton() {
				eventDispatcher.fireEvent(new RecommendedListClickEvent(this, true, 0));
			}

			@Override
			public void clickLeftButton() {
				eventDispatcher.fireEvent(new RecommendedListClickEvent(this, false, 0));
			}
		});

		JPanel showcasePanel = new JPanel();
		showcasePanel.setPreferredSize(new Dimension(888, 317));
		showcasePanel.setLayout(new GridBagLayout());
		showcasePanel.add(panelMenu, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
		showcasePanel.add(recommendedList, new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 0, 0));

		rootPanel.add(showcasePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 1, 0, 1), 0, 0));
		// The hint appears only for an anonymous user who already has recommendations; otherwise
		// the row is left empty.
		if ((model.getLogin() == null) && !recommendedModel.getContentsByContentType().isEmpty()) {
			createNeedLoginPanel();
		} else {
			infoPanel.removeAll();
		}
		rootPanel.add(infoPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 1, 0, 1), 0, 0));
		// Starts on movies and fires the first choice event once the layout is in place.
		selectContentType(ContentTypeEnum.MOVIES, true);
	}

	/**
	 * Passes the fitted item count with the left-direction flag, unlike the pager arrows, which
	 * send 0.
	 */
	protected void updateRecommended(int count) {
		eventDispatcher.fireEvent(new RecommendedListClickEvent(this, false, count));
	}

	private void createNeedLoginPanel() {
		infoPanel.removeAll();
		infoPanel.add(needLoginLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Two-step toggle: while content is loading and the overlay is hidden, it is only shown. On a
	 * later call, once loading has finished, the panel is revalidated and repainted and the
	 * overlay is hidden. A call made while still loading with the overlay up just revalidates and
	 * repaints.
	 */
	private void update() {
		if (!waitComponentWrapper.getWaitPanel().isVisible() && recommendedModel.isWaitingContent()) {
			waitComponentWrapper.getWaitPanel().setVisible(true);
		} else {
			validate();
			repaint();
			if (waitComponentWrapper.getWaitPanel().isVisible() && !recommendedModel.isWaitingContent()) {
				waitComponentWrapper.getWaitPanel().setVisible(false);
			}
		}
	}

}
