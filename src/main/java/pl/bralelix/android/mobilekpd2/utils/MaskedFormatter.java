package pl.bralelix.android.mobilekpd2.utils;

import java.text.ParseException;

/**
 * Formats a value through a mask, like Swing's MaskFormatter: '#' digit, 'H' hex digit, 'U'
 * letter (made upper case), 'L' letter (made lower case), '?' letter, 'A' letter or digit, '*'
 * any character; a quote escapes the next mask character; every other mask character is a
 * literal. Mask positions the value does not reach get the placeholder character.
 */
public class MaskedFormatter {

    private final String mask;
    private boolean valueContainsLiteralCharacters = true;
    private char placeholderCharacter = ' ';

    public MaskedFormatter(String mask) throws ParseException {
        if (mask == null) {
            throw new ParseException("No mask", 0);
        }
        this.mask = mask;
    }

    /**
     * Whether the value holds the mask's literals too (true) or only the characters the
     * placeholders take (false).
     */
    public void setValueContainsLiteralCharacters(boolean containsLiteralChars) {
        this.valueContainsLiteralCharacters = containsLiteralChars;
    }

    public void setPlaceholderCharacter(char placeholder) {
        this.placeholderCharacter = placeholder;
    }

    /**
     * @throws ParseException for a character a mask position does not accept; its error offset is
     *                        that character's index in the value
     */
    public String valueToString(Object value) throws ParseException {
        String text = value == null ? "" : value.toString();
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            boolean literal = false;
            if (m == '\'' && i + 1 < mask.length()) {
                m = mask.charAt(++i);
                literal = true;
            }
            if (literal || "#HUL?A*".indexOf(m) < 0) {
                result.append(m);
                if (valueContainsLiteralCharacters && index < text.length()) {
                    if (text.charAt(index) != m) {
                        throw new ParseException("Invalid character: " + text.charAt(index), index);
                    }
                    index++;
                }
            } else if (index < text.length()) {
                result.append(convert(m, text.charAt(index), index));
                index++;
            } else {
                result.append(placeholderCharacter);
            }
        }
        return result.toString();
    }

    private static char convert(char mask, char c, int index) throws ParseException {
        boolean valid;
        switch (mask) {
            case '#':
                valid = Character.isDigit(c);
                break;
            case 'H':
                valid = Character.digit(c, 16) >= 0;
                break;
            case 'U':
                valid = Character.isLetter(c);
                c = Character.toUpperCase(c);
                break;
            case 'L':
                valid = Character.isLetter(c);
                c = Character.toLowerCase(c);
                break;
            case '?':
                valid = Character.isLetter(c);
                break;
            case 'A':
                valid = Character.isLetterOrDigit(c);
                break;
            default:
                valid = true;
                break;
        }
        if (!valid) {
            throw new ParseException("Invalid character: " + c, index);
        }
        return c;
    }
}
