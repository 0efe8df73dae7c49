/*
 * Converts Message objects to byte arrays and byte arrays back into Messages.
 */
package biz.cyridor.catalog.server.message;

public interface Serializer {
  
  public byte[] serialize(Message message);
  
  public Message deserialize(byte[] data);

}
