package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Czyta grupę zdarzeń
 */
public class THReadEvent extends THCommand {
	/** Kod komendy odczytu zdarzeń */
	private static final int TH_READ_EVENT = 0xfa;

	/** Domyślny numer pierwszego zdarzenia */
	public static final int DEFAULT_INDEX = 0xFFFFFF;
	
	/**
	 * Numer pierwszego zdarzenia
	 */
	private int index;
	
	/**
	 * Wysyła zapytanie o zdarzenia od domyślnego numeru
	 */
	public THReadEvent() {
		this(DEFAULT_INDEX);
	}
	
	/**
	 * Wysyła zapytanie o zdarzenia od podanego numeru
	 * @param index numer pierwszego zdarzenia
	 */
	public THReadEvent(int index) {
		super(TH_READ_EVENT);
		this.index = index; 
	}

	/**
	 * @return zwraca numer pierwszego zdarzenia
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Ustawia numer pierwszego zdarzenia
	 * @param index numer pierwszego zdarzenia
	 */
	public void setIndex(int index) {
		// The index is mutable, so one instance can be re-sent for successive blocks.
		this.index = index;
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0xfa
		outStr.write(command);
		
		// Wpisz numer pierwszego zdarzenia
		outStr.write(index >> 16 & 0xff);
		outStr.write(index >> 8 & 0xff);
		outStr.write(index & 0xff);
		
		return outStr.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return MNCommand.create(CAReadEvent.class);
	}
	
	public String toString() {
		return this.getClass().getName() + "[index: " + index + "]";
	}
}
