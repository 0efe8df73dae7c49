/*
 * Builds the catalog screen on a GridBagLayout: a filter bar across the top, and below it a
 * category list, a content list and a description panel from left to right. Each callback from the
 * filter bar becomes an application event carrying this panel's catalog model, and nothing in the
 * model changes directly. update refreshes the filter bar and the parent view, unless the content
 * type chosen in the filter is no longer visible. In that case it fires a switch to movies.
 * Subclasses change the parts through showSort, showTitlePanel, getMainMenuItem and
 * getPanelContentDescription.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.ShowAddContentDialogEvent;
import biz.cyridor.client.event.catalog.ClickQualityFilterEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.event.catalog.EventAddNewFilter;
import biz.cyridor.client.event.catalog.EventDeleteFilter;
import biz.cyridor.client.event.catalog.EventSearch;
import biz.cyridor.client.event.catalog.EventSetFilterValue;
import biz.cyridor.client.event.catalog.MyContentSelectEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.filter.FilterPanel;
import biz.cyridor.client.view.filter.FilterPanelListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Catalog panel for online catalog and offline catalog
 * 
 * 
 */
@Component
@Scope("prototype")
public class CatalogPanel extends  CatalogViewPanel {
	private static final long serialVersionUID = 1L;

	@Autowired
	private FilterPanel filterPanel;

	@Autowired
	private CategoryList categoryList;

	@Autowired
	private PanelForContentListFilter contentListFilter;

    /**
     * init reads this panel only through getPanelContentDescription, so a subclass can put a
     * different panel in the layout by overriding the getter.
     */
    @Autowired
    @Qualifier("panelForContentDescription")
    private PanelForContentDescription panelForContentDescription;

	public PanelForContentDescription getPanelContentDescription() {
        return panelForContentDescription;
    }

    @Autowired
    protected Model model;

	/**
	 * The constraints added in init only take effect if this layout is set first.
	 */
	public CatalogPanel() {
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

	}

	/**
	 * When the online or offline catalog menu item is chosen, the filter bar is reloaded from the
	 * current filter.
	 */
	protected void registerListeners() {
		eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				MainMenuSelectedEvent event = (MainMenuSelectedEvent) appEvent;

				if (event.getMainMenuItem() == MainMenuItem.ONLINE_CATALOG || event.getMainMenuItem() == MainMenuItem.OFFLINE_CATALOG) {
					filterPanel.update(catalogModel.getContentFilter());
				}

			}
		});

		super.registerListeners();
	}


	/**
	 * super.init must run first: it stores catalogModel, which every listener callback below and
	 * the layout steps use.
	 */
	public void init(CatalogModel pCatalogModel) {
		super.init(pCatalogModel);

		final MainMenuItem menuItemForFilter = getMainMenuItem(pCatalogModel);

		FilterPanelListener listener = new FilterPanelListener() {

			@Override
			public void onSelectContentType(ContentTypeEnum contentTypeEnum) {
				// The event source here is the panel, while most other callbacks pass the listener
				// itself.
				eventDispatcher.fireEvent(new ContentTypeSelectEvent(CatalogPanel.this, catalogModel, contentTypeEnum));

			}

			@Override
			public void onAddContent() {
				// IPTV is swapped for MOVIES before the dialog opens, and any other type is passed
				// on as it is.
				ContentTypeEnum contentType = catalogModel.getContentFilter().getContentType();
				if (ContentTypeEnum.IPTV == contentType) {
					contentType = ContentTypeEnum.MOVIES;
				}

				eventDispatcher.fireEvent(new ShowAddContentDialogEvent(this, contentType, null));
			}


			@Override
			public void addTagFilter(TagType type) {
				eventDispatcher.fireEvent(new EventAddNewFilter(this, catalogModel, type));

			}

			@Override
			public void onRemoveFilter(TagType type) {
				eventDispatcher.fireEvent(new EventDeleteFilter(this, catalogModel, type));
			}

			// This overload sends a chosen tag value; the String overload below sends free text as
			// a custom value.
			@Override
			public void onSelectFilterValue(TagType tagType, TagValue value) {
				EventSetFilterValue event = new EventSetFilterValue(this, catalogModel, tagType);
				event.setTagValue(value);
				eventDispatcher.fireEvent(event);
			}

			@Override
			public void onSearch(String value) {
				EventSearch event = new EventSearch(this, catalogModel, value);
				eventDispatcher.fireEvent(event);

			}

			@Override
			public void onSelectFilterValue(TagType tagType, String value) {
				EventSetFilterValue event = new EventSetFilterValue(this, catalogModel, tagType);
				event.setCustomValue(value);
				eventDispatcher.fireEvent(event);

			}

			@Override
			public void onSelectMyContent() {
				eventDispatcher.fireEvent(new MyContentSelectEvent(CatalogPanel.this, catalogModel));
			}

			@Override
			public void onSelectQualityFilter(TagType tagType, TagValue value, boolean doSelect) {
				eventDispatcher.fireEvent(new ClickQualityFilterEvent(this, catalogModel, tagType,  value, doSelect));
			}
		};

		filterPanel.init(listener, menuItemForFilter);

		// Column 0, row 0, with grid width 0 (REMAINDER), so the filter bar spans the whole row. A
		// horizontal weight of 1 stretches it and a vertical weight of 0 keeps its height.
		GridBagConstraints gridConstraints = new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,0,0), 0,0);

		add(filterPanel.getView(), gridConstraints);


		getCategoryList().init(catalogModel);

		// Column 0, row 1. The list takes no spare width and fills vertically, and ipady adds 100
		// pixels to its minimum height.
		gridConstraints = new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL,
				new Insets(0,0,0,0), 0,100);

		add(getCategoryList().getView(), gridConstraints);

		contentListFilter.init(catalogModel, showSort());
		// Column 1, row 1 fills both ways. Internal padding adds 851 pixels to its minimum width
		// and 100 to its height.
		gridConstraints = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0), 851,100);


		add(contentListFilter, gridConstraints);

		getPanelContentDescription().init(catalogModel, showTitlePanel());

		// Column 2, row 1 fills both ways, with 975 pixels of internal width padding.
		gridConstraints = new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0), 975,100);

		add(getPanelContentDescription(), gridConstraints);


        // Runs one refresh once every part is added and initialized.
        update();
	}

	protected MainMenuItem getMainMenuItem(CatalogModel pCatalogModel) {
		return pCatalogModel.isOnline() ? MainMenuItem.ONLINE_CATALOG : MainMenuItem.OFFLINE_CATALOG;
	}

	protected boolean showSort() {
		return true;
	}

	protected boolean showTitlePanel() {
		return false;
	}


	/**
	 * A null list or null content type, or a type that is IPTV or in the list, refreshes the view.
	 * Otherwise a MOVIES selection event is fired and no refresh happens here. With visible types
	 * [MOVIES, MUSIC], a filter type of MUSIC refreshes, but a type outside the list switches to
	 * movies.
	 */
	protected void update() {
		List<ContentTypeEnum> contentTypeList = model.getVisibilityContentTypeList(true);
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		ContentTypeEnum contentType = contentFilter.getContentType();


		if ((contentTypeList== null || contentType == null) || (contentTypeList.contains(contentType) || (contentType == ContentTypeEnum.IPTV))) {
			filterPanel.update(contentFilter);
			super.update();
		} else {
			eventDispatcher.fireEvent(new ContentTypeSelectEvent(this, catalogModel, ContentTypeEnum.MOVIES));
		}
	}


	public CategoryList getCategoryList() {
		return categoryList;
	}

	public PanelForContentListFilter getContentList() {
		return contentListFilter;
	}

}
