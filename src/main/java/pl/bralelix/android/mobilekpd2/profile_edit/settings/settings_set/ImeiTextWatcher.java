/*
 * Formats IMEI input as the user types. afterTextChanged keeps at most 15 digits, regroups them
 * with dashes and rewrites the Editable when its text differs. That rewrite triggers the watcher
 * again. On the second pass the text already matches, so the digits are stored on the profile as a
 * DeviceId. onTextChanged records the net size of each edit, and the rewrite uses it to shift the
 * selection.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import java.util.Objects;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.utils.Regexes;
import pl.bralelix.satellites.DeviceId;

public class ImeiTextWatcher implements TextWatcher {

    private final Profile profile;

    /**
     * Holds the net number of characters added by the latest change, negative for a deletion.
     */
    private int cursorMove = 0;

    public ImeiTextWatcher(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        cursorMove = count - before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digitsOnly = Regexes.NOT_DECIMAL_PATTERN.matcher(s.toString()).replaceAll("");
        // An IMEI has 15 digits, so any further digits are dropped.
        if (digitsOnly.length() > 15) {
            digitsOnly = digitsOnly.substring(0, 15);
        }

        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < digitsOnly.length(); i++) {
            stringBuilder.append(digitsOnly.charAt(i));
            // dodajemy '-' po 2., po 8 i po 14. cyfrze IMEI
            if (i + 1 < digitsOnly.length() && (i == 1 || i == 7 || i == 13)) {
                stringBuilder.append("-");
            }
        }
        final String newS = stringBuilder.toString();

        // The Editable is rewritten only when the formatting differs. The rewrite calls this
        // method again, and with the text now equal it takes the else branch, which ends the
        // recursion.
        if (!Objects.equals(s.toString(), newS)) {
            final int selectionStart = Selection.getSelectionStart(s) + cursorMove;
            final int selectionEnd = Selection.getSelectionEnd(s) + cursorMove;
            s.replace(0, s.length(), newS);
            // The shifted selection is clamped into the new text, and end is kept no smaller than
            // start.
            final int start = (selectionStart < 0) ? 0 : (selectionStart > s.length() ? s.length() : selectionStart);
            final int end = selectionEnd > s.length() ? s.length() : selectionEnd;
            Selection.setSelection(s, start, (end < start) ? start : end);

        } else if (!digitsOnly.isEmpty()) {
            // This runs only for text that is already formatted and not empty. Clearing the field
            // leaves the stored device id as it was.
            profile.setDeviceId(DeviceId.create(digitsOnly));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* ignored */
    }

}
