/*
 * Runs MovieParser.main on a five-row list file written in ISO-8859-1 and captures standard
 * output, expecting only the three rejected rows, each with its reason and in file order.
 */
package biz.cyridor.imdb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MovieParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainPrintsOnlyTheRejectedRows() throws Exception {
		File list = folder.newFile("movies.list");
		// The first two rows, a title with a year and a quoted title with an episode in braces,
		// must parse without printing anything.
		Files.write(list.toPath(), ("Foo (1994)\t\t\t1994\n"
				+ "\"Show\" (2006) {Pilot (#1.1)}\t\t2006-????\n"
				+ "(2010)\t2010\n"
				+ "no flags here\t1999\n"
				+ "\"\" (2001)\t2001\n").getBytes(StandardCharsets.ISO_8859_1));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is written and read back as UTF-8. The finally block restores System.out, so a
		// failing parse does not leave it redirected for later tests.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			MovieParser.main(new String[] { list.getPath() });
		} finally {
			System.setOut(out);
		}
		// a row with no title is rejected, and the rows after it are still read
		assertEquals("Wrong Line (Title is empty): (2010)\t2010" + System.lineSeparator()
				+ "Wrong Line (No flags found): no flags here\t1999" + System.lineSeparator()
				+ "Wrong Line (Title is empty): \"\" (2001)\t2001" + System.lineSeparator(), printed.toString("UTF-8"));
	}
}
