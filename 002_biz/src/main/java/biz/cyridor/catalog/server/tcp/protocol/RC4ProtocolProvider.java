/*
 * Spring-managed MINA codec factory for the encrypted protocol. It holds the master key that
 * RC4Encoder and RC4Decoder both use. Its factories fetch prototype-scoped encoder and decoder
 * beans from the application context on each request. The key's byte length also sets the size of
 * the key field in every frame.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import biz.cyridor.catalog.server.message.Message;

import java.security.Key;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderFactory;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.apache.mina.filter.codec.demux.MessageEncoderFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RC4ProtocolProvider extends DemuxingProtocolCodecFactory {
    private static final Set TYPES;

    // Placeholder master key (16 bytes)
    protected static final byte[] masterKeyData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Static and shared by both codecs. Both ends must hold the same bytes, and the array length
     * fixes the frame's key field.
     */
    protected static final Key masterKey = new SecretKeySpec(masterKeyData, "RC4");

    /**
     * The factories in the constructor dereference this only when getDecoder or getEncoder runs,
     * so injection must finish before the first session asks for a codec.
     */
    @Autowired
    ApplicationContext applicationContext;

    static {
        Set<Class> types = new HashSet<Class>();
        types.add(Message.class);
        types.add(String.class);
        types.add(byte[].class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public RC4ProtocolProvider() {
        addMessageDecoder(new MessageDecoderFactory() {
            @Override
            public MessageDecoder getDecoder() throws Exception {
                // The prototype scope yields a new RC4Decoder with its own autowired TrafficStat
                // reference on every call.
                return applicationContext.getBean(RC4Decoder.class);
            }
        });
        addMessageEncoder(TYPES, new MessageEncoderFactory() {
            @Override
            public MessageEncoder getEncoder() throws Exception {
                // Each call likewise gets a new RC4Encoder with its own SecureRandom.
                return applicationContext.getBean(RC4Encoder.class);
            }
        });
    }

}
