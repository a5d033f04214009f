/*
 * Shows one of two image resources as an indicator light. Callers store an integer with setState
 * and then call setMask, which tests the mask bits against that state and swaps between the on and
 * off icon only when the result flips.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import pl.bralelix.android.mobilekpd2.R;

public class Led extends AppCompatImageView {

    public static final int REFRESH_MESSAGE = 0;
    private int state = 0;
    private boolean on = false;
    private int iconOnId;
    private int iconOffId;
    /**
     * Stays -1 unless the type XML attribute or the four-argument constructor sets it.
     */
    private int type = -1;
    public Led(Context context) {
        super(context);
        init(null);
    }

    public Led(Context context, int type, int iconOn, int iconOff) {
        super(context);
        iconOnId = iconOn;
        iconOffId = iconOff;
        this.type = type;
        setAdjustViewBounds(true);
        setImageResource(iconOffId);
    }

    public Led(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Led(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads both icons and the type from XML attributes and shows the off icon. With null
     * attributes, as passed by the one-argument constructor, nothing is set and both icon ids stay
     * 0.
     */
    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.Led,
                    0, 0 );

            for(int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.Led_off_icon:
                        iconOffId = a.getResourceId(attr, 0);
                        break;
                    case R.styleable.Led_on_icon:
                        iconOnId = a.getResourceId(attr, 0);
                        break;
                    case R.styleable.Led_type:
                        type = a.getInt(attr, 0);
                        break;
                }
            }

            a.recycle();
            setAdjustViewBounds(true);
            setImageResource(iconOffId);
            setMaxWidth(1);
        }
    }

    /**
     * On means every mask bit is set in state. For example, state 0b0110 with mask 0b0100 gives
     * on, but with mask 0b1100 gives off; a mask of 0 always gives on.
     */
    public void setMask(int stateMask) {
        boolean on_new = false;
        if((state & stateMask) == stateMask) {
            on_new = true;
        }

        if(on != on_new) {
            on = on_new;
            int resId;
            if(on)
                resId = iconOnId;
            else
                resId = iconOffId;
            // Posting to the view's message queue runs the image change on the UI thread even when
            // setMask is called from another thread.
            post(() -> setImageResource(resId));
        }
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
