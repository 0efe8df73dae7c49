/*
 * Splits delimited text into rows of string cells, one row per call of nextTokens, with quoted
 * cells that may hold the delimiter or run over several physical lines. nextRow fills lineBuilder
 * with one logical row and resets pos; nextToken then walks it character by character until it
 * marks the row used up by setting pos to -1. The delimiter, quote character and trimming can be
 * set before parsing.
 */
package biz.cyridor.catalog.csv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CSVReader {

	private BufferedReader reader = null;

	private StringBuilder stringBuilder = new StringBuilder();
	private StringBuilder lineBuilder = new StringBuilder();
	/**
	 * Read position in lineBuilder; -1 means the row's last token has been returned.
	 */
	private int pos = 0;

	private boolean trimValues;

	private char delimiterChar = ',';

	private char quoteChar = '"';

	public CSVReader() {
	}

	public CSVReader(InputStream is) throws Exception {
		setInputStream(is);
	}

	public void setInputStream(InputStream is) throws Exception {
		reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	}

	public CSVReader(BufferedReader reader) throws IOException {
		this.reader = reader;
	}

	public List<String[]> parseFile() throws IOException {
		List<String[]> res = new LinkedList<String[]>();
		int row = 0;
		String[] tokens;
		while ((tokens = nextTokens()) != null) {
			row++;
			res.add(tokens);
		}

		return res;
	}

	/**
	 * Reads only the first row of text and appends its cells to data; later rows are ignored.
	 */
	public void parseString(String text, List<String> data) throws IOException {

		reader = new BufferedReader(new StringReader(text));

		String[] tokens = this.nextTokens();
		if (tokens == null) {
			return; // empty input
		}
		for (String string : tokens) {
			data.add(string);
		}

	}

	private boolean nextRow() throws IOException {

		lineBuilder.setLength(0);
		String readLine = reader.readLine();
		if (readLine == null) {
			return false;
		} else {
			lineBuilder.append(readLine);

			// An odd count of quote characters means a quoted cell is still open, so the next line
			// is appended, with no separator, until the count is even.
			int quoteCounter = 0;
			do {
				quoteCounter = 0;

				for (int i = 0; i < lineBuilder.length(); i++) {
					if (quoteChar == lineBuilder.charAt(i)) {
						quoteCounter++;
					}
				}

				if (quoteCounter % 2 == 1) {
					readLine = reader.readLine();
					if (readLine == null) {
						throw new IOException("Unterminated quote found !");
					}
					lineBuilder.append(readLine);
				}

			} while (quoteCounter % 2 != 0);
		}

		pos = 0;
		return true;
	}

	private Character nextChat() {
		if (pos < lineBuilder.length()) {
			return lineBuilder.charAt(pos++);
		}

		return null;
	}

	/**
	 * Quote characters toggle quoting and are dropped; a delimiter ends the token only outside
	 * quotes. At the end of the row the remaining text is returned and pos becomes -1, so "a,b,"
	 * yields a, b and an empty last cell, and an empty line yields one empty cell.
	 */
	private String nextToken() {

		if (pos < 0) {
			return null;
		}

		boolean quoted = false;
		stringBuilder.setLength(0);

		Character c = null;
		while ((c = nextChat()) != null) {

			if (quoted) {
				if (c == quoteChar) {
					quoted = false;
				}

				else {
					stringBuilder.append(c);
				}
			}

			else {
				if (c == delimiterChar) {
					return stringBuilder.toString(); // end of token
				} else if (c == quoteChar) {
					quoted = true;
				} else {
					stringBuilder.append(c);
				}
			}

		}

		pos = -1;
		return stringBuilder.toString();
	}

	private String[] nextTokens() throws IOException {

		ArrayList<String> list = new ArrayList<>();
		if (!nextRow()) {
			return null; // no more rows
		}

		String input;
		while ((input = nextToken()) != null) {
			list.add(input);
		}

		String[] r = new String[list.size()];
		for (int i = 0; i < r.length; i++) {
			// Trimming runs after unquoting, so spaces inside quotes are removed too.
			if (trimValues)
				r[i] = list.get(i).trim();
			else {
				r[i] = list.get(i);
			}
		}

		return r;
	}

	public static void main(String[] args) throws Exception {
		CSVReader reader = new CSVReader(new FileInputStream("c:/projects/SMF/docs/METADATA_NOTE.CSV"));
		List<String[]> file = reader.parseFile();
		for (String[] strings : file) {
			for (String string : strings) {
				System.out.print(string + " , ");
			}
			System.out.println();
		}

	}

	public boolean isTrimValues() {
		return trimValues;
	}

	public void setTrimValues(boolean trimValues) {
		this.trimValues = trimValues;
	}

	public char getDelimiter() {
		return delimiterChar;
	}

	public void setDelimiter(char delimiter) {
		this.delimiterChar = delimiter;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}
}
