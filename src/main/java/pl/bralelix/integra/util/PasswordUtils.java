package pl.bralelix.integra.util;

import java.text.MessageFormat;
import java.util.HashMap;

import pl.bralelix.integra.model.Features;

/** 
 *  Narzędzia do obsługi haseł.
 *  Zawiera funkcje do przekształcania hasł - edycji wyglądu - oraz funkcję porównawaczą.
 * 
 */
public class PasswordUtils {
	public static final char A_CHAR = 'A';
	public static final char F_CHAR = 'F';
	public static final char ZERO_CHAR = '0';
	
	private static final HashMap<Character, Character> HEX_CHARS_COMPLEMENTS = new HashMap<Character, Character>();

	static {
		// Maps each uppercase hex digit to 15 minus itself, e.g. '0' to 'F' and '3' to 'C'.
		// Lowercase letters have no entry.
		for (Integer i = 0; i < 0x10; ++i) {
			Integer j = 0xF - i;
			final char complementalChar = Integer.toHexString(j).toUpperCase().charAt(0);
			HEX_CHARS_COMPLEMENTS.put(Integer.toHexString(i).toUpperCase().charAt(0), complementalChar);
		}
	}
	
	
	/**
	 * Zwraca hasło pozbawione wszystkich znaków, które nie są cyframi.
	 * 
	 * @param password
	 *            hasło
	 * @return
	 */
	public static String getSimplePassword(String password) {
		// "12-34 a" becomes "1234".
		return password.replaceAll("[^\\d]+", "");
	}

	/**
	 * Przerabia hasło z maską na długość zależną od typ. Funkcja wzrywająca z dwóch obsługiwanych
	 * 
	 * @param password
	 * @param c
	 * @param complement
	 * @param type
	 * @return
	 */
	public static String getFilledPassword(String password, char c, boolean complement, int type) {
		Features tmp = new Features(type);
		return getFilledPassword(password, tmp.getPasswordLength(), c, complement);
	}

	/**
	 * Wypełnia hasło operacją znajdującą wartość przeciwną w systemie hexadecymalnym.
	 * Podobnie jak w getFilledPassword tylko uzupełniane znakiem c.
	 * 
	 * @param password
	 *            wygenerowane hasło z maską
	 * @param expectedLength
	 *            wymagana długość hasła
	 * @param c
	 *            znak uzupełniający
	 * @param complement
	 *            czy komplementować.
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static String getFilledPassword(String password, int expectedLength, char c, boolean complement) {
		// Longer input throws, and shorter input is padded with c up to expectedLength.
		if (password.length() > expectedLength) { throw new IllegalArgumentException(MessageFormat.format("shortPass''s length {0} cannot be greater than given length {1}",
				password.length(), expectedLength)); }

		StringBuilder sb = new StringBuilder(expectedLength);
		sb.append(password);
		final int l = password.length();
		if (complement) {
			// When complementing, both the password and the fill character are mapped, e.g. ("12",
			// 4, 'F', true) gives "ED00", while ("12", 4, 'A', false) gives "12AA". A password
			// character outside 0-9 and uppercase A-F has no mapping, and unboxing the null throws
			// NullPointerException.
			c = HEX_CHARS_COMPLEMENTS.get(Character.toUpperCase(c));
			for (int i = 0; i < l; ++i) {
				char get = sb.charAt(i);
				get = HEX_CHARS_COMPLEMENTS.get(get);
				sb.setCharAt(i, get);
			}
		}
		for (int i = 0; i < expectedLength - l; ++i) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Zwraca hasło z maską uzupełnione do długości zależnej od type z wartością przeciwną F.
	 * @param password hasło do uzupełnienia
	 * @param complement czy uzupełnić
	 * @param type
	 * @return
	 */
	public static String getFFilledPassword(String password, boolean complement, int type) {
		return getFilledPassword(password, F_CHAR, complement, type);
	}

	/**
	 * Zwraca hasło z maską uzupełnione do długości zależnej od type z wartością przeciwną A.
	 * @param password hasło do uzupełnienia
	 * @param complement czy uzupełnić
	 * @param type
	 * @return
	 */
	public static String getAFilledPassword(String password, boolean complement, int type) {
		return getFilledPassword(password, A_CHAR, complement, type);
	}

	/**
	 * Zwraca hasło z maską uzupełnione do 16 znaków A.
	 * @param password
	 * @return
	 */
	public static String getAFilledPassword(String password) {
		return PasswordUtils.getFilledPassword(password, 16, 'A', false);
	}
	
	/**
	 * Zamienia tablicę bytów na cyfry odpowiadające hasłu z maską.
	 * 
	 * @param password
	 * @param complement
	 *            czy operacja ma zamieniać na odwrotność
	 * @return
	 */
	public static String decodePassword(byte[] password, boolean complement) {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < password.length; ++i) {
			int val = password[i];
			// & 0xFF undoes sign extension, so 0xED reads as 237 with a high nibble of 14.
			val &= 0xFF;
			int l = val >> 4;
			int r = val & 0xF;
			if (complement) {
				l = 0xF - l;
				r = 0xF - r;
			}
			// Decoding stops at the first nibble above 9, e.g. {0x12, 0x3F} gives "123". With
			// complement, {0xED, 0x00} gives "12".
			if (l < 10) {
				sb.append(Integer.toString(l));
			} else {
				break;
			}
			if (r < 10) {
				sb.append(Integer.toString(r));
			} else {
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Przekształca String będący hasłem z maską na tablicę bytów rozszerzaną do długości zależnej od type,
	 * wypełnienie bytami o wartości F.
	 * @param password hasło, need so contain only digits
	 * @param type
	 * @return
	 */
	public static byte[] encodePassword(String password, int type) {
		// The password is filled with 'F' and complemented, so the padding becomes zero nibbles:
		// "12" at length 4 encodes to {0xED, 0x00}.
		return encodePassword(password, 'F', new Features(type).getPasswordLength(), true);
	}

	/**
	 * Zamienia String na tablicę bytów. Hasło musi być liczbą.
	 * @param password hasło, need so contain only digits
	 * @param fillChar
	 * @param length
	 * @param complement
	 * @return
	 */
	public static byte[] encodePassword(String password, char fillChar, int length, boolean complement) {
		// An even length is required because each byte takes two hex characters.
		if ((length % 2) == 1) { throw new IllegalArgumentException(MessageFormat.format(
			"length {0} needs to be even!", length)); }

		// pobranie hasła i uzupełnienie do zadanej długości
		password = PasswordUtils.getFilledPassword(password, length, fillChar, complement);
		
		return Binary.fromBCD(password);
	}
	
	/**
	 * Sprawdza, czy String reprezentuje poprawny kod użytkownika,
	 * czyli sprawdza, czy znak z code jest liczbą. 
	 * Nie ma żadnego ograniczenia na ilość znaków
	 * @param code
	 * @return true jeśli jest reprezentowany przez liczbę i false w przeciwnym razie 
	 */
	public static boolean isCorrectUserCode(String code) {
		// Digits only, of any length. The empty string also passes.
		return code.matches("^[0-9]*$");
	}
}
