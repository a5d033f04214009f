package pl.bralelix.integra.util;

/**
 * Klasa, która wykorzystywana jest do obsługi przypadków, w
 * których wykorzystywane są maski bitowe
 *
 */
public class Binary {

	private int value;

	public Binary(int value) {
		this.value = value;
	}

	/**
	 * Ustawia bity w wysokości zależnej od atrybutu index w zmiennej data.
	 * Data musi być co najmniej o wielkości największego indexu divide 8
	 * @param data
	 * @param index
	 */
	public static void fillBits(Binary[] data, int[] index) {
		for (int i = 0; i < index.length; i++) {
			final int fullByte = 8;
			int indexBit = index[i];
			if (indexBit < 0) { throw new ArrayIndexOutOfBoundsException("index needs to be at least 0, but is " + indexBit); }
			// Bit index 10 lands in data[1] as mask 1<<2. data needs at least maxIndex/8 + 1
			// non-null elements.
			int bi = indexBit/fullByte;
			data[bi].set(1 << (indexBit-bi*fullByte));
		}
	}

	public static String toString(Binary[] data) {
		String r = new String();
		for (int i = 0; i < data.length; i++) {
			// Each element is written as at least two uppercase hex digits, e.g. 5 becomes "05".
			r += String.format("%02X", data[i].getInt());
		}
		return r;
	}
	/**
	 * Zwraca napis otrzymany przez przedstawienie każdego bajtu z parametru data
	 * w posteci dwóch heksadecymalnych liczb. Tzn. byte o wartości 16 przedstawiony
	 * ma być od stringa 10
	 * 
	 * @param data
	 * @return
	 */
	public static String getBCD(byte[] data) {
		return getBCD("%02X", data);
	}
	/**
	 * 
	 * @param format %x lub %X
	 * @param data
	 * @return
	 */
	public static String getBCD(String format, byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte val : data) {
			// A byte formatted with %X is treated as unsigned, so -1 prints "FF" and never a sign.
			sb.append(String.format(format, val));
		}
		return sb.toString();
	}

	/**
	 * Zwraca tablicę bytów przekształconą ze zmiennej BCD
	 * 
	 * @param fromBCD
	 *            zmienna do przekształcenia
	 * @return
	 */
	public static byte[] fromBCD(String fromBCD) throws NumberFormatException{
		// Two hex digits per byte, e.g. "1A05" gives {0x1A, 0x05}. An odd length or a non-hex pair
		// throws NumberFormatException, and an empty string gives an empty array.
		if ((fromBCD.length() % 2) != 0) {
			throw new NumberFormatException();
		}
		
		byte[] r = new byte[fromBCD.length() / 2];
		for (int i = 0; i < fromBCD.length(); i += 2) {
			String s = fromBCD.substring(i, i + 2);
			r[i / 2] = (byte) Integer.parseInt(s, 16);
		}
		return r;
	}

	/**
	 * Sprawdza, czy dany bit jest ustawiony na jedynkę
	 * 
	 * @param mask
	 * @return
	 */
	public boolean is(int mask) {
		// True only if every bit of mask is set, so is(0) is always true.
		return (value & mask) == mask;
	}
	
	/**
	 * Ustawia jeden lub więcej bitów na jedynki
	 * 
	 * @param mask
	 */
	public void set(int mask) {
		value = value | mask;
	}

	/**
	 * Sprawdza, czy dany bit o numerze indexBit jest ustawiony na jedynkę
	 * @param indexBit numer bitu. Musi być w przedziale <0, 31>
	 */
	public boolean isBitNumber(int indexBit) {
		// The range check keeps the shift meaningful: Java uses only the low five bits of a shift
		// count, so 1 << 32 equals 1.
		if (indexBit < 0 || indexBit > 31) { throw new IllegalArgumentException("index needs to be in range <0, 31>, but is " + indexBit); }
		return is(1 << indexBit);
	}
	
	/**
	 * Ustawia bit o numerze indexBit na jedynkę
	 * @param indexBit numer bitu. Musi być w przedziale <0, 31>
	 */
	public void setBitNumber(int indexBit) {
		set(1 << indexBit);
	}
	/**
	 * Ustawia bit o numerze indexBit na jedynkę lub zero, zależnie od on
	 * @param indexBit numer bitu. Musi być w przedziale <0, 31>
	 */
	public void setBitNumber(int indexBit, boolean on) 
	{
		if (on)
		{
			set(1 << indexBit);
		}
		else
		{
			unset(1 << indexBit);
		}
	}

	
	/**
	 * Ustawia bity, które zawierają się w argumencie mask na zero
	 * @param mask
	 */
	public void unset(int mask) {
		value = (~mask) & value;
	}
	
	/**
	 * Zwraca wartość poprzez wypisanie wartości w postaci binarnej.
	 *
	 * Przykład:
	 * 6 zwróci napis "110". Nie prowadzi żadnych zer wiodących.
	 */
	@Override
	public String toString() {
		return Integer.toBinaryString(value);
	}
	
	/**
	 * Zwraca liczbę całkowitą, która zawiera bity od indexu biteStart do biteStop rozszerzając je do 4B.
	 *
	 * Bitami są te, które zawierają się w przedziale <b>biteStart</b>, <b>biteStop</b>) (biteStop nie
	 * zalicza się do wyniku) i przekształca je do liczby dziesiętnej, która zwracana jest z funkcji.
	 * Bit o indexie 0 jest najmniej znaczącym.
	 *
	 * Przykład:
	 * getInt(1, 3) dla wartości 13 zwróci wartość 2.
	 * 13 w zapisie binarnym to 1101 a drugi i trzeci bit (licząc od jedynki) mają wartość 1 i 0 stąd wynik 10 co odpowiada 2 w systemie dziesiętnym
	 *
	 * @param biteStart najmniej znaczący bit, od którego liczy się
	 * @param biteStop kończy liczenie wyżej stojącym bitem, czyli przeliczy bity do biteStop-1
	 *
	 */
	public int getInt(int biteStart, int biteStop) {
		throwIfRangeNotValid(biteStart, biteStop);
		
		int size = biteStop-biteStart;
		final int maxSize = 32;
		int and;
		// The full width needs -1 as its mask because (1 << 32) - 1 is 0 in Java. For narrower
		// ranges, e.g. getInt(1, 3) on 13: 13 >> 1 = 6 and 6 & 3 = 2. The mask also drops the sign
		// bits copied in by >>.
		if (size == maxSize) {
			and = -1;
		} else {
			int p = (1 << size) - 1;
			and = p;
		}
		int r = value >> biteStart;
		r = r & and;
		return r;
	}
	
	/**
	 * Zapisuje wartość data do bitów o numerach od biteStart do biteStop będącej częścią 
	 * zmiennej value. 
	 * 
	 * Bitami są te, które zawierają się w przedziale <b>biteStart</b>, <b>biteStop</b>) (biteStop nie
	 * zalicza się do wyniku).
	 * <b>biteStart</b> musi być mniejszy niż <b>biteStop</b>.
	 * Bit o numerze 0 jest najmniej znaczący.
	 * 
	 * Jeśli w data będą bity wyższe, niż od biteStart do 
	 * biteStop to bity zostaną pominięte.
	 * 
	 * Przykład:
	 * setInt(1, 3, 8) dla wartości 13 zapisze wartości 0 do bitów 1 i 2 (bit z 8 wypada poza zakres). Efekt to zmiana wartości 13 do 9
	 * 
	 * @param biteStart
	 * @param biteStop
	 * @param data
	 */
	public void setInt(int biteStart, int biteStop, int data) {
		throwIfRangeNotValid(biteStart, biteStop);
		
		int mask;
		int m = 0;
		// Builds the mask for [biteStart, biteStop), e.g. 1..3 gives 6. data is shifted into place
		// and cut to that mask, so setInt(1, 3, 8) on 13 gives 9.
		for (int i = biteStart; i < biteStop; ++i) {
			m = m + (1 << i);
		}
		mask = m;
		// skasowanie danego miejsca
		unset(mask);
		// ustawianie bitów
		set((data << biteStart) & mask);
	}

	/**
	 * Sprawdza zakresy podane w argumentach metod. Wykorzystywane w metodach getInt i setInt
	 * @param biteStart najmniej znaczący bit, od którego liczy się
	 * @param biteStop kończy liczenie wyżej stojącym bitem, czyli przeliczy bity do biteStop-1
	 * @throws IllegalArgumentException rzucany, jeśli zakres lub biteStart są nieprawidłowe
	 */
	private void throwIfRangeNotValid(int biteStart, int biteStop) throws IllegalArgumentException {
		if (biteStart < 0 || biteStart > 31) { throw new IllegalArgumentException("biteStart needs to be in range <0, 31>, but is " + biteStart); }
		if (biteStop < 1 || biteStop > 32) { throw new IllegalArgumentException("biteStop needs to be in range <1, 32>, but is " + biteStop); }
		if (biteStop <= biteStart) { throw new IllegalArgumentException("biteStart needs to be lower than biteStop"); }
	}
	
	/**
	 * Zwraca jednocześnie cały zakres bitów
	 * @return
	 */
	public int getInt() {
		return getInt(0, 32);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both depend only on value.
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Binary other = (Binary) obj;
		if (this.value != other.value) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 83 * hash + this.value;
		return hash;
	}

	/**
	 * Klasa wykorzystywana w loger'rze ro wypisywania wartości jako BCD podobnym
	 * do metody Binary.getBCD. W wywołaniu new Binary.BCDGetter(data).
	 * data to typ byte[]
	 */
	public static class BCDGetter {
		private final String pattern;
		private final byte[] data;
		public BCDGetter(String pattern, byte[] data) {
			this.pattern = pattern;
			this.data = data;
		}
		public BCDGetter(byte[] data) {
			// The default pattern adds a space after each byte, e.g. {0x1A, 0x05} prints "1A 05 ".
			this("%02X ", data);
		}
		@Override
		public String toString() {
			return Binary.getBCD(pattern, data);
		}
	}

	/**
	 * Parsuje z zakodowanego BCD jako INT.
	 * Gdy nie uda się sparsować do liczby, bo występuje bity większe od 9 to zwrócona będzie
	 * wartość z parametru breakValue
	 * @param value
	 * @return
	 */
	public static int getBCDInt(byte value, int breakValue) {
		// Each nibble must be a decimal digit, e.g. 0x42 gives 42 and 0x4A gives breakValue. The &
		// 0xF removes sign extension from negative bytes.
		int r = (value>>4) & 0xF;
		if (r > 9) {
			return breakValue;
		}
		int l = value & 0xF;
		if (l > 9) {
			return breakValue;
		}
		return r*10 + l;
	}
}
