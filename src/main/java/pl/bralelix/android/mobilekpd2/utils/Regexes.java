/*
 * Precompiled patterns for checking and stripping hexadecimal and decimal text; the counted ones
 * need exactly 16 or 12 hex digits, or 15 decimal digits, when used with matches().
 */
package pl.bralelix.android.mobilekpd2.utils;

import java.util.regex.Pattern;

public class Regexes {
	public static final String HEX = "[\\p{XDigit}]";
	public static final Pattern HEX_16_PATTERN = Pattern.compile(HEX + "{16}");
	public static final Pattern HEX_12_PATTERN = Pattern.compile(HEX + "{12}");
	public static final Pattern DECIMAL_15_PATTERN = Pattern.compile("\\p{Digit}{15}");
	public static final Pattern NOT_HEX_PATTERN = Pattern.compile("[^\\p{XDigit}]");
	/**
	 * Matches one hex digit of either case.
	 */
	static final Pattern HEX_PATTERN = Pattern.compile(HEX);
	public static final Pattern NOT_DECIMAL_PATTERN = Pattern.compile("[^\\p{Digit}]");
}
