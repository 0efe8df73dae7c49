/*
 * Converts the bytes of a peer connection to messages and back for Apache MINA. The encoder writes
 * a ttorrent Handshake or a 6-byte AddressMessage, and treats any other object as a PeerMessage.
 * The decoder keeps all per-session state in session attributes. While SESSION_WAITFOR_REMOTE_ADDR
 * is set, it reads one address. Until SESSION_HANDSHAKE_DONE is set, it reads one handshake. After
 * that, it reads length-prefixed frames. The encoder and decoder are single instances that
 * getEncoder and getDecoder hand to every session.
 */
package biz.cyridor.torrent.protocol;

import biz.cyridor.torrent.protocol.message.AddressMessage;
import biz.cyridor.torrent.protocol.message.MessageValidationException;
import biz.cyridor.torrent.protocol.message.PeerMessage;

import java.nio.ByteBuffer;
import java.text.ParseException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import com.turn.ttorrent.client.Handshake;

/**
 * Codec of a peer connection. A session first carries the handshake (decoded to a ttorrent
 * {@link Handshake}), then length-prefixed {@link PeerMessage}s. While the session has the
 * attribute SESSION_WAITFOR_REMOTE_ADDR the next 6 bytes are an {@link AddressMessage} from the
 * TCP proxy.
 */
public class PeerProtocolCodecFactory implements ProtocolCodecFactory {

	/**
	 * Checked first in doDecode, so an address can be read before or after the handshake. The
	 * decoder removes it after one address.
	 */
	public static final String SESSION_WAITFOR_REMOTE_ADDR = "SESSION_WAITFOR_REMOTE_ADDR";
	/**
	 * Never removed here, so once the handshake is decoded every later frame is read as a
	 * length-prefixed message.
	 */
	private static final String SESSION_HANDSHAKE_DONE = "SESSION_HANDSHAKE_DONE";
	/**
	 * A 16 KiB block plus headers fits easily; bigger frames are refused.
	 */
	private static final int MAX_MESSAGE_LENGTH = 1 << 18;

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {

		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			IoBuffer buffer;
			if (message instanceof Handshake) {
				// duplicate and rewind read the handshake bytes from the start without moving the
				// position of the handshake's own buffer.
				ByteBuffer data = ((Handshake) message).getData().duplicate();
				data.rewind();
				buffer = IoBuffer.wrap(data);
			} else if (message instanceof AddressMessage) {
				AddressMessage address = (AddressMessage) message;
				buffer = IoBuffer.allocate(6);
				// The ip comes first and the port second, big-endian as IoBuffer writes by
				// default; flip makes the 6 bytes readable.
				buffer.putInt(address.getIp()).putShort(address.getPort()).flip();
			} else {
				// Auto-expand lets a PIECE message carrying a whole block grow past the 64 bytes
				// first allocated.
				buffer = IoBuffer.allocate(64).setAutoExpand(true);
				((PeerMessage) message).write(buffer);
				buffer.flip();
			}
			out.write(buffer);
		}
	};

	/**
	 * CumulativeProtocolDecoder keeps unread bytes between reads. A true return means a message
	 * was taken and decoding is tried again; false means wait for more bytes.
	 */
	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {

		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			if (session.containsAttribute(SESSION_WAITFOR_REMOTE_ADDR)) {
				// Nothing is consumed until all 6 bytes are there.
				if (in.remaining() < 6) {
					return false;
				}
				session.removeAttribute(SESSION_WAITFOR_REMOTE_ADDR);
				out.write(new AddressMessage(in.getInt(), in.getShort()));
				return true;
			}
			if (!session.containsAttribute(SESSION_HANDSHAKE_DONE)) {
				if (!in.hasRemaining()) {
					return false;
				}
				// Peeks at the first byte, the length of the protocol name, without consuming it.
				// With a 19-byte name the frame is BASE_HANDSHAKE_LENGTH + 19 bytes; & 0xff keeps
				// the length in 0 to 255.
				int length = Handshake.BASE_HANDSHAKE_LENGTH + (in.get(in.position()) & 0xff);
				if (in.remaining() < length) {
					return false;
				}
				byte[] bytes = new byte[length];
				in.get(bytes);
				try {
					out.write(Handshake.parse(ByteBuffer.wrap(bytes)));
				} catch (ParseException e) {
					// A malformed handshake surfaces as HandshakeException, and
					// SESSION_HANDSHAKE_DONE stays unset.
					throw new HandshakeException(e.getMessage());
				}
				session.setAttribute(SESSION_HANDSHAKE_DONE);
				return true;
			}
			if (in.remaining() < 4) {
				return false;
			}
			// Peeks at the length prefix without moving the position, so a partial frame stays
			// whole in the buffer.
			int length = in.getInt(in.position());
			// Checked before waiting for the body, so a negative or oversized length such as
			// 0x7fffffff is refused at once instead of being buffered.
			if (length < 0 || length > MAX_MESSAGE_LENGTH) {
				throw new MessageValidationException("Invalid message length " + length);
			}
			if (in.remaining() < 4 + length) {
				return false;
			}
			in.getInt();
			int end = in.position() + length;
			int limit = in.limit();
			// Caps the buffer at this frame so parse cannot read into the next one. For example,
			// with the position at 4 after the prefix and length 13, end is 17.
			in.limit(end);
			try {
				out.write(PeerMessage.parse(in, length));
			} finally {
				// Restores the limit and jumps to the frame end even if parse threw or read less,
				// so the next call starts at the next prefix.
				in.limit(limit);
				in.position(end);
			}
			return true;
		}
	};

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
