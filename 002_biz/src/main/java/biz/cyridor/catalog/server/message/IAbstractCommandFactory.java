package biz.cyridor.catalog.server.message;

/**
 * Basic interface for every MessageFactory
 */
public interface IAbstractCommandFactory {
  /**
   * Boolean replies, separate from the string status values on Message ("ok", "error", "denied").
   */
  public final static Object RESPONCE_OK = Boolean.TRUE;
  public final static Object RESPONCE_ERROR = Boolean.FALSE;

  /**
   * 
   * @return unique object name
   */
  public String getObjectName();

}
