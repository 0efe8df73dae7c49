/*
 * Defines the news command set under the object name news. The command texts are upper case and
 * equal to their constant names. The builders take either no payload or a DTO or list.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.content.dto.DtoContentSet;

import java.io.Serializable;
import java.util.List;

public interface NewsCommandFactory extends IAbstractCommandFactory {

  public static final String OBJECT_NAME = "news";
  public static final String GET_CONTENT_SETS = "GET_CONTENT_SETS";
  public static final String GET_CONTENT_LIST = "GET_CONTENT_LIST";
  public static final String GET_NEWS = "GET_NEWS";
  public static final String GET_INFO_LIST = "GET_INFO_LIST";
  public static final String GET_RECOMMENDED_CONTENT = "GET_RECOMMENDED_CONTENT";

  public Message createGetContentSetsCommand();

  /**
   * Names the same command as the no-argument overload; only the attached list of content sets
   * differs.
   */
  public Message createGetContentSetsCommand(List<DtoContentSet> listContentSet);

  public Message createGetContentListCommand(Serializable dto);

  public Message createGetNewsCommand();

  public Message createGetInfoListCommand();

  public Message createGetRecommendedContentCommand(Serializable dto);

}
