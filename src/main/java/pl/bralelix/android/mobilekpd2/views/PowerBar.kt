/*
 * Draws a horizontal power gauge: a gradient bar across the middle of the view and a rounded label
 * with the wattage, placed along the bar by a piecewise scale. setPower stores the value and
 * requests a redraw, and onSizeChanged records the size that onDraw lays everything out against.
 */
package pl.bralelix.android.mobilekpd2.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.utils.getDpToPx
import java.util.Locale

class PowerBar : View {
    /**
     * Used both as the label's corner radius and as its horizontal padding on each side.
     */
    private val dip4: Float = 4.getDpToPx()
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rectBounds = RectF()
    private val textBounds = Rect()

    private lateinit var rgbBar: Drawable
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var power: Float = 0.0f

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        rgbBar = resources.getDrawable(R.drawable.rgb_gradient_bar, null);
        rectPaint.color = resources.getColor(R.color.colorPrimaryText);
        textPaint.color = resources.getColor(R.color.colorPrimary);
        textPaint.textSize = 12.getDpToPx();
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas);

        // The bar fills the middle quarter of the height, from 3/8 to 5/8.
        rgbBar.setBounds(0, viewHeight * 3 / 8, viewWidth, viewHeight * 5 / 8);
        rgbBar.draw(canvas);

        val text = String.format(Locale.US, "%.1fW", power);
        textPaint.getTextBounds(text, 0, text.length, textBounds);
        // The label is the text width plus padding on both sides. It is centred on the scaled
        // power position, then clamped so it stays inside the view.
        val rectWidth = textBounds.width() + 2 * dip4;
        val translateX = (getScaledPower(power) * viewWidth - rectWidth / 2)
            .coerceIn(0f, viewWidth - rectWidth);

        rectBounds.set(translateX, 0f, rectWidth + translateX, viewHeight.toFloat());
        canvas.drawRoundRect(rectBounds, dip4, dip4, rectPaint);

        val textX = translateX + (rectBounds.width() - textBounds.width()) / 2;
        // The baseline sits half the text height below the centre, which roughly centres the text
        // vertically.
        val textY = viewHeight / 2f + textBounds.height() / 2f;
        canvas.drawText(text, textX, textY, textPaint);
    }

    fun setPower(power: Float) {
        this.power = power;
        invalidate();
    }

    companion object {
        /**
         * Maps watts to a 0..1 fraction in three linear pieces: 0-40 W fills the first quarter,
         * 40-300 W the second, and 300-2400 W the second half, with values outside that range
         * clamped. For example, 170 W gives (1 + 130/260) * 0.25 = 0.375.
         */
        @JvmStatic
        fun getScaledPower(power: Float): Float {
            val p = power.coerceIn(0f, 2400f);
            val scaledPower = when {
                p <= 40f -> p / 40f;
                p <= 300f -> 1f + (p - 40f) / (300f - 40f);
                else -> 2f * (1f + (p - 300f) / (2400f - 300f));
            }
            return scaledPower * 0.25f;
        }
    }
}
