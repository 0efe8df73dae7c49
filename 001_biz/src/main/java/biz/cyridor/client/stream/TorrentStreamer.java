/*
 * Streams a byte range of a file that may still be downloading. For each chunk of up to 1 MiB it
 * registers a priority range with DownloadPriorityConfigContainer, fires RangeDownloadAddedEvent
 * and blocks on the range object until handleAppEvent, run on the completion event, marks it ready
 * and wakes it. Only then does it read the chunk from the local file and write it out. init must
 * come before streaming, and closeStream last, since closeStream unregisters the listener and
 * drops the file and buffer.
 */
package biz.cyridor.client.stream;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.RangeDownloadAddedEvent;
import biz.cyridor.client.event.RangeDownloadCompleteEvent;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.torrent.stream.DownloadPriorityConfig;
import biz.cyridor.torrent.stream.DownloadPriorityConfigContainer;
import biz.cyridor.torrent.stream.DownloadRange;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("torrentStreamer")
@Scope("prototype")
public class TorrentStreamer implements AppEventListener {

	/**
	 * Also caps each chunk, so a request for 2.5 MiB runs as 1 MiB, 1 MiB and 0.5 MiB.
	 */
	protected static final int STREAM_BUFFER_SIZE = 1048576; // 1M

	protected static final Logger log = LoggerFactory
			.getLogger(TorrentStreamer.class);

	protected RandomAccessFile contentFile;

	protected byte[] buf;

	@Autowired
	protected TorrentClient torrentClient;

	@Autowired
	protected EventDispatcher eventDispatcher;
	@Autowired
	protected DownloadPriorityConfigContainer downloadPriorityConfigContainer;

	/**
	 * The range the stream loop is waiting on; handleAppEvent compares completion events against
	 * it by identity.
	 */
	protected DownloadRange downloadRange;
	protected StreamTask streamTask;

	/**
	 * Registers for RangeDownloadCompleteEvent only, which is why handleAppEvent may cast every
	 * event it receives to that type.
	 */
	public void init(StreamTask streamTask) throws Exception {
		this.streamTask = streamTask;
		File file = torrentClient.getFile(streamTask.getDownloadInfo(), streamTask.getFileName());
		contentFile = new RandomAccessFile(file, "r");
		eventDispatcher.addListener(RangeDownloadCompleteEvent.class, this);
		buf = new byte[STREAM_BUFFER_SIZE];
	}

	@Override
	public void handleAppEvent(AppEvent appEvent) {
		RangeDownloadCompleteEvent completeEvent = (RangeDownloadCompleteEvent) appEvent;
		DownloadRange downloadRange = completeEvent.getDownloadRange();
		// Setting ready and notifying under the range's lock pairs with the wait loop in stream,
		// so a completion that lands before the waiter calls wait is still seen.
		if (downloadRange == this.downloadRange) {
			synchronized (downloadRange) {
				downloadRange.setReady(true);
				downloadRange.notify();
			}
		}
	}

	public long getContentLength() throws IOException {
		return contentFile.length();
	}

	/**
	 * Returns "text/plain" for every file.
	 */
	public String getContentType() {
		return "text/plain";
	}

	public void stream(OutputStream outputStream, long offset, long length)
			throws IOException {
		long bytesLeft = length;
		while (bytesLeft > 0) {

			long toRead = Math.min(STREAM_BUFFER_SIZE, bytesLeft);

			DownloadPriorityConfig downloadPriorityConfig = downloadPriorityConfigContainer
					.getConfig(streamTask.getDownloadInfo().getId(),
							streamTask.getFileName());

			// Assigned before fireEvent, so a completion event delivered during or right after the
			// fire already matches this.downloadRange.
			downloadRange = downloadPriorityConfig.addRange(offset, toRead);

			eventDispatcher.fireEvent(new RangeDownloadAddedEvent(this,
					downloadRange));

			synchronized (downloadRange) {
				// Rechecks isReady after each wakeup, so a spurious or unrelated wakeup goes back
				// to waiting.
				while (!downloadRange.isReady()) {
					try {
						downloadRange.wait();
					} catch (InterruptedException e) {
						// Restores the interrupt flag and drops the pending range before reporting
						// the interruption as an I/O error.
						Thread.currentThread().interrupt();
						downloadPriorityConfigContainer.removeRange(downloadRange);
						throw new InterruptedIOException("Interrupted while waiting for range download");
					}
				}
				;
			}
			log.debug("Range completed: offset={} length={}", offset, toRead);
			downloadPriorityConfigContainer.removeRange(downloadRange);
			downloadRange = null;
			// ready for streaming
			contentFile.seek(offset);
			contentFile.readFully(buf, 0, (int) toRead);
			offset += toRead;
			// A failed write means the client went away; the method returns without flushing or
			// closing the stream.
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

	/**
	 * Same chunked loop as stream but with no range registration or waiting, so it only works for
	 * bytes already on disk.
	 */
	public void streamRawTest(OutputStream outputStream, long offset,
			long length) throws IOException {
		long bytesLeft = length;

		while (bytesLeft > 0) {
			long toRead = Math.min(STREAM_BUFFER_SIZE, bytesLeft);
			contentFile.seek(offset);
			contentFile.readFully(buf, 0, (int) toRead);
			offset += toRead;
			try {
				outputStream.write(buf, 0, (int) toRead);
				bytesLeft -= toRead;
				log.info("Streamed {} bytes.", toRead);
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
		}
	}

	/**
	 * Reads from the offset in whole-buffer reads and writes only what is still owed: for length
	 * 1.5 MiB it writes 1 MiB, then min(1 MiB, 0.5 MiB), and stops. Hitting end of file early
	 * leaves bytesLeft positive, and the method logs that instead of throwing.
	 */
	public void streamRaw(OutputStream outputStream, long offset, long length)
			throws IOException {
		contentFile.seek(offset);
		long bytesLeft = length;
		int read;
		while ((read = contentFile.read(buf)) > 0) {
			try {
				outputStream
						.write(buf, 0, (int) Math.min(read, bytesLeft));
				bytesLeft -= Math.min(read, bytesLeft);
				if (bytesLeft <= 0) {
					break;
				}
			} catch (IOException e) {
				log.info("Streaming closed by client. Streamed {} bytes.",
						length - bytesLeft);
				return;
			}
		}
		if (bytesLeft > 0) {
			log.error(
					"Streaming error: EOF reached but {} bytes left to stream.",
					bytesLeft);
		} else {
			log.info("Sucessfully streamed {} bytes.", length);
		}
		try {
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
		}
	}

	

	/**
	 * Nulls the file and buffer, so no stream method can run on this instance afterwards.
	 */
	public void closeStream() {
		eventDispatcher.removeListener(RangeDownloadCompleteEvent.class, this);
		try {
			log.error("!!!!!!!!closeStream()");
			contentFile.close();
		} catch (IOException e) {
			log.error("Unable to close content file: ", e);
		}
		contentFile = null;
		buf = null;
	}
}
