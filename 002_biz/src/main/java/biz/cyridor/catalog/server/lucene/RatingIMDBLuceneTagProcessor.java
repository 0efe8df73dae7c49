/*
 * Indexes one tag type, matched case-insensitively by name, as a single unstored float field.
 * Commas in the custom value become dots, so "7,5" is indexed as 7.5. Any value that
 * Utils.isNumeric rejects is indexed as 0.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.util.Utils;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class RatingIMDBLuceneTagProcessor extends LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		String tagTypeName = tagType.getName().toLowerCase();
		// The value is normalized before the name check, so this work also runs for tags this
		// processor ignores.
		String value = tag.getCustomValue();
		if(value == null){
			value = "";
		}
		value = value.toLowerCase().trim();
		if(tagTypeName.equalsIgnoreCase("\u041e\u0446\u0435\u043d\u043a\u0430 IMDB")){
			value = value.replace(",", ".");
			if(!Utils.isNumeric(value)){
				value = "0";
			}
			field = new FloatField(tagTypeName, Float.valueOf(value), Field.Store.NO);
			doc.add(field);
		}
	}

}
