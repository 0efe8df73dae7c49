/*
 * Builds one news entry as two read-only HTML panes stacked in a grid: an optional title line with
 * a colored date prefix, and a teaser body whose expand and collapse links are handled by a
 * NewsHyperlinkListener. The title font's size picks the spacing: size 12 uses one set of insets
 * and height padding, and any other size uses the other. getElementHeight estimates the entry's
 * height for a given width by fixing each pane's width and reading its preferred height, so a list
 * can size entries before layout.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.News;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.util.ViewTime;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.lang3.StringEscapeUtils;

public class NewsElement extends JPanel {

	private News news;
	private JEditorPane text;
	private JTextPane title;
	private Font titleFont;

	public NewsElement(News elem, Font titleFont,
			MainView mainView, EventDispatcher eventDispatcher, DialogListener listener) {
		super();

		this.news = elem;
		this.titleFont = titleFont;

		setLayout(new GridBagLayout());
		// escapeHtml4 stops markup in the title from being rendered by the HTML pane. It returns
		// null for a null title, and then no title pane is created.
		String titleText = StringEscapeUtils.escapeHtml4(news.getTitle());
		if (titleText != null) {
			StringBuilder titleBuilder = new StringBuilder();
			title = new JTextPane();
			title.setEditable(false);
			title.setContentType("text/html");
			title.setFont(titleFont);
			if (news.getDate() != null) {
				titleBuilder.append("<font color='#cb2356'>" + ViewTime.viewDate(news.getDate()) + "</font>")
				.append("  ");
			}
			titleBuilder.append("<font color='#545454'>" + titleText + "</font>");

			title.setText(titleBuilder.toString());
			// A size-12 font gets 10px of space above the title; other sizes get 2px below it
			// instead.
			if (titleFont.getSize() == 12) {
				add(title, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
			} else {
				add(title, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));
			}
			title.setMargin(new Insets(0, 0, 5, 0));
		}

		text = new JEditorPane();
		text.setEditable(false);
		text.setFont(PTSansFont.REGULAR.getFont(12));
		text.setContentType("text/html");
		text.setEditorKit(new HTMLEditorKit());

		String teaser = news.getTeaser();

		// The expand link is added only when more text exists. Its href "continue" is matched by
		// NewsHyperlinkListener, which swaps in the full text.
		if (news.getRestDescription() != null) {
			teaser += " <a href=\"continue\">развернуть...</a>";
		}

		text.setText(teaser);
		text.addHyperlinkListener(new NewsHyperlinkListener(news, text, mainView, eventDispatcher, listener));
		text.setMargin(new Insets(0, 0, 5, 0));
		// The body's bottom gap also depends on font size: 6px for size 12 and 17px otherwise.
		if (titleFont.getSize() == 12) {
			add(text, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
		} else {
			add(text, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 17, 0), 0, 0));
		}
	}

	/**
	 * Returns 1 for an empty body and 10 if measuring throws. Otherwise it returns body height
	 * plus title height plus 18 for a size-12 title font, or plus 24 for other sizes. For example,
	 * a body of 40 and a title of 20 at size 12 give 78.
	 */
	public int getElementHeight(int widthAnswer) {
		if (text.getText() == null || text.getText().isEmpty()) {
			return 1;
		}
		text.setPreferredSize(null);
		// Fixing the width with a very tall height lets the HTML view wrap at that width, so the
		// preferred height matches the wrapped text.
		text.setSize(new Dimension(widthAnswer, Short.MAX_VALUE));
		try {
			int heightElement = getHeightOfComponent(text, widthAnswer);

			if (news.getTitle() != null) {
				heightElement += getHeightOfComponent(title, widthAnswer);
			}

			if (titleFont.getSize() == 12) {
				return new Double(heightElement).intValue() + 18;
			}
			return new Double(heightElement).intValue() + 24;
		} catch (Exception e) {
		}
		return 10;
	}

	/**
	 * Clears any earlier preferred size so getPreferredSize is computed from the content at the
	 * given width. Falls back to 1 if measuring throws.
	 */
	private int getHeightOfComponent(Component comp, int widthAnswer) {
		comp.setPreferredSize(null);
		comp.setSize(new Dimension(widthAnswer, Short.MAX_VALUE));

		try {
			double heightElement = comp.getPreferredSize().getHeight();

			return new Double(heightElement).intValue();
		} catch (Exception e) {
		}
		return 1;
	}

}
