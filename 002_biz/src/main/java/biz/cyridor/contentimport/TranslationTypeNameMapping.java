/*
 * Holds only constants: eight canonical translation-type names and a two-column table. Column 0 of
 * each row holds an incoming description and column 1 the canonical name it becomes. Because these
 * are interface constants, any implementing class can use them without qualification.
 */
package biz.cyridor.contentimport;

/**
 * Folds translation descriptions of imported content onto the canonical values of the translation
 * type value set (the names the client shows with its translation icons).
 */
public interface TranslationTypeNameMapping {

  /**
   * These eight strings are the only values that appear in column 1 of the table. Each also maps
   * to itself in the first eight rows, so a description already in canonical form comes out
   * unchanged. Renaming one here changes the output of every row that targets it.
   */
  public static final String TRANSLATION_DUBBED = "дублированный перевод";
  public static final String TRANSLATION_MULTY_PROFESSIONAL = "профессиональный многоголосый перевод";
  public static final String TRANSLATION_TWO_PROFESSIONAL = "профессиональный двухголосый перевод";
  public static final String TRANSLATION_ONE_PROFESSIONAL = "профессиональный одноголосый перевод";
  public static final String TRANSLATION_AUTHOR = "авторский перевод";
  public static final String TRANSLATION_ONE_AMATEUR = "любительский одноголосый перевод";
  public static final String TRANSLATION_MULTY_AMATEUR = "любительский многоголосый перевод";
  /**
   * Besides its identity row, TRANSLATION_ORIGINAL is the target of three more rows. Most other
   * names are reached by two variants, one with the voice count in parentheses and one without.
   */
  public static final String TRANSLATION_ORIGINAL = "оригинальный звук";

  // format of value; original =>map
  public static final String[][] TRANSLATION_TYPE_NAME_MAPPING = {
    {TRANSLATION_DUBBED, TRANSLATION_DUBBED},
    {TRANSLATION_MULTY_PROFESSIONAL, TRANSLATION_MULTY_PROFESSIONAL},
    {TRANSLATION_TWO_PROFESSIONAL, TRANSLATION_TWO_PROFESSIONAL},
    {TRANSLATION_ONE_PROFESSIONAL, TRANSLATION_ONE_PROFESSIONAL},
    {TRANSLATION_AUTHOR, TRANSLATION_AUTHOR},
    {TRANSLATION_ONE_AMATEUR, TRANSLATION_ONE_AMATEUR},
    {TRANSLATION_MULTY_AMATEUR, TRANSLATION_MULTY_AMATEUR},
    {TRANSLATION_ORIGINAL, TRANSLATION_ORIGINAL},

    {"дублированный", TRANSLATION_DUBBED},
    {"дубляж", TRANSLATION_DUBBED},
    {"профессиональный (многоголосый)", TRANSLATION_MULTY_PROFESSIONAL},
    {"профессиональный многоголосый", TRANSLATION_MULTY_PROFESSIONAL},
    {"профессиональный (двухголосый)", TRANSLATION_TWO_PROFESSIONAL},
    {"профессиональный двухголосый", TRANSLATION_TWO_PROFESSIONAL},
    {"профессиональный (одноголосый)", TRANSLATION_ONE_PROFESSIONAL},
    {"профессиональный одноголосый", TRANSLATION_ONE_PROFESSIONAL},
    {"авторский", TRANSLATION_AUTHOR},
    {"любительский (одноголосый)", TRANSLATION_ONE_AMATEUR},
    {"любительский одноголосый", TRANSLATION_ONE_AMATEUR},
    {"любительский (многоголосый)", TRANSLATION_MULTY_AMATEUR},
    {"любительский многоголосый", TRANSLATION_MULTY_AMATEUR},
    {"не требуется", TRANSLATION_ORIGINAL},
    {"отсутствует", TRANSLATION_ORIGINAL},
    {"оригинал", TRANSLATION_ORIGINAL},

  };

}
