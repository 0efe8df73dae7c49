package biz.cyridor.util;

/**
 * Cyrillic-to-Latin transliteration helper. SimpleContentValidator keeps an instance but calls
 * nothing on it, so no conversion is written yet.
 */
public class Latinica {
}
