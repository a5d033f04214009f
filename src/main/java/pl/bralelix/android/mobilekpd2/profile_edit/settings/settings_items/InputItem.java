/*
 * Describes an editable text settings row. A view reads the input type, IME options, length
 * filters, text watchers and touch and focus listeners from it. Two text values are compared
 * through a replaceable Equaliser. The decimal and hex variants let values that differ only in
 * formatting count as equal, where the default needs an exact match.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.Objects;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.utils.HexUtils;
import pl.bralelix.android.mobilekpd2.utils.Regexes;

public class InputItem extends SettingsItem {

    /**
     * Watchers pile up and are never removed here; getTextWatchers hands out this same live list,
     * not a copy.
     */
    private final ArrayList<TextWatcher> textWatchers = new ArrayList<>();
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * This field is a boxed Integer so that null can mean no length limit.
     */
    private Integer maxLength = null;
    private int imeOptions = EditorInfo.IME_ACTION_NEXT;
    private Equaliser equaliser = new Equaliser();
    private View.OnTouchListener onTouchListener;
    private View.OnFocusChangeListener onFocusChangeListener;

    public InputItem(String label, String value) {
        super(label, value);
    }

    public InputItem(String label, String value, String longDescription) {
        super(label, value, longDescription);
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        textWatchers.add(textWatcher);
    }

    public ArrayList<TextWatcher> getTextWatchers() {
        return textWatchers;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Builds a new array on each call: one LengthFilter when a maximum is set, and otherwise an
     * empty array rather than null.
     */
    public InputFilter[] getInputFilters() {
        if (maxLength != null) {
            return new InputFilter[] {new InputFilter.LengthFilter(maxLength)};
        } else {
            return new InputFilter[0];
        }
    }

    public void setEqualiser(Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    /**
     * Delegates to the current Equaliser. The default uses Objects.equals, so two nulls are equal
     * and null against any text is not.
     */
    public boolean areEqual(String s1, String s2) {
        return equaliser.equal(s1, s2);
    }

    public int getImeOptions() {
        return imeOptions;
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public static class Equaliser {
        /**
         * The constructor is package-private, so code outside this package cannot create or extend
         * this base class directly; it uses the public nested subclasses.
         */
        Equaliser() {}

        public boolean equal(String s1, String s2) {
            return Objects.equals(s1, s2);
        }
    }

    public static class DecimalEqualiser extends Equaliser {
        @Override
        public boolean equal(String s1, String s2) {
            // Identical strings, including two nulls, match before any stripping work is done.
            if (Objects.equals(s1, s2)) {
                return true;

            } else if (s1 != null && s2 != null) {
                // Both sides drop every character matched by NOT_DECIMAL_PATTERN, so text that
                // differs only in those characters, or in letter case, compares equal.
                s1 = Regexes.NOT_DECIMAL_PATTERN.matcher(s1).replaceAll("");
                s2 = Regexes.NOT_DECIMAL_PATTERN.matcher(s2).replaceAll("");

                return s1.equalsIgnoreCase(s2);

            } else {
                // Exactly one side is null here, because the both-null case was caught above.
                return false;
            }
        }
    }

    public static class HexEqualiser extends Equaliser {
        @Override
        public boolean equal(String s1, String s2) {
            // Equality, including how null is handled, is whatever HexUtils.equals decides.
            return HexUtils.equals(s1, s2);
        }
    }

}
