/*
 * Indexes each predefined value of a non-category tag as an unstored exact-match string field
 * named after the lowercased tag type, lowercasing and trimming each value. Tags without
 * predefined values add nothing, and custom values are not read here.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class StringListValuesLuceneTagProcessor extends  LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		if(!tagType.isCategory()){
			List<TagValue> listValues = tag.getTagValues();
			if(!listValues.isEmpty()){
				for(TagValue tagValue :listValues ){
					field = new StringField(tagType.getName().toLowerCase(), tagValue.getValue().toLowerCase().trim(), Field.Store.NO);
					doc.add(field);
				}
			}
		}
	}

}
