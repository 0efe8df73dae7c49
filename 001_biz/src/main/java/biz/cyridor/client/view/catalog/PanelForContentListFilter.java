/*
 * Stacks an optional sort selector above the content list for one catalog model. init must run
 * first: it initialises the list and, when asked, adds the selector in row 0, which pushes the
 * list to row 1, and registers a listener so each CatalogChangedEvent calls update. Choosing a
 * string value in the selector fires a SortContentListEvent for the model. update shows the
 * selector only when the list has entries, the content is not IPTV and the model does not hide
 * sorting.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventViewListener;
import biz.cyridor.client.event.catalog.SortContentListEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.filter.FilterListener;
import biz.cyridor.client.view.filter.TagFilterSort;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PanelForContentListFilter extends JPanel
{
	private static final long serialVersionUID = -368694860524463129L;
	
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private ContentList contentList;
	@Autowired
	private TagFilterSort filterSort;

	/**
	 * Set by init; update and the sort callback read it, so neither may run before init.
	 */
	private CatalogModel catalogModel;
    @Autowired
    private Model model;

    private PanelForContentListFilter()
    {
    	setLayout(new GridBagLayout());

    	final Dimension dimension = new Dimension(1, 10);
		setPreferredSize(dimension);
    	setSize(dimension);
    	setMinimumSize(dimension);
    }
	
	public void init(final CatalogModel catalogModel, final boolean initFilter) {
		this.catalogModel = catalogModel;
		this.contentList.init(catalogModel);
		// The list's grid row: 0 without the selector, 1 with it.
		int y = 0;
		if (initFilter) {
			initFilter();
			y++;
		}
        
		add(this.contentList, new GridBagConstraints(0, y, 1, 1, 1d, 1d, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
    private void initFilter() {
        // The selector starts typed for movies; update later retypes it to the filter's current
        // content type and sort.
        this.filterSort.init(ContentTypeEnum.MOVIES, new FilterListener() {
			@Override
			public void chosenValue(final Object value) {
				// Values that are not strings are ignored, so no sort event is fired for them.
				if (value instanceof String)
					eventDispatcher.fireEvent(new SortContentListEvent(PanelForContentListFilter.this, catalogModel, (String)value));
			}
		});
		add(this.filterSort, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 2, 0, 2), 0, 0));
	
        this.eventDispatcher.addListener(CatalogChangedEvent.class, new CatalogEventViewListener(this.catalogModel) {
            protected void handleCatalogEvent(final CatalogEvent catalogEvent) {
            	PanelForContentListFilter.this.update();
            }
        });
    }

    public void update() {
        final ClientContentFilter contentFilter = this.catalogModel.getContentFilter();
        boolean showSort = !this.catalogModel.isHideSorting();

        // Example: a list of 12 movies with sorting not hidden shows the selector, while an empty
        // list or IPTV content hides it.
        if (this.catalogModel.getContentListSize() > 0 && ContentTypeEnum.IPTV != contentFilter.getContentType() && showSort) {
            this.filterSort.update(contentFilter.getContentType(), contentFilter.getSortEnum());
            // Visibility is set only when it would change, to avoid needless repaint and
            // revalidation calls.
            if (!this.filterSort.isVisible()) {
            	this.filterSort.setVisible(true);
            }
        } else if (this.filterSort.isVisible()) {
            this.filterSort.setVisible(false);
        }
    }
}
