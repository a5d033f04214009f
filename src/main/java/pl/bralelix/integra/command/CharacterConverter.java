/*
 * Translates single bytes from a device's 8-bit character set into Unicode chars, per language,
 * and encodes strings back to bytes with a language-specific charset. The base constructor fills a
 * table for bytes 0x80 to 0xff. Each private subclass then calls putAll to add or replace entries,
 * so a converter's table is the base table overlaid with its own. create picks the subclass from a
 * language constant or from a Locale through getLang. getChar and the array helpers decode, while
 * isNegative and getNegative report which bytes were flagged to be shown negated.
 */
package pl.bralelix.integra.command;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cannot be instantiated directly; create returns one of the private subclasses below, which
 * differ from each other only in the charset and the table entries set in their constructors.
 */
public abstract class CharacterConverter {

    /**
     * Language constants shared by create, getLang and getLocale; they run contiguously from 0 to
     * 24, and any other int falls into the default branch of each switch.
     */
    public static final int PL = 0;
    public static final byte EN = 1;
    public static final byte UA = 2;
    public static final byte RU = 3;
    public static final byte DE = 4;
    public static final byte SK = 5;
    public static final byte IT = 6;
    public static final byte CZ = 7;
    public static final byte HU = 8;
    public static final byte NL = 9;
    public static final byte IE = 10;
    public static final byte NO = 11;
    public static final byte DK = 12;
    public static final byte IS = 13;
    public static final byte GR = 14;
    public static final byte FR = 15;
    public static final byte ES = 16;
    public static final byte PT = 17;
    public static final byte FI = 18;
    public static final byte SI = 19;
    public static final byte SE = 20;
    public static final byte TR = 21;
    public static final byte RO = 22;
    public static final byte EE = 23;
    public static final byte BG = 24;

    /**
     * Unsigned device byte to Unicode code point; every key inserted here is 0x80 or above, and
     * getChar only consults it for bytes above 0x7f.
     */
    protected HashMap<Integer, Integer> chars = new HashMap<Integer, Integer>(0xFF);
    /**
     * Holds the device bytes whose entry carried flag 1, always with value 1, so only presence
     * matters; entries are only ever added, never removed, so a later entry with flag 0 leaves an
     * earlier flag in place.
     */
    protected HashMap<Integer, Integer> negatives = new HashMap<Integer, Integer>(32);

    /**
     * Read only by getBytes; most subclasses replace it in their constructors, while EN keeps the
     * JVM default charset.
     */
    protected Charset charset = Charset.defaultCharset();

