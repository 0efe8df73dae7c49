/*
 * Left-hand news column built on InfoList. Before delegating to the inherited writeNews it adds a
 * bold header label. Its bold size-12 title font makes NewsElement use its size-12 spacing. Each
 * resize of the scroll pane triggers a recount, and the width comes from the main window.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.News;
import biz.cyridor.client.view.PTSansFont;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class NewsList extends InfoList {

	public NewsList() {
		super();

		this.setName("Panel.White");

		scrollPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
				// Each resize of the scroll pane reruns the inherited countNews.
				countNews();

			}
		});
	}

	@Override
	protected boolean isLeftFrame() {
		return true;
	}

	@Override
	protected void writeNews(List<News> list) {
		JLabel title = new JLabel("Новости");
		title.setName("Label.NewsTitle");
		title.setFont(PTSansFont.BOLD.getFont(16));
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		titlePanel.add(title);
		panel.add(titlePanel);
		super.writeNews(list);
	}

	@Override
	protected Font getTitleFont() {
		return PTSansFont.BOLD.getFont(12);
	}

	@Override
	protected int getComponentWidth() {

		int width = super.getComponentWidth();
		// The width is whatever is left of the main window after the superclass width, the 12px
		// left indent and another 37px. For example, a main window of 1000 and a superclass width
		// of 300 give 651.
		int mainWidth = mainView.getWidth();


		return mainWidth - width - leftIndent() - 37;
	}

	@Override
	protected int leftIndent() {
		return 12;
	}

}
