package biz.cyridor.tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipFactory {
	private static final Logger log = LoggerFactory.getLogger(ZipFactory.class);

	/**
	 * Creates a zip file
	 * 
	 * @param zipFile
	 *            file where to zip
	 * @param fileNames
	 *            logs fileNames which will be added to zip file
	 * @param fileNames_db
	 *            db fileNames which will be added to zip file
	 * @throws IOException
	 */
	public static void createZip(File zipFile, List<String> fileNames,
			List<String> fileNames_db) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile)));
		// for log files
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = fileNames.get(i);
			File file = new File(fileName);
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				zipOut.putNextEntry(new ZipEntry("log_" + file.getName()));
				byte[] b = new byte[1024 * 512];
				int iCount;
				while ((iCount = in.read(b)) != -1) {
					zipOut.write(b, 0, iCount);
				}
			} catch (Exception e) {
				log.debug("Error on create zip entity", e);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
		// for db files
		for (int i = 0; i < fileNames_db.size(); i++) {
			String fileName = fileNames_db.get(i);
			File file = new File(fileName);
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				zipOut.putNextEntry(new ZipEntry(file.getName()));
				byte[] b = new byte[1024 * 512];
				int iCount;
				while ((iCount = in.read(b)) != -1) {
					zipOut.write(b, 0, iCount);
				}
			} catch (Exception e) {
				log.debug("Error on create zip entity", e);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}

		if (zipOut != null) {
			zipOut.close();
		}
	}
}
