/*
 * Formats each log record as the formatting time (hours, minutes, seconds, then milliseconds in
 * brackets), " : ", and the record's unformatted message, ending with CRLF.
 */
package pl.bralelix.integra.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Klasa do logger'a, która definiuje jego domyślny wygląd
 *
 */
public class DefaultLoggerFormatter extends Formatter {
	@Override
	public String format(LogRecord r) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss [SSS]");
		Date date = new Date();
		String frontLine = format.format(date) + " : "; 
		return frontLine + r.getMessage() + "\r\n";
	}
}
