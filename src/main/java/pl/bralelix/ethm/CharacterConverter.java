/*
 * Translates single-byte device character codes into Unicode chars, with one table per language
 * family. The base constructor loads the mappings every language starts from, then a subclass
 * constructor replaces or adds entries through putAll, so a later row for the same code wins.
 * create picks the subclass from a language id, getChar and getUtf8 look bytes up in chars, and
 * isNegative reports codes flagged by the third column of a row. getLocale and getSupported give a
 * locale string and a list of display names.
 */
package pl.bralelix.ethm;

import java.util.Hashtable;

import pl.bralelix.android.mobilekpd2.Logger;

public abstract class CharacterConverter {
	
	/**
	 * Language ids used as switch keys in create and getLocale; they run 0 to 21 with no
	 * duplicates, and the int-typed UNKNOWN and PL mix with the byte-typed ones because all widen
	 * to int in a switch.
	 */
	public static final byte UA=3;
	public static final byte RU=4;
	public static final byte SK=6;
	public static final byte IT=7;
	public static final byte CZ=8;
	public static final byte HU=9;
	public static final byte NL=10;
	public static final byte IE=11;
	public static final byte NO=12;
	public static final byte DK=13;
	public static final byte IS=14;
	public static final byte GR=15;
	public static final byte FR=16;
	public static final byte ES=17;
	public static final byte PT=18;
	public static final byte FI=19;
	public static final byte SI=20;
	public static final byte SE=21;

	public static final int UNKNOWN=0;	
	public static final int PL=1;
	public static final byte EN=2;
	public static final byte DE=5;
	
	/**
	 * Maps a byte code, stored as an Integer in 0..255, to a Unicode code point; keys are always
	 * masked to that range before lookup, so signed bytes find their entry.
	 */
	protected Hashtable chars = new Hashtable(255);
	/**
	 * Holds the codes whose row had flag 1; only key presence matters, each value is 1, and
	 * nothing ever removes a key, so a subclass row with flag 0 leaves a base flag in place.
	 */
	protected Hashtable negatives = new Hashtable(32);

