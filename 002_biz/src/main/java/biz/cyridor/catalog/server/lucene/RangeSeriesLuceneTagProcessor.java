/*
 * Indexes one tag type as numeric long fields, one per number in the parsed range, and supplies
 * the parseNumbersRange method that NumberSeasonLuceneTagProcessor also uses. Any exception from
 * parsing or indexing is caught in process and logged as a warning, and the document is left
 * without these fields.
 */
package biz.cyridor.catalog.server.lucene;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.server.LuceneIndexingException;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.facet.taxonomy.CategoryPath;

public class RangeSeriesLuceneTagProcessor extends LuceneTagProcessor{

	@Override
	public void process(Long id, Document doc, Tag tag, List<CategoryPath> categoryPaths) {
		TagType tagType = tag.getTagType();
		String tagTypeName = tagType.getName().toLowerCase();
		if(tagTypeName.equals("\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438".toLowerCase())){
			try {
				String value = tag.getCustomValue();
				if(value == null){
					value = "";
				}
				value = value.toLowerCase().trim();

				value = value.toLowerCase();
				int[] rangeDiapason = parseNumbersRange(value);
				if(rangeDiapason.length == 2){
					// The range is inclusive at both ends, so "2-4" indexes 2, 3 and 4.
					for(int i = rangeDiapason[0]; i<=rangeDiapason[1]; i++){
						field = new LongField(tagTypeName, i, Field.Store.NO);
						doc.add(field);
					}
				}else{
					field = new LongField(tagTypeName, rangeDiapason[0], Field.Store.NO);
					doc.add(field);
				}

			} catch (Exception e) {
				log.warn("Exception lucene indexing range series for content " + id, e);
			}
		}
	}

	/**
	 * Returns either {from, to} or a one-element {n}. The input is first split on a fixed
	 * separator word. When that gives exactly two parts, only the part before the separator is
	 * read: "a-b" gives {a, b}, and a lone number n gives {1, n}. Otherwise "a-b" gives {a, b},
	 * and anything else must parse as a single integer. Every parse failure is rethrown as a
	 * LuceneIndexingException carrying the input.
	 */
	protected int[] parseNumbersRange(String input) throws LuceneIndexingException{
		String[] fromTo = input.split("\u0438\u0437");
		if(fromTo.length == 2){
			int from = 0;
			int to = 0;
			try {
				String[] rangeSeries = fromTo[0].split("\\-");
				if(rangeSeries.length == 2){
					from = Integer.valueOf(rangeSeries[0].trim());
					to = Integer.valueOf(rangeSeries[1].trim());
					return new int[]{from, to};
				}else{
					// A lone count before the separator is read as a range starting at 1, so "5"
					// followed by the separator and any text gives {1, 5}.
					to = Integer.valueOf(rangeSeries[0].trim());
					return new int[]{1,to};
				}
			} catch (Exception e) {
				throw new LuceneIndexingException("Exception lucene indexing: "+input);
			}
		}else{
			// Text ending in the separator reaches this branch as well, because split drops the
			// trailing empty part, and it then fails to parse.
			String[] rangeSeries = input.split("\\-");
			if(rangeSeries.length == 2){
				int from = 0;
				int to = 0;
				try {
					from = Integer.valueOf(rangeSeries[0].trim());
					to = Integer.valueOf(rangeSeries[1].trim());
					return new int[]{from, to};
				} catch (Exception e) {
					throw new LuceneIndexingException("Exception lucene indexing: "+input);
				}
			}else{
				try {
					// Empty input, which is what a null custom value becomes, fails here and is
					// reported as LuceneIndexingException.
					Integer result = Integer.valueOf(input.trim());
					return new int[]{result};
				} catch (Exception e) {
					throw new LuceneIndexingException("Exception lucene indexing: "+input);
				}
			}
		}
	}



}
