/*
 * Builds the news showcase: a content-set selector above the autowired content list, wrapped in a
 * wait overlay. Picking a set, using the pager arrows or resizing the window fires events on the
 * EventDispatcher. ContentSetUpdateEvent rebuilds the selector from NewsModel, and
 * TopContentListChangedEvent toggles the overlay. The page size is the number of covers that fit
 * the main view's width, and a resize triggers a reload only when that number differs from the
 * current filter limit. init must run before these events arrive, since the selector and wait
 * wrapper are created there.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.news.ContentSetSelectedEvent;
import biz.cyridor.client.event.news.ContentSetUpdateEvent;
import biz.cyridor.client.event.news.NewsPagerClickEvent;
import biz.cyridor.client.event.news.TopContentListChangedEvent;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.view.WaitComponentWrapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.annotation.PostConstruct;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShowcasePanel extends PanelForNewsContent {

	private static final long serialVersionUID = 2514690216796575933L;

	private ContentSetSelector contentSetSelector;

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private NewsModel newsModel;

	@Autowired
	private ContentViewList contentViewList;
	
	@Autowired
	private MainView mainView;

	private WaitComponentWrapper waitComponentWrapper;

	public ShowcasePanel() {
		super();
		Dimension dimension = new Dimension(888,317);
		setPreferredSize(dimension);
		setName("Panel.Grey");

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				ContentFilter contentFilter = newsModel.getContentFilter();
				Long customCategoryId = contentFilter.getCustomCategoryId();
				// Only once a content set is selected: for example, a fitted count of 6 against a
				// limit of 4 fires a pager event with count 6, while equal values fire nothing.
				if (customCategoryId != null) {
					int count = getCountLemit();
					int limit = contentFilter.getLimit();
					if (limit != count) {
						updateContentSet(count);
					}
				}
			}
		});
	}
	
	@PostConstruct
	private void registerListener(){
		eventDispatcher.addListener(ContentSetUpdateEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// The selector is rebuilt from the full set list first, so the selected id can be
				// marked. The content type is copied only when that id matches a known set.
				contentSetSelector.init(newsModel.getContentSetList());
				Long customCategoryId = newsModel.getContentFilter()
						.getCustomCategoryId();
				contentSetSelector.update(customCategoryId);
				ContentSet contentSetById = newsModel
						.getContentSetById(customCategoryId);
				if (contentSetById != null) {
					setContentType(contentSetById.getContentType());
				}
			}
		});

		eventDispatcher.addListener(TopContentListChangedEvent.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(
							AppEvent appEvent) {
						updateWaitPanel();
					}
				});
	}

	public void init() {

		setLayout(new GridBagLayout());
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new GridBagLayout());

		contentSetSelector = new ContentSetSelector() {
			private static final long serialVersionUID = 3478951363997297827L;

			@Override
			protected void onContentSetSelect(Long contentSetId) {
				selectContentSet(contentSetId);
			}
		};

		waitComponentWrapper = new WaitComponentWrapper();
		waitComponentWrapper.warpComponent(rootPanel);
		add(waitComponentWrapper, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel panelMenu = new JPanel();
		Dimension dimensionMenu = new Dimension(getWidth(), 48);
		panelMenu.setPreferredSize(dimensionMenu);
		panelMenu.setSize(dimensionMenu);
		panelMenu.setLayout(new GridBagLayout());
		panelMenu.add(contentSetSelector, new GridBagConstraints(0,
				0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0,
				0));

		rootPanel.add(panelMenu, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		// Pager arrows pass a count of 0; only the resize path passes the fitted count.
		contentViewList.setContentListListener(new ContentListListener() {
			@Override
			public void clickRightButton() {
				eventDispatcher.fireEvent(new NewsPagerClickEvent(this, true, 0));
			}

			@Override
			public void clickLeftButton() {
				eventDispatcher.fireEvent(new NewsPagerClickEvent(this, false, 0));
			}
		});
		rootPanel.add(contentViewList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 5), 0, 0));

	}

	/**
	 * The event is fired even when the id matches no set, carrying null together with the fitted
	 * count.
	 */
	protected void selectContentSet(Long contentSetId) {
		int count = getCountLemit();
		ContentSet contentSetById = newsModel.getContentSetById(contentSetId);
		if (contentSetById != null) {
			setContentType(contentSetById.getContentType());
		}
		eventDispatcher.fireEvent(new ContentSetSelectedEvent(this, contentSetById, count));
	}

	// number of covers that fit into the main window width
	private int getCountLemit() {
		// Integer division truncates: a 1000-pixel view with covers 120 wide gives
		// (1000-78)/(32+120) = 922/152 = 6. A view narrower than 78 pixels yields zero or a
		// negative count.
		int mainWidth = new Double(mainView.getWidth()-78).intValue();
		int width = ImageTypeEnum.COVER.getWidth();
		return mainWidth/(32+width);
	}
	
	protected void updateContentSet(int count) {
		eventDispatcher.fireEvent(new NewsPagerClickEvent(this, false, count));
	}
	
	/**
	 * This neither revalidates nor repaints; it only flips the overlay when its visibility
	 * disagrees with the model's waiting flag.
	 */
	private void updateWaitPanel(){
		if(!waitComponentWrapper.getWaitPanel().isVisible()&&newsModel.isWaitingContent()){
			waitComponentWrapper.getWaitPanel().setVisible(true);
		}else if(waitComponentWrapper.getWaitPanel().isVisible()&&!newsModel.isWaitingContent()){
			waitComponentWrapper.getWaitPanel().setVisible(false);
		}
	}

}
