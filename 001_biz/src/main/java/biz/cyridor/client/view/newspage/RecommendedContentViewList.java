/*
 * Shows the recommended-content strip as a prototype-scoped list that redraws itself whenever
 * recommendations change and explains an empty result. On each RecommendedContentsChanged event it
 * reads the filter and items from the shared RecommendedModel and passes them, with offset, limit
 * and total, to the inherited update method. When there is nothing to show, showEmptyPanel uses
 * the quality tag for the current content type to choose between a preferences message and a
 * new-user prompt.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.event.news.RecommendedContentsChanged;
import biz.cyridor.client.model.catalog.RecommendedModel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.PTSansFont;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, so every panel that autowires this
 * list holds a separate component.
 */
@Component
@Scope("prototype")
public class RecommendedContentViewList extends ContentViewList {
	private static final long serialVersionUID = 7280608886433663653L;
	
	
	@Autowired
	private RecommendedModel recommendedModel;
	

	/**
	 * Both halves of the new-user prompt are single label instances reused on every empty-panel
	 * build; the content type name is placed between them.
	 */
	private JLabel newUserLabel1 = new JLabel("Скачайте и оцените раздачи из раздела ");
	private JLabel newUserLabel2 = new JLabel(", чтобы начать формирование рекомендаций");

	
	
	@Override
	@PostConstruct
	protected void registerListeners() {
		eventDispatcher.addListener(RecommendedContentsChanged.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ContentFilter contentFilter = recommendedModel.getContentFilter();
				// Copies the model's list, so the view keeps its own snapshot that later changes
				// to the model's collection do not affect.
				List<ContentDetails> contentDetailsList = new LinkedList<ContentDetails>(
						recommendedModel.getContentDetailsList());
				update(contentDetailsList, contentFilter.getOffset(), contentFilter.getLimit(), contentFilter.getTotal());
			}});
	}
	
	/* (non-Javadoc)
	 * @see biz.cyridor.client.view.newspage.ContentViewList#showEmptyPanel(javax.swing.JPanel)
	 */
	@Override
	protected void showEmptyPanel(final JPanel panel) {
		panel.setLayout(new GridBagLayout());
		Font textFont = PTSansFont.REGULAR.getFont(15);
		boolean nullCauseQuality = false;
		ContentTypeEnum contentType = recommendedModel.getContentFilter().getContentType();
		// The quality tag is looked up per content type; with no tag for this type the new-user
		// prompt is shown.
		Tag tag = model.getQualityMap().get(contentType);
		if (tag!=null) {
			// Example: two of five quality values selected gives the preferences message; zero or
			// all five selected counts as no restriction and falls through to the prompt.
			int size = tag.getTagValues().size(), 
				sizeAll = tag.getTagType().getValueSet().getAllValues().size();
			// a partial quality selection may filter out every recommendation
			if ((size!=0) && (size!=sizeAll)) {
				panel.setLayout(new GridBagLayout());
				JLabel label = new JLabel();
				label.setHorizontalAlignment(SwingConstants.CENTER);
				Font labelFont = PTSansFont.REGULAR.getFont(14);
				label.setFont(labelFont);
				label.setText("<html><font color=\"black\"><center>Ни одна раздача не подходит под выбранные предпочтения. "
						+ "Настроить предпочтения Вы можете в верхней части окна приложения, перейдя в Каталог или Коллекцию.</center></font></html>");
				panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
						new Insets(0, 40, 10, 40), 0, 0));
				nullCauseQuality = true;
			}
		}
		// Adding the shared labels to a fresh panel moves them out of any panel built by an
		// earlier call, since a Swing component has only one parent.
		if (!nullCauseQuality) {
			newUserLabel1.setFont(textFont);
			newUserLabel2.setFont(textFont);
			JPanel panelForLabels = new JPanel();
			panelForLabels.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			panelForLabels.add(newUserLabel1);
			JLabel label = new JLabel(recommendedModel.getContentFilter().getContentType().getName());
			label.setFont(textFont);
			panelForLabels.add(label);
			panelForLabels.add(newUserLabel2);
			panel.add(panelForLabels, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
		}
	}

	@Override
	protected CatalogEvent getContentOpenEvent(
			ContentDetails content) {
		// Recommended items open against the online catalog and its menu item, whatever page this
		// list sits on.
		return new CatalogOpenContent(this, model.getOnlineCatalog(), content, MainMenuItem.ONLINE_CATALOG);
	}	

}
