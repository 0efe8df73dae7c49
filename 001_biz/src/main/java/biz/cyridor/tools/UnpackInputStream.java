/*
 * Decodes the lowercase hex text that PackOutputStream writes, turning every two input characters
 * into one byte. Counts passed to available, skip and mark are halved or doubled to convert
 * between bytes and characters.
 */
package biz.cyridor.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream to unpacking of hex packed bytes
 * 
 */
public class UnpackInputStream extends InputStream {

	private InputStream is;

	public UnpackInputStream(InputStream is) {
		this.is = is;
	}

	public int read() throws IOException {
		int data = is.read();
		int res;
		if (data < 0)
			return -1;
		// Only '0'-'9' and 'a'-'f' map to their digit values, so "3f" gives 3 << 4 | 15 = 63.
		res = (data <= '9' ? data - '0' : data - 'a' + 10) << 4;
		data = is.read();
		// A lone trailing character is dropped, and read reports end of stream.
		if (data < 0)
			return -1;
		res |= (data <= '9' ? data - '0' : data - 'a' + 10);
		return res;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int r;
		for (int i = 0; i < len; i++) {
			r = read();
			if (r == -1) {
				// Returns -1 only when no byte was decoded; otherwise it returns the count decoded
				// so far.
				return i == 0 ? -1 : i;
			}
			b[off + i] = (byte) (r & 0xff);
		}
		return len;
	}

	public int available() throws IOException {
		return is.available() >> 1;
	}

	public void close() throws IOException {
		is.close();
		is = null;
	}

	public synchronized void mark(int readlimit) {
		is.mark(readlimit << 1);
	}

	public boolean markSupported() {
		return is.markSupported();
	}

	public synchronized void reset() throws IOException {
		is.reset();
	}

	public long skip(long n) throws IOException {
		return is.skip(n << 1) >> 1;
	}
}