	/**
	 * Common mappings shared by all languages; subclasses add or override entries.
	 */
	public CharacterConverter(){
		// Each row is {device code, Unicode code point, flag}; a code with no row here or in the
		// subclass table has no mapping, e.g. 0x81 has no row in any table here, so getChar falls
		// back for it.
		int[][] map={
				{0x80, 0x25A0, 0}, {0x87, 0x0053, 1}, {0x88, 0x0054, 1}, {0x89, 0x0059, 1},
				{0x8A, 0x0160, 0}, {0x8B, 0x004A, 1}, {0x8C, 0x015A, 0}, {0x8D, 0x0164, 0},
				{0x8E, 0x017D, 0}, {0x8F, 0x0179, 0}, {0x90, 0x2191, 0}, {0x91, 0x00B7, 0},
				{0x92, 0x0041, 1}, {0x93, 0x2022, 0}, {0x94, 0x0049, 1}, {0x96, 0x004F, 1},
				{0x97, 0x004B, 1}, {0x9A, 0x0161, 0}, {0x9C, 0x015B, 0}, {0x9D, 0x0165, 0},
				{0x9E, 0x017E, 0}, {0x9F, 0x017A, 0}, {0xA3, 0x0141, 0}, {0xA5, 0x0104, 0},
				{0xAF, 0x017B, 0}, {0xB0, 0x00B0, 0}, {0xB3, 0x0142, 0}, {0xB4, 0x003C, 0},
				{0xB9, 0x0105, 0}, {0xBC, 0x013D, 0}, {0xBE, 0x013E, 0}, {0xBF, 0x017C, 0},
				{0xC0, 0x0154, 0}, {0xC1, 0x00C1, 0}, {0xC2, 0x2193, 0}, {0xC3, 0x003E, 0},
				{0xC4, 0x00C4, 0}, {0xC5, 0x0139, 0}, {0xC6, 0x0106, 0}, {0xC8, 0x010C, 0},
				{0xC9, 0x00C9, 0}, {0xCA, 0x0118, 0}, {0xCC, 0x011A, 0}, {0xCD, 0x00CD, 0},
				{0xCE, 0x00CE, 0}, {0xCF, 0x010E, 0}, {0xD0, 0x0110, 0}, {0xD1, 0x0143, 0},
				{0xD2, 0x0147, 0}, {0xD3, 0x00D3, 0}, {0xD4, 0x00D4, 0}, {0xD5, 0x00D5, 0},
				{0xD6, 0x00D6, 0}, {0xD8, 0x0158, 0}, {0xD9, 0x016E, 0}, {0xDA, 0x00DA, 0},
				{0xDB, 0x0168, 0}, {0xDC, 0x00DC, 0}, {0xDD, 0x00DD, 0}, {0xDE, 0x0162, 0},
				{0xDF, 0x00DF, 0}, {0xE0, 0x0155, 0}, {0xE1, 0x00E1, 0}, {0xE2, 0x00E2, 0},
				{0xE4, 0x00E4, 0}, {0xE5, 0x013A, 0}, {0xE6, 0x0107, 0}, {0xE7, 0x00E7, 0},
				{0xE8, 0x010D, 0}, {0xE9, 0x00E9, 0}, {0xEA, 0x0119, 0}, {0xEB, 0x00EB, 0},
				{0xEC, 0x011B, 0}, {0xED, 0x00ED, 0}, {0xEE, 0x00EE, 0}, {0xEF, 0x010F, 0},
				{0xF0, 0x0111, 0}, {0xF1, 0x0144, 0}, {0xF2, 0x0148, 0}, {0xF3, 0x00F3, 0},
				{0xF4, 0x00F4, 0}, {0xF5, 0x00F5, 0}, {0xF6, 0x00F6, 0}, {0xF8, 0x0159, 0},
				{0xF9, 0x016F, 0}, {0xFA, 0x00FA, 0}, {0xFB, 0x0169, 0}, {0xFC, 0x00FC, 0},
				{0xFD, 0x00FD, 0}, {0xFE, 0x25A0, 0}, {0xFF, 0x00FF, 0}
			};
		// Runs before any subclass constructor body, since Java calls the super constructor first,
		// which is what lets subclass rows overwrite these.
		this.putAll(map);
	}

	/**
	 * Returns a new converter for the language id, with several ids sharing one table: CZ, HU, NL,
	 * IE and SI reuse EN; UA reuses RU; DK, IS, FI and SE reuse NO; IT reuses FR; PT reuses ES.
	 * UNKNOWN or any other id matches no case and yields null, so callers must check.
	 */
	public static CharacterConverter create(int type){
		CharacterConverter cc=null;
		
		switch(type){
		case CharacterConverter.PL: cc=new PL(); break;
		case CharacterConverter.DE: cc=new DE(); break;
		case CharacterConverter.EN: 
		case CharacterConverter.CZ: 
		case CharacterConverter.HU: 
		case CharacterConverter.NL: 
		case CharacterConverter.IE: 
		case CharacterConverter.SI: 
			cc=new EN(); break;
		case CharacterConverter.RU: 
		case CharacterConverter.UA: 
			cc=new RU(); break;			
		case CharacterConverter.NO: 
		case CharacterConverter.DK: 
		case CharacterConverter.IS: 
		case CharacterConverter.FI: 
		case CharacterConverter.SE: 
			cc=new NO(); break;
		case CharacterConverter.SK: cc=new SK(); break;
		case CharacterConverter.IT: 
		case CharacterConverter.FR: 
			cc=new FR(); break;
		case CharacterConverter.GR: cc=new GR(); break;
		case CharacterConverter.ES: 
		case CharacterConverter.PT: 
			cc=new ES(); break;
		}		
		return cc;
	}
	
