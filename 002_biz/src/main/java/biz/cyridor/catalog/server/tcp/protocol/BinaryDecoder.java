/*
 * Decodes a frame made of a 4-byte int payload length followed by that many bytes of Java
 * serialization into one object for the MINA filter chain. decodable says whether a whole frame is
 * buffered. decode then consumes exactly one frame and deserializes it through the class filter
 * that RC4Decoder shares.
 */
package biz.cyridor.catalog.server.tcp.protocol;

import biz.cyridor.catalog.server.ServerException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryDecoder implements MessageDecoder {
    protected final static Logger log = LoggerFactory.getLogger(BinaryDecoder.class);
    /**
     * 0x640000 is 6,553,600 bytes, the largest payload length accepted.
     */
    private final static int MESSAGE_LENGTH_LIMIT = 0x640000;



    @Override
    public MessageDecoderResult decodable(IoSession session, IoBuffer in) {

        // More than the 4 header bytes must be present, so a buffer holding only a length still
        // asks for more data.
        if (in.remaining() > 4) {
            int length = in.getInt();

            // A bad length answers OK rather than NOT_OK, so decode is chosen and rejects the
            // frame with a ServerException.
            if (length < 1 || length > MESSAGE_LENGTH_LIMIT) {
                return OK;
            }

            int buffLentgh = in.remaining();
            // For example, a header of 100 needs at least 100 more buffered bytes before the frame
            // counts as complete.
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

        byte[] data = new byte[length];
        in.get(data);

        // Only classes matched by RC4Decoder.MESSAGE_CLASSES can be read from the payload.
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
        objectInputStream.setObjectInputFilter(RC4Decoder.MESSAGE_CLASSES);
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

    protected final void logMessage(IoSession session, String result, int length) {
        if (log.isDebugEnabled())
            log.debug("RECEIVED  size {} FROM {} : {}", new Object[]{length, session.getRemoteAddress(), result});
    }
}
