/*
 * Offline form of the catalog panel: its layout gets the offline description panel, leaves out
 * sorting in the content list and shows the description title panel.
 */
package biz.cyridor.client.view.catalog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Offline catalog panel
 * 
 * 
 */
@Component
@Scope("prototype")
public class CatalogPanelOffline extends  CatalogPanel {

	@Autowired
	private PanelForContentDescriptionOffline panelForContentDescriptionOffline;

	@Override
	public PanelForContentDescription getPanelContentDescription() {
		return panelForContentDescriptionOffline;
	}

	protected boolean showSort() {
		return false;
	}

	protected boolean showTitlePanel() {
		return true;
	}
}
