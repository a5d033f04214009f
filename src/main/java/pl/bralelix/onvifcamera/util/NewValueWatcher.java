/*
 * Adapts TextWatcher so a subclass implements only onNewValue, which receives the field's whole
 * text as a String after each edit; the other two callbacks do nothing.
 */
package pl.bralelix.onvifcamera.util;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class NewValueWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable s) {
        onNewValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public abstract void onNewValue(String newValue);
}
