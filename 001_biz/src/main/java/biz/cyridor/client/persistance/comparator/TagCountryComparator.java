/*
 * Sorts tag values by a fixed weight table, so listed names come first in table order and all
 * others follow alphabetically.
 */
package biz.cyridor.client.persistance.comparator;

import biz.cyridor.catalog.content.model.catalog.TagValue;

import java.util.Comparator;

public class TagCountryComparator implements Comparator<TagValue> {

	/**
	 * A higher weight sorts earlier: w1 below w2 returns +1, which places o1 after o2. Equal
	 * weights fall back to String.compareTo, so two unlisted values (both 0.1) sort by their text.
	 * getValue must not return null, because equals and compareTo are called on it.
	 */
	@Override
	public int compare(TagValue o1, TagValue o2) {
		String tag1 = o1.getValue();
		String tag2 = o2.getValue();
		
		float w1 = getWeight(tag1);
		float w2 = getWeight(tag2);
	
		if(w1 < w2){
			return +1;
		}else if (w1 == w2){
			return (tag1.compareTo(tag2));
		}else{
			return (-1);
		}
	}

	/**
	 * Each listed name is 0.01 lighter than the one before it, starting at 1.0, so the fourteenth
	 * weighs 0.87. Any other value weighs 0.1 and stays below every listed one.
	 */
	private float getWeight(String tag){
		
		if(tag.equals("США")){
			return (float)1.0;
		}else if(tag.equals("Россия")){
			return (float)0.99;
		}else if(tag.equals("СССР")){
			return (float)0.98;
		}else if (tag.equals("Великобритания")){
            return (float)0.97;
        }else if (tag.equals("Франция")){
            return (float)0.96;
        }else if (tag.equals("Германия")){
            return (float)0.95;
        }else if (tag.equals("Канада")){
            return (float)0.94;
        }else if (tag.equals("Япония")){
            return (float)0.93;
        }else if (tag.equals("Гонконг")){
            return (float)0.92;
        }else if (tag.equals("Италия")){
            return (float)0.91;
        }else if (tag.equals("Бразилия")){
            return (float)0.90;
        }else if (tag.equals("Индия")){
            return (float)0.89;
        }else if (tag.equals("Испания")){
            return (float)0.88;
        }else if (tag.equals("Исландия")){
            return (float)0.87;
        }else{
			return (float)0.1;
		}
	}
}
