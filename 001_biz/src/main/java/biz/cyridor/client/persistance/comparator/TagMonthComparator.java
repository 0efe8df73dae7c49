/*
 * Sorts tag values by a fixed weight table of twelve names, listed names first in table order,
 * then everything else alphabetically.
 */
package biz.cyridor.client.persistance.comparator;

import biz.cyridor.catalog.content.model.catalog.TagValue;

import java.util.Comparator;

public class TagMonthComparator implements Comparator<TagValue> {

	/**
	 * A higher weight sorts first; on equal weight String.compareTo decides, which only happens
	 * for two unlisted values, since each listed name has its own weight.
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
	 * Weights step down by 0.01 from 1.0 to 0.89 in the listed order; unmatched text weighs 0.1.
	 */
	private float getWeight(String tag){
		
		if(tag.equals("Январь")){
			return (float)1.0;
		}else if(tag.equals("Февраль")){
			return (float)0.99;
		}else if(tag.equals("Март")){
			return (float)0.98;
		}else if (tag.equals("Апрель")){
            return (float)0.97;
        }else if (tag.equals("Май")){
            return (float)0.96;
        }else if (tag.equals("Июнь")){
            return (float)0.95;
        }else if (tag.equals("Июль")){
            return (float)0.94;
        }else if (tag.equals("Август")){
            return (float)0.93;
        }else if (tag.equals("Сентябрь")){
            return (float)0.92;
        }else if (tag.equals("Октябрь")){
            return (float)0.91;
        }else if (tag.equals("Ноябрь")){
            return (float)0.90;
        }else if (tag.equals("Декабрь")){
            return (float)0.89;
        }else{
			return (float)0.1;
		}
	}
}
