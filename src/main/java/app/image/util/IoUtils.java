package app.image.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides IO operations
 */
public final class IoUtils {

	// Total assumed when the stream does not report its size
	private static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024;
	private static final int CONTINUE_LOADING_PERCENTAGE = 75;


	/**
	 * Accepts null; any exception from close is ignored.
	 */
	public static void closeSilently(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Copies stream, fires progress events by {@link CopyListener listener}, can be interrupted by listener.
	 *
	 * @param is Input stream
	 * @param os Output stream
	 * @param listener null-ok; Listener of copying progress and controller of copying interrupting
	 * @param bufferSize Buffer size for copying, also represents a step for firing progress listener callback, i.e.
	 *            progress event will be fired after every copied <b>bufferSize</b> bytes
	 * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
	 * @throws IOException
	 */
	public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize) throws IOException {
		int current = 0;
		// available() may report 0 when the size is unknown; the 500 KB default keeps the
		// percentage in shouldAbortCopy from dividing by zero.
		int total = is.available();
		if (total <= 0) {
			total = DEFAULT_IMAGE_TOTAL_SIZE;
		}

		final byte[] bytes = new byte[bufferSize];
		int count;
		// Asked before the first read so the listener can cancel before anything is written.
		if (shouldAbortCopy(listener, current, total)) return false;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldAbortCopy(listener, current, total)) return false;
		}
		// Reached only on a full copy. Neither stream is closed here, so the caller keeps
		// ownership of both.
		os.flush();
		return true;
	}

	private static boolean shouldAbortCopy(CopyListener listener, int current, int total) {
		// Stops only if the listener declines and less than 75% is done. At 400 of 500 KB (80%)
		// the copy goes on whatever the listener returns.
		return listener != null && !listener.shouldContinue(current, total) && current * 100 / total < CONTINUE_LOADING_PERCENTAGE;
	}

	/**
	 * Reads all data from stream and close it silently
	 *
	 * @param is Input stream
	 */
	public static void consumeStream(InputStream is) {
		final int BUFFER_SIZE = 32 * 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			// Reads to the end and discards the data; a read error just ends the loop, and the
			// stream is closed either way.
			while (true) {
				int read = is.read(buffer, 0, BUFFER_SIZE);
				if (read == -1) {
					return;
				}
			}
		} catch (IOException ignored) {
			// do nothing
		} finally {
			closeSilently(is);
		}
	}

	/**
	 * Listener and controller for copy process
	 *
	 */
	public interface CopyListener {
		/**
		 * @param current  Loaded bytes
		 * @param total    Total bytes for loading
		 * @return <b>true</b> - if copying should be continued; <b>false</b> - if copying should be interrupted
		 */
		boolean shouldContinue(int current, int total);
	}
}
