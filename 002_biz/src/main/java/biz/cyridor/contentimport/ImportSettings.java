/*
 * Holds the settings of one import run: test mode, the encoding of the description file, the
 * content type, an optional content status and an item limit. It implements the name-mapping
 * interfaces so their constant tables are in scope. On construction it loads the tag name pairs
 * and registers each value-set name table under its value set id from TypeConstants. Callers then
 * translate names through getTagTypeName and getValueSetNameMapping.
 */
package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TypeConstants;

import java.util.HashMap;
import java.util.Map;

public class ImportSettings implements TagNameMapping,
    CategoryNameMapping,
    QualityNameMapping,
    CountryNameMapping,
    LanguageNameMapping,
    MonthNameMapping,
    SubtitleNameMapping,
    TranslationTypeNameMapping {
  
  /**
   * Encoding used by the two shorter constructors when no encoding is passed.
   */
  private static final String DEFAULT_ENCODING = "CP1251";
  
  private boolean testMode = false;
  private String descriptionFileEncoding;
  private final ContentTypeEnum contentTypeEnum;
  /**
   * No constructor sets this, so it stays null until setContentStatusEnum is called.
   */
  private ContentStatusEnum contentStatusEnum;
  private final Map<String, String> tagNameMap = new HashMap<>();
  /**
   * Keyed by value set id; each value is an array of {source name, target name} pairs kept exactly
   * as registered.
   */
  private final Map<Long, String[][]> valueSetNameMap = new HashMap<>();
  /**
   * A value of zero or below means no limit; see isLimitReached.
   */
  private int limitCount = -1;
  
  public ImportSettings(boolean testMode, String descriptionFileEncoding, ContentTypeEnum contentTypeEnum) {
    this.testMode = testMode;
    this.descriptionFileEncoding = descriptionFileEncoding;
    this.contentTypeEnum = contentTypeEnum;

    addTagNameMap(TAG_TYPE_MAP);
    
    // Both category arrays are indexed by the content type's ordinal, so each needs one entry per
    // enum constant in declaration order.
    addValueSetNameMap(TypeConstants.VALUE_SET_CATEGORY[contentTypeEnum.ordinal()], CATEGORY_NAME_MAP[contentTypeEnum.ordinal()]);
    addValueSetNameMap(TypeConstants.VALUE_SET_QUALITY, QUALITY_NAME_MAP);
    addValueSetNameMap(TypeConstants.VALUE_SET_COUNTRY, COUNTRY_NAME_MAP);
    addValueSetNameMap(TypeConstants.VALUE_SET_LANGUAGE, LANGUAGE_NAME_MAP);
    addValueSetNameMap(TypeConstants.VALUE_SET_MONTH, MONTH_NAME_MAP);
    addValueSetNameMap(TypeConstants.VALUE_SET_SUBTITLE, SUBTITLE_NAME_MAP);
    addValueSetNameMap(TypeConstants.VALUE_SET_TRANSLATION_TYPE, TRANSLATION_TYPE_NAME_MAPPING);
  }
  
  public ImportSettings(boolean testMode, ContentTypeEnum contentTypeEnum) {
    this(testMode, DEFAULT_ENCODING, contentTypeEnum);
  }
  
  public ImportSettings(ContentTypeEnum contentTypeEnum) {
    this(false, DEFAULT_ENCODING, contentTypeEnum);
  }
  
  /**
   * Each pair is {source, target}; a repeated source keeps the target from the last pair put.
   */
  public void addTagNameMap(String[][] map) {
    for (String[] pair : map) {
      tagNameMap.put(pair[0], pair[1]);
    }
  }
  
  /**
   * Replaces any table already registered for the same id rather than merging with it.
   */
  public void addValueSetNameMap(Long valueSetId, String[][] map) {
    valueSetNameMap.put(valueSetId, map);
  }
  
  /**
   * Returns null for an id with no registered table.
   */
  public String[][] getValueSetNameMapping(Long valueSetId) {
    return valueSetNameMap.get(valueSetId);
  }
  
  /**
   * Falls back to the tag itself, so an unmapped tag passes through unchanged.
   */
  public String getTagTypeName(String tag) {
    String tagName = tagNameMap.get(tag);
    if (tagName != null) {
      return tagName;
    }
    return tag;
  }
  
  public ContentTypeEnum getContentTypeEnum() {
    return contentTypeEnum;
  }

  public ContentStatusEnum getContentStatusEnum() {
    return contentStatusEnum;
  }

  public void setContentStatusEnum(ContentStatusEnum contentStatusEnum) {
    this.contentStatusEnum = contentStatusEnum;
  }
  
  public boolean isTestMode() {
    return testMode;
  }
  public void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }
  public String getDescriptionFileEncoding() {
    return descriptionFileEncoding;
  }
  public void setDescriptionFileEncoding(String descriptionFileEncoding) {
    this.descriptionFileEncoding = descriptionFileEncoding;
  }
  public int getLimitCount() {
    return limitCount;
  }
  public void setLimitCount(int limitCount) {
    this.limitCount = limitCount;
  }
  
  /**
   * With a limit of 10, a count of 9 gives false and a count of 10 gives true; with -1 or 0 the
   * result is always false.
   */
  public boolean isLimitReached(int currentCount) {
    return limitCount > 0 && currentCount >= limitCount;
  }
  
  
  @Override
  public String toString() {
    return "ImportSettings [testMode=" + testMode + ", descriptionFileEncoding=" + descriptionFileEncoding + ", contentTypeEnum=" + contentTypeEnum + ", limitCount=" + limitCount + "]";
  }
  

}
