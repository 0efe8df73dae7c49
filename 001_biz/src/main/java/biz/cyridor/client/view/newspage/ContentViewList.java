/*
 * Shows a centred row of content cards from the news model, with left and right scroll buttons
 * that appear only when items lie before or after the current page. A listener registered after
 * injection copies the model's list and the filter's paging values on each
 * TopContentListChangedEvent and passes them to update, which rebuilds the whole panel. Clicking a
 * card fires an open-content event through the shared dispatcher. Clicking a scroll button calls
 * the ContentListListener attached by setContentListListener. When the list is empty, a hint may
 * be shown instead, depending on the chosen collection and quality filter.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.OpenContentFromNewsPanelEvent;
import biz.cyridor.client.event.news.TopContentListChangedEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope means each injection point gets a new instance, with its own buttons and its own
 * event registration.
 */
@Component
@Scope(value = "prototype")
public class ContentViewList extends JPanel {
	private static final long serialVersionUID = 8459036629832395973L;

	@Autowired
	protected MainView mainView;
	@Autowired
	protected EventDispatcher eventDispatcher;
	@Autowired
	private TypeModel typeModel;
	@Autowired
	protected Model model;
	@Autowired
	private NewsModel newsModel;

	/**
	 * Both buttons are built once in the constructor and added again by every update, so their
	 * mouse adapters survive rebuilds.
	 */
	private JButton left, right;
	private MouseAdapter mouseAdapterLeft, mouseAdapterRight;
	protected boolean logout;

	public ContentViewList() {
		setLayout(new GridBagLayout());
		// The height of 265 matches the inner panel that update builds; width 10 is only a nominal
		// minimum.
		Dimension mainDimension = new Dimension(10, 265);
		this.setPreferredSize(mainDimension);
		this.setMinimumSize(mainDimension);

		final Dimension dimensionButton = new Dimension(29, 30);
		left = new JButton();
		left.setOpaque(false);
		left.setIcon(new ImageIcon(FirstView.loadImage("left_circle_button.png")));
		left.setPreferredSize(dimensionButton);

		right = new JButton();
		right.setOpaque(false);
		right.setIcon(new ImageIcon(FirstView.loadImage("right_circle_button.png")));
		right.setPreferredSize(dimensionButton);
	}

