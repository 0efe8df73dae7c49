package biz.cyridor.catalog.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class CSVReaderTest {

	/**
	 * main opens its relative path against the process's working folder (the module folder under
	 * surefire), so the file is made there and the made folder removed after.
	 */
	@Test
	public void mainPrintsEachRowOfItsFileWithTheQuotedCommaKept() throws Exception {
		File top = new File("c:");
		assertFalse(top.exists());
		File csv = new File("c:/projects/SMF/docs/METADATA_NOTE.CSV");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			csv.getParentFile().mkdirs();
			Files.write(csv.toPath(), "id,\"Title, with comma\"\n7,Фильм\n".getBytes(StandardCharsets.UTF_8));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			CSVReader.main(new String[0]);
		} finally {
			System.setOut(out);
			FileUtils.deleteDirectory(top);
		}
		assertEquals("id , Title, with comma , " + System.lineSeparator() + "7 , Фильм , " + System.lineSeparator(),
				printed.toString("UTF-8"));
	}
}
