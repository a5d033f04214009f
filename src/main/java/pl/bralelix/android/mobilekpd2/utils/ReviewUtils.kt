/*
 * Decides when to ask the Play in-app review API for a review. The last app update time is checked
 * with isOlderThanNDaysOrNotPresent against 7 days; only if that passes is the stored instant of
 * the last request checked against 60 days. When both pass, the review flow starts and the current
 * time is saved through SharedPrefsUtils. The flow itself runs asynchronously and only logs its
 * outcome.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import java.time.Instant

import timber.log.Timber

object ReviewUtils {

    /**
     * Holds the last request time as the ISO-8601 text written by SharedPrefsUtils.saveInstant.
     */
    const val PROP_LAST_REVIEW_REQUEST_INSTANT = "last_review_request_instant"

    fun maybeRequestReviewFlow(activity: Activity) {

        // This is null when the app's own package info cannot be found.
        val lastUpdate = getLastAppUpdateTime(activity)

        val frequentRequestsAllowedIfNDaysFromUpdate = 7L
        val shouldShowFrequentReviewFlowRequest =
                isOlderThanNDaysOrNotPresent(lastUpdate, frequentRequestsAllowedIfNDaysFromUpdate)

        if (shouldShowFrequentReviewFlowRequest) {
            val lastReview = SharedPrefsUtils.getInstant(activity, PROP_LAST_REVIEW_REQUEST_INSTANT)

            Timber.d("Last review request: %s", lastReview?.toString() ?: "never")

            val rareRequestsAllowedIfNDaysFromLastReviewRequest = 60L
            val mayShowReviewFlowByFrequentRareRestriction =
                    isOlderThanNDaysOrNotPresent(lastReview, rareRequestsAllowedIfNDaysFromLastReviewRequest)

            // The time is saved right after the request starts, before the async flow finishes. So
            // even a failed flow starts the 60-day wait again.
            if (mayShowReviewFlowByFrequentRareRestriction) {
                requestReviewFlow(activity)
                val newLastReview = Instant.now()
                SharedPrefsUtils.saveInstant(activity, PROP_LAST_REVIEW_REQUEST_INSTANT, newLastReview)
            }
        }
    }

    private fun requestReviewFlow(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)

        Timber.d("Review flow: starting")

        // The listener runs later. launchReviewFlow needs the ReviewInfo from this successful
        // task. On failure, only the message is logged, plus the error code when the exception is
        // a ReviewException.
        reviewManager.requestReviewFlow().addOnCompleteListener { requestTask: Task<ReviewInfo> ->
            if (requestTask.isSuccessful) {
                val reviewInfo = requestTask.result
                val flow =
                        reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    Timber.d("Review flow complete")
                }
            } else {
                Timber.e("Review flow failed: %s (code: %d)", requestTask.exception?.message, (requestTask.exception as? ReviewException)?.errorCode)
            }
        }
    }

    private fun getLastAppUpdateTime(context: Context): Instant? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // lastUpdateTime from PackageInfo is in epoch milliseconds.
            val lastUpdateTime = Instant.ofEpochMilli(packageInfo.lastUpdateTime)
            Timber.d("Last app update time: %s", lastUpdateTime.toString())
            lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

}
