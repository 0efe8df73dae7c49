/*
 * Builds the client's category-type filter, which judges a catalog entry by its download record in
 * the injected client storage; the memoryModelStorage argument is not consulted. The filter
 * accepts an entry only when a category type is set, a record exists for the entry's local id, the
 * record matches that type, and the parent filter chain also accepts it.
 */
package biz.cyridor.client.content.filter;

import biz.cyridor.catalog.content.filter.AbstractContentFilter;
import biz.cyridor.catalog.content.filter.AbstractContentFilterFactory;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientContentFilterFactory extends AbstractContentFilterFactory {

    @Autowired
    private ClientMemoryStorage clientMemoryStorage;

    @Override
    public AbstractContentFilter getCategoryTypeFilter(AbstractContentFilter parent,
                                                       MemoryModelStorage memoryModelStorage,
                                                       final ContentFilter contentFilter) {
        return new AbstractContentFilter(parent, contentFilter) {
            public boolean check(ContentDetails contentDetails) {
                boolean suitable = false;
                if (contentFilter.getCategoryType() != null) {
                    DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentDetails.getLocalId());
                    // Without a record the entry is rejected at once, before the parent chain is
                    // asked.
                    if (downloadInfo == null) {
                        return suitable;
                    }
                    // Only FAVORITES can set suitable; any other type, like a null type above,
                    // leaves it false.
                    switch (contentFilter.getCategoryType()) {
                        case FAVORITES:
                            suitable = downloadInfo.isFavorites();
                            break;
                    }
                }
                return (suitable && checkByParent(contentDetails));
            }
        };
    }

}