	/**
	 * Maps a language id to a language_COUNTRY locale string; UNKNOWN and any unlisted id fall
	 * back to en_GB, the same value as EN.
	 */
	public static String getLocale(int id){
		String out;
		
		switch(id){
		case CharacterConverter.PL:
			out="pl_PL";
			break;
		case CharacterConverter.EN:
			out="en_GB";
			break;
		case CharacterConverter.RU:
			out="ru_RU";
			break;
		case CharacterConverter.UA:
			out="uk_UA";
			break;
		case CharacterConverter.SK:
			out="sk_SK";
			break;
		case CharacterConverter.IT:
			out="it_IT";
			break;
		case CharacterConverter.CZ:
			out="cs_CZ";
			break;
		case CharacterConverter.HU:
			out="hu_HU";
			break;
		case CharacterConverter.NL:
			out="nl_NL";
			break;
		case CharacterConverter.IE:
			out="en_IE";
			break;
		case CharacterConverter.NO:
			out="no_NO";
			break;
		case CharacterConverter.DK:
			out="da_DK";
			break;
		case CharacterConverter.IS:
			out="is_IS";
			break;
		case CharacterConverter.GR:
			out="el_gr";
			break;
		case CharacterConverter.FR:
			out="fr_FR";
			break;
		case CharacterConverter.ES:
			out="es_ES";
			break;
		case CharacterConverter.PT:
			out="pt_PT";
			break;
		case CharacterConverter.FI:
			out="fi_FI";
			break;
		case CharacterConverter.SI:
			out="sl_SI";
			break;
		case CharacterConverter.DE:
			out="de_DE";
			break;
		case CharacterConverter.SE:
			out="sv_SE";
			break;
		default:
			out="en_GB";
			break;
		}
		
		return out;
	}
	
	/**
	 * Returns a fresh array of 21 display names on each call. From index 2 on, each name sits at
	 * its language id minus one (index 2 is UA=3, index 20 is SE=21), while index 0 holds English
	 * and index 1 polski; English appears twice, the second time at index 10, where IE=11 falls.
	 */
	public static String[] getSupported(){
		String[] out={
				"English",
				"polski",
				"українська",
				"русский",
				"Deutsch",
				"Slovenčina",
				"italiano",
				"čeština",
				"magyar",
				"Nederlands",
				"English",
				"norsk",
				"Dansk",
				"íslenska",
				"Ελληνικά",
				"français",
				"español",
				"português",
				"suomi",
				"Slovenščina",
				"svenska"
		};
		return out;
	}
	
	/**
	 * Returns null when the code has no row; the 0xFF mask turns e.g. (byte)0xC1, which is -63,
	 * into key 193.
	 */
	protected Integer get(byte ch){
		return ((Integer)chars.get(new Integer(ch&0xFF)));
	}
	
	public char getChar(byte ch){
		char out=(char)(ch&0xFF);

		// Codes 0x00 to 0x7F pass through unchanged as ASCII; higher codes go through the table,
		// e.g. 0xB3 yields 0x0142 under the base table, and a code without a row takes the
		// fallback below.
		if(out>0x007F){
			Integer c=get(ch);
			if(c!=null){
				out=(char)c.intValue();
			}else
				out=0x0058;   // X
		}
		
		return out;
	}
	
	
	
	public char[] getUtf8(byte[] bytes){
		// Converts byte by byte through getChar, so the result always has the input's length; an
		// empty array gives an empty result.
		char[] out=new char[bytes.length];
		
		for(int i=0; i<bytes.length; i++){
			out[i]=getChar(bytes[i]);
		}
		return out;
	}
	
	/**
	 * True only if some loaded row for the masked code, in the base or the subclass table, had
	 * flag 1.
	 */
	public boolean isNegative(byte ch){
		return negatives.get(new Integer(ch&0xFF))!=null;
	}
	
