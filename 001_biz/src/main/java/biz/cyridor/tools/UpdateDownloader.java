package biz.cyridor.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for downloading application update file
 * 
 */
public class UpdateDownloader {
	private static final int DEFAULT_RANGE = 1024 * 1024;
	private static final Logger log = LoggerFactory
			.getLogger(UpdateDownloader.class);
	private ReadableByteChannel rbc;
	private FileOutputStream fos;
	private URLConnection connection;
	private ExecutorService executor;
	private long updateSize;
	private long startPosition;
	private int range;

	/**
	 * Read download task. Retrieves range of bytes from input connection
	 * 
	 * 
	 */
	private class ReadAppUpdateTask implements Callable<Long> {
		private FileOutputStream fos;
		private ReadableByteChannel rbc;
		private long startPosition;

		ReadAppUpdateTask(FileOutputStream fos, ReadableByteChannel rbc,
				long startPosition) {
			this.fos = fos;
			this.rbc = rbc;
			this.startPosition = startPosition;
		}

		@Override
		public Long call() throws Exception {
			long length = fos.getChannel().transferFrom(rbc, startPosition,
					getRange());
			fos.getChannel().force(true);
			fos.flush();
			fos.getFD().sync();
			return length;

		}
	}

	/**
	 * Creates an app update downloader instance
	 * 
	 * @param downloadUrl
	 *            file url where to download file from
	 * @param distantion
	 *            file distantion where to save data
	 * @param startPosition
	 *            start position where we need to read from input stream and
	 *            write to file
	 * @throws IOException
	 */
	public UpdateDownloader(String downloadUrl, File distantion,
			long startPosition) throws IOException {
		this.startPosition = startPosition;

		URL website = new URL(downloadUrl);

		connection = website.openConnection();
		connection.setRequestProperty("Range", "bytes=" + startPosition + "-");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		long contentLength = connection.getContentLength();
		setUpdateSize(contentLength < 0 ? Long.MAX_VALUE : contentLength
				+ startPosition);
		rbc = Channels.newChannel(connection.getInputStream());
		fos = new FileOutputStream(distantion, true);
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * Reads next update range from server file
	 * 
	 * @return size of downloaded bytes
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public long readNextRange() throws InterruptedException,
			ExecutionException, TimeoutException {
		long readBytes = 0;
		if (startPosition < getUpdateSize()) {
			readBytes = readBytes(executor, new ReadAppUpdateTask(fos, rbc,
					startPosition));
			startPosition += readBytes;
		}
		if (readBytes == 0) {
			log.debug("Closing downloading stream");
			close();
			log.debug("Finished closing downloading stream");
		}
		return readBytes;
	}

	/**
	 * Retrieve bytes from server file
	 * 
	 * @return size of retrieved bytes
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	private long readBytes(ExecutorService executor, Callable<Long> readTask)
			throws InterruptedException, ExecutionException, TimeoutException {
		Future<Long> future = executor.submit(readTask);
		return future.get(5000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Last update size
	 * 
	 * @return size
	 */
	public long getUpdateSize() {
		return updateSize;
	}

	private void setUpdateSize(long updateSize) {
		this.updateSize = updateSize;
	}

	public void close() {
		if (executor != null) {
			executor.shutdownNow();
		}
		try {
			if (fos != null) {
				fos.getChannel().close();
				fos.close();
			}
		} catch (IOException e1) {
			log.debug("Exception closing file output stream", e1);
		}
		try {
			if (connection != null && connection.getInputStream() != null) {
				connection.getInputStream().close();
			}
		} catch (IOException e1) {
			log.debug("Exception closing url connection input stream", e1);
		}
		try {
			if (rbc != null) {
				rbc.close();
			}
		} catch (IOException e1) {
			log.debug("Exception closing Readable Byte Channe", e1);
		}
	}

	/**
	 * Returns downloader range
	 * 
	 * @return range
	 */
	public int getRange() {
		if (range == 0) {
			setRange(DEFAULT_RANGE);
		}
		return range;
	}

	/**
	 * Set up downloader range
	 * 
	 * @param range
	 *            range size in bytes
	 */
	public void setRange(int range) {
		this.range = range;
	}

}
