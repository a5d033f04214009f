/*
 * Shows a password dialog built from a layout and hands the typed text to a callback, either from
 * the positive button or when Enter is pressed in the field.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.Keyboard;
import pl.bralelix.android.mobilekpd2.R;

/**
 * Contains utilities simplifying creation of complex dialogs with callbacks.
 */
public class DialogUtils {

    public static void showPasswordDialog(
            @NonNull Context context,
            @StringRes int titleId,
            @NonNull Consumer<String> result) {
        LinearLayout lv = (LinearLayout) View.inflate(context, R.layout.dialog_password, null);
        TextInputLayout til = lv.findViewById(R.id.passwordTextInputLayout);
        til.setHint(null);
        final EditText editInputField = til.getEditText();
        // If the layout has no EditText, nothing is shown and the callback is never called.
        if (editInputField == null)
            return;
        // Input longer than eight characters is cut off as it is typed.
        editInputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The Editable is turned into a String only inside the handlers, so the callback gets the
        // text as it stands when the button or Enter fires.
        final Editable ee = editInputField.getText();

        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(titleId)
                .setView(lv)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> result.accept(ee.toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();

        // Enter calls the callback without dismissing the dialog, so it stays open and a later
        // press of the positive button calls the callback again.
        editInputField.setOnKeyListener(new Keyboard.OnEnterKeyListener() {
            @Override
            protected void onEnterKey(View v) {
                result.accept(ee.toString());
            }
        });

        dlg.show();
    }
}