	/**
	 * Every row must hold at least three ints; put replaces any existing chars entry for the same
	 * code, while a flag of 1 adds the code to negatives and any other flag leaves negatives as it
	 * is.
	 */
	protected void putAll(int[][] map){
		for(int i=0; i<map.length; i++){
			chars.put(new Integer(map[i][0]), new Integer(map[i][1]));
			if(map[i][2]==1){
				negatives.put(new Integer(map[i][0]), new Integer(1));
			}
		}
	}
	

	/***************************************
	 *** DEFINITION OF LANGUAGES
	 **************************************/
	/**
	 * Definitions for: Russian, Ukraine
	 *
	 */
	private static class RU extends CharacterConverter {
		/**
		 * Overrides most of 0xC0 to 0xFF and a set of lower codes with the code points listed
		 * beside each row, e.g. 0xC0 now yields 0x0410 instead of the base 0x0154. Because
		 * negatives only grows, codes flagged in the base table such as 0x88 and 0x8B still report
		 * isNegative true although these rows carry 0.
		 */
		public RU(){
			int[][] map={
					{0x88, 0x0054, 0x000},   //	T (10001000)
					{0x8A, 0x2191, 0x000},   //	↑ (10001010)
					{0x8B, 0x003C, 0x000},   //	< (10001011)
					{0x8C, 0x003E, 0x000},   //	> (10001100)
					{0x8D, 0x2193, 0x000},   //	↓ (10001101)
					{0x8E, 0x2022, 0x000},   //	• (10001110)
					{0x8F, 0x00B7, 0x000},   //	· (10001111)
					{0x90, 0x25A0, 0x000},   //	■ (10010000)


					{0xA3, 0x0408, 0x000},   //	Ј (10100011)
					{0xAA, 0x0404, 0x000},   //	Є (10101010)
					{0xAF, 0x0407, 0x000},   //	Ї (10101111)
					{0xB2, 0x0406, 0x000},   //	І (10110010)
					{0xB3, 0x0456, 0x000},   //	і (10110011)
					{0xB9, 0x2116, 0x000},   //	№ (10111001)
					{0xBA, 0x0454, 0x000},   //	є (10111010)
					{0xBC, 0x0458, 0x000},   //	ј (10111100)
					{0xBD, 0x0405, 0x000},   //	Ѕ (10111101)
					{0xBE, 0x0455, 0x000},   //	ѕ (10111110)
					{0xBF, 0x0457, 0x000},   //	ї (10111111)

					{0xC0, 0x0410, 0x000},   //	А (11000000)
					{0xC1, 0x0411, 0x000},   //	Б (11000001)
					{0xC2, 0x0412, 0x000},   //	В (11000010)
					{0xC3, 0x0413, 0x000},   //	Г (11000011)
					{0xC4, 0x0414, 0x000},   //	Д (11000100)
					{0xC5, 0x0415, 0x000},   //	Е (11000101)
					{0xC6, 0x0416, 0x000},   //	Ж (11000110)
					{0xC7, 0x0417, 0x000},   //	З (11000111)
					{0xC8, 0x0418, 0x000},   //	И (11001000)
					{0xC9, 0x0419, 0x000},   //	Й (11001001)
					{0xCA, 0x041A, 0x000},   //	К (11001010)
					{0xCB, 0x041B, 0x000},   //	Л (11001011)
					{0xCC, 0x041C, 0x000},   //	М (11001100)
					{0xCD, 0x041D, 0x000},   //	Н (11001101)
					{0xCE, 0x041E, 0x000},   //	О (11001110)
					{0xCF, 0x041F, 0x000},   //	П (11001111)
					{0xD0, 0x0420, 0x000},   //	Р (11010000)
					{0xD1, 0x0421, 0x000},   //	С (11010001)
					{0xD2, 0x0422, 0x000},   //	Т (11010010)
					{0xD3, 0x0423, 0x000},   //	У (11010011)
					{0xD4, 0x0424, 0x000},   //	Ф (11010100)
					{0xD5, 0x0425, 0x000},   //	Х (11010101)
					{0xD6, 0x0426, 0x000},   //	Ц (11010110)
					{0xD7, 0x0427, 0x000},   //	Ч (11010111)
					{0xD8, 0x0428, 0x000},   //	Ш (11011000)
					{0xD9, 0x0429, 0x000},   //	Щ (11011001)
					{0xDA, 0x042A, 0x000},   //	Ъ (11011010)
					{0xDB, 0x042B, 0x000},   //	Ы (11011011)
					{0xDC, 0x042C, 0x000},   //	Ь (11011100)
					{0xDD, 0x042D, 0x000},   //	Э (11011101)
					{0xDE, 0x042E, 0x000},   //	Ю (11011110)
					{0xDF, 0x042F, 0x000},   //	Я (11011111)

					{0xE0, 0x0430, 0x000},   //	а (11100000)
					{0xE1, 0x0431, 0x000},   //	б (11100001)
					{0xE2, 0x0432, 0x000},   //	в (11100010)
					{0xE3, 0x0433, 0x000},   //	г (11100011)
					{0xE4, 0x0434, 0x000},   //	д (11100100)
					{0xE5, 0x0435, 0x000},   //	е (11100101)
					{0xE6, 0x0436, 0x000},   //	ж (11100110)
					{0xE7, 0x0437, 0x000},   //	з (11100111)
					{0xE8, 0x0438, 0x000},   //	и (11101000)
					{0xE9, 0x0439, 0x000},   //	й (11101001)
					{0xEA, 0x043A, 0x000},   //	к (11101010)
					{0xEB, 0x043B, 0x000},   //	л (11101011)
					{0xEC, 0x043C, 0x000},   //	м (11101100)
					{0xED, 0x043D, 0x000},   //	н (11101101)
					{0xEE, 0x043E, 0x000},   //	о (11101110)
					{0xEF, 0x043F, 0x000},   //	п (11101111)
					{0xF0, 0x0440, 0x000},   //	р (11110000)
					{0xF1, 0x0441, 0x000},   //	с (11110001)
					{0xF2, 0x0442, 0x000},   //	т (11110010)
					{0xF3, 0x0443, 0x000},   //	у (11110011)
					{0xF4, 0x0444, 0x000},   //	ф (11110100)
					{0xF5, 0x0445, 0x000},   //	х (11110101)
					{0xF6, 0x0446, 0x000},   //	ц (11110110)
					{0xF7, 0x0447, 0x000},   //	ч (11110111)
					{0xF8, 0x0448, 0x000},   //	ш (11111000)
					{0xF9, 0x0449, 0x000},   //	щ (11111001)
					{0xFA, 0x044A, 0x000},   //	ъ (11111010)
					{0xFB, 0x044B, 0x000},   //	ы (11111011)
					{0xFC, 0x044C, 0x000},   //	ь (11111100)
					{0xFD, 0x044D, 0x000},   //	э (11111101)
					{0xFE, 0x044E, 0x000},   //	ю (11111110)
					{0xFF, 0x044F, 0x000}    //	я (11111111)
					};

			this.putAll(map);
		}
	}