	/**
	 * Подключает обработчики кнопок прокрутки; отключаются они в
	 * removeContentListListener.
	 */
	public void setContentListListener(final ContentListListener listener) {
		// The listener reacts to a mouse press, not to the button's action, so only the mouse
		// drives scrolling.
		mouseAdapterLeft = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				listener.clickLeftButton();
			}
		};
		// Call removeContentListListener before attaching again; the fields keep only the latest
		// adapters, and those are the only ones removal can reach.
		left.addMouseListener(mouseAdapterLeft);

		mouseAdapterRight = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				listener.clickRightButton();
			}
		};
		right.addMouseListener(mouseAdapterRight);
	}

	/**
	 * This runs after Spring has injected the fields; eventDispatcher and newsModel are still null
	 * inside the constructor.
	 */
	@PostConstruct
	protected void registerListeners() {

		eventDispatcher.addListener(TopContentListChangedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ContentFilter contentFilter = newsModel.getContentFilter();
				// The list is copied into a new LinkedList, so update works on a snapshot and not
				// on the model's own list object.
				List<ContentDetails> contentDetailsList = new LinkedList<>(newsModel.getContentDetailsList());
				// For example, offset 0, limit 5 and total 12 show only the right button.
				update(contentDetailsList, contentFilter.getOffset(), contentFilter.getLimit(), contentFilter.getTotal());
			}
		});
	}

	/**
	 * Наибольшая высота обложек в списке; если обложек нет - стандартная
	 * высота обложки.
	 * 
	 * @param contentDetailsList
	 * @return
	 */
	protected int getPictureHeight(List<ContentDetails> contentDetailsList) {
		// Each cover's bytes are decoded into an ImageIcon only to read its height, and the
		// largest is kept so every card in the row uses one image height.
		int height = 0;

		if (contentDetailsList != null) {
			for (ContentDetails content : contentDetailsList) {

				ImageIcon image = null;
				if (content.getLargeCover() != null && content.getLargeCover().getImgByte() != null) {
					image = new ImageIcon(content.getLargeCover().getImgByte());
					int iconHeight = image.getIconHeight();
					height = (height > iconHeight) ? height : iconHeight;
				}

			}
		}

		// Height stays 0 for a null or empty list, for covers without bytes, or when every decoded
		// height is 0 or -1 (a failed decode), so the standard cover height is used instead.
		if (height == 0)
			height = ImageTypeEnum.COVER.getHeight();

		return height;
	}

	/**
	 * Rebuilds from scratch on each call; offset, limit and total only decide which scroll buttons
	 * appear.
	 */
	public void update(List<ContentDetails> list, int offset, int limit, int total) {
		removeAll();
		JPanel panel = new JPanel();
		// Cards are spaced 32 pixels apart horizontally, with no vertical gap.
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 32, 0));
		Dimension dimensionPanel = new Dimension(10, 265);
		panel.setPreferredSize(dimensionPanel);
		panel.setMinimumSize(dimensionPanel);
		// The height is computed once before the loop so that every ContentView gets the same
		// value.
		final int heightImageIcon = getPictureHeight(list);
		if (list != null && !list.isEmpty()) {
			for (final ContentDetails content : list) {
				// Only dialog button 1 does anything; it opens this card's content.
				ContentView view = new ContentView(content, heightImageIcon, model, typeModel, eventDispatcher,
						new DialogListener() {

							@Override
							public void clickButton3() {

							}

							@Override
							public void clickButton2() {

							}

							@Override
							public void clickButton1() {
								clickContent(content);
							}
						});
				panel.add(view);
			}
		} else {
			// This branch runs for a null or empty list; showEmptyPanel may still leave the panel
			// blank.
			showEmptyPanel(panel);
		}
		// The row and both buttons share grid cell (0,0); the WEST and EAST anchors lay the
		// buttons over the row's edges instead of adding columns.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

		// The left button appears once any items come before this page, for example at offset 5.
		if (offset > 0)
			add(left, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));

		// With offset 5, limit 5 and total 12, the check is 10 < 12, so the right button shows;
		// with total 10 it is hidden.
		if (offset + limit < total)
			add(right, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));

		// validate recomputes the layout after removeAll and the adds, and repaint clears the old
		// cards from the screen.
		validate();
		repaint();
	}

	/**
	 * Сообщение отображается только при выбранной коллекции и частично
	 * заданном фильтре качества.
	 */
	protected void showEmptyPanel(JPanel panel) {
		// Each guard returns and leaves the panel empty when there is no custom category, the set
		// is unknown, there is no quality tag for its type, or the tag has no values or every
		// value. Example: 2 of 5 values selected shows the message.
		Long customCategoryId = newsModel.getContentFilter().getCustomCategoryId();

		if (customCategoryId != null) {
			ContentSet contentSetById = newsModel.getContentSetById(customCategoryId);

			if (contentSetById != null) {
				ContentTypeEnum contentType = contentSetById.getContentType();
				Tag tag = model.getQualityMap().get(contentType);
				if (tag != null) {
					int size = tag.getTagValues().size();
					int sizeAll = tag.getTagType().getValueSet().getAllValues().size();
					if (size == 0 || size == sizeAll)
						return;
				} else
					return;
			} else
				return;
		} else
			return;

		// Switching from FlowLayout to GridBagLayout lets the label stretch across the width, with
		// 40-pixel side insets.
		panel.setLayout(new GridBagLayout());
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		Font labelFont = PTSansFont.REGULAR.getFont(14);
		label.setFont(labelFont);
		label.setText(
				"<html><font color=\"black\"><center>Ни одна раздача не подходит под выбранные предпочтения. Настроить предпочтения Вы можете в верхней части окна приложения, перейдя в Каталог или Коллекцию.</center></font></html>");

		panel.add(label,
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 40), 0, 0));
	}

	protected void clickContent(ContentDetails content) {
		// The event comes from getContentOpenEvent, which a subclass can override to fire a
		// different catalog event.
		eventDispatcher.fireEvent(getContentOpenEvent(content));
	}

	public void removeContentListListener() {
		left.removeMouseListener(mouseAdapterLeft);
		right.removeMouseListener(mouseAdapterRight);
		// Clearing the fields makes a second removal harmless, because Swing ignores
		// removeMouseListener with null.
		mouseAdapterLeft = null;
		mouseAdapterRight = null;
	}

	protected CatalogEvent getContentOpenEvent(ContentDetails content) {
		// The event carries this panel as its source, the model's online catalog and the chosen
		// content.
		return new OpenContentFromNewsPanelEvent(this, model.getOnlineCatalog(), content);
	}

}