    /**
     * Java runs this before every subclass constructor body, so a subclass putAll overwrites the
     * base code point for the same byte; for example PL maps 0xc1 to 0x2191 instead of the base
     * value 0xc1.
     */
    public CharacterConverter() {
        putAll(
                new int[][]{{0x80, 0x25a0, 0}, {0x87, 0x53, 1}, {0x88, 0x54, 1}, {0x89, 0x59, 1}, {0x8a, 0x160, 0}, {0x8b, 0x4a, 1}, {0x8c, 0x15a, 0}, {0x8d, 0x164, 0}, {0x8e, 0x17d, 0},
                        {0x8f, 0x179, 0}, {0x90, 0x2191, 0}, {0x91, 0xb7, 0}, {0x92, 0x41, 1}, {0x93, 0x2022, 0}, {0x94, 0x49, 1}, {0x96, 0x4f, 1}, {0x97, 0x4b, 1}, {0x9a, 0x161, 0},
                        {0x9c, 0x15b, 0}, {0x9d, 0x165, 0}, {0x9e, 0x17e, 0}, {0x9f, 0x17a, 0}, {0xa3, 0x141, 0}, {0xa5, 0x104, 0}, {0xaf, 0x17b, 0}, {0xb0, 0xb0, 0}, {0xb3, 0x142, 0},
                        {0xb4, 0x3c, 0}, {0xb9, 0x105, 0}, {0xbc, 0x13d, 0}, {0xbe, 0x13e, 0}, {0xbf, 0x17c, 0}, {0xc0, 0x154, 0}, {0xc1, 0xc1, 0}, {0xc2, 0x2193, 0}, {0xc3, 0x3e, 0},
                        {0xc4, 0xc4, 0}, {0xc5, 0x139, 0}, {0xc6, 0x106, 0}, {0xc8, 0x10c, 0}, {0xc9, 0xc9, 0}, {0xca, 0x118, 0}, {0xcc, 0x11a, 0}, {0xcd, 0xcd, 0}, {0xce, 0xce, 0},
                        {0xcf, 0x10e, 0}, {0xd0, 0x110, 0}, {0xd1, 0x143, 0}, {0xd2, 0x147, 0}, {0xd3, 0xd3, 0}, {0xd4, 0xd4, 0}, {0xd5, 0xd5, 0}, {0xd6, 0xd6, 0}, {0xd8, 0x158, 0},
                        {0xd9, 0x16e, 0}, {0xda, 0xda, 0}, {0xdb, 0x168, 0}, {0xdc, 0xdc, 0}, {0xdd, 0xdd, 0}, {0xde, 0x162, 0}, {0xdf, 0xdf, 0}, {0xe0, 0x155, 0}, {0xe1, 0xe1, 0},
                        {0xe2, 0xe2, 0}, {0xe4, 0xe4, 0}, {0xe5, 0x13a, 0}, {0xe6, 0x107, 0}, {0xe7, 0xe7, 0}, {0xe8, 0x10d, 0}, {0xe9, 0xe9, 0}, {0xea, 0x119, 0}, {0xeb, 0xeb, 0},
                        {0xec, 0x11b, 0}, {0xed, 0xed, 0}, {0xee, 0xee, 0}, {0xef, 0x10f, 0}, {0xf0, 0x111, 0}, {0xf1, 0x144, 0}, {0xf2, 0x148, 0}, {0xf3, 0xf3, 0}, {0xf4, 0xf4, 0},
                        {0xf5, 0xf5, 0}, {0xf6, 0xf6, 0}, {0xf8, 0x159, 0}, {0xf9, 0x16f, 0}, {0xfa, 0xfa, 0}, {0xfb, 0x169, 0}, {0xfc, 0xfc, 0}, {0xfd, 0xfd, 0}, {0xfe, 0x25a0, 0},
                        {0xff, 0xff, 0}});
    }

    /**
     * Resolves the locale through getLang, so a locale without an exact language and country match
     * yields an EN converter.
     */
    public static CharacterConverter create(Locale locale) {
        return create(getLang(locale));
    }

    /**
     * Several languages share one subclass: CZ, NL, IE and SI get EN, UA and BG get RU, IT gets
     * FR, DK, IS, FI and SE get NO, PT gets ES. An unknown value logs a warning and still returns
     * an EN converter, so the result is never null.
     */
    public static CharacterConverter create(int lang) {
        switch (lang) {
            case PL:
                return new PL();
            case EN:
            case CZ:
            case NL:
            case IE:
            case SI:
                return new EN();
            case UA:
            case RU:
            case BG:
                return new RU();
            case DE:
                return new DE();
            case SK:
                return new SK();
            case IT:
            case FR:
                return new FR();
            case HU:
                return new HU();
            case NO:
            case DK:
            case IS:
            case FI:
            case SE:
                return new NO();
            case GR:
                return new GR();
            case ES:
            case PT:
                return new ES();
            case TR:
                return new TR();
            case RO:
                return new RO();
            case EE:
                return new EE();
            default:
                Logger.getLogger(CharacterConverter.class.getName()).log(Level.WARNING, "Unknown language: {0}", lang);
                return new EN();
        }
    }

