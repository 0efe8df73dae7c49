/*
 * Decodes encrypted frames. Each frame holds a 4-byte payload length, then a per-packet RC4 key
 * encrypted under the master key, then the payload encrypted under that packet key. decodable
 * checks that the key and payload are fully buffered. decode decrypts the key, then the payload,
 * and deserializes through MESSAGE_CLASSES. It also counts traffic in the injected TrafficStat.
 * The prototype scope gives each container lookup a new instance.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.TrafficStat;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class RC4Decoder implements MessageDecoder {
    @Autowired
    private TrafficStat rc4TrafficStat;

    protected final static Logger log = LoggerFactory.getLogger(RC4Decoder.class);
    private final static int MESSAGE_LENGTH_LIMIT = 0x640000;
    /** The classes a message may hold: the protocol's own and the JDK's. BinaryDecoder reads with it too. */
    final static ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter("biz.cyridor.**;tv.obbevik.**;java.**;!*");


    /**
     * Returns a new RC4 Cipher each time, so a decode call never shares cipher state with another
     * call.
     */
    public Cipher getEnCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RC4");
        return cipher;
    }


    @Override
    public MessageDecoderResult decodable(IoSession session, IoBuffer in) {

        if (in.remaining() > 4) {
            int length = in.getInt();

            // As in BinaryDecoder, an out-of-range length answers OK so that decode raises the
            // error.
            if (length < 1 || length > MESSAGE_LENGTH_LIMIT) {
                return OK;
            }
            // The header counts only the payload, so the key field is added. With the 16-byte
            // master key, a 100-byte payload needs 116 buffered bytes.
            length = length + RC4ProtocolProvider.masterKeyData.length;
            int buffLentgh = in.remaining();
            if (buffLentgh >= length) {
                return OK;
            }
        }
        return NEED_DATA;
    }

    @Override
    public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        int length = in.getInt();
        if (length < 1 || length > MESSAGE_LENGTH_LIMIT) {
            throw new ServerException("Invalid packet rceived, length=" + length + ", from " + session.getRemoteAddress());
        }
        // Counts the whole frame: header, key field and payload, for example 4 + 16 + 100 = 120
        // bytes.
        rc4TrafficStat.getDownloaded().addAndGet(length + 4 + RC4ProtocolProvider.masterKeyData.length);
        rc4TrafficStat.getCommandReceived().incrementAndGet();
        byte[] encData = new byte[length];
        byte[] encPacketKey = new byte[RC4ProtocolProvider.masterKeyData.length];

        // The encrypted key sits before the payload, so it must be read first.
        in.get(encPacketKey);

        Cipher deCipher = getEnCipher();
        // The master key recovers the packet key. Then the same cipher is reinitialised with the
        // packet key, which resets its stream state for the payload.
        deCipher.init(Cipher.DECRYPT_MODE, RC4ProtocolProvider.masterKey);
        byte[] packetKey = deCipher.doFinal(encPacketKey);
        deCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(packetKey, "RC4"));


        in.get(encData);
        // RC4 is a stream cipher, so the plaintext has the same length as the encrypted payload.
        byte[] data = deCipher.doFinal(encData);

        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
        objectInputStream.setObjectInputFilter(MESSAGE_CLASSES);
        Object object = null;
        try {
            object = objectInputStream.readObject();
            out.write(object);
            logMessage(session, object.toString(), length);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
        return OK;
    }

    @Override
    public void finishDecode(IoSession ioSession, ProtocolDecoderOutput output) throws Exception {
    }

    /**
     * Message contents are logged at trace level only.
     */
    protected final void logMessage(IoSession session, String result, int length) {
        if (log.isTraceEnabled())
            log.trace("RECEIVED  size {} FROM {} : {}", new Object[]{length, session.getRemoteAddress(), result});
    }
}
