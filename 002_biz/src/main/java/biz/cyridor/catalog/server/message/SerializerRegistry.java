/*
 * Maps a Java class to the Serializer for it in a HashMap; the registration methods add or
 * overwrite entries and never remove any.
 */
package biz.cyridor.catalog.server.message;

import java.util.HashMap;
import java.util.Map;

public class SerializerRegistry {

  private Map<Class, Serializer> serializerRegistry = new HashMap<>();

  public Serializer getSerializer(Class pClass) throws Exception {
    if (!serializerRegistry.containsKey(pClass)) {
      throw new Exception("can't find serializer for " + pClass);
    }
    return serializerRegistry.get(pClass);
  }

  public void registerSerializer(Class pClass, Serializer pSerializer) {
    serializerRegistry.put(pClass, pSerializer);
  }

  public void setSerializers(Map<Class, Serializer> pSerializers) {
    serializerRegistry.putAll(pSerializers);
  }

  public void setSerializersWithConvertObj2Class(Map<Object, Serializer> pSerializers) {

    for (Object obj : pSerializers.keySet()) {
      // Entries are keyed by each key object's runtime class; keys of the same class share one
      // entry, and whichever the map iterates last wins.
      serializerRegistry.put(obj.getClass(), pSerializers.get(obj));
    }
  }

}
