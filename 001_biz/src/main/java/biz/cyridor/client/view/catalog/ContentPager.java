package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.Pager;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.RequestContentEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Pager panel class
 * 
 *
 */
public class ContentPager extends JPanel {
	
	/** The log. */
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(ContentPager.class);
	
	/** The event dispatcher. */
	private EventDispatcher eventDispatcher;
	
	/** The pager. */
	private Pager pager;
	
	/** The catalog model. */
	private CatalogModel catalogModel;
	
	/** The font. */
	private Font font;
	
	/**
	 * Content pager.
	 *
	 * @param eventDispatcher the event dispatcher
	 * @param catalogModel the catalog model
	 */
	public ContentPager(EventDispatcher eventDispatcher, CatalogModel catalogModel) {
		this.eventDispatcher = eventDispatcher;
		this.catalogModel = catalogModel;
		// The pager state is read once here. Offsets and visibility do not follow later changes
		// unless a new panel is built.
		this.pager = catalogModel.getContentFilter();
		
		font = PTSansFont.REGULAR.getFont(13);
		
		
		// A total of -1 or no further items collapses the panel to 0 x 0, so that it takes no
		// space in the layout.
		if (pager.getTotal() == -1 || !pager.haveMore()) {
			Dimension dimensionPanel = new Dimension(0, 0);
			setPreferredSize(dimensionPanel);
			setSize(dimensionPanel);
		} else {
			Dimension dimensionPanel = new Dimension(120, 35);
			setPreferredSize(dimensionPanel);
			setSize(dimensionPanel);

			setLayout(new GridBagLayout());
			createPanel();
		}
	}
	
	/**
	 * Fire event.
	 *
	 * @param offset the offset
	 */
	private void fireEvent(int offset) {
		RequestContentEvent event = new RequestContentEvent(this, catalogModel, offset);
		eventDispatcher.fireEvent(event);
	}
	
	/**
	 * Creates the panel.
	 */
	private void createPanel() {
		JPanel panelLeft = new JPanel();
		panelLeft.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));
		
		// The button asks for the page that follows the current one. For example, offset 40 with
		// limit 20 requests 60.
		addPageButton(panelLeft, "Показать еще", pager.getOffset()+pager.getLimit());
		add(panelLeft, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Adds the label.
	 *
	 * @param panelRight the panel right
	 * @param text the text
	 */
	private void addLabel(JPanel panelRight, String text) {
		JLabel l;
		l = new JLabel(text);
		l.setFont(font);
		panelRight.add(l);
	}
	
	/**
	 * Adds the page button.
	 *
	 * @param panelLeft the panel left
	 * @param text the text
	 * @param offset the offset
	 */
	private void addPageButton(JPanel panelLeft, String text, final int offset) {
		final JButton buttonLeft = new JButton(text);
		buttonLeft.setName("Button.Black");
		buttonLeft.setFont(font);
		buttonLeft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireEvent(offset);
			}
		});
		panelLeft.add(buttonLeft);
	}
}
