/*
 * Indexes either of two tag types, matched case-insensitively by name, as a single numeric long
 * field holding the parsed custom value. A value that does not parse as a long, including the
 * empty string used for a null value, is logged at debug level and skipped, so the document simply
 * lacks the field.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class YearLuceneTagProcessor extends LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		String tagTypeName = tagType.getName().toLowerCase();
		if(tagTypeName.equalsIgnoreCase("\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430") || 
				tagTypeName.equalsIgnoreCase("\u0413\u043e\u0434 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0441\u0435\u0437\u043e\u043d\u0430/\u0441\u0435\u0440\u0438\u0438")){
			try{
				String value = tag.getCustomValue();
				if(value == null){
					value = "";
				}
				value = value.toLowerCase().trim();
				// The value is trimmed before parsing, so " 42 " parses as 42; only
				// NumberFormatException is caught here.
				field = new LongField(tagTypeName, Long.valueOf(value), Field.Store.NO);
				doc.add(field);
			}catch(NumberFormatException e){
				log.debug("Exception parsing tag year for content "+ id + ": "+e.getMessage());
			}
		}
	}

}
