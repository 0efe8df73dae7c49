/*
 * Writes arrays, matrices and strings, each preceded by a count, in the layout DataInputStreamExt
 * reads back. Counts go through writeShort, so only the low 16 bits of a length are kept;
 * writeBigByteArray writes a full int instead. Matrix writers put rows, then columns, then the
 * elements row by row.
 */
package biz.cyridor.tools;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class DataOutputStreamExt extends DataOutputStream {

	public DataOutputStreamExt(OutputStream out) {
		super(out);
	}

	public void writeByteArray(byte[] array) throws IOException {
		writeShort(array.length);
		write(array);
	}

	public void writeBigByteArray(byte[] array) throws IOException {
		writeInt(array.length);
		write(array);
	}

	public void writeShortArray(short[] array) throws IOException {
		writeShort(array.length);
		for (short i = 0; i < array.length; i++) {
			writeShort(array[i]);
		}
	}

	public void writeBooleanArray(boolean[] array) throws IOException {
		writeShort(array.length);
		for (short i = 0; i < array.length; i++) {
			writeBoolean(array[i]);
		}
	}

	public void writeIntArray(int[] array) throws IOException {
		writeShort(array.length);
		for (short i = 0; i < array.length; i++) {
			writeInt(array[i]);
		}
	}
	
	public void writeIntMatrix(int[][] matrix) throws IOException {
		writeShort(matrix.length);
		// Both the column count and the inner loop use the first row's width, so an empty outer
		// array throws ArrayIndexOutOfBoundsException, and every row is written with that width.
		writeShort(matrix[0].length);
		for (short i = 0; i < matrix.length; i++)
			for (short j = 0; j < matrix[0].length; j++)
				writeInt(matrix[i][j]);
	}

	public void writeStringArray(String[] array) throws IOException {
		writeShort(array.length);
		for (short i = 0; i < array.length; i++) {
			writeString(array[i]);
		}
	}

	public void writeByteMatrix(byte[][] array) throws IOException {
		writeShort(array.length);
		writeShort(array[0].length);
		for (short i = 0; i < array.length; i++) {
			// Each row is written whole with no per-row length, so the reader expects every row to
			// match the column count written above.
			write(array[i]);
		}
	}

	public void writeShortMatrix(short[][] array) throws IOException {
		writeShort(array.length);
		writeShort(array[0].length);
		for (short i = 0; i < array.length; i++) {
			for (short j = 0; j < array[0].length; j++) {
				writeShort(array[i][j]);
			}
		}
	}

	public void writeString(String str) throws IOException {
		try {
			// length prefix is the UTF-8 byte count, matching readString
			byte[] strBytes = str.getBytes("UTF-8");
			writeShort(strBytes.length);
			write(strBytes);
		} catch (UnsupportedEncodingException e) {}
	}

	/**
	 * The prefix is str.length() in chars and writeChars emits two bytes per char, so "héllo"
	 * gives 5 then 10 bytes, where writeString gives 6 then 6 UTF-8 bytes.
	 */
	public void writeStr(String str) throws IOException {
		writeShort(str.length());
		writeChars(str);
	}

}
