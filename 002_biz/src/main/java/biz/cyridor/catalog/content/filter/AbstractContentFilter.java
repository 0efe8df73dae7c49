/*
 * Base link of a filter chain. A link keeps its parent and the ContentFilter it reads, and by
 * default it passes whatever its parent passes.
 */
package biz.cyridor.catalog.content.filter;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;

public abstract class AbstractContentFilter {

	protected AbstractContentFilter parent;

	protected final ContentFilter contentFilter;

	public AbstractContentFilter(AbstractContentFilter parent, ContentFilter contentFilter) {
		this.parent = parent;
		this.contentFilter = contentFilter;
	}

	public boolean check(ContentDetails contentDetails) {
		return checkByParent(contentDetails);
	}

	/**
	 * Recursion ends at a link with a null parent, which accepts every item.
	 */
	protected boolean checkByParent(ContentDetails contentDetails) {
		if (parent != null) {
			return parent.check(contentDetails);
		}
		return true;
	}

}
