/*
 * Indexes one tag type, matched by lowercased name, as numeric long fields, using the range parser
 * inherited from RangeSeriesLuceneTagProcessor. It overrides process entirely, so the parent's tag
 * type is not handled by this class. A two-element range yields one field per number, inclusive; a
 * single number yields one field. Parse failures are logged as warnings, and the document is left
 * without these fields.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class NumberSeasonLuceneTagProcessor extends RangeSeriesLuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		String tagTypeName = tagType.getName().toLowerCase();
		if(tagTypeName.equals("\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430".toLowerCase())){
			try {
				String value = tag.getCustomValue();
				if(value == null){
					value = "";
				}
				value = value.toLowerCase().trim();
				value = value.toLowerCase();
				int[] rangeDiapason = parseNumbersRange(value);
				if(rangeDiapason.length == 2){
					// For example, a range from 3 to 5 adds three fields, 3, 4 and 5; if the start
					// exceeds the end, nothing is added.
					for(int i = rangeDiapason[0]; i<=rangeDiapason[1]; i++){
						field = new LongField(tagTypeName, i, Field.Store.NO);
						doc.add(field);
					}
				}else{
					field = new LongField(tagTypeName, rangeDiapason[0], Field.Store.NO);
					doc.add(field);
				}
			} catch (Exception e) {
				log.warn("Exception lucene indexing numbers season for content" + id, e);
			}
		}
	}



}
