package biz.cyridor.torrent.protocol.message;

import java.util.BitSet;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A BitTorrent peer wire message after the handshake: a 4-byte big-endian length, a 1-byte type
 * and the payload. A length of 0 is a keep-alive.
 */
public class PeerMessage {

	public enum Type {
		KEEP_ALIVE, CHOKE, UNCHOKE, INTERESTED, NOT_INTERESTED, HAVE, BITFIELD, REQUEST, PIECE, CANCEL, UNKNOWN
	}

	private final Type type;
	private final int index;
	private final int begin;
	private final int length;
	private final byte[] data;

	private PeerMessage(Type type, int index, int begin, int length, byte[] data) {
		this.type = type;
		this.index = index;
		this.begin = begin;
		this.length = length;
		this.data = data;
	}

	public static PeerMessage simple(Type type) {
		return new PeerMessage(type, 0, 0, 0, null);
	}

	public static PeerMessage have(int index) {
		return new PeerMessage(Type.HAVE, index, 0, 0, null);
	}

	/**
	 * Bit i of the set is piece i; on the wire piece 0 is the high bit of the first byte.
	 */
	public static PeerMessage bitfield(BitSet pieces, int pieceCount) {
		byte[] bytes = new byte[(pieceCount + 7) / 8];
		for (int i = pieces.nextSetBit(0); i >= 0 && i < pieceCount; i = pieces.nextSetBit(i + 1)) {
			bytes[i / 8] |= 0x80 >> (i % 8);
		}
		return new PeerMessage(Type.BITFIELD, 0, 0, 0, bytes);
	}

	public static PeerMessage request(int index, int begin, int length) {
		return new PeerMessage(Type.REQUEST, index, begin, length, null);
	}

	public static PeerMessage piece(int index, int begin, byte[] block) {
		return new PeerMessage(Type.PIECE, index, begin, block.length, block);
	}

	public Type getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getBegin() {
		return begin;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The block of a PIECE message.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * The pieces of a BITFIELD message. Bits past pieceCount, or a payload of the wrong size, are
	 * refused.
	 */
	public BitSet getBitfield(int pieceCount) throws MessageValidationException {
		if (data.length != (pieceCount + 7) / 8) {
			throw new MessageValidationException("Bitfield of " + data.length + " bytes for " + pieceCount + " pieces");
		}
		BitSet bits = new BitSet(pieceCount);
		for (int i = 0; i < data.length * 8; i++) {
			if ((data[i / 8] & (0x80 >> (i % 8))) != 0) {
				if (i >= pieceCount) {
					throw new MessageValidationException("Bitfield has spare bits set");
				}
				bits.set(i);
			}
		}
		return bits;
	}

	/**
	 * Reads the payload of one message; in holds exactly that payload.
	 */
	public static PeerMessage parse(IoBuffer in, int length) throws MessageValidationException {
		if (length == 0) {
			return simple(Type.KEEP_ALIVE);
		}
		int id = in.get();
		int payload = length - 1;
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:
			expect(payload, 0, id);
			return simple(Type.values()[id + 1]);
		case 4:
			expect(payload, 4, id);
			return have(in.getInt());
		case 5:
			byte[] bitfield = new byte[payload];
			in.get(bitfield);
			return new PeerMessage(Type.BITFIELD, 0, 0, 0, bitfield);
		case 6:
		case 8:
			expect(payload, 12, id);
			return new PeerMessage(id == 6 ? Type.REQUEST : Type.CANCEL, in.getInt(), in.getInt(), in.getInt(), null);
		case 7:
			if (payload < 8) {
				throw new MessageValidationException("Piece message too short");
			}
			int index = in.getInt();
			int begin = in.getInt();
			byte[] block = new byte[payload - 8];
			in.get(block);
			return piece(index, begin, block);
		default:
			// extensions (port, extended messages) are skipped
			in.skip(payload);
			return simple(Type.UNKNOWN);
		}
	}

	private static void expect(int payload, int expected, int id) throws MessageValidationException {
		if (payload != expected) {
			throw new MessageValidationException("Message " + id + " with payload of " + payload + " bytes");
		}
	}

	public void write(IoBuffer out) {
		switch (type) {
		case KEEP_ALIVE:
			out.putInt(0);
			break;
		case HAVE:
			out.putInt(5).put((byte) 4).putInt(index);
			break;
		case BITFIELD:
			out.putInt(1 + data.length).put((byte) 5).put(data);
			break;
		case REQUEST:
		case CANCEL:
			out.putInt(13).put((byte) (type == Type.REQUEST ? 6 : 8)).putInt(index).putInt(begin).putInt(length);
			break;
		case PIECE:
			out.putInt(9 + data.length).put((byte) 7).putInt(index).putInt(begin).put(data);
			break;
		default:
			out.putInt(1).put((byte) (type.ordinal() - 1));
		}
	}

	@Override
	public String toString() {
		return type + "[" + index + "," + begin + "," + length + "]";
	}
}
