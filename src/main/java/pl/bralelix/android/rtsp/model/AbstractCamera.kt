/*
 * Base type for a camera that can be parcelled and supplies its stream URI asynchronously, HD or
 * not by flag.
 */
package pl.bralelix.android.rtsp.model

import android.os.Parcelable

import io.reactivex.rxjava3.core.Single

import java.net.URI

abstract class AbstractCamera : Parcelable {
    abstract fun getStreamUri(useHdStream: Boolean): Single<URI>
}
