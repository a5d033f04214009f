/*
 * Adapts TextWatcher so that subclasses override only onNewValue, which receives the whole text as
 * a String after each edit.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.text.Editable
import android.text.TextWatcher

abstract class NewValueWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        onNewValue(s.toString())
    }

    abstract fun onNewValue(newValue: String)
}
