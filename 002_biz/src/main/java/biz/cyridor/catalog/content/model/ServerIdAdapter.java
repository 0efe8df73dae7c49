/*
 * Returns a content item's catalog id as its id; registered as bean serverIdAdapter so callers can
 * select it by name.
 */
package biz.cyridor.catalog.content.model;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;

import org.springframework.stereotype.Component;

@Component("serverIdAdapter")
public class ServerIdAdapter implements IIdAdapter {
    @Override
    public Long getContentInfoId(ContentInfo contentInfo) {
        return contentInfo.getCatalogId();
    }
}
