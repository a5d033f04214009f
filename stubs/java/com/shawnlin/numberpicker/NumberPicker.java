// Stand-in for com.shawnlin.numberpicker.NumberPicker (not served here): the platform NumberPicker
// plus the smoothScrollToPosition call the temperature picker makes; the layouts' np_min and np_max
// attributes become the platform picker's minimum and maximum.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import pl.bralelix.android.mobilekpd2.R;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        setMinValue(attributes.getInt(R.styleable.NumberPicker_np_min, getMinValue()));
        setMaxValue(attributes.getInt(R.styleable.NumberPicker_np_max, getMaxValue()));
        attributes.recycle();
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
