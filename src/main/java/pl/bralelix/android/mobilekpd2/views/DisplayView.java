/*
 * Text view for the keypad display that draws its text one character at a time, so it can
 * highlight single positions and mark the cursor position with an underscore. Callers set the
 * text, cursor and highlighted positions, which only mark the view dirty, and then call refresh to
 * invalidate it once. Before drawing, the font is shrunk from the size fixed in onSizeChanged
 * until the text fits the width, and the result is cached per measured width.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Custom text view displayed on screen. Main aims of this are:
 * 1. hold <Y> albo <N> values
 * 2. hold cursor position and rendering it
 * 3. scalling the text if there is no more space for it
 */
public class DisplayView extends AppCompatTextView {

    public static final String SIXTEEN_CHARS = "0123456789abcdef";
    private final static float MIN_FONT_SIZE_SP = 8;

    /**
     * One flag per display position, 16 in all; positions past the end are ignored when set and
     * read as not highlighted when drawn.
     */
    private final boolean[] negative = new boolean[SIXTEEN_CHARS.length()];
    /**
     * Maps the text width measured at fontSize to the shrunk size that fit; it is emptied on every
     * resize.
     */
    private HashMap<Float, Float> cachedTextSizes;
    /**
     * Overwritten in init from MIN_FONT_SIZE_SP, while maxFontSize and fontSize take the text size
     * set on the view.
     */
    private float minFontSize = 15f;
    private float maxFontSize = 30f;
    private float fontSize = 30f;

    private int cursorPosition = -1;
    /**
     * Set by the setters when something visible changed, and consumed by refresh.
     */
    private boolean needRefresh = false;

    public DisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DisplayView(Context context) {
        super(context);
        init();
    }

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cachedTextSizes = new HashMap<>();

        // Converts 8sp using the system display metrics rather than this view's own resources.
        minFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_FONT_SIZE_SP, Resources.getSystem().getDisplayMetrics());
        fontSize = maxFontSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height left for text: the view height minus vertical padding and the font's descent.
        int textHeight = h - getPaddingTop() - getPaddingBottom() - (int) getPaint().getFontMetrics().descent;

        cachedTextSizes.clear();
        // The font is capped at that height; for example, h = 60 with padding 5 and 5 and descent
        // 7 gives 43, so a 30px maxFontSize stays 30, while h = 30 gives 13 and the font drops to
        // 13.
        fontSize = (maxFontSize > textHeight) ? textHeight : maxFontSize;
        getPaint().setTextSize(fontSize);
    }

    private void prepareTextSize(CharSequence text) {
        // Resets the paint to the base size first, since an earlier draw may have left it shrunk.
        getPaint().setTextSize(fontSize);
        float textSize = getPaint().measureText(text, 0, text.length());

        // A hit reuses the size found earlier for text of the same measured width, so different
        // strings of equal width share an entry.
        if (cachedTextSizes.containsKey(textSize)) {
            getPaint().setTextSize(cachedTextSizes.get(textSize));
            return;
        }

        float tempFontSize = fontSize;
        float measuredWidth = textSize;
        // Shrinks by 1px until the text fits the view width inside the horizontal padding or the
        // minimum is reached.
        while (measuredWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
            // For example, 240px of text at 30px in a 200px wide area steps down to 29, 28 and so
            // on, remeasuring each time, until it is 200 or less.
            tempFontSize -= 1.0f;
            if (tempFontSize <= minFontSize) {
                break;
            }
            getPaint().setTextSize(tempFontSize);
            measuredWidth = getPaint().measureText(text, 0, text.length());
        }
        // cached by the width measured at the base font size
        cachedTextSizes.put(textSize, tempFontSize);
    }

    public void setCursorPosition(int cursorPosition) {
        // Only a change marks the view dirty; -1, the initial value, matches no index and draws no
        // cursor.
        if (this.cursorPosition != cursorPosition) {
            this.cursorPosition = cursorPosition;
            needRefresh = true;
        }
    }

    public void setNegative(Boolean[] arr) {
        for (int n = 0; n < arr.length; n++) {
            // null entries leave that position as it was, so callers can update a subset.
            if (arr[n] != null) {
                setNegative(n, arr[n]);
            }
        }
    }

    public void setNegative(int i, boolean isNegative) {
        // Indices of 16 or more are ignored.
        if (i < negative.length && negative[i] != isNegative) {
            negative[i] = isNegative;
            needRefresh = true;
        }
    }

    public void setText(String str) {
        // null is treated as empty, so clearing the display compares against an empty string.
        if (str == null) {
            str = "";
        }

        if (!super.getText().toString().equals(str)) {
            needRefresh = true;
        } else {
            needRefresh = false;
            return;
        }

        super.setText(str);
    }

    public void refresh() {
        // Invalidates at most once per batch of setter calls.
        if (needRefresh) {
            invalidate();
            needRefresh = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called; every character, highlight and cursor is drawn here.
        try {
            CharSequence str = getText();
            prepareTextSize(str);

            Paint.FontMetrics fm = getPaint().getFontMetrics();
            // fm.top is negative, so x is the distance from the top of the font box down to the
            // baseline.
            float x = -fm.top;
            // y is the horizontal pen position, starting at the left padding, and height is the
            // baseline.
            float y = getPaddingLeft();
            float height = x + getPaddingTop();

            if (height == 0) {
                height = getTextSize();
            }

            Paint paint = getPaint();
            paint.setColor(getCurrentTextColor());

            for (int n = 0; n < str.length(); n++) {
                // Each character moves the pen by its own measured width, so its highlight box
                // matches it in proportional fonts.
                float w = paint.measureText(str, n, n + 1);

                boolean isNegative;

                try {
                    isNegative = negative[n];
                } catch (Exception ignore) {
                    isNegative = false;
                }

                // A highlighted position gets a faint box in the text colour at alpha 60, spanning
                // the font's top to bottom, and its character is then drawn in opaque white.
                if (isNegative) {
                    paint.setAlpha(60);
                    canvas.drawRect(y, height + fm.top, y + w, height + fm.bottom, paint);
                    paint.setColor(0xFFFFFFFF);
                    paint.setAlpha(255);
                }

                canvas.drawText(str.subSequence(n, n + 1), 0, 1, y, height, paint);

                // The underscore is drawn at the same pen position and baseline, over the
                // character at cursorPosition.
                if (cursorPosition == n) {
                    canvas.drawText("_", y, height, paint);
                }

                y += w;
                // The colour is reset on every pass because a highlight switches the paint to
                // white.
                paint.setColor(getCurrentTextColor());
            }
            canvas.save();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    @SuppressWarnings("unused")
    private void drawDebug(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(1);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        paint.setColor(getId() == R.id.keypad_display_M2 ? 0xFF0000FF : 0xFFFF0000);
        canvas.drawRect(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight() - getPaddingLeft(),
                getHeight() - getPaddingTop() - getPaddingBottom(),
                paint
        );

        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight() - getPaddingLeft(),
                getHeight() - getPaddingTop() - getPaddingBottom(),
                paint
        );

        float baseline = -getPaint().getFontMetrics().top;
        paint.setColor(0xFF000000);
        canvas.drawLine(0, baseline, getWidth(), baseline, paint);
    }
}
