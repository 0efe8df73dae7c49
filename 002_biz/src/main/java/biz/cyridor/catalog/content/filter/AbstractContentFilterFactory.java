/*
 * Builds filter links over a shared ContentFilter, each chained to a parent: a name-search link, a
 * tag link, and a category link left to subclasses. Each link's check combines its own test with
 * checkByParent, so a chain built from several factory calls accepts an item only if every link
 * does. The search link runs its own test first, while the tag link asks the parent first.
 */
package biz.cyridor.catalog.content.filter;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.server.modelstorage.IRatingStorage;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractContentFilterFactory {

    /**
     * Injected by Spring; protected so subclass filters can reach it.
     */
    @Autowired
    protected IRatingStorage ratingStorage;

    public AbstractContentFilter getSearchQueryFilter(AbstractContentFilter parent, final MemoryModelStorage memoryModelStorage, ContentFilter contentFilter) {
        return new AbstractContentFilter(parent, contentFilter) {
            @Override
            public boolean check(ContentDetails contentDetails) {
                // Only the item name is lowercased and the query is compared as stored, so name
                // "Alpha" passes query "alp" but not "Alp".
                boolean suitable = contentDetails.getName().toLowerCase().contains(contentFilter.getSearchQuery());
                return suitable && checkByParent(contentDetails);
            }
        };
    }

    public AbstractContentFilter getTagsFilter(AbstractContentFilter parent, final MemoryModelStorage memoryModelStorage, final ContentFilter contentFilter) {
        return new AbstractContentFilter(parent, contentFilter) {

            @Override
            public boolean check(ContentDetails contentDetails) {
                if (!checkByParent(contentDetails))
                    return false;

                // With no tags in the filter, the item is accepted.
                Map<Long, Tag> mapFilter = contentFilter.getTags();
                if (mapFilter == null || mapFilter.isEmpty())
                    return true;

                // Every filter tag that settles must match: one that fails rejects the item at
                // once. An item no tag settled for is rejected.
                boolean matched = false;
                nextTag:
                for (Tag tagFilter : mapFilter.values()) {

                    // Item tags are keyed by tag type id, which matches how ContentFilter.addTag
                    // keys the filter map. An item lacking that tag type is rejected at once.
                    Tag tagContent = contentDetails.getTags().get(tagFilter.getTagType().getId());

                    if (tagContent == null) {
                        return false;
                    }

                    List<TagValue> listFilter = tagFilter.getTagValues();
                    List<TagValue> listContent = tagContent.getTagValues();

                    if (listFilter.isEmpty() || listContent.isEmpty()) {
                        // With no value lists to compare, the custom values decide, but only when
                        // both are set. If either is null, this tag is skipped and neither passes
                        // nor fails the item.
                        if (tagFilter.getCustomValue() != null && tagContent.getCustomValue() != null) {
                            if (!tagFilter.getCustomValue().equals(tagContent.getCustomValue()))
                                return false;
                            matched = true;
                        }
                    } else {

                        // Any shared value passes this tag, and the next filter tag is checked.
                        for (TagValue tagValue : listFilter) {
                            for (TagValue tagValue2 : listContent) {
                                if (tagValue.getValue().equals(tagValue2.getValue())) {
                                    matched = true;
                                    continue nextTag;
                                }
                            }
                        }
                        // The value lists shared nothing (for example, filter [a, b] against item
                        // [c]), so the item is rejected.
                        return false;
                    }
                }
                // For example, a custom-value match on one tag plus a skipped tag gives true,
                // while only skipped tags give false.
                return matched;
            }
        };
    }

    /**
     * Subclasses supply the category link with the same chaining arguments.
     */
    public abstract AbstractContentFilter getCategoryTypeFilter(AbstractContentFilter parent, final MemoryModelStorage memoryModelStorage, ContentFilter contentFilter);

}
