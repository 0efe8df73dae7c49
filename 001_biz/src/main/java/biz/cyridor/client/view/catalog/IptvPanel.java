/*
 * Adapts the catalog panel to the IPTV menu section: it supplies the injected IPTV category list,
 * hides sorting, shows the title panel and reports IPTV as its menu item. Its only listener
 * requests IPTV data whenever the main menu selects IPTV.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.GetIptvEvent;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.MainMenuItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * Catalog panel for the IPTV section, with the IPTV category list.
 * 
 */
@Component
@Scope("prototype")
public class IptvPanel extends CatalogPanel {

	@Autowired
	private IptvCategoryList iptvCategoryList;
	
	
	
	
	@Override
	public IptvCategoryList getCategoryList() {
		return iptvCategoryList;
	}
	@Override
	protected void registerListeners() {
		this.eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				MainMenuSelectedEvent event = (MainMenuSelectedEvent) appEvent;
				// Selections of other menu items are ignored, so the request is sent only for the
				// IPTV section.
				if(event.getMainMenuItem() == MainMenuItem.IPTV) {
					eventDispatcher.fireEvent(new GetIptvEvent(IptvPanel.this));		
				}
			}
		});
	}
	@Override
	protected MainMenuItem getMainMenuItem(CatalogModel pCatalogModel) {
		// Returns IPTV whatever model is passed.
		return MainMenuItem.IPTV;
	}
	@Override
	protected boolean showSort() {
		return false;
	}
	@Override
	protected boolean showTitlePanel() {
		return true;
	}
}
