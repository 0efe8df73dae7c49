/*
 * Reads the length-prefixed arrays, matrices and strings that DataOutputStreamExt writes, on top
 * of DataInputStream's primitive reads. Most collections carry a signed 16-bit count read with
 * readShort, while readBigByteArray uses a 32-bit count. Matrices carry the row count, then the
 * column count, and are filled row by row. The stream has no type tags, so each method must be
 * called in the same order as its writing counterpart.
 */
package biz.cyridor.tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataInputStreamExt extends DataInputStream {

	public DataInputStreamExt(InputStream in) {
		super(in);
	}

	/**
	 * The array is sized from available(), so it holds only what the underlying stream reports as
	 * readable without blocking. That may be less than the rest of the data.
	 */
	public byte[] readAllAvailable() throws IOException {
		byte[] data = new byte[this.available()];
		readFully(data);
		return data;
	}

	public byte[] readByteArray() throws IOException {
		// The count is a signed short, so a written length of 32768 or more comes back negative,
		// and creating the array throws NegativeArraySizeException; the same holds for every
		// readShort count below.
		int size = readShort();
		byte[] data = new byte[size];
		readFully(data);
		return data;
	}

	public byte[] readBigByteArray() throws IOException {
		byte[] data = new byte[readInt()];
		readFully(data);
		return data;
	}

	public short[] readShortArray() throws IOException {
		short[] data = new short[readShort()];
		for (short i = 0; i < data.length; i++) {
			data[i] = readShort();
		}
		return data;
	}

	public boolean[] readBooleanArray() throws IOException {
		boolean[] data = new boolean[readShort()];
		for (short i = 0; i < data.length; i++) {
			data[i] = readBoolean();
		}
		return data;
	}

	public int[] readIntArray() throws IOException {
		int[] data = new int[readShort()];
		for (short i = 0; i < data.length; i++) {
			data[i] = readInt();
		}
		return data;
	}

	public String[] readStringArray() throws IOException {
		String[] data = new String[readShort()];
		for (short i = 0; i < data.length; i++) {
			data[i] = readString();
		}
		return data;
	}

	public byte[][] readByteMatrix() throws IOException {
		// Java evaluates array dimensions left to right, so the first short read is the row count
		// and the second is the column count, matching writeByteMatrix.
		byte[][] data = new byte[readShort()][readShort()];
		for (short i = 0; i < data.length; i++) {
			readFully(data[i]);
		}
		return data;
	}

	public short[][] readShortMatrix() throws IOException {
		short[][] data = new short[readShort()][readShort()];
		for (short i = 0; i < data.length; i++)
			for (short j = 0; j < data[i].length; j++)
				data[i][j] = readShort();
		return data;
	}
	
	public int[][] readIntMatrix() throws IOException {
		int[][] data = new int[readShort()][readShort()];
		for (short i = 0; i < data.length; i++)
			for (short j = 0; j < data[i].length; j++)
				data[i][j] = readInt();
		return data;
	}

	public String readString() throws IOException {
		int length = readShort();
		byte[] strBytes = new byte[length];
		readFully(strBytes);
		return new String(strBytes, "UTF-8");
	}

	/**
	 * Pairs with writeStr: the prefix counts chars and each char takes two bytes, so "ab" occupies
	 * 2 + 4 bytes, unlike readString's UTF-8 byte count.
	 */
	public String readStr() throws IOException {
		int length = readShort();
		char[] strChars = new char[length];
		for (int i = 0; i < strChars.length; i++) {
			strChars[i] = readChar();
		}
		return new String(strChars);
	}

}
