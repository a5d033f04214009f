/*
 * Callback run when the app moves from one view to another.
 */
package pl.bralelix.android.mobilekpd2.application

import android.content.Intent

interface ViewTransitionExecutor {
    fun onViewTransition(oldView: AppView?, newView: AppView, intent: Intent?)
}
