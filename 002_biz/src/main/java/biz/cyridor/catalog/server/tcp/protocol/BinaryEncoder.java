/*
 * Serializes any outgoing object with Java serialization and prefixes it with a 4-byte int length.
 * This is the frame layout BinaryDecoder reads back.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryEncoder implements MessageEncoder {
    protected final static Logger log = LoggerFactory.getLogger(BinaryEncoder.class);



    @Override
    public void encode(IoSession session, Object object, ProtocolEncoderOutput out) throws Exception {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
        objectOutputStream.writeObject(object);
        // Closing flushes the stream's buffered block data; without it the byte array could miss
        // the object's tail.
        objectOutputStream.close();
        byte[] byteArray = os.toByteArray();

        // The buffer is exactly header plus payload, for example 204 bytes for a 200-byte
        // serialization.
        IoBuffer buff = IoBuffer.allocate(byteArray.length + 4);
        buff.putInt(byteArray.length);
        if(log.isDebugEnabled())
            log.debug("Send to " + session.getRemoteAddress() + " size= " + byteArray.length + " data " + object.toString());
        buff.put(byteArray);
        // Flip sets the limit to the written end and rewinds to zero, so the write sends the full
        // frame.
        buff.flip();
        out.write(buff);

    }
}
