/*
 * Maps Russian yes/no style answers onto two canonical subtitle values, present or absent.
 */
package biz.cyridor.contentimport;

public interface SubtitleNameMapping {
  public static final String SUBTITLE_EXIST = "есть";
  public static final String SUBTITLE_ABSENT = "отсутствуют";
  
  // format of value; original =>map
  public static final String[][] SUBTITLE_NAME_MAP = {
    {"да", SUBTITLE_EXIST},
    {"есть", SUBTITLE_EXIST},
    {"нет", SUBTITLE_ABSENT},
    {"отсутсвуют", SUBTITLE_ABSENT},
    
  };
  
}
