/*
 * Reads a content item's English title, Russian title and release year from its tags, looked up by
 * tag name through the type model, and formats them as one log fragment. getCustomTagByName is the
 * shared lookup. It falls back to the caller's default when the tag is missing or its custom value
 * is null. The name getters pass an empty default and trim, so they never return null. getYear
 * passes null as the default and chooses the tag name by content type.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDetailUtils {

	static final Pattern yearPattern = Pattern.compile("(\\d{4})");

	
	
	public static String getCustomTagByName(TypeModel typeModel, ContentDetails contentDetails, String tagName, String defaultValue) {

		String name = null;
			Tag tag = typeModel.getTagByName(contentDetails, tagName);
			if (tag == null) {
				return defaultValue;
			}
			name = tag.getCustomValue();
			if (name == null) {
				return defaultValue;
			}
		return name;
	}

	public static void logContentDetails(TypeModel typeModel, StringBuilder sb, ContentDetails contentDetails) {
		String engName = ContentDetailUtils.getEngName(typeModel, contentDetails);
		String rusName = ContentDetailUtils.getRusName(typeModel, contentDetails);
		Integer year = ContentDetailUtils.getYear(typeModel, contentDetails);
		// A missing year is appended as the text "null" and missing names as empty strings, giving
		// for example " / Title (null)".
		sb.append(engName).append(" / ").append(rusName).append(" (").append(year).append(")");
	}

	public static Integer getYear(TypeModel typeModel, ContentDetails contentDetails) {
		String tagName;
		
		// Serials read their own year tag; every other type, including a null content type, falls
		// through to the general year tag.
		if (contentDetails.getContentType() == ContentTypeEnum.SERIALS) {
			tagName = "Год выхода первой серии";
		} else {
			tagName = "Год выхода";
		}
		
		String strYear = ContentDetailUtils.getCustomTagByName(typeModel, contentDetails, tagName, null);
		if (strYear == null || strYear.isEmpty()) {
			return null;
		}
		// find() takes the first run of four digits anywhere in the value, so "1999-2003" gives
		// 1999 and "12345" gives 1234; a value with no such run yields null.
		Matcher matcher = yearPattern.matcher(strYear);
		if (matcher.find()) {
			return new Integer(matcher.group(0));
		}
		return null;
	}

	public static String getEngName(TypeModel typeModel, ContentDetails contentDetails) {
		return ContentDetailUtils.getCustomTagByName(typeModel, contentDetails, "Название АНГ", "").trim();
	}

	public static String getRusName(TypeModel typeModel, ContentDetails contentDetails) {
		return ContentDetailUtils.getCustomTagByName(typeModel, contentDetails, "Название РУС", "").trim();
	}
	
	
}
