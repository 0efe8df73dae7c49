/*
 * An object that can produce its own bytes and expose the Serializer it uses.
 */
package biz.cyridor.catalog.server.message;

public interface ProtocolObject {
  
  public byte[] serialize();
  
  public Serializer getSerializer();

}
