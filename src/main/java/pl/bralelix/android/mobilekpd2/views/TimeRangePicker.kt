/*
 * Times map to angles at minute resolution: minute m of the day sits at m·360/1440 degrees, or
 * 0.25° per minute. That angle is shifted by −90° so midnight is at the top. Both thumbs sit on
 * one circle inset by the thumb radius, which keeps them inside the view. A touch picks the nearer
 * thumb once, on down. Each move then turns the touch angle back into a minute, stores it, redraws
 * and notifies the listener. setTime changes the times without notifying.
 */
package pl.bralelix.android.mobilekpd2.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.time.LocalTime
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * A 24-hour dial (midnight at the top, clockwise) with a start thumb and, while the time range is
 * enabled, an end thumb; the arc from start to end shows the range. Dragging a thumb sets its
 * time to the minute and reports both times to the change listener.
 */
class TimeRangePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnSliderRangeMovedListener {
        fun onChange(startTime: LocalTime, endTime: LocalTime)
    }

    var startTime: LocalTime = LocalTime.MIDNIGHT
        private set
    var endTime: LocalTime = LocalTime.MIDNIGHT
        private set

    private var timeRangeEnabled = true
    private var listener: OnSliderRangeMovedListener? = null
    private var thumbStartImage: Drawable? = null
    private var thumbStartIconTint = Color.BLACK
    /**
     * Read once; the sizes below are in dp scaled by it.
     */
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        color = Color.LTGRAY
    }
    /**
     * Copying trackPaint keeps the same stroke width and anti-aliasing, so only the colour
     * differs.
     */
    private val arcPaint = Paint(trackPaint).apply { color = Color.BLACK }
    private val thumbStartPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbEndPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val oval = RectF()
    private var draggingStart = true

    fun setTimeRangeEnabled(enabled: Boolean) {
        timeRangeEnabled = enabled
        invalidate()
    }

    fun setThumbStartImage(drawable: Drawable?) {
        // mutate gives this view its own drawable state, so the colour filter set in onDraw does
        // not tint other users of the same drawable.
        thumbStartImage = drawable?.mutate()
        invalidate()
    }

    fun setThumbStartBgColor(color: Int) {
        thumbStartPaint.color = color
        invalidate()
    }

    fun setThumbStartIconTint(color: Int) {
        thumbStartIconTint = color
        invalidate()
    }

    fun setArcColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    fun setTime(start: LocalTime, end: LocalTime) {
        startTime = start
        endTime = end
        invalidate()
    }

    fun setOnChangeListener(listener: OnSliderRangeMovedListener?) {
        this.listener = listener
    }

    private val thumbRadius get() = 16 * density
    /**
     * Half the shorter side, less the thumb radius. For a 200 px square at density 2 that is 100 −
     * 32 = 68 px.
     */
    private val radius get() = min(width, height) / 2f - thumbRadius

    /**
     * Integer division drops the seconds first: 06:30:45 gives 390 minutes, and 390·360/1440 =
     * 97.5°.
     */
    private fun angleOf(time: LocalTime) = (time.toSecondOfDay() / 60) * 360f / MINUTES_PER_DAY

    private fun pointOf(time: LocalTime): Pair<Float, Float> {
        // Canvas angles run clockwise from the positive x axis with y pointing down, so
        // subtracting 90 moves the dial's zero to the top.
        val rad = Math.toRadians(angleOf(time) - 90.0)
        return Pair(width / 2f + radius * cos(rad).toFloat(), height / 2f + radius * sin(rad).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawOval(oval, trackPaint)
        if (timeRangeEnabled) {
            // Adding 360 before the modulo keeps the sweep in [0, 360). Start 22:00 (330°) and end
            // 02:00 (30°) give (30 − 330 + 360) % 360 = 60°, an arc that crosses midnight. Equal
            // times give 0 and no visible arc.
            val sweep = (angleOf(endTime) - angleOf(startTime) + 360f) % 360f
            canvas.drawArc(oval, angleOf(startTime) - 90f, sweep, false, arcPaint)
            val (ex, ey) = pointOf(endTime)
            canvas.drawCircle(ex, ey, thumbRadius, thumbEndPaint)
        }
        val (sx, sy) = pointOf(startTime)
        canvas.drawCircle(sx, sy, thumbRadius, thumbStartPaint)
        thumbStartImage?.let {
            val r = (thumbRadius * 0.7f).toInt()
            it.setBounds(sx.toInt() - r, sy.toInt() - r, sx.toInt() + r, sy.toInt() + r)
            it.setColorFilter(thumbStartIconTint, PorterDuff.Mode.SRC_IN)
            it.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb nearer to the touch is dragged; without a range only the start thumb.
                val (sx, sy) = pointOf(startTime)
                val (ex, ey) = pointOf(endTime)
                draggingStart = !timeRangeEnabled ||
                        hypot(event.x - sx, event.y - sy) <= hypot(event.x - ex, event.y - ey)
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x, event.y)
            MotionEvent.ACTION_UP -> performClick()
        }
        return true
    }

    override fun performClick() = super.performClick()

    private fun moveThumb(x: Float, y: Float) {
        // atan2 gives −180..180° from the x axis. Adding 90 puts zero at the top, and +360 then
        // %360 maps the result into [0, 360). A touch straight left of centre gives 180 + 90 + 360
        // = 630, and 630 % 360 = 270°, which is 18:00.
        val degrees = (Math.toDegrees(atan2((y - height / 2f).toDouble(), (x - width / 2f).toDouble())) + 90.0 + 360.0) % 360.0
        // toInt floors to the whole minute. The modulo keeps the result at most 1439 (23:59) if
        // rounding makes degrees·4 reach 1440.
        val minutes = (degrees * MINUTES_PER_DAY / 360.0).toInt() % MINUTES_PER_DAY
        val time = LocalTime.of(minutes / 60, minutes % 60)
        if (draggingStart) startTime = time else endTime = time
        invalidate()
        // Both times are reported after every step, including the jump on touch down.
        listener?.onChange(startTime, endTime)
    }

    private companion object {
        const val MINUTES_PER_DAY = 24 * 60
    }
}
