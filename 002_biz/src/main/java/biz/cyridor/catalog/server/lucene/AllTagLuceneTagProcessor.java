/*
 * Indexes free-text tag values into a Lucene document as unstored exact-match string fields. Only
 * non-category tags with no predefined values qualify, and the one tag type in the exception list
 * is skipped. The custom value is lowercased, trimmed, split on commas, and each piece becomes its
 * own field named after the lowercased tag type.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.Arrays;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class AllTagLuceneTagProcessor extends LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		String tagTypeName = tagType.getName().toLowerCase();
		List<String> tagTypeExceptions  = Arrays.asList(new String[]{"\u041e\u0446\u0435\u043d\u043a\u0430 IMDB"});
		if(!tagType.isCategory()){
			if((tag.getTagValues().isEmpty()) && !(tagTypeExceptions.contains(tagType.getName()))){
				String value = tag.getCustomValue();
				if(value == null){
					value = "";
				}
				value = value.toLowerCase().trim();
				// Only one specific tag type name goes through replace before the value is split.
				if(tagTypeName.equals("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421".toLowerCase())){
					value = replace(value);
				}
				value = value.toLowerCase();
				// For example "a, b ,c" yields three fields, "a", "b" and "c"; a null custom value
				// becomes "" and yields one empty field.
				String[] strValue = value.split(",");
				for(String s : strValue){
					field = new StringField(tagTypeName, s.trim(), Field.Store.NO);
					doc.add(field);
				}	
			}
		}
	}
	
	/**
	 * Lowercases the value, then substitutes one letter for another everywhere in the string.
	 */
	protected String replace(String value){
		value= value.toLowerCase();
		value = value.replaceAll("ё", "е");
		return value;
	}

}
