/*
 * Defines six canonical language names in Russian and a table of {source, target} pairs. The table
 * maps Russian and English abbreviations and full names onto these names. ImportSettings registers
 * the table under the language value set id.
 */
package biz.cyridor.contentimport;

public interface LanguageNameMapping {
  
  /**
   * Every target in LANGUAGE_NAME_MAP is one of these six constants. Cyrillic and Latin spellings
   * such as "фра" and "fra" are distinct keys.
   */
  public static final String LANGUAGE_RUSSIAN = "русский";
  public static final String LANGUAGE_ENGLISH = "английский";
  public static final String LANGUAGE_GERMAN = "немецкий";
  public static final String LANGUAGE_SPANISH = "испанский";
  public static final String LANGUAGE_FRENCH = "французский";
  public static final String LANGUAGE_ITALIAN = "итальянский";
  
  // format of value; original =>map
  public static final String[][] LANGUAGE_NAME_MAP = {
    {"анг", LANGUAGE_ENGLISH},
    {"англ", LANGUAGE_ENGLISH},
    {"английский", LANGUAGE_ENGLISH},
    {"исп", LANGUAGE_SPANISH},
    {"испан", LANGUAGE_SPANISH},
    {"испанский", LANGUAGE_SPANISH},
    {"ита", LANGUAGE_ITALIAN},
    {"итал", LANGUAGE_ITALIAN},
    {"итальянский", LANGUAGE_ITALIAN},
    {"нем", LANGUAGE_GERMAN},
    {"немецкий", LANGUAGE_GERMAN},
    {"рус", LANGUAGE_RUSSIAN},
    {"русский", LANGUAGE_RUSSIAN},
    {"фра", LANGUAGE_FRENCH},
    {"фран", LANGUAGE_FRENCH},
    {"франц", LANGUAGE_FRENCH},
    {"французский", LANGUAGE_FRENCH},
    
    {"en", LANGUAGE_ENGLISH},
    {"eng", LANGUAGE_ENGLISH},
    {"english", LANGUAGE_ENGLISH},
    {"es", LANGUAGE_SPANISH},
    {"fr", LANGUAGE_FRENCH},
    {"fra", LANGUAGE_FRENCH},
    {"fran", LANGUAGE_FRENCH},
    {"franch", LANGUAGE_FRENCH},
    {"french", LANGUAGE_FRENCH},
    {"ge", LANGUAGE_GERMAN},
    {"ger", LANGUAGE_GERMAN},
    {"german", LANGUAGE_GERMAN},
    {"it", LANGUAGE_ITALIAN},
    {"ita", LANGUAGE_ITALIAN},
    {"italian", LANGUAGE_ITALIAN},
    {"ru", LANGUAGE_RUSSIAN},
    {"rus", LANGUAGE_RUSSIAN},
    {"russian", LANGUAGE_RUSSIAN},
    {"spanish", LANGUAGE_SPANISH},
    
  };

}
