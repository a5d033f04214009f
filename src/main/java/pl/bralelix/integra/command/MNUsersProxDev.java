package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * Base for the 0x81 proximity-key requests. The subtype byte selects the operation and decides
 * which optional fields follow the password in the frame.
 */
public abstract class MNUsersProxDev extends MNPassword {

	// Typy operacji jakie masz wykonać
	public static final byte GET_LIST 	= (byte) 0x30;	// Pobierz listę kluczy
	public static final byte GET_CARD 	= (byte) 0x31;	// Pobierz dane karty
	public static final byte SET_CARD 	= (byte) 0x32;	// Przypisz kartę
	public static final byte GET_DALLAS = (byte) 0x33;	// Pobierz dane klucza Dallas
	public static final byte SET_DALLAS = (byte) 0x34;	// Przypisz klucz Dallas
	public static final byte GET_BUFFER	= (byte) 0x35;	// Pobierz dane z bufora zaprezentowanych kluczy
	public static final byte CLEAR_BUFFER = (byte) 0x36;// Wyczyść bufor zaprezentowanych kluczy
	public static final byte GET_INTRX = (byte) 0x37; 	// pobierz klucz INT-RX
	public static final byte SET_INTRX = (byte) 0x38;	// przypisz klucz INT-RX
	public static final byte GET_ABAX = (byte) 0x39;	// pobierz klucz ABAX
	public static final byte SET_ABAX = (byte) 0x65;	// przypisz klucz ABAX
	
	//Ogólny kod komendy
	public static final int MN_USERS_PROX_DEV	= 0x81;
	
	private final byte[] serial;
	private final int expanderOrUserIdx;
	private final byte type;

	/**
	 * Klasa bazowa zapytań o klucze
	 * @param type typ komendy
	 * @param version wersja
	 * @param password hasło
	 * @param expanderOrUserIdx indeks użytkownika lub ekspandera
	 */
	public MNUsersProxDev(byte type, int version, String password, int expanderOrUserIdx) {
		// Only the SET_CARD and SET_DALLAS requests read the serial, so request types built here
		// leave it null.
		this(type, version, password, expanderOrUserIdx, null);
	}
	
	/**
	 * Klasa bazowa zapytań o klucze
	 * @param type typ komendy
	 * @param version wersja
	 * @param password hasło
	 * @param expanderOrUserIdx indeks użytkownika lub ekspandera
	 * @param serial numer seryjny karty lub klucza Dallas
	 */
	public MNUsersProxDev(byte type, int version, String password, int expanderOrUserIdx, byte[] serial) {
		super(MN_USERS_PROX_DEV, version, password);
		this.expanderOrUserIdx = expanderOrUserIdx; // index użytkownika dla którego pobrać kartę
		this.type = type;
		this.serial = serial;
	}
	
	/**
	 * Only the read and buffer operations can be built here. The SET_* bytes and any unknown byte
	 * return null, so callers must check the result.
	 */
	public static MNUsersProxDev create(byte cmdByte, int version, String password, int index){
		switch(cmdByte){
			case GET_LIST 	: return new GetList(version, password);
			case GET_CARD 	: return new GetCard(version, password, index);
			case GET_DALLAS : return new GetDallas(version, password, index);
			case GET_BUFFER : return new GetBuffer(version, password, index);
			case CLEAR_BUFFER : return new ClearBuffer(version, password, index);
			case GET_INTRX : return new GetIntRx(version, password, index);
			case GET_ABAX : return new GetAbax(version, password, index);
		}
		return null;
	}
	
	public byte getType() {
		return type;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0x81
		outStr.write(command);
		
		// Password
		outStr.write(PasswordUtils.encodePassword(password, version));
		
		// Typ komendy
		outStr.write(type);
		
		//Użytkownik lub Expander
		if (type!=GET_LIST){
			// Only the low 8 bits of the index go out, so 256 is sent as 0.
			int ewUserIdx = expanderOrUserIdx & 0xFF;
			outStr.write((byte) ewUserIdx);
		}
		
		// The serial bytes are copied as given, with no length check. They must precede the CRC.
		if (type == SET_CARD || type == SET_DALLAS) {
			outStr.write(serial);
		} else if (type == SET_INTRX || type == SET_ABAX) {
			// Building the frame fails for these two types, even though their constants exist.
			throw new IllegalArgumentException("Not supported set INT-RX/ABAX");
		}
		
		// Wstaw sumę CRC
		outStr.write(AbstractCommand.CRC_SUM(outStr.toByteArray()));
		
		// Zrób to
		return outStr.toByteArray();
	}
	
