/*
 * Draws a circular gauge: 24 radial ticks shaded from blue to red along a 270-degree arc open at
 * the bottom, around a filled inner circle that holds a rounded rectangle. Sizes and colours are
 * read from styled attributes at construction. onSizeChanged derives the centre, radii and
 * rectangle from the view size, and onDraw only paints with those cached values, so drawing needs
 * a size change to have happened first.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.utils.UtilsKt;

public class TemperatureView extends View {

    private final int TEMPERATURE_LINES = 24;
    private final int START_ANGLE = 225;
    private final int TOTAL_ARC = 270;
    /**
     * There are 23 gaps between 24 ticks, so each step is 270 / 23 ≈ 11.74 degrees.
     */
    private final float ARC = (float) TOTAL_ARC / (TEMPERATURE_LINES - 1);
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    private int circleCenterX;
    private int circleCenterY;
    private int circleRadius;

    private int borderThickness;
    private int lineLength;
    private int innerCircleColor;
    private int innerCircleRadius;
    private int innerRectColor;

    private RectF innerRect;
    private int padding;

    public TemperatureView(final Context context) {
        this(context, null);
    }

    public TemperatureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemperatureView, defStyleAttr, 0);
        // Attributes are read by styleable index, and the fallback sizes are in pixels.
        borderThickness = a.getDimensionPixelSize(0, 25);
        lineLength = a.getDimensionPixelSize(3, 50);
        innerCircleColor = a.getColor(1, 0xAA3F484F);
        innerRectColor = a.getColor(2, 0x2AAAAAAA);
        a.recycle();

        // This is the mean of the six padding values, read once here, so padding changed later
        // does not move the gauge.
        padding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop() + getPaddingEnd() + getPaddingStart()) / 6;

        linePaint.setStrokeWidth(UtilsKt.getDpToPx(2));
        linePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The gauge fits the largest centred square. For a 400×300 view, min is 300, x is 50 and
        // x1 is 350, so the centre X is 175 + 25 = 200 and the centre Y is 150.
        final int min = Math.min(w, h);
        final int x = (w - min) / 2;
        final int y = (h - min) / 2;
        final int x1 = x + min;
        final int y1 = y + min;

        circleCenterX = (x1 / 2) + (w - x1) / 2;
        circleCenterY = (y1 / 2) + (h - y1) / 2;
        // Half the border thickness and the padding are both kept inside the square.
        circleRadius = (min / 2) - (borderThickness / 2) - padding;

        // The extra 15 px leaves a gap between the tick ends and the inner circle.
        innerCircleRadius = circleRadius - lineLength - 15;

        final float innerRectWidth = 0.8f * innerCircleRadius;
        final float innerRectHeight = 0.25f * innerCircleRadius;
        innerRect = new RectF(circleCenterX - innerRectWidth, circleCenterY - innerRectHeight, circleCenterX + innerRectWidth, circleCenterY + innerRectHeight);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < TEMPERATURE_LINES; ++i) {
            // Angles run clockwise from the top, because x adds sin and y subtracts cos. The ticks
            // go from 225° at the lower left, over the top, to 495°, which is 135° at the lower
            // right.
            final double angle = Math.toRadians(START_ANGLE + i * ARC);
            final double sin = Math.sin(angle);
            final double cos = Math.cos(angle);

            // Gradient from blue (first line) to red (last line)
            final int red = (int) (i / (float) TEMPERATURE_LINES * 255);
            // For i = 0 the colour is red 0 and blue 255. For i = 23 it is red 244 and blue 10.
            // Green stays at 0x7F.
            final int blue = (int) ((TEMPERATURE_LINES - i) / (float) TEMPERATURE_LINES * 255);
            linePaint.setColor(0xFF007F00 | (red << 16) | (blue));

            canvas.drawLine(
                    (float) (circleCenterX + (sin * circleRadius)),
                    (float) (circleCenterY - (cos * circleRadius)),
                    (float) (circleCenterX + (sin * (circleRadius - lineLength))),
                    (float) (circleCenterY - (cos * (circleRadius - lineLength))),
                    linePaint
            );
        }


        fillPaint.setColor(innerCircleColor);
        canvas.drawCircle(circleCenterX, circleCenterY, innerCircleRadius, fillPaint);

        fillPaint.setColor(innerRectColor);
        canvas.drawRoundRect(innerRect, 15, 15, fillPaint);
    }
}
