/*
 * Plays a camera's RTSP stream through LibVLC in a fragment that can also be shown as a dialog,
 * and lets the user save the current frame to the gallery. Playback starts on every resume and is
 * torn down on pause. When the camera uses the central address, the hosting activity must
 * implement CentralIpCallback and hands over the address before the player is built. Player events
 * drive the UI: video output hides the spinner and enables the picture button, while an error
 * releases the player and shows a reconnect panel whose tap reruns the same fetch-and-play path.
 */
package pl.bralelix.onvifcamera.video

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

import pl.bralelix.onvifcamera.R
import pl.bralelix.onvifcamera.databinding.FVideoBinding
import pl.bralelix.onvifcamera.model.Camera
import pl.bralelix.onvifcamera.util.takeScreenshot

import timber.log.Timber

class VideoFragment : AppCompatDialogFragment() {
    private var _binding: FVideoBinding? = null
    /**
     * Valid only from onCreateView until onDestroy clears _binding; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    private lateinit var libVLC: LibVLC
    private var mMediaPlayer: MediaPlayer? = null

    private lateinit var camera: Camera
    private lateinit var centralName: String
    private var isDialog = false
    private var deviceNumber = 0
    private lateinit var parentActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        parentActivity = requireActivity()
        // One LibVLC instance per fragment, with no network caching, RTSP over TCP and verbose
        // logging; every player is built from it, and it is released in onDestroy.
        libVLC = LibVLC(parentActivity, arrayListOf("--network-caching=0", "--rtsp-tcp", "-vvv"))
        // Arguments must carry camera, isDialog, deviceNumber and centralName; a missing
        // centralName fails at the non-null assertion.
        camera = requireArguments().getSerializable("camera") as Camera
        isDialog = requireArguments().getBoolean("isDialog")
        deviceNumber = requireArguments().getInt("deviceNumber")
        centralName = requireArguments().getString("centralName")!!
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In dialog mode the control bar is hidden, and a tap on the wrapper cancels the dialog,
        // which reports deviceNumber back through onCancel.
        if (isDialog) {
            binding.rlControls.visibility = View.GONE
        }

        binding.flWrapper.setOnClickListener {
            if (isDialog) {
                dialog?.cancel()
            }
        }
        binding.ivFullscreen.setOnClickListener { onSwitchFullscreenClick() }
        binding.ivPicture.setOnClickListener {
            // The flag ignores taps while buffering, after an error and during the capture blink.
            if (isTakePictureActive) {
                takeScreenshot()
            }
        }
        binding.lProblemWrapper.setOnClickListener {
            // Tapping the problem panel hides it and retries the whole address lookup and
            // playback.
            if (binding.lProblemWrapper.visibility == View.VISIBLE) {
                binding.lProblemWrapper.visibility = View.GONE
                fetchAddressAndPlay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        fetchAddressAndPlay()
    }

    override fun onPause() {
        // The stream is dropped when the fragment is paused and rebuilt in onResume.
        releasePlayer()
        super.onPause()
    }

    override fun onDestroy() {
        releasePlayer()
        // Players are released before the LibVLC instance they were created from.
        libVLC.release()
        _binding = null
        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        val intent = Intent()
        intent.putExtra(EXTRA_POSITION, deviceNumber)
        super.onCancel(dialog)
        // The target fragment, if set, gets RESULT_CANCELED with deviceNumber under
        // EXTRA_POSITION, after the dialog itself is cancelled.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
    }

    fun onSwitchFullscreenClick() {
        // Landscape switches to sensor portrait; any other orientation switches to sensor
        // landscape.
        parentActivity.requestedOrientation =
            if (Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation)
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    private var isTakePictureActive: Boolean = false
    private fun setTakePictureActive(active: Boolean) {
        isTakePictureActive = active
        // The icon is dimmed to 0.15 alpha while pictures are disabled.
        binding.ivPicture.alpha = if (active) 1f else 0.15f
    }

    private fun takeScreenshot() {
        setTakePictureActive(false)

        // Every colon becomes a dot, including any in the names, so "Home", "Gate" and a time of
        // 12:30:05.123 give "Home - Gate <date> 12.30.05.123.jpg".
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val timestamp = timeFormat.format(Date())
        val fileName =
            "$centralName - ${camera.name} $timestamp.jpg".replace(':', '.')

        // The captured bitmap arrives through the callback and is written under the name fixed
        // above.
        binding.videoView.takeScreenshot { bitmap ->
            saveBitmapToGallery(bitmap, fileName)
        }

        // Blink the video view as feedback, then allow the next picture
        YoYo.with(Techniques.FadeOut).duration(300).onEnd {
            YoYo.with(Techniques.FadeIn).duration(300).onEnd {
                setTakePictureActive(true)
            }.playOn(binding.videoView)
        }.playOn(binding.videoView)
    }

    private fun saveBitmapToGallery(bitmap: Bitmap, fileName: String) {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android Q; older versions fall back to the
            // collection's default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        val resolver = parentActivity.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        // If the insert returns no URI, nothing is written and no toast is shown.
        uri?.let {
            try {
                resolver.openOutputStream(it)?.use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                println("Image saved to Gallery: $uri")
                // The image is written as JPEG at quality 100.
                Toast.makeText(parentActivity, parentActivity.getString(R.string.camlib_picture_saved, fileName), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(parentActivity, R.string.camlib_picture_save_failure, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showReconnect() {
        setTakePictureActive(false)
        releasePlayer()
        binding.pbBuffering.visibility = View.GONE
        // The keep-screen-on flag is cleared so the screen can sleep while the stream is down.
        parentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val connectivityManager = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // With an active or connecting network the panel blames the camera connection; without one
        // it reports lost internet.
        val isConnectionAvailable = networkInfo != null && networkInfo.isConnectedOrConnecting

        binding.tvConnectionLost.visibility = if (isConnectionAvailable) View.VISIBLE else View.INVISIBLE
        binding.tvInternetLost.visibility = if (!isConnectionAvailable) View.VISIBLE else View.INVISIBLE
        binding.lProblemWrapper.visibility = View.VISIBLE
    }

    /**
     * Holds the control bar's layout left and top, captured on each show.
     */
    private val location = IntArray(2)

