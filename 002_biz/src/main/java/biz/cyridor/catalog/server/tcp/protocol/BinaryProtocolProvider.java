/*
 * Plain, unencrypted MINA codec factory. It registers one decoder factory and one encoder factory
 * covering the message types in TYPES. The decoder and encoder agree on the length-prefixed
 * serialized frame.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import biz.cyridor.catalog.server.message.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderFactory;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.apache.mina.filter.codec.demux.MessageEncoderFactory;

public class BinaryProtocolProvider extends DemuxingProtocolCodecFactory {

    /**
     * Outgoing types that BinaryEncoder handles: Message, String and byte arrays.
     */
    private static final Set TYPES;

    static {
        Set<Class> types = new HashSet<Class>();
        types.add(Message.class);
        types.add(String.class);
        types.add(byte[].class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public BinaryProtocolProvider() {
        // Each factory call builds a new BinaryDecoder, so no decoder instance is reused between
        // calls.
        addMessageDecoder(new MessageDecoderFactory() {
            @Override
            public MessageDecoder getDecoder() throws Exception {
                return new BinaryDecoder();
            }
        });
        // Registers the encoder factory for every class in TYPES at once.
        addMessageEncoder(TYPES, new MessageEncoderFactory() {
            @Override
            public MessageEncoder getEncoder() throws Exception {
                return new BinaryEncoder();
            }
        });

    }

}