	/**
	 * Definitions for: Norwegian, Danish, Icelandic, Finnish, Swedish
	 *
	 */
	private static class NO extends CharacterConverter {
		/**
		 * Adds 0xBB, which has no base row, and replaces seven base entries, e.g. 0xFE moves from
		 * 0x25A0 to 0x00FE; codes not listed keep their base mapping.
		 */
		public NO(){
			int[][] map={
					{0xBB,0x25A0,0},   //	■ (10111011)
					{0xFE,0x00FE,0},   //	þ (11111110)
					{0xC6,0x00C6,0},   //	Æ (11000110)
					{0xD8,0x00D8,0},   //	Ø (11011000)
					{0xC5,0x00C5,0},   //	Å (11000101)
					{0xE6,0x00E6,0},   //	æ (11100110)
					{0xF8,0x00F8,0},   //	ø (11111000)
					{0xE5,0x00E5,0},   //	å (11100101)
				};
			this.putAll(map);
		}
	}

	/**
	 * Definitions for: French, Italian
	 *
	 */
	private static class FR extends CharacterConverter {
		/**
		 * Replaces sixteen base entries; some, such as 0xD3 and 0xF3, carry the same code point as
		 * the base row, so only the others change the output, e.g. 0xC0 becomes 0x00C0.
		 */
		public FR(){
			int[][] map={
					{0xC0,0x00C0,0},   //	À (11000000)
					{0xC8,0x00C8,0},   //	È (11001000)
					{0xCC,0x00CC,0},   //	Ì (11001100)
					{0xD2,0x00D2,0},   //	Ò (11010010)
					{0xD3,0x00D3,0},   //	Ó (11010011)
					{0xD9,0x00D9,0},   //	Ù (11011001)
					{0xE0,0x00E0,0},   //	à (11100000)
					{0xE8,0x00E8,0},   //	è (11101000)
					{0xEA,0x00EA,0},   //	ê (11101010)
					{0xEC,0x00EC,0},   //	ì (11101100)
					{0xEF,0x00EF,0},   //	ï (11101111)
					{0xF1,0x00F1,0},   //	ñ (11110001)
					{0xF2,0x00F2,0},   //	ò (11110010)
					{0xF3,0x00F3,0},   //	ó (11110011)
					{0xF9,0x00F9,0},   //	ù (11111001)
					{0xFB,0x00FB,0}    //	û (11111011)
				};
			this.putAll(map);
		}
	}

