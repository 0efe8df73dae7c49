/*
 * Hex-encodes every byte written as two lowercase ASCII characters on the wrapped stream, so the
 * output is twice the input length. UnpackInputStream reverses this, and close and flush pass
 * straight through.
 */
package biz.cyridor.tools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OuputStream to hex packing of bytes
 * 
 */
public class PackOutputStream extends OutputStream {

	private OutputStream os;

	public PackOutputStream(OutputStream os) {
		this.os = os;
	}

	public void write(int b) throws IOException {
		String result = byteToHex(b);
		for (int i = 0; i < result.length(); i++) {
			os.write(result.charAt(i));
		}
	}

	public void write(byte[] b, int from, int length) throws IOException {
		for (int i = from; i < from + length; i++) {
			this.write(b[i]);
		}
	}

	/**
	 * Masks to the low eight bits and then left-pads, so -1 becomes "ff", and 10 becomes "a" and
	 * then "0a".
	 */
	private static String byteToHex(int one) {
		String result = Integer.toHexString(one & 0xff);
		while (result.length() < 2) {
			result = "0" + result;
		}
		return result;
	}

	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	public void close() throws IOException {
		os.close();
	}

	public void flush() throws IOException {
		os.flush();
	}

}
