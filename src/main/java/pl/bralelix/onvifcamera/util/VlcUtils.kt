/*
 * Captures the current video frame of a VLC layout as a bitmap. It first finds a SurfaceView in
 * the layout's view tree, then copies its pixels with PixelCopy on a short-lived handler thread.
 * If no SurfaceView is found, nothing happens and the callback is never called.
 */
package pl.bralelix.onvifcamera.util

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.ViewGroup

import org.videolan.libvlc.util.VLCVideoLayout

import timber.log.Timber

fun VLCVideoLayout.takeScreenshot(callback: (bitmap: Bitmap) -> Unit) {
    findSurfaceView()?.let { sV ->
        sV.getBitmapFromSurfaceView { bitmap ->
            callback(bitmap)
        }
    }
}

private fun SurfaceView.getBitmapFromSurfaceView(callback: (bitmap: Bitmap) -> Unit) {
    // The bitmap matches the view's current width and height and is filled in by PixelCopy.
    val bmp = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val thread = HandlerThread("PixelCopier")
    try {
        thread.start()
        val listener: PixelCopy.OnPixelCopyFinishedListener =
            PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                if (copyResult == PixelCopy.SUCCESS) {
                    // This runs on the PixelCopier thread, not the main thread. A failed copy
                    // skips the callback.
                    callback(bmp)
                }

                // Finally quit handler thread
                thread.quitSafely()
            }
        PixelCopy.request(this, bmp, listener, Handler(thread.looper))
    } catch (e: IllegalArgumentException) {
        // request throws when the surface is not valid. The listener then never runs, so the
        // thread is quit here.
        Timber.e(e)
        thread.quitSafely()
    }
}

/**
 * Searches depth-first in child order and returns the first SurfaceView found, without looking
 * inside a SurfaceView itself.
 */
private fun ViewGroup.findSurfaceView(): SurfaceView? {
    val total = childCount
    for (i in 0 until total) {
        val child = getChildAt(i)
        if (child is SurfaceView) {
            return child
        }
        if (child is ViewGroup) {
            val temp = child.findSurfaceView()
            if (temp != null) {
                return temp
            }
        }
    }
    return null
}