	/**
	 * Definitions for: Greek
	 *
	 */
	private static class GR extends CharacterConverter {
		/**
		 * Logs through Logger.d before loading the table. Rows 0xC1 to 0xD9 replace base entries,
		 * but 0xD2 has no row here and keeps its base code point 0x0147; 0x88 is flagged, and 0x87
		 * stays flagged from the base table although its row here carries 0.
		 */
		public GR(){
			Logger.d("Grecki jezyk ustawiam");
			int[][] map={
					{0x86,0x003E,0},   //	> (10000110)
					{0x87,0x2193,0},   //	↓ (10000111)
					{0x88,0x004E,1},   //	N (10001000)
					{0xC1,0x0391,0},   //	Α (11000001)
					{0xC2,0x0392,0},   //	Β (11000010)
					{0xC3,0x0393,0},   //	Γ (11000011)
					{0xC4,0x0394,0},   //	Δ (11000100)
					{0xC5,0x0395,0},   //	Ε (11000101)
					{0xC6,0x0396,0},   //	Ζ (11000110)
					{0xC7,0x0397,0},   //	Η (11000111)
					{0xC8,0x0398,0},   //	Θ (11001000)
					{0xC9,0x0399,0},   //	Ι (11001001)
					{0xCA,0x039A,0},   //	Κ (11001010)
					{0xCB,0x039B,0},   //	Λ (11001011)
					{0xCC,0x039C,0},   //	Μ (11001100)
					{0xCD,0x039D,0},   //	Ν (11001101)
					{0xCE,0x039E,0},   //	Ξ (11001110)
					{0xCF,0x039F,0},   //	Ο (11001111)
					{0xD0,0x03A0,0},   //	Π (11010000)
					{0xD1,0x03A1,0},   //	Ρ (11010001)
					{0xD3,0x03A3,0},   //	Σ (11010011)
					{0xD4,0x03A4,0},   //	Τ (11010100)
					{0xD5,0x03A5,0},   //	Υ (11010101)
					{0xD6,0x03A6,0},   //	Φ (11010110)
					{0xD7,0x03A7,0},   //	Χ (11010111)
					{0xD8,0x03A8,0},   //	Ψ (11011000)
					{0xD9,0x03A9,0}    //	Ω (11011001)
				};

			this.putAll(map);
		}
	}

