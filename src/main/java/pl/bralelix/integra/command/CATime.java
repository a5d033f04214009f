package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOException;

import pl.bralelix.integra.model.CAEvent;

public abstract class CATime extends CACommand {

	public final static int CA_Time = 0x1A;

	/**
	 * Data after the command byte: 3 bytes of event number, century, year
	 * and 8 bytes of event data, followed by the checksum byte.
	 */
	public static class Event extends CATime {

		public final static int DATA_LENGTH = 15;

		private int century;
		private int year;
		private CAEvent caEvent;

		public Event(byte[] b, TimeZone timeZone) throws IOException {
			super(b);

			// Runs after the super constructor, so a wrong command byte is reported before a wrong
			// length.
			if (b.length != DATA_LENGTH) {
				throw new IIOException("Invalid command");
			}
			// Parse failures are logged, not thrown; the object is still built, with a null event.
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(data);
				byte[] time = new byte[3];
				is.read(time);
				century = is.read();
				year = is.read();
				byte[] eventData = new byte[8];
				is.read(eventData);
		        caEvent = CAReadEvent.createCAEvent(getInteger(new ByteArrayInputStream(time), 3), Integer.MAX_VALUE, eventData, timeZone);
		    } catch (IOException ex) {
		        Logger.getLogger(CACyclicData.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
		    }
		}

		public int getCentury() {
			return century;
		}

		public int getYear() {
			return year;
		}

		public CAEvent getEvent() {
			return caEvent;
		}
	}

	protected byte[] data;

	public CATime(byte[] b) throws IOException {
		super(b);

		// An empty array throws ArrayIndexOutOfBoundsException here, not IOException.
		if (b[0] != CA_Time) {
			throw new IOException("Invalid command");
		}

		// Drops the command byte and the final checksum byte, so a 15-byte frame leaves 13 data
		// bytes.
		this.data = Arrays.copyOfRange(b, 1, b.length - 1);
	}

	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}

}
