/*
 * Shows news elements stacked vertically inside a scroll pane; parents place that pane through
 * getView rather than this panel. On each NewsListChangedEvent it reloads from the news model only
 * when the event's flag equals isLeftFrame, so a subclass returning true takes the other list.
 * After a reload, countNews adds up each element's preferred height at a fixed width and sets the
 * sum as the inner panel's preferred size, which gives the scroll pane its extent. An element's
 * first dialog button triggers the same recount.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.News;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.news.NewsListChangedEvent;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection its own panel, scroll pane and event registration.
 */
@Component
@Scope(value = "prototype")
public class InfoList extends JPanel {

	@Autowired
	protected EventDispatcher eventDispatcher;
	@Autowired
	protected MainView mainView;
	@Autowired
	protected NewsModel newsModel;

	protected JScrollPane scrollPane;
	protected JPanel panel;

	public InfoList() {
		// Width 210 matches getComponentWidth; height 10 is only a nominal minimum for the scroll
		// pane.
		Dimension dimension = new Dimension(210, 10);
		setName("Panel.Info");
		setLayout(new GridBagLayout());

		panel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(boxLayout);
		// leftIndent is called from the constructor, so a subclass override runs before that
		// subclass's own fields are set.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0.2, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(17, 14 + leftIndent(), 10, 10), 0, 0));
		// The scroll pane wraps this panel itself; the vertical bar is always shown and the
		// horizontal one never, which keeps the width fixed.
		scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setPreferredSize(dimension);
	}

	@PostConstruct
	protected void registerListeners() {
		eventDispatcher.addListener(NewsListChangedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				NewsListChangedEvent event = (NewsListChangedEvent) appEvent;
				boolean leftNews = event.isNews();
				// The base class returns false, so it reacts only to events whose isNews is false.
				if (isLeftFrame() == leftNews) {
					update(newsModel.getNews(leftNews));
				}
			}

		});
	}

	protected boolean isLeftFrame() {
		return false;
	}

	public void update(List<News> list) {
		panel.removeAll();
		writeNews(list);
	}

	protected void writeNews(List<News> list) {
		Font titleFont = getTitleFont();
		if (list != null && !list.isEmpty()) {
			for (final News news : list) {
				// Button 1 of an element triggers a recount because that element's height may have
				// changed.
				NewsElement elem = new NewsElement(news, titleFont, mainView, eventDispatcher, new DialogListener() {

					@Override
					public void clickButton3() {

					}

					@Override
					public void clickButton2() {
					}

					@Override
					public void clickButton1() {
						countNews();
					}
				});
				panel.add(elem);
			}
		}
		// The recount also runs for an empty list, and the preferred height then becomes 0.
		countNews();
		// Resetting the scroll bar to the top is deferred with invokeLater so it runs after the
		// pending layout work.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(0);
			}
		});
	}

	// пересчёт предпочтительного размера панели по высотам её элементов
	protected void countNews() {
		int size = panel.getComponentCount();
		// Elements are measured 37 pixels narrower than the component; with the base width of 210
		// that is 173.
		int width = getComponentWidth() - 37;
		int height = 0;
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				// The cast relies on every child being a JComponent; writeNews adds only
				// NewsElement instances.
				JComponent comp = (JComponent) panel.getComponent(i);
				int preferredSize = getElementHeight(width, comp);
				height += preferredSize;
			}
		}
		// The summed height becomes the inner panel's preferred size, which is what the scroll
		// pane scrolls over.
		panel.setPreferredSize(new Dimension(width, height));
		this.repaint();
	}

	protected Font getTitleFont() {
		return PTSansFont.BOLD.getFont(15);
	}

	protected int getComponentWidth() {
		return 210;
	}

	protected int leftIndent() {
		return 0;
	}

	public int getElementHeight(int widthAnswer, JComponent comp) {
		// для функции comp.getPreferredSize() высота нужна любая, лишь бы
		// больше, чем может быть
		comp.setPreferredSize(null);
		// The fixed preferred size is cleared and the component is given the target width with a
		// very large height, so getPreferredSize reports the height it needs at that width.
		comp.setSize(new Dimension(widthAnswer, 32767));
		if (comp instanceof NewsElement) {
			NewsElement elem = (NewsElement) comp;
			// For a NewsElement, its own getElementHeight is called first with the width; its
			// return value is not used here.
			elem.getElementHeight(widthAnswer);
		}
		try {
			Dimension preferredSize = comp.getPreferredSize();
			// The double height is cut to an int.
			int heightAnswer = new Double(preferredSize.getHeight()).intValue();
			return heightAnswer;
		} catch (Exception e) {
			// If measuring throws any exception, the element counts as 10 pixels high.
			return 10;
		}
	}

	public java.awt.Component getView() {
		return scrollPane;
	}

}
