/*
 * Encrypts each outgoing object. It serializes the object and generates a fresh 128-bit RC4 packet
 * key. It writes the payload length, then the packet key encrypted with the shared master key,
 * then the payload encrypted with the packet key. This is the order RC4Decoder reads. It also adds
 * the frame size and a command count to TrafficStat.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import biz.cyridor.catalog.server.TrafficStat;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class RC4Encoder implements MessageEncoder {
    @Autowired
    private TrafficStat rc4TrafficStat;
    protected final static Logger log = LoggerFactory.getLogger(RC4Encoder.class);
    /**
     * One SecureRandom per encoder instance seeds every packet key it generates.
     */
    private SecureRandom sr = new SecureRandom();

    /**
     * A 128-bit key encodes to 16 bytes. The buffer size and the decoder both assume this equals
     * masterKeyData.length, so changing the key size breaks framing.
     */
    protected SecretKey generateKey() throws NoSuchAlgorithmException {
        final KeyGenerator kg = KeyGenerator.getInstance("RC4");
        kg.init(128, sr);
        return kg.generateKey();
    }

    public Cipher getEnCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RC4");
        return cipher;
    }


    @Override
    public void encode(IoSession session, Object object, ProtocolEncoderOutput out) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();
        byte[] byteArray = os.toByteArray();

        SecretKey packetKey = generateKey();
        byte[] packetKeyData = packetKey.getEncoded();

        Cipher enCipher = getEnCipher();
        enCipher.init(Cipher.ENCRYPT_MODE, RC4ProtocolProvider.masterKey);
        // RC4 does not change length, so the plaintext size gives the exact frame size, for
        // example 4 + 16 + 300 = 320 bytes.
        rc4TrafficStat.getUploaded().addAndGet(byteArray.length + 4 + RC4ProtocolProvider.masterKeyData.length);
        rc4TrafficStat.getCommandSent().incrementAndGet();
        IoBuffer buff = IoBuffer.allocate(byteArray.length + 4 + RC4ProtocolProvider.masterKeyData.length);
        buff.putInt(byteArray.length);

        // RC4 keeps the key field at 16 bytes, which fills exactly the slot allocated for it.
        byte[] encPacketKeyData = enCipher.doFinal(packetKeyData);
        buff.put(encPacketKeyData);
        // Reinitialising with the packet key only after the key is encrypted keeps the master-key
        // stream apart from the payload stream.
        enCipher.init(Cipher.ENCRYPT_MODE, packetKey);

        if (log.isTraceEnabled())
            log.trace("Send to " + session.getRemoteAddress() + " size= " + byteArray.length + " data " + object.toString());
        buff.put(enCipher.doFinal(byteArray));
        // Flip makes the buffer readable from the start before it is handed to MINA.
        buff.flip();
        out.write(buff);
    }
}
