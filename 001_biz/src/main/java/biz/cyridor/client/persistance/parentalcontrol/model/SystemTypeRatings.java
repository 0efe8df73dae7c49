/*
 * Holds the ratings of one rating system, identified by a tag type id and grouped by age.
 * getRatesByAge returns the live map, which the parser fills in place.
 */
package biz.cyridor.client.persistance.parentalcontrol.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SystemTypeRatings {
	private Long tagTypeId;
	private Map<Integer,Set<RatingModel>> ratesByAge = new HashMap<Integer, Set<RatingModel>>();
	
	public SystemTypeRatings(Long tagTypeId) {
		this.tagTypeId = tagTypeId;
	}
	public Long getTagTypeId() {
		return tagTypeId;
	}
	public void setTagTypeId(Long tagTypeId) {
		this.tagTypeId = tagTypeId;
	}
	public Map<Integer, Set<RatingModel>> getRatesByAge() {
		return ratesByAge;
	}

}
