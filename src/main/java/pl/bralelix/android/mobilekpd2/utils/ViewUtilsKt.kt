/*
 * Fades a view in or out over 150 ms, or toggles its visibility instantly.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * VISIBLE is set when the fade starts, so the view can be seen while its alpha rises.
 */
fun View.animatedShow() {
    val view = this
    view.animate().alpha(1f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            view.visibility = View.VISIBLE
        }
    })
}

/**
 * GONE is set only after the fade ends, so the view stays laid out while it fades.
 */
fun View.animatedHide() {
    val view = this
    view.animate().alpha(0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
        }
    })
}

fun View.showIf(cond: Boolean) {
    this.visibility = if (cond) View.VISIBLE else View.GONE
}
