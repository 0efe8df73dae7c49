/*
 * Supplies a content item's local id wherever the IIdAdapter registered as clientIdAdapter is
 * used.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;

import org.springframework.stereotype.Component;

@Component("clientIdAdapter")
public class ClientIdAdapter implements IIdAdapter {

	@Override
	public Long getContentInfoId(ContentInfo contentInfo) {
		return contentInfo.getLocalId();
	}

}
