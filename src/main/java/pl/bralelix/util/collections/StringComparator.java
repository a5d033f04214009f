/*
 * Compares strings in natural order: letters ignoring case, runs of digits by numeric value, and
 * other characters by raw char code, with Direction.ZA reversing the result. compare walks both
 * strings in step and hands each position to compareNumbers or compareOther, which read and
 * advance the shared str, len and pos fields. That per-call state makes one instance unfit for
 * concurrent compare calls.
 */
package pl.bralelix.util.collections;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

    public enum Direction {

        AZ, ZA
    }

    private final Direction direction;

    public StringComparator(Direction direction) {
        this.direction = direction;
    }

    public StringComparator() {
        this.direction = Direction.AZ;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Scan state for the comparison in progress, written by compare and advanced by
     * compareNumbers; it only has meaning during a call.
     */
    private String str1;
    private String str2;
    private int len1;
    private int len2;
    private int pos1;
    private int pos2;

    @Override
    public int compare(String string1, String string2) {
        // A null string compares as empty, so null equals "" and sorts before any non-empty
        // string.
        if (string1 == null)
            string1 = "";
        str1 = string1;
        str2 = string2 == null ? "" : string2;
        len1 = string1.length();
        len2 = str2.length();
        pos1 = pos2 = 0;
        char r1;
        char r2;
        int diff = 0;
        // Each step compares one position of each string. compareNumbers may move pos1 and pos2
        // ahead over a whole digit run, and the loop increment then steps past it.
        for (; diff == 0 && pos1 < len1 && pos2 < len2; pos1++, pos2++) {
            r1 = string1.charAt(pos1);
            r2 = str2.charAt(pos2);
            // Worked example: "file 10" against "file 9" matches through the space. Both then have
            // digits, and compareNumbers sees a two-digit value against a one-digit value and
            // returns 1, so "file 9" sorts first.
            if (Character.isLetter(r1) || Character.isLetter(r2)) {
                if (Character.isLetter(r1) && Character.isLetter(r2))
                    diff = compareOther(true);
                else
                    diff = compareOther(false);
            } else if (Character.isDigit(r1) || Character.isDigit(r2)) {
                if (Character.isDigit(r1) && Character.isDigit(r2))
                    diff = compareNumbers();
                else if (!Character.isDigit(r1)) {
                    int idx = findDigitAfterSpace(string1, pos1);
                    if (idx > -1) {
                        pos1 = idx;
                        r1 = string1.charAt(pos1);
                    }
                    if (Character.isDigit(r1))
                        diff = compareNumbers();
                    else
                        diff = -1;
                } else {
                    int idx = findDigitAfterSpace(str2, pos2);
                    if (idx > -1) {
                        pos2 = idx;
                        r2 = str2.charAt(pos2);
                    }
                    if (Character.isDigit(r2))
                        diff = compareNumbers();
                    else
                        diff = 1;
                }
            } else
                diff = compareOther(false);
        }
        // When the strings are equal up to the shorter length, the shorter one comes first.
        // Because letters ignore case, "abc" and "ABC" compare as 0.
        int d = diff == 0 ? len1 - len2 : diff;
        return direction == Direction.ZA ? -d : d;
    }

    /**
     * Returns the index of the first digit reached by skipping only spaces from the start index,
     * or -1 if another character or the end comes first.
     */
    private int findDigitAfterSpace(String string, int from) {
        for (int i = from; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == ' ')
                continue;
            if (Character.isDigit(c))
                return i;
            else
                break;
        }
        return -1;
    }

    /**
     * Measures each digit run from its position to its end, skips leading zeros, then orders first
     * by the count of significant digits and then digit by digit. On a tie it returns the
     * difference in full run lengths, so "007" against "7" gives 1 - 3 = -2 and the padded form
     * sorts first.
     */
    private int compareNumbers() {
        int i1 = pos1;
        while (++i1 < len1 && Character.isDigit(str1.charAt(i1))) {
        }
        int superfluous1 = i1 - pos1;
        for (; pos1 < i1 && str1.charAt(pos1) == '0'; pos1++) {
        }
        int i2 = pos2;
        while (++i2 < len2 && Character.isDigit(str2.charAt(i2))) {
        }
        int superfluous2 = i2 - pos2;
        for (; pos2 < i2 && str2.charAt(pos2) == '0'; pos2++) {
        }
        int diff = (i1 - pos1) - (i2 - pos2);
        if (diff != 0) {
            return diff;
        }
        while (pos1 < i1 && pos2 < i2) {
            diff = str1.charAt(pos1++) - str2.charAt(pos2++);
            if (diff != 0) {
                return diff;
            }
        }
        // Leaves each position on the run's last digit, since the caller's loop increment then
        // moves it one past the run.
        pos1--;
        pos2--;
        return superfluous2 - superfluous1;
    }

    private int compareOther(boolean withCase) {
        char c1 = str1.charAt(pos1);
        char c2 = str2.charAt(pos2);
        if (c1 == c2) {
            return 0;
        } else if (withCase) {
            // Upper-casing, and then lower-casing if the chars still differ, makes letters of
            // either case compare equal. The result is the gap between the folded chars, e.g. 'a'
            // against 'B' gives 'a' - 'b' = -1.
            c1 = Character.toUpperCase(c1);
            c2 = Character.toUpperCase(c2);
            if (c1 != c2) {
                c1 = Character.toLowerCase(c1);
                c2 = Character.toLowerCase(c2);
            }
        }
        return c1 - c2;
    }

}