	/**
	 * Definitions for: Spanish, Portugese
	 *
	 */
	private static class ES extends CharacterConverter {
		/**
		 * Adds codes with no base row, such as 0x85, 0x86 and 0xC7, and replaces the rest, e.g.
		 * 0xBF moves from 0x017C to 0x00BF.
		 */
		public ES(){
			int[][] map={
					{0x85,0x003E,0},   //	> (10000101)
					{0x86,0x2193,0},   //	↓ (10000110)
					{0xC0,0x00C0,0},   //	À (11000000)
					{0xC2,0x00C2,0},   //	Â (11000010)
					{0xC3,0x00C3,0},   //	Ã (11000011)
					{0xC7,0x00C7,0},   //	Ç (11000111)
					{0xCA,0x00CA,0},   //	Ê (11001010)
					{0xD3,0x00D3,0},   //	Ó (11010011)
					{0xE0,0x00E0,0},   //	à (11100000)
					{0xE2,0x00E2,0},   //	â (11100010)
					{0xE3,0x00E3,0},   //	ã (11100011)
					{0xEA,0x00EA,0},   //	ê (11101010)
					{0xF3,0x00F3,0},   //	ó (11110011)
					{0xF5,0x00F5,0},   //	õ (11110101)
					{0xA1,0x00A1,0},   //	¡ (10100001)
					{0xAA,0x00AA,0},   //	ª (10101010)
					{0xBA,0x00BA,0},   //	º (10111010)
					{0xBF,0x00BF ,0},   //	¿ (10111111)
					{0xD1,0x00D1,0},   //	Ñ (11010001)
					{0xF1,0x00F1,0},   //	ñ (11110001)
				};
			this.putAll(map);
		}
	}

	/**
	 * Definitions for: SLOVAK
	 *
	 */
	private static class SK extends CharacterConverter {
		/**
		 * The table is empty, so the loop in putAll runs zero times and SK decodes exactly like
		 * the base table.
		 */
		public SK(){
			int[][] map={
				};
			this.putAll(map);
		}
	}

	private static class DE extends CharacterConverter {
		/**
		 * Same three rows as PL and EN, replacing the base mappings for 0xC1, 0xF9 and 0xFA, e.g.
		 * 0xC1 goes from 0x00C1 to 0x2191.
		 */
		public DE(){
			int[][] map={
					{0xC1, 0x2191, 0x000},   	//	↑ (11000001)
					{0xF9, 0x2022, 0x000},   	//	• (11111001)
					{0xFA, 0x00B7, 0x000},   	//	· (11111010)
				};
			this.putAll(map);
		}
	}

	/**
	 * Definitions for: polish
	 *
	 */
	private static class PL extends CharacterConverter {
		/**
		 * Same rows as DE and EN; each class keeps its own copy, so editing one leaves the others
		 * unchanged.
		 */
		public PL(){
			int[][] map={
					{0xC1, 0x2191, 0x000},   	//	↑ (11000001)
					{0xF9, 0x2022, 0x000},   	//	• (11111001)
					{0xFA, 0x00B7, 0x000},   	//	· (11111010)
				};
			this.putAll(map);
		}
	}

	/**
	 * Definitions for: english
	 *
	 */
	private static class EN extends CharacterConverter {
		/**
		 * Serves every id that create routes here (EN, CZ, HU, NL, IE and SI), so a row added here
		 * affects all of them.
		 */
		public EN(){
			int[][] map={
					{0xC1, 0x2191, 0x000},   	//	↑ (11000001)
					{0xF9, 0x2022, 0x000},   	//	• (11111001)
					{0xFA, 0x00B7, 0x000},   	//	· (11111010)
				};
			this.putAll(map);
		}
	}

}
