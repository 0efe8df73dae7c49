/*
 * Runs the client chain for counting with no result limit. The query is kept only when
 * isWithoutCategory finds a criterion other than category tags; otherwise makeQuery returns null.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.Collection;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanQuery;

public class ClientChainForCountersCategory extends ClientQueryChain {

	public ClientChainForCountersCategory(ContentFilter filter) {
		super(filter);
		// Sets the limit on the filter object passed in, so the caller's filter changes as well.
		filter.setLimit(Integer.MAX_VALUE);
	}

	@Override
	public BooleanQuery makeQuery() throws ParseException {
		BooleanQuery booleanQuery = super.makeQuery();
		if (!isWithoutCategory(getFilter())){
			booleanQuery = null;
		}		
		return booleanQuery;
	}
	
	/**
	 * Returns true at the first tag whose type is not a category, or when a search query, an
	 * author, a non-empty Lucene search query or a subscribed content id is set. A filter with
	 * only category tags, or no tags, gives false. getTags must not return null.
	 */
	public static boolean isWithoutCategory( ContentFilter contentFilter){
		Collection<Tag> tags = contentFilter.getTags().values();
		for (Tag tag : tags) {
			TagType tagType = tag.getTagType();
			if (!tagType.isCategory()){ 
				return true;
			}
		}
		if (contentFilter.getSearchQuery() != null){
			return true;
		}
		if (contentFilter.getAuthor() != null){
			return true;
		}
		if (contentFilter.getLuceneSearchQuery() != null && !contentFilter.getLuceneSearchQuery().isEmpty()){
			return true;
		}
		if (contentFilter.getSubscribedContentId() != null){
			return true;
		}
		return false;
	}

}
