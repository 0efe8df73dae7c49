/*
 * Defines the target quality levels and a table that maps resolutions, rip format labels and one
 * Russian word onto them. ImportSettings registers the table under the quality value set id.
 */
package biz.cyridor.contentimport;

public interface QualityNameMapping {
  
  /**
   * The table's targets are full hd, hd, dvd and ld.
   */
  public static final String QUALITY_BLURAY = "bluray";
  public static final String QUALITY_FULLHD = "full hd";
  public static final String QUALITY_HD = "hd";
  public static final String QUALITY_DVD = "dvd";
  public static final String QUALITY_LD = "ld";

  
  // format of value; original =>map
  public static final String[][] QUALITY_NAME_MAP = {
    
    {"1920x1080", QUALITY_FULLHD},
    {"640x480", QUALITY_DVD},
    {"720x480", QUALITY_DVD},
    {"avi", QUALITY_DVD},
    {"bdrip", QUALITY_HD},
    {"camrip", QUALITY_LD},
    {"divx", QUALITY_DVD},

    {"dvdrip fs", QUALITY_DVD},
    {"dvdrip", QUALITY_DVD},
    {"hdrip", QUALITY_HD},
    {"hdrip-avc", QUALITY_HD},
    {"hdtv-ready", QUALITY_HD},
    {"hdtv-rip", QUALITY_HD},
    {"hdtvrip", QUALITY_HD},
    {"iptv-rip", QUALITY_DVD},
    {"minihd", QUALITY_HD},
    {"sat-rip", QUALITY_DVD},
    {"satrip", QUALITY_DVD},
    {"tc", QUALITY_LD},
    {"telesynch", QUALITY_LD},
    {"ts", QUALITY_LD},
    {"tv-rip", QUALITY_LD},
    {"tvrip", QUALITY_LD},
    {"vhs-rip", QUALITY_LD},
    {"vhsrip", QUALITY_LD},
    {"отличное", QUALITY_DVD},

    
  };

}
