/*
 * Reformats edited text into up to elementsCount hex bytes joined by a separator, such as
 * "0A:1B:C". onTextChanged records whether the edit added exactly one hex digit. afterTextChanged
 * strips non-hex characters, cuts the digits to length and, when the text does not already have
 * the expected layout, rewrites it as upper-case pairs. That replace notifies watchers again, so
 * the following pass sees formatted text, hands it to setValue and moves the cursor.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

public abstract class RegularHexTextWatcher implements TextWatcher {

    /**
     * Set in onTextChanged and cleared only in moveCursor, so it survives the reformatting pass
     * until the text matches.
     */
    private boolean isAddedSingleChar = false;
    private final String separator;
    private final int elementsCount;

    protected RegularHexTextWatcher(char separatorChar, int elementsCount) {
        this.separator = String.valueOf(separatorChar);
        this.elementsCount = elementsCount;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* do nothing */
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!isAddedSingleChar) {
            // A net gain of one character means a single typed or inserted character; only a hex
            // digit at start sets the flag.
            isAddedSingleChar = (count - before == 1
                    && Regexes.HEX_PATTERN.matcher(s.subSequence(start, start + 1)).matches());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String digits = Regexes.NOT_HEX_PATTERN.matcher(editable).replaceAll("");
        boolean hasToTruncate = false;
        // With elementsCount 2, digits "ABCDE" become "ABCD", and truncation forces a rewrite even
        // if the old text looked well formed.
        if (digits.length() > elementsCount * 2) {
            digits = digits.substring(0, elementsCount * 2);
            hasToTruncate = true;
        }
        int numOfHexes = digits.length() / 2;
        boolean isLastSingleChar = isLastSingleChar(digits);
        // With separator ':' and digits "abc", the regex "HH:H" fails on "abc", so the mask
        // "%02X:%X" and values {0xAB, 0xC} give "AB:C".
        if (hasToTruncate || !matches(editable.toString(), numOfHexes, isLastSingleChar)) {
            String mask = getMask(numOfHexes, isLastSingleChar);
            Integer[] hexes = getHexes(digits, numOfHexes, isLastSingleChar);
            String formattedValue = String.format(mask, (Object[]) hexes);
            editable.replace(0, editable.length(), formattedValue);
        } else {
            setValue(editable.toString());
            moveCursor(editable);
        }
    }

    /**
     * Moves the cursor one place and, if the character just before the new position is the
     * separator, one more, so typing lands after the separator.
     */
    private void moveCursor(Editable s) {
        if (isAddedSingleChar) {
            int selection = Selection.getSelectionStart(s);
            int nextSelection = selection + 1;
            if (nextSelection <= s.length()) {
                Selection.setSelection(s, nextSelection);
                int prevSelection = Selection.getSelectionStart(s) - 1;
                if (prevSelection > 0 && prevSelection < s.length()){
                    CharSequence previousChar = s.subSequence(prevSelection, prevSelection + separator.length());
                    boolean isCharSeparator = previousChar.toString().equals(separator);
                    if (isCharSeparator) {
                        nextSelection++;
                        if (nextSelection <= s.length()) {
                            Selection.setSelection(s, nextSelection); //skip separator
                        }
                    }
                }
            }
            isAddedSingleChar = false;
        }
    }

    /**
     * Builds a regex of the same layout as getMask, such as "HH:HH:H" for two bytes and a trailing
     * digit; with no digits the regex is empty and matches only empty text.
     */
    private boolean matches(String s, int numOfBytes, boolean isLastSingleChar) {
        StringBuilder regexBuilder = new StringBuilder();
        if (numOfBytes > 0) {
            for (int i = 0; i < numOfBytes-1; i++) {
                regexBuilder.append(Regexes.HEX + "{2}");
                regexBuilder.append(separator);
            }
            regexBuilder.append(Regexes.HEX + "{2}");
        }
        if (isLastSingleChar) {
            if (regexBuilder.length() > 0) {
                regexBuilder.append(separator);
            }
            regexBuilder.append(Regexes.HEX);
        }
        String regex = regexBuilder.toString();
        return s.matches(regex);
    }

    @NonNull
    private String getMask(int numberOfHexes, boolean isLastSingleChar) {
        StringBuilder maskBuilder = new StringBuilder();
        if (numberOfHexes > 0) {
            for (int i = 0; i < numberOfHexes-1; i++) {
                maskBuilder.append("%02X");
                maskBuilder.append(separator);
            }
            maskBuilder.append("%02X");
        }
        if (isLastSingleChar) {
            if (maskBuilder.length() > 0) {
                maskBuilder.append(separator);
            }
            maskBuilder.append("%X");
        }
        return maskBuilder.toString();
    }

    private boolean isLastSingleChar(String digits) {
        return digits.length() % 2 != 0;
    }

    /**
     * A trailing single digit gets a leading "0" so HexUtils.toInt always receives two characters.
     */
    private Integer[] getHexes(String digits, int numberOfHexes, boolean isLastSingleChar) {
        Integer[] hexes = new Integer[isLastSingleChar ? numberOfHexes + 1 : numberOfHexes];
        for (int i = 0; i < numberOfHexes; i++) {
            String digit = digits.substring(i * 2, i * 2 + 2);
            hexes[i] = HexUtils.toInt(digit);
        }
        if (isLastSingleChar) {
            String digit = digits.substring(numberOfHexes * 2, numberOfHexes * 2 + 1);
            hexes[numberOfHexes] = HexUtils.toInt("0" + digit);
        }
        return hexes;
    }

    /**
     * Called only on a pass where the text already has the expected layout.
     */
    protected abstract void setValue(String s);

}