	/**
	 * Pobierz listę przypisanych kluczy (karty i piloty Dallas)
	 *
	 */
	public static class GetList extends MNUsersProxDev {

		/**
		 * Pobierz listę przypisanych kluczy (karty i piloty Dallas)
		 * @param version wersja
		 * @param password haslo
		 */
		public GetList(int version, String password) {
			// The index is ignored because GET_LIST frames carry no index byte.
			super(GET_LIST, version, password, 0);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetList.class, CAUsersProxDev.GetResult.class);
		}
		
	}

	@Override
	public String toString() {
		return "UsersProxDev Type: " + type;
	}
	
	/**
	 * Pobierz dane karty/pilota przypisanego do wskazanego użytkownika
	 *
	 */
	public static class GetCard extends MNUsersProxDev{

		/**
		 * Pobierz dane karty
		 * @param version wersja
		 * @param password hasło
		 * @param userIdx indeks użytkownika
		 */
		public GetCard(int version, String password, int userIdx) {
			super(GET_CARD, version, password, userIdx);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetCard.class, CAUsersProxDev.GetResult.class);
		}
		
	}
	
	/**
	 * Pobierz dane klucza Dallas  przypisanego do wskazanego użytkownika
	 *
	 */
	public static class GetDallas extends MNUsersProxDev{

		/**
		 * Pobierz dane Dallasa
		 * @param version wersja
		 * @param password hasło
		 * @param userIdx indeks użytkownika
		 */
		public GetDallas(int version, String password, int userIdx) {
			super(GET_DALLAS, version, password, userIdx);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetDallas.class, CAUsersProxDev.GetResult.class);
		}
		
	}

	/**
	 * Pobierz dane klucza INTRX przypisanego do wskazanego użytkownika
	 *
	 */
	public static class GetIntRx extends MNUsersProxDev{

		/**
		 * Pobierz dane INTRX
		 * @param version wersja
		 * @param password hasło
		 * @param userIdx indeks użytkownika
		 */
		public GetIntRx(int version, String password, int userIdx) {
			super(GET_INTRX, version, password, userIdx);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetIntRx.class, CAUsersProxDev.GetResult.class);
		}
		
	}
	
	/**
	 * Pobierz dane klucza ABAX przypisanego do wskazanego użytkownika
	 *
	 */
	public static class GetAbax extends MNUsersProxDev{

		/**
		 * Pobierz dane ABAX
		 * @param version wersja
		 * @param password hasło
		 * @param userIdx indeks użytkownika
		 */
		public GetAbax(int version, String password, int userIdx) {
			super(GET_ABAX, version, password, userIdx);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetAbax.class, CAUsersProxDev.GetResult.class);
		}
		
	}
	
	
	/**
	 * Pobierz dane z bufora zaprezentowanych kluczy
	 */
	public static class GetBuffer extends MNUsersProxDev {

		/**
		 * The index is unboxed in the super call, so a null index throws here.
		 */
		public GetBuffer(int version, String password, Integer index) {
			super(GET_BUFFER, version, password, index);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetBuffer.class, CAUsersProxDev.GetResult.class);
		}
		
	}

	
	/**
	 * Wyczyść bufor zaprezentowanych kluczy
	 *
	 */
	public static class ClearBuffer extends MNUsersProxDev {

		/**
		 * Wyczyść bufor zaprezentowanych kluczy
		 * @param version wersja
		 * @param password hasło
		 * @param index indeks
		 */
		public ClearBuffer(int version, String password,int index) {
			// The frame carries the index byte, although clearing the buffer does not name a user.
			super(CLEAR_BUFFER, version, password, index);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			// Only a generic result is expected, not a data reply.
			return MNCommand.create(CAUsersProxDev.GetResult.class);
		}
		
	}
	
	/**
	 * Przypisz klucz zbliżeniowy
	 *
	 */
	public static class SetCard extends MNUsersProxDev {

		public SetCard(int version, String password, int index, String serial) {
			// The serial is converted from its BCD digit string before it is stored, and these
			// bytes are sent verbatim.
			super(SET_CARD, version, password, index, Binary.fromBCD(serial));
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAUsersProxDev.GetResult.class);
		}
		
	}
	
}
