/*
 * Defines the twelve month names in Russian and a table that maps both those names and English
 * month names onto them. ImportSettings registers the table under the month value set id.
 */
package biz.cyridor.contentimport;

public interface MonthNameMapping {
  /**
   * The table pairs each of these names with itself, so input that is already in canonical form
   * also finds a pair. English names then map onto the same twelve values.
   */
  public static final String MONTH_JANUARY = "январь";
  public static final String MONTH_FEBRUARY = "февраль";
  public static final String MONTH_MARCH = "март";
  public static final String MONTH_APRIL = "апрель";
  public static final String MONTH_MAY = "май";
  public static final String MONTH_JUNE = "июнь";
  public static final String MONTH_JULY = "июль";
  public static final String MONTH_AUGUST = "август";
  public static final String MONTH_SEPTEMBER = "сентябрь";
  public static final String MONTH_OCTOBER = "октябрь";
  public static final String MONTH_NOVEMBER = "ноябрь";
  public static final String MONTH_DECEMBER = "декабрь";
  
  // format of value; original =>map
  public static final String[][] MONTH_NAME_MAP = {
    {MONTH_JANUARY, MONTH_JANUARY},
    {MONTH_FEBRUARY, MONTH_FEBRUARY},
    {MONTH_MARCH, MONTH_MARCH},
    {MONTH_APRIL, MONTH_APRIL},
    {MONTH_MAY, MONTH_MAY},
    {MONTH_JUNE, MONTH_JUNE},
    {MONTH_JULY, MONTH_JULY},
    {MONTH_AUGUST, MONTH_AUGUST},
    {MONTH_SEPTEMBER, MONTH_SEPTEMBER},
    {MONTH_OCTOBER, MONTH_OCTOBER},
    {MONTH_NOVEMBER, MONTH_NOVEMBER},
    {MONTH_DECEMBER, MONTH_DECEMBER},
    
    {"january", MONTH_JANUARY},
    {"february", MONTH_FEBRUARY},
    {"march", MONTH_MARCH},
    {"april", MONTH_APRIL},
    {"may", MONTH_MAY},
    {"june", MONTH_JUNE},
    {"july", MONTH_JULY},
    {"august", MONTH_AUGUST},
    {"september", MONTH_SEPTEMBER},
    {"october", MONTH_OCTOBER},
    {"november", MONTH_NOVEMBER},
    {"december", MONTH_DECEMBER},
    
  };

}
