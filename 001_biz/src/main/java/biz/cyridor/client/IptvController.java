/*
 * Catalog controller that reloads content whenever the filter changes. It clears the catalog model
 * and asks the shared controller for IPTV content, but only when the filter has a category type or
 * a search query. Its connect, content-type and open hooks do nothing.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.view.MainMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class IptvController extends OnlineCatalogController {

	private static final Logger log = LoggerFactory.getLogger(IptvController.class);

	@Override
	public void onCatalogConnect() {
	}

	@Override
	protected void onChangeFilter() {
		catalogModel.clear();
		requestContent();
	}

	@Override
	protected void requestContent() {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		// With neither a category type nor a search query set, no request is made and the model
		// stays empty after a filter change.
		if (contentFilter.getCategoryType() != null || contentFilter.getSearchQuery() != null) {
			controller.requestIptvContent();
		}
	}

	@Override
	protected void onSelectContentType(ContentTypeEnum contentType) {
	}

	@Override
	protected void onOpenContent(MainMenuItem mainMenuItem, ContentDetails contentDetails) {
	}
}
