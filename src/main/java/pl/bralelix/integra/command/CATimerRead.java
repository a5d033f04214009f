/*
 * Parses a 0xF0 timer answer into 32 bytes of times, 32 of exception dates and 16 of exception
 * times, all stored raw. Each getter turns its array into a BCD string with Binary.getBCD on every
 * call, and toString is built from those getters.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

/**
 * timer reads
 */
public class CATimerRead extends CACommand {

	public final static int CA_TIMER_READ = 0xF0;

	private final int timerNumber;
	private final byte[] times;
	private final byte[] exceptionDates;
	private final byte[] exceptionTimes;

	public CATimerRead(byte[] bytes) throws IOException {
		super(bytes);

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		int cmd = get(is);
		if (cmd != CA_TIMER_READ) {
			throw new IOException("Invalid command");
		}
		timerNumber = CACommand.get(is);
		times = new byte[32];
		// On a short frame, read copies only the bytes that are left, so the rest of each array
		// stays zero.
		is.read(times);

		exceptionDates = new byte[32];
		is.read(exceptionDates);

		exceptionTimes = new byte[16];
		is.read(exceptionTimes);
	}

	public int getTimerNumber() {
		return timerNumber;
	}

	public String getTimes() {
		return Binary.getBCD(times);
	}

	public boolean isPartitionTimerActive() {
		// Tests bit 0 of the first exception-date byte; that same byte also appears in the
		// getExceptionDates string.
		return (exceptionDates[0] & 1) == 0 ? false : true;
	}

	public String getExceptionDates() {
		return Binary.getBCD(exceptionDates);
	}

	public String getExceptionTimes() {
		return Binary.getBCD(exceptionTimes);
	}

	@Override
	public String toString() {
		return "CATimerRead{"
			 + "timerNumber=" + timerNumber
			 + "\ntimes=" + getTimes()
			 + "\nisPartitionTimerActive=" + isPartitionTimerActive()
			 + "\nexceptionDates=" + getExceptionDates()
			 + "\nexceptionTimes=" + getExceptionTimes()
			 + '}';
	}

	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}

}