    fun showFullscreenControls() {
        binding.rlControls.visibility = View.VISIBLE
        // The layout position is stored here because SlideOutDown moves the view. Hiding before
        // any show restores it to 0,0.
        location[0] = binding.rlControls.left
        location[1] = binding.rlControls.top
        YoYo.with(Techniques.SlideInUp).duration(200).playOn(binding.rlControls)
    }

    fun hideFullscreenControls() {
        YoYo.with(Techniques.SlideOutDown).duration(200).onEnd {
            // SlideOutDown leaves the view translated, so its stored position is restored before
            // the next SlideInUp.
            binding.rlControls.x = location[0].toFloat()
            binding.rlControls.y = location[1].toFloat()
            binding.rlControls.visibility = View.INVISIBLE
        }.playOn(binding.rlControls)
    }

    private fun getRtspUri(address: String?): Uri {
        val uriBuilder = StringBuilder("rtsp://")
        if (!camera.login.isNullOrEmpty() && !camera.password.isNullOrEmpty()) uriBuilder.apply {
            append(Uri.encode(camera.login))
            append(":")
            append(Uri.encode(camera.password))
            append("@")
        }
        uriBuilder.append(if (camera.useCentralAddress) address else camera.address)
        uriBuilder.append(":")
        uriBuilder.append(camera.port)
        // A slash is added only when it is missing, so paths "live" and "/live" build the same
        // URI.
        if (!camera.path.startsWith("/")) {
            uriBuilder.append("/")
        }
        uriBuilder.append(camera.path)
        Uri.parse(uriBuilder.toString()).also {
            // Credentials are left out of the log
            Timber.d("Build camera \"${camera.name}\" URI: rtsp://${it.host}:${it.port}${it.path}")
            return it
        }
    }

    private fun fetchAddressAndPlay() {
        binding.pbBuffering.visibility = View.VISIBLE
        // The cast fails if the host activity does not implement CentralIpCallback; the callback
        // supplies the address once and then starts playback.
        if (camera.useCentralAddress) {
            (parentActivity as CentralIpCallback).addOnIpOneTimeCallback { address -> startRtspPlayer(address) }
        } else {
            startRtspPlayer()
        }
    }

    private fun startRtspPlayer(address: String? = null) {
        // Any earlier player is released first, so retries never leave two players on the same
        // view.
        releasePlayer()
        mMediaPlayer = MediaPlayer(libVLC)
        mMediaPlayer?.attachViews(binding.videoView, null, false, false)
        mMediaPlayer?.setEventListener { event ->
            when (event.type) {
                MediaPlayer.Event.EncounteredError -> showReconnect()
                MediaPlayer.Event.Vout -> {
                    // A video output count above zero means frames are being drawn, so buffering
                    // has ended and capture becomes possible.
                    if (event.voutCount > 0) {
                        binding.pbBuffering.visibility = View.GONE
                        setTakePictureActive(true)
                    }
                }
            }
        }
        val rtspUri = getRtspUri(address)
        val media = Media(libVLC, rtspUri)
        mMediaPlayer?.setMedia(media)
        // The player keeps its own reference to the media, so the local one is released straight
        // away.
        media.release()
        mMediaPlayer?.play()
    }

    fun releasePlayer() {
        // Nulling the field makes repeated calls, such as onPause followed by onDestroy, do
        // nothing.
        mMediaPlayer?.let { player ->
            player.stop()
            player.release()
            mMediaPlayer = null
        }
    }

    companion object {
        const val WRITE_STORAGE_REQUEST = 112
        const val EXTRA_POSITION = "position"
    }

    /**
     * Implemented by the host activity, which hands out the central address, possibly null, to
     * one-time callbacks.
     */
    interface CentralIpCallback {
        fun addOnIpOneTimeCallback(callback: OnIpOneTimeCallback)
        fun requestPermission()
    }

    fun interface OnIpOneTimeCallback {
        fun onIp(address: String?)
    }
}
