package pl.bralelix.integra.util;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * java.util.logging set-up shared by the applications using the library.
 */
public class LoggingUtil {

	private LoggingUtil() {
	}

	/**
	 * Replaces every handler of the root logger with the given one, so all library logging goes
	 * through it.
	 */
	public static void resetRootHandler(Handler handler) {
		Logger root = LogManager.getLogManager().getLogger("");
		for (Handler old : root.getHandlers()) {
			root.removeHandler(old);
		}
		root.addHandler(handler);
	}
}
