/*
 * Plays a camera's video stream through LibVLC inside a video layout, with a loading and error
 * overlay and an optional playback controller. play() looks up the camera's stream URI on an IO
 * thread with a 10-second timeout. When subscribed, it releases any earlier player and builds a
 * new MediaPlayer attached to this view. On success it decodes the URI, reports it and starts
 * playback. Video-output events hide the overlay and report the aspect ratio, which also decides
 * whether full screen is allowed. releasePlayer() cancels a pending lookup and frees the player,
 * and every play() runs it first.
 */
package pl.bralelix.android.rtsp.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URLDecoder
import java.util.concurrent.TimeUnit

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

import pl.bralelix.android.rtsp.model.AbstractCamera

import timber.log.Timber

class RtspPlayerView(
    context: Context,
    private val libVLC: LibVLC,
    id: Int,
    private val camera: AbstractCamera,
    private val playAudio: Boolean,
    var useHdStream: Boolean
) : VLCVideoLayout(context) {

    /**
     * Receives updates about the playing video: the aspect ratio is sent only when it is positive,
     * and the URL is the decoded stream URI that is set as media.
     */
    interface VideoChangedListener {
        fun onVideoAspectRatioChanged(aspectRatio: Float)
        fun onVideoUriChanged(url: String)
    }

    private val playerAnimationView = PlayerAnimationView(context)
    /**
     * Stays null until addPlayerController is called; every use is null-checked, so the view plays
     * without a controller.
     */
    private var playerController: RtspPlayerController? = null

    private var mediaPlayer: MediaPlayer? = null
    private var streamUriDisposable: Disposable? = null

    var fullScreen = false
    var videoChangedListener: VideoChangedListener? = null

    init {
        this.id = id
        addView(playerAnimationView)
    }

    @SuppressLint("CheckResult")
    fun play() {
        // The disposable is assigned only after subscribe returns, so releasePlayer() inside
        // doOnSubscribe still disposes the previous lookup, not this one.
        streamUriDisposable = camera.getStreamUri(useHdStream)
            .timeout(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                playerAnimationView.showLoadingAnimation()
                releasePlayer()
                // The event listener reads the mediaPlayer field, which holds this player once
                // apply finishes, so aspect ratios come from the current player.
                mediaPlayer = MediaPlayer(libVLC).apply {
                    attachViews(this@RtspPlayerView, null, false, false)

                    setEventListener { event ->
                        when (event.type) {
                            MediaPlayer.Event.EncounteredError -> {
                                playerAnimationView.showErrorIcon()
                            }
                            MediaPlayer.Event.Vout -> {
                                if (event.voutCount > 0) {
                                    playerAnimationView.hide()

                                    val aspectRatio = getAspectRatioAsFloat(mediaPlayer)
                                    Timber.d("Aspect ratio: $aspectRatio")
                                    if (aspectRatio > 0) {
                                        videoChangedListener?.onVideoAspectRatioChanged(
                                            aspectRatio
                                        )
                                        // Wide video enables the full-screen control: 16:9 gives
                                        // about 1.78 and 4:3 about 1.33, both above 1.2, while 1:1
                                        // gives 1.0 and does not.
                                        playerController?.setFullScreenControlEnabled(aspectRatio > 1.2)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            .subscribe({ streamUri ->

                mediaPlayer?.setVolume(if (playAudio) 100 else 0)
                // The controller stays disabled from addPlayerController until a stream URI
                // arrives, so touches before then show nothing.
                playerController?.let { controller ->
                    controller.isEnabled = true
                    showPlayerController()
                }

                // Percent escapes are decoded before parsing, e.g. %40 becomes @, and the listener
                // receives the decoded string.
                val url = URLDecoder.decode(streamUri.toString(), "UTF-8")
                videoChangedListener?.onVideoUriChanged(url)

                val streamMedia =
                    Media(libVLC, Uri.parse(url))

                mediaPlayer?.media = streamMedia
                streamMedia.release()

                mediaPlayer?.play()
            },
                { error ->
                    Timber.e(error)
                    // A failed lookup or the 10-second timeout ends here. The player built on
                    // subscription stays attached until releasePlayer() runs.
                    playerAnimationView.showErrorIcon()
                })
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        showPlayerController()
        // Returning false leaves the touch unconsumed, so later events of the same gesture are not
        // delivered to this view.
        return false
    }

    fun addPlayerController(
        anchorView: ViewGroup?,
        fullScreenController: RtspPlayerController.FullScreenController
    ) {
        playerController = RtspPlayerController(context).apply {
            setMediaPlayer(this@RtspPlayerView)
            setAnchorView(anchorView)
            setFullScreenController(fullScreenController)
            isEnabled = false
        }
    }

    fun showPlayerController() {
        playerController?.let { controller ->
            if (controller.isEnabled) {
                controller.show()
            }
        }
    }

    /**
     * Each step is null-checked and the fields are cleared, so calls after the first do nothing.
     */
    fun releasePlayer() {
        streamUriDisposable?.dispose()
        streamUriDisposable = null
        mediaPlayer?.let { player ->
            player.stop()
            player.release()
            mediaPlayer = null
        }
    }

    /**
     * Returns 0 when the ratio is unknown: null, no colon, non-numeric parts or zero height. For
     * example "16:9" gives 16 / 9 ≈ 1.78 and "16:0" gives 0. Only the first two split fields are
     * used.
     */
    private fun getAspectRatioAsFloat(player: MediaPlayer?): Float {
        val aspectRatioString = player?.aspectRatio
        Timber.d("aspectRatioString = $aspectRatioString")
        var aspectRatio = 0.0f
        if (aspectRatioString?.contains(":") == true) {
            aspectRatioString.split(":").apply {
                val width = this[0].toFloatOrNull() ?: 0.0f
                val height = this[1].toFloatOrNull() ?: 0.0f
                if (height != 0.0f) {
                    aspectRatio = width / height
                }
            }
        }
        return aspectRatio
    }
}
