/*
 * Writes image-loader log messages to logcat under the ImageLoader tag, with every public level
 * funnelling into printLog. Throwables are logged as a message followed by the stack trace.
 * Verbose output stays off until setVerboseEnabled(true) is called, and it is written at DEBUG
 * priority.
 */
package app.image.util;

import android.util.Log;

/**
 * Writes logs
 */
public final class LogUtils {

	private static final String LOG_FORMAT = "%1$s\n%2$s";

	private static volatile boolean enabled = true;
	private static volatile boolean verboseEnabled = false;

	public static void logVerbose(String message, Object... args) {
		if (verboseEnabled) {
			printLog(Log.DEBUG, null, message, args);
		}
	}

	public static void logError(String message, Object... args) {
		printLog(Log.ERROR, null, message, args);
	}

	public static void logThrowable(Throwable throwable) {
		printLog(Log.ERROR, throwable, null);
	}

	public static void logInfo(String message, Object... args) {
		printLog(Log.INFO, null, message, args);
	}

	private static void printLog(int logPriority, Throwable ex, String message, Object... args) {
		if (enabled) {
			// Without args the message is used verbatim, so a literal % in it is never parsed as a
			// format specifier.
			if (args.length > 0) message = String.format(message, args);

			String log;
			if (ex == null) {
				log = message;
			} else {
				// With no message, as from logThrowable, the throwable's own message heads the
				// entry.
				String logMessage = message == null ? ex.getMessage() : message;
				String logBody = Log.getStackTraceString(ex);
				log = String.format(LOG_FORMAT, logMessage, logBody);
			}
			Log.println(logPriority, com.nostra13.universalimageloader.core.ImageLoader.TAG, log);
		}
	}

	public static void logWarning(String message, Object... args) {
		printLog(Log.WARN, null, message, args);
	}

	public static void setVerboseEnabled(boolean enabled) {
		LogUtils.verboseEnabled = enabled;
	}

}
