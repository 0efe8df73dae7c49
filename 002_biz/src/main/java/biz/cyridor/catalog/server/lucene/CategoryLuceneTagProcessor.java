/*
 * Indexes category tags. For each chosen value it adds a numeric contentCategory field holding the
 * value id, a contentCategory facet path to the caller's categoryPaths list, and a lowercase
 * string field named after the tag type. Negative ids index the single custom value; other ids
 * index every tag value.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class CategoryLuceneTagProcessor extends LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		if(tagType.isCategory()){
			// For a negative id, fields are added only when the custom value is non-null, and the
			// id is taken from getTagValue().
			if(id<0){
				String value = tag.getCustomValue();
				if(value != null ){
					field = new LongField("contentCategory", tag.getTagValue().getId(), Field.Store.NO);
					doc.add(field);
					// The caller owns categoryPaths and must pass a list that accepts additions.
					categoryPaths.add(new CategoryPath("contentCategory", 
							Long.valueOf(tag.getTagValue().getId()).toString()));			
					field = new StringField(tagType.getName().toLowerCase(), value, Field.Store.NO);
					doc.add(field);
				}
			}else {
				// getTagValue() serves only as a presence check; the loop reads the whole
				// getTagValues() list and lowercases and trims each value.
				if(tag.getTagValue() != null){
					List<TagValue> listValues = tag.getTagValues();
					for(TagValue tagValue : listValues){
						String value = tagValue.getValue().toLowerCase().trim();
						field = new LongField("contentCategory", tagValue.getId(), Field.Store.NO);
						doc.add(field);
						categoryPaths.add(new CategoryPath("contentCategory", 
								tagValue.getId().toString()));			
						field = new StringField(tagType.getName().toLowerCase(), value, Field.Store.NO);
						doc.add(field);

					}	
				}
			}
		}
	}

}
