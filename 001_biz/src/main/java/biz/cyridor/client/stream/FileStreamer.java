/*
 * Serves bytes of a fully downloaded file by overriding the parent's streaming loop so it reads
 * straight from the open content file in chunks of up to 1 MiB, with no download-range requests or
 * waiting, and writes each chunk to the client.
 */
package biz.cyridor.client.stream;

import java.io.IOException;
import java.io.OutputStream;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("fileStreamer")
@Scope("prototype")
public class FileStreamer extends TorrentStreamer {
	

	@Override
	public void stream(OutputStream outputStream, long offset, long length) throws IOException {
		long bytesLeft = length;
		while (bytesLeft > 0) {
			long toRead = Math.min(STREAM_BUFFER_SIZE, bytesLeft);
			log.debug("Range completed: offset={} length={}", offset, toRead);
			downloadRange = null;
			contentFile.seek(offset);
			// A range past the end of the file makes readFully throw EOFException, which leaves
			// the method, because only the write is guarded.
			contentFile.readFully(buf, 0, (int) toRead);
			offset += toRead;
			try {
				outputStream.write(buf, 0, (int) toRead);
				bytesLeft -= toRead;
			} catch (IOException e) {
				log.info("Streaming closed by client. Streamed {} bytes.",
						length - bytesLeft);
				return;
			}
		}
		log.info("Sucessfully streamed {} bytes.", length);
		try {
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
}