    /**
     * Both the language and the country must match one pair exactly, so a locale such as "de" with
     * no country, or "de" with country "AT", returns EN. Estonia is the only language accepting
     * two codes, "et" or "ee".
     */
    public static int getLang(Locale locale) {
        if (locale.getLanguage().equals("pl") && locale.getCountry().equals("PL")) {
            return PL;
        } else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB")) {
            return EN;
        } else if (locale.getLanguage().equals("uk") && locale.getCountry().equals("UA")) {
            return UA;
        } else if (locale.getLanguage().equals("ru") && locale.getCountry().equals("RU")) {
            return RU;
        } else if (locale.getLanguage().equals("de") && locale.getCountry().equals("DE")) {
            return DE;
        } else if (locale.getLanguage().equals("sk") && locale.getCountry().equals("SK")) {
            return SK;
        } else if (locale.getLanguage().equals("it") && locale.getCountry().equals("IT")) {
            return IT;
        } else if (locale.getLanguage().equals("cz") && locale.getCountry().equals("CZ")) {
            return CZ;
        } else if (locale.getLanguage().equals("hu") && locale.getCountry().equals("HU")) {
            return HU;
        } else if (locale.getLanguage().equals("nl") && locale.getCountry().equals("NL")) {
            return NL;
        } else if (locale.getLanguage().equals("en") && locale.getCountry().equals("IE")) {
            return IE;
        } else if (locale.getLanguage().equals("no") && locale.getCountry().equals("NO")) {
            return NO;
        } else if (locale.getLanguage().equals("da") && locale.getCountry().equals("DK")) {
            return DK;
        } else if (locale.getLanguage().equals("is") && locale.getCountry().equals("IS")) {
            return IS;
        } else if (locale.getLanguage().equals("el") && locale.getCountry().equals("GR")) {
            return GR;
        } else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("FR")) {
            return FR;
        } else if (locale.getLanguage().equals("es") && locale.getCountry().equals("ES")) {
            return ES;
        } else if (locale.getLanguage().equals("pt") && locale.getCountry().equals("PT")) {
            return PT;
        } else if (locale.getLanguage().equals("fi") && locale.getCountry().equals("FI")) {
            return FI;
        } else if (locale.getLanguage().equals("sl") && locale.getCountry().equals("SI")) {
            return SI;
        } else if (locale.getLanguage().equals("sv") && locale.getCountry().equals("SE")) {
            return SE;
        } else if (locale.getLanguage().equals("tr") && locale.getCountry().equals("TR")) {
            return TR;
        } else if (locale.getLanguage().equals("ro") && locale.getCountry().equals("RO")) {
            return RO;
        } else if ((locale.getLanguage().equals("et") || locale.getLanguage().equals("ee")) && locale.getCountry().equals("EE")) {
            return EE;
        } else if (locale.getLanguage().equals("bg") && locale.getCountry().equals("BG")) {
            return BG;
        } else {
            return EN;
        }
    }

    /**
     * Builds the locale for a language constant; a value outside 0 to 24 yields the JVM's default
     * locale instead of an error.
     */
    public static Locale getLocale(int lang) {
        switch (lang) {
            case PL:
                return new Locale("pl", "PL");
            case EN:
                return new Locale("en", "GB");
            case UA:
                return new Locale("uk", "UA");
            case RU:
                return new Locale("ru", "RU");
            case DE:
                return new Locale("de", "DE");
            case SK:
                return new Locale("sk", "SK");
            case IT:
                return new Locale("it", "IT");
            case CZ:
                return new Locale("cs", "CZ");
            case HU:
                return new Locale("hu", "HU");
            case NL:
                return new Locale("nl", "NL");
            case IE:
                return new Locale("en", "IE");
            case NO:
                return new Locale("no", "NO");
            case DK:
                return new Locale("da", "DK");
            case IS:
                return new Locale("is", "IS");
            case GR:
                return new Locale("el", "GR");
            case FR:
                return new Locale("fr", "FR");
            case ES:
                return new Locale("es", "ES");
            case PT:
                return new Locale("pt", "PT");
            case FI:
                return new Locale("fi", "FI");
            case SI:
                return new Locale("sl", "SI");
            case SE:
                return new Locale("sv", "SE");
            case TR:
                return new Locale("tr", "TR");
            case RO:
                return new Locale("ro", "RO");
            case EE:
                return new Locale("ee", "EE");
            case BG:
                return new Locale("bg", "BG");
            default:
                return Locale.getDefault();
        }
    }

    // Each entry: {device byte, Unicode code point, 1 if the character is shown negated}
    protected final void putAll(int[][] all) {
        // Each row must hold at least three ints or indexing throws. A byte already present has
        // its code point replaced, which is how a subclass overlays the base table; a flag of 1
        // adds the byte to negatives and any other flag adds nothing.
        for (int i = 0; i < all.length; i++) {
            chars.put(new Integer(all[i][0]), new Integer(all[i][1]));
            if (all[i][2] == 1) {
                negatives.put(new Integer(all[i][0]), new Integer(1));
            }
        }
    }

    protected Integer get(byte b) {
        // Masks with 0xff because Java bytes are signed: (byte) 0xa5 is -91, and -91 & 0xff gives
        // 165, the key stored in chars. Returns null for a byte with no entry.
        return chars.get(new Integer(b & 0xff));
    }

    public boolean isNegative(byte b) {
        // Uses the same unsigned masking as get; true only for bytes whose entry carried flag 1,
        // for example 0x87 from the base table, independent of the char getChar returns for it.
        return (negatives.get(new Integer(b & 0xff))) != null;
    }

    public char[] getUtf8(byte[] bytes) {
        // The local array shadows the chars field. Each byte becomes exactly one char, so the
        // result always has bytes.length elements and no multi-byte sequence is ever combined.
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = getChar(bytes[i]);
        }
        return chars;
    }

    /**
     * Same decoding as getUtf8(byte[]), with each char boxed into a Character.
     */
    public Character[] getUtf8_(byte[] bytes) {
        Character[] chars = new Character[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = getChar(bytes[i]);
        }
        return chars;
    }

    public byte[] getBytes(String str, int length, int align) {
        // Only a null string uses length, giving that many zero bytes; a non-null string is
        // encoded whole with this converter's charset, so the byte count follows the string rather
        // than length.
        return (str == null) ? new byte[length] : str.getBytes(charset);
    }

    /**
     * Null elements stay null at the same index, so the output lines up element by element with
     * getNegative for the same input.
     */
    public Character[] getUtf8(Byte[] bytes) {
        Character[] chars = new Character[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == null)
                chars[i] = null;
            else
                chars[i] = getChar(bytes[i]);
        }
        return chars;
    }

    /**
     * Bytes 0x00 to 0x7f pass through unchanged, e.g. 0x41 gives 'A'. Higher bytes go through the
     * table, and an unmapped one yields 'X': 0x95 has no base entry, so EN returns 'X', while RO
     * adds 0x95 and returns its mapped value.
     */
    public char getChar(byte b) {
        // Masking first turns a negative byte into 128 to 255, so the test below passes only true
        // 0x00 to 0x7f values.
        char c = (char) ((int) b & 0xff);
        if (c <= 0x7f)
            return c;
        Integer i = get(b);
        if (i != null) {
            // The cast keeps only 16 bits; every code point in these tables is below 0x10000, so
            // nothing is truncated.
            return (char) i.intValue();
        }
        return 'X';
    }

    /**
     * Parallel to getUtf8(Byte[]): one Boolean per element, null where the input is null,
     * otherwise isNegative for that byte.
     */
    public Boolean[] getNegative(Byte[] bytes) {
        Boolean[] negatives = new Boolean[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == null)
                negatives[i] = null;
            else
                negatives[i] = isNegative(bytes[i]);
        }
        return negatives;
    }

    /**
     * Encodes with windows-1250 and replaces three base entries, 0xc1, 0xf9 and 0xfa, with other
     * code points.
     */
    private static class PL extends CharacterConverter {

        public PL() {
            charset = Charset.forName("windows-1250");
            putAll(
                    new int[][]{{0xc1, 0x2191, 0}, {0xf9, 0x2022, 0}, {0xfa, 0xb7, 0}

                    });
        }
    }

    /**
     * Same three replacements as PL, but keeps the JVM default charset for getBytes.
     */
    private static class EN extends CharacterConverter {
        public EN() {
            putAll(
                    new int[][]{{0xc1, 0x2191, 0}, {0xf9, 0x2022, 0}, {0xfa, 0xb7, 0}

                    });
        }
    }

    /**
     * Same three replacements as PL, encoding with windows-1252.
     */
    private static class DE extends CharacterConverter {
        public DE() {
            charset = Charset.forName("windows-1252");
            putAll(
                    new int[][]{{0xc1, 0x2191, 0}, {0xf9, 0x2022, 0}, {0xfa, 0xb7, 0}

                    });
        }
    }

    /**
     * Replaces only 0xf9 and 0xfa, so unlike PL, EN and DE it keeps the base mapping for 0xc1.
     */
    private static class HU extends CharacterConverter {
        public HU() {
            charset = Charset.forName("windows-1250");
            putAll(
                    new int[][]{{0xf9, 0x2022, 0}, {0xfa, 0xb7, 0}

                    });
        }
    }

    /**
     * Adds 0xbb, absent from the base table, and maps 0xfe, 0xc6, 0xd8, 0xc5, 0xe6, 0xf8 and 0xe5
     * each to the same value as the byte; the base table maps several of these elsewhere.
     */
    private static class NO extends CharacterConverter {
        public NO() {
            charset = Charset.forName("windows-1252");

            putAll(
                    new int[][]{{0xbb, 0x25a0, 0}, {0xfe, 0xfe, 0}, {0xc6, 0xc6, 0}, {0xd8, 0xd8, 0}, {0xc5, 0xc5, 0}, {0xe6, 0xe6, 0}, {0xf8, 0xf8, 0}, {0xe5, 0xe5, 0}

                    });
        }
    }

    /**
     * Maps each listed byte to the same value as the byte, replacing the differing base entries,
     * e.g. 0xc0 becomes 0xc0 instead of 0x154.
     */
    private static class FR extends CharacterConverter {
        public FR() {
            charset = Charset.forName("windows-1252");
            putAll(
                    new int[][]{{0xc0, 0xc0, 0}, {0xc8, 0xc8, 0}, {0xcc, 0xcc, 0}, {0xd2, 0xd2, 0}, {0xd3, 0xd3, 0}, {0xd9, 0xd9, 0}, {0xe0, 0xe0, 0}, {0xe8, 0xe8, 0}, {0xea, 0xea, 0}, {0xec, 0xec, 0}, {0xef, 0xef, 0}, {0xf1, 0xf1, 0}, {0xf2, 0xf2, 0}, {0xf3, 0xf3, 0}, {0xf9, 0xf9, 0}, {0xfb, 0xfb, 0}

                    });
        }
    }

    /**
     * Replaces much of the upper half with its own code points. Its 0x88 entry has flag 0, but the
     * base table already flagged 0x88, so isNegative still returns true for it.
     */
    private static class RU extends CharacterConverter {
        public RU() {
            charset = Charset.forName("windows-1251");
            putAll(
                    new int[][]{{0x88, 0x54, 0}, {0x8a, 0x2191, 0}, {0x8b, 0x3c, 0}, {0x8c, 0x3e, 0}, {0x8d, 0x2193, 0}, {0x8e, 0x2022, 0}, {0x8f, 0xb7, 0}, {0x90, 0x25a0, 0},
                            {0xa3, 0x408, 0}, {0xaa, 0x404, 0}, {0xaf, 0x407, 0}, {0xb2, 0x406, 0}, {0xb3, 0x456, 0}, {0xb9, 0x2116, 0}, {0xba, 0x454, 0}, {0xbc, 0x458, 0}, {0xbd, 0x405, 0},
                            {0xbe, 0x455, 0}, {0xbf, 0x457, 0}, {0xc0, 0x410, 0}, {0xc1, 0x411, 0}, {0xc2, 0x412, 0}, {0xc3, 0x413, 0}, {0xc4, 0x414, 0}, {0xc5, 0x415, 0}, {0xc6, 0x416, 0},
                            {0xc7, 0x417, 0}, {0xc8, 0x418, 0}, {0xc9, 0x419, 0}, {0xca, 0x41a, 0}, {0xcb, 0x41b, 0}, {0xcc, 0x41c, 0}, {0xcd, 0x41d, 0}, {0xce, 0x41e, 0}, {0xcf, 0x41f, 0},
                            {0xd0, 0x420, 0}, {0xd1, 0x421, 0}, {0xd2, 0x422, 0}, {0xd3, 0x423, 0}, {0xd4, 0x424, 0}, {0xd5, 0x425, 0}, {0xd6, 0x426, 0}, {0xd7, 0x427, 0}, {0xd8, 0x428, 0},
                            {0xd9, 0x429, 0}, {0xda, 0x42a, 0}, {0xdb, 0x42b, 0}, {0xdc, 0x42c, 0}, {0xdd, 0x42d, 0}, {0xde, 0x42e, 0}, {0xdf, 0x42f, 0}, {0xe0, 0x430, 0}, {0xe1, 0x431, 0},
                            {0xe2, 0x432, 0}, {0xe3, 0x433, 0}, {0xe4, 0x434, 0}, {0xe5, 0x435, 0}, {0xe6, 0x436, 0}, {0xe7, 0x437, 0}, {0xe8, 0x438, 0}, {0xe9, 0x439, 0}, {0xea, 0x43a, 0},
                            {0xeb, 0x43b, 0}, {0xec, 0x43c, 0}, {0xed, 0x43d, 0}, {0xee, 0x43e, 0}, {0xef, 0x43f, 0}, {0xf0, 0x440, 0}, {0xf1, 0x441, 0}, {0xf2, 0x442, 0}, {0xf3, 0x443, 0},
                            {0xf4, 0x444, 0}, {0xf5, 0x445, 0}, {0xf6, 0x446, 0}, {0xf7, 0x447, 0}, {0xf8, 0x448, 0}, {0xf9, 0x449, 0}, {0xfa, 0x44a, 0}, {0xfb, 0x44b, 0}, {0xfc, 0x44c, 0},
                            {0xfd, 0x44d, 0}, {0xfe, 0x44e, 0}, {0xff, 0x44f, 0}

                    });
        }
    }

    /**
     * Adds no entries, so it decodes with the base table exactly and differs from EN only in
     * encoding with windows-1250.
     */
    private static class SK extends CharacterConverter {

        public SK() {
            charset = Charset.forName("windows-1250");
        }
    }

    /**
     * 0x87 is entered with flag 0 here but keeps the negative flag from the base table; 0x88 is
     * flagged in both, and 0x86 is new.
     */
    private static class GR extends CharacterConverter {

        public GR() {
            charset = Charset.forName("windows-1253");
            putAll(
                    new int[][]{{0x86, 0x3e, 0}, {0x87, 0x2193, 0}, {0x88, 0x4e, 1}, {0xc1, 0x391, 0}, {0xc2, 0x392, 0}, {0xc3, 0x393, 0}, {0xc4, 0x394, 0}, {0xc5, 0x395, 0}, {0xc6, 0x396, 0},
                            {0xc7, 0x397, 0}, {0xc8, 0x398, 0}, {0xc9, 0x399, 0}, {0xca, 0x39a, 0}, {0xcb, 0x39b, 0}, {0xcc, 0x39c, 0}, {0xcd, 0x39d, 0}, {0xce, 0x39e, 0}, {0xcf, 0x39f, 0},
                            {0xd0, 0x3a0, 0}, {0xd1, 0x3a1, 0}, {0xd3, 0x3a3, 0}, {0xd4, 0x3a4, 0}, {0xd5, 0x3a5, 0}, {0xd6, 0x3a6, 0}, {0xd7, 0x3a7, 0}, {0xd8, 0x3a8, 0}, {0xd9, 0x3a9, 0}

                    });
        }
    }

    /**
     * Adds 0x85 and 0x86, absent from the base table, and maps the remaining listed bytes to
     * themselves.
     */
    private static class ES extends CharacterConverter {

        public ES() {
            charset = Charset.forName("windows-1252");
            putAll(
                    new int[][]{{0x85, 0x3e, 0}, {0x86, 0x2193, 0}, {0xc0, 0xc0, 0}, {0xc2, 0xc2, 0}, {0xc3, 0xc3, 0}, {0xc7, 0xc7, 0}, {0xca, 0xca, 0}, {0xd3, 0xd3, 0}, {0xe0, 0xe0, 0}, {0xe2, 0xe2, 0}, {0xe3, 0xe3, 0}, {0xea, 0xea, 0}, {0xf3, 0xf3, 0}, {0xf5, 0xf5, 0}, {0xa1, 0xa1, 0}, {0xaa, 0xaa, 0}, {0xba, 0xba, 0}, {0xbf, 0xbf, 0}, {0xd1, 0xd1, 0}, {0xf1, 0xf1, 0}

                    });
        }
    }

    /**
     * Adds 0xaa as a new negative byte, and 0x99 and 0xa3 as new entries, alongside its
     * replacements in the 0xc2 to 0xfe range.
     */
    private static class TR extends CharacterConverter {

        public TR() {
            charset = Charset.forName("windows-1254");
            putAll(
                    new int[][]{{0x99, 0x2193, 0}, {0xa3, 0x25a0, 0}, {0xaa, 0x45, 1}, {0xc2, 0xc2, 0}, {0xc7, 0xc7, 0}, {0xd0, 0x11e, 0}, {0xdb, 0xdb, 0}, {0xdd, 0x130, 0}, {0xde, 0x15e, 0},

                            {0xf0, 0x11f, 0}, {0xfb, 0xfb, 0}, {0xfd, 0x131, 0}, {0xfe, 0x15f, 0}


                    });
        }
    }

    /**
     * Replaces 0x8a, 0x8b and 0x8c, which had flag 0 in the base table, and adds 0x95 as a new
     * negative byte.
     */
    private static class RO extends CharacterConverter {

        public RO() {
            charset = Charset.forName("windows-1250");
            putAll(
                    new int[][]{{0xaa, 0x15e, 0}, {0xba, 0x15f, 0}, {0xc2, 0xc2, 0}, {0xc3, 0x102, 0}, {0xce, 0xce, 0}, {0xde, 0x162, 0}, {0xe2, 0xe2, 0}, {0xe3, 0x103, 0}, {0xee, 0xee, 0},

                            {0xfe, 0x163, 0},
                            {0x8a, 0x3e, 0}, {0x8b, 0x2193, 0}, {0x8c, 0x25a0, 0}, {0x95, 0x44, 1}

                    });
        }
    }

    /**
     * The last four entries, 0x82, 0x84, 0x85 and 0x86, are absent from the base table and become
     * new mappings.
     */
    private static class EE extends CharacterConverter {

        public EE() {
            charset = Charset.forName("windows-1257");
            putAll(
                    new int[][]{
                            {0xc4, 0xc4, 0}, {0xd0, 0x160, 0}, {0xd5, 0xd5, 0}, {0xd6, 0xd6, 0}, {0xdc, 0xdc, 0}, {0xde, 0x17d, 0},

                            {0xe4, 0xe4, 0}, {0xf0, 0x161, 0}, {0xf5, 0xf5, 0}, {0xf6, 0xf6, 0}, {0xfc, 0xfc, 0}, {0xfe, 0x17e, 0},

                            {0x82, 0x3c, 0}, {0x84, 0x3e, 0}, {0x85, 0x2193, 0}, {0x86, 0x25a0, 0},

                    });
        }
    }

}
