/*
 * Small Android helpers: an age check for optional timestamps, a walk from any Context to its
 * FragmentActivity, and a dp-to-pixel conversion.
 */
@file:JvmName("UtilsKt")

package pl.bralelix.android.mobilekpd2.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Null counts as too old, and the cutoff is strict, so an instant exactly that many days ago
 * returns false.
 */
fun isOlderThanNDaysOrNotPresent(instant: Instant?, days: Long): Boolean {
    return instant == null || instant.isBefore(Instant.now().minus(days, ChronoUnit.DAYS))
}

fun Context?.activity(): FragmentActivity? {
    return when (this) {
        is FragmentActivity -> this
        is ContextWrapper -> this.baseContext.activity()
        else -> null
    }
}

fun Number.getDpToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
}
