/*
 * Base type for strategies that each turn one Tag into fields on a Lucene Document and may append
 * facet paths to the supplied list.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.facet.taxonomy.CategoryPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract  class LuceneTagProcessor {
	
	protected static final Logger log = LoggerFactory.getLogger(LuceneTagProcessor.class);

	/**
	 * Reassigned for every field a subclass creates, so this state is shared across calls on the
	 * same instance.
	 */
	protected Field field;
	
	abstract public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths);
	
}
