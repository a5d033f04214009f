/*
 * Decodes an event-log reply (0xFA): after the command byte come an 8-byte event record, then the
 * index and the previous index, each 3 bytes. createCAEvent unpacks the record's bit fields into a
 * CAEvent. It is shared with CAOthers.ReadEvent, which calls it once per record of a frame holding
 * several records. The year field in the record is resolved against the current year, and the time
 * is built in the given time zone.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.util.Binary;

public class CAReadEvent extends CACommand {
	public static final int CA_READ_EVENT = 0xFA;

	private byte[] event;
	private int index;
	private int prevIndex;
	public CAReadEvent(byte[] data) throws IOException {
		super(data);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		int CA = get(bis);
		if (CA_READ_EVENT != CA)
			throw new IOException("Invalid command");

		this.event = new byte[8];
		bis.read(event);

		this.index = getInteger(bis,3);

		this.prevIndex = getInteger(bis,3);
		
	}

	public static CAEvent createCAEvent (int index, int prevIndex, byte[] event,TimeZone timeZone) {
		// The raw bytes are stored first. The fields are then read from a single stream in byte
		// order 0 to 7, so the reads below must stay in this sequence.
		CAEvent caEvent = new CAEvent(index, prevIndex);
		
		caEvent.setBytes(event);

		ByteArrayInputStream binput = new ByteArrayInputStream(event);
// 0 – S1, S2, pusty rekord, rok
		Binary b0 = new Binary(binput.read());
		caEvent.setS1(b0.getInt(0, 2));
		caEvent.setS2(b0.getInt(2, 4));
		caEvent.setRecordEmpty(!b0.is(0x20));

		int yearprefix = b0.getInt(6,8);
// 1 – dzień
// KZ – klasa zdarzenia
		Binary b1 = new Binary(binput.read());
		int day = b1.getInt(0,5);
		caEvent.setEventClass(b1.getInt(5,8));

// 2 – miesiąc, czas w minutach (bajt starszy)
// 3 – czas w minutach (bajt młodszy)
		Binary b2 = new Binary(binput.read());
		int month = b2.getInt(4,8);

		// The high part is shifted by 8 and added to byte 3: a high part of 2 and a byte of 242
		// give 754 minutes, which becomes 12:34 below.
		int minutes = ((b2.getInt(0,4)) <<8) + binput.read();

		int year = new GregorianCalendar().get(GregorianCalendar.YEAR);

		// The field is treated as an offset within a four-year cycle. A current year of 4k+1 drops
		// to base 4k, so field 1 gives 4k+1. A current year of 4k with field 3 goes back to base
		// 4k-4, giving 4k-1.
		if ((year % 4 == 0) && (yearprefix > 0)) year = year - 4;
		else { while (year %4 != 0) year--;  }

		try {

			Calendar calendar = Calendar.getInstance(timeZone);

			// Calendar months are zero-based, hence month-1; minutes/60 and minutes%60 split the
			// count into hour and minute.
			calendar.set(year + yearprefix, month-1, day, minutes / 60, minutes % 60,0);
			caEvent.setTime(calendar.getTime());
		} catch (IllegalArgumentException ex) {
			// If building the time fails, the event keeps a null time instead of throwing.
			caEvent.setTime(null);
		}

// 4 – numer podsystemu (partycji), R – restore, kod zdarzenia (bajt starszy)
// 5 – kod zdarzenia (bajt młodszy)
		Binary b4 = new Binary(binput.read());
		caEvent.setPartitionNumber(b4.getInt(3, 8));
		caEvent.setRestore(b4.is(4));
		// The event code puts the high part shifted by 8 above byte 5: a high part of 1 and a byte
		// of 0x10 give 272.
		int eventcode = (b4.getInt(0,2) << 8)+ binput.read();
		caEvent.setCode(eventcode);
// 6 – numer źródła
		int sourceNumber = binput.read();
		caEvent.setSourceNumber(sourceNumber);
// 7 – numer kontroli użytkownika, numer obiektu
		Binary b9 = new Binary(binput.read());
		caEvent.setUserControlNumber(b9.getInt(0,5));
		int objectNumber = b9.getInt(5,8);
		caEvent.setObjectNumber(objectNumber);
		return caEvent;
	}

	public byte[] getEvent() {
		return event;
	}

	public void setEvent(byte[] event) {
		this.event = event;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPrevIndex() {
		return prevIndex;
	}

	public void setPrevIndex(int prevIndex) {
		this.prevIndex = prevIndex;
	}

	public CAEvent createCAEvent(TimeZone timezone) {
		// Decodes the current field values, so setter calls made before this call change the
		// resulting event.
		return  createCAEvent(index,prevIndex,event,timezone);
	}
	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}

	@Override
	public String toString() {
		return getClass().getName()+"[ index: "+index+"prevIndex: "+prevIndex + "]";
	}
}
