// Stand-in for com.shawnlin.numberpicker.NumberPicker (not served here): the platform NumberPicker
// plus the smoothScrollToPosition call the temperature picker makes.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the picker to the value at the given position (positions are values here).
     */
    public void smoothScrollToPosition(int position) {
        setValue(position);
    }
}
