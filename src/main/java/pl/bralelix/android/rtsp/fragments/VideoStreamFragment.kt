/*
 * Shows up to nine RTSP camera streams in a grid of frames built at run time inside one
 * ConstraintLayout, with optional audio, HD stream choice, a URI label under the first frame and
 * full-screen rotation for the first player. Settings come from the arguments bundle made by
 * createArgs and are read in onCreate, which also makes one LibVLC instance shared by every
 * player. onCreateView computes per-cell constraints with createGrid, builds each frame through
 * createFrameAndAddToLayout and puts an RtspPlayerView in every cell that has a camera. Players
 * start in onResume and are released in onPause and onDestroy, while an orientation listener
 * drives orientation locks when full screen is on.
 */
package pl.bralelix.android.rtsp.fragments

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import pl.bralelix.android.rtsp.model.AbstractCamera
import pl.bralelix.android.rtsp.view.RtspPlayerController
import pl.bralelix.android.rtsp.view.RtspPlayerView
import pl.bralelix.android.rtsp.view.ZoomLayout
import pl.bralelix.onvifcamera.R
import pl.bralelix.onvifcamera.databinding.FVideoStreamBinding
import timber.log.Timber
import org.videolan.libvlc.LibVLC

/**
 * Subclasses supply the starting orientation and the click action for each camera frame; layout,
 * playback and rotation handling all live here.
 */
abstract class VideoStreamFragment : Fragment(), RtspPlayerController.FullScreenController {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that span,
     * so frame building must run only while the view exists.
     */
    private var _binding: FVideoStreamBinding? = null
    private val binding get() = _binding!!
    private lateinit var libVLC: LibVLC
    /**
     * Filled in grid order with one entry per cell that has a camera, so index 0 is the first
     * camera and the only player that can get the full-screen controller.
     */
    private val playerViews = ArrayList<RtspPlayerView>()
    private var playAudio = false
    private var enableFullScreen = false
    private var useHdStream = false
    private lateinit var cameras: ArrayList<AbstractCamera>
    /**
     * Last masked stream URI, kept so the label, which is created after all players, can be filled
     * from it.
     */
    private var labelValue: String = ""
    private var showLabel: Boolean = false

    private var urlLabel: TextView? = null
    /**
     * rows times cols must not exceed the nine ids in FRAME_IDS, or createGrid fails with an index
     * error.
     */
    private var gridRows = 1
    private var gridCols = 1

    /**
     * Made once on the first orientation request and reused; sensorActions is the state it steps
     * through, and null means nothing is left to do.
     */
    private var sensorEvent: OrientationEventListener? = null
    private var sensorActions: SensorStateChangeActions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Network caching of 0 and RTSP over TCP apply to every player made from this LibVLC; -vvv
        // raises its log verbosity.
        val options : ArrayList<String> = ArrayList()
        options.add("--network-caching=0")
        options.add("--rtsp-tcp")
        // NOTE: log
        options.add("-vvv")
        libVLC = LibVLC(context, options)

        // Without arguments nothing here runs and cameras stays uninitialized, so onCreateView
        // would fail; the bundle must come from createArgs, and a bundle without the camera list
        // throws at the !!.
        arguments?.let {
            gridRows = it.getInt(ARG_GRID_ROWS)
            gridCols = it.getInt(ARG_GRID_COLS)
            cameras = it.getParcelableArrayList<AbstractCamera>(ARG_CAMERAS)!!
            playAudio = it.getBoolean(ARG_MODE_PLAY_AUDIO)
            enableFullScreen = it.getBoolean(ARG_MODE_ENABLE_FULLSCREEN)
            showLabel = it.getBoolean(ARG_MODE_SHOW_LABEL)
            useHdStream = it.getBoolean(ARG_MODE_USE_HD_STREAM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FVideoStreamBinding.inflate(inflater, container, false)

        // With an empty camera list no frames are built, leaving the bare layout; a frame class
        // that cannot be constructed by reflection is only logged, keeping whatever was built
        // before it.
        if (cameras.isNotEmpty()) {
            try {
                createComponentsAndAddToLayout()
            } catch (e: ReflectiveOperationException) {
                e.printStackTrace()
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass decides the first orientation; this locks it and starts the sensor
        // listener.
        if (enableFullScreen) {
            setRequestedOrientation(this.isLandscape())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(!enableFullScreen) return
        
        // Only frame 0 is reshaped: in landscape it is tied to the parent bottom with no ratio so
        // it fills the screen; in portrait its bottom is freed and H,16:9 derives its height from
        // its width, e.g. 1080 px wide gives about 608 px high.
        val orientation = newConfig.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraintLayout)

        if (isLandscape) {
            constraintSet.connect(FRAME_IDS[0], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.setDimensionRatio(FRAME_IDS[0], null)
        } else {
            constraintSet.clear(FRAME_IDS[0], ConstraintSet.BOTTOM)
            constraintSet.setDimensionRatio(FRAME_IDS[0], "H,16:9")
        }

        constraintSet.applyTo(binding.constraintLayout)

        // Guarded because no players exist when the camera list was empty.
        if (playerViews.isNotEmpty()) {
            playerViews[0].fullScreen = isLandscape
        }
    }

    override fun onResume() {
        super.onResume()
        // Every player restarts on resume and is released again on pause, so streams do not run
        // while the fragment is hidden.
        for (playerView in playerViews) {
            playerView.play()
        }
    }

    override fun onPause() {
        for (playerView in playerViews) {
            playerView.releasePlayer()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is cleared so a recreated view does not keep stale players alongside the new
        // ones.
        _binding = null
        playerViews.clear()
    }

    override fun onDestroy() {
        // Players are released before the LibVLC instance they were built with, then the
        // orientation listener is stopped so it no longer fires after the fragment is gone.
        for (playerView in playerViews) {
            playerView.releasePlayer()
        }
        playerViews.clear()
        libVLC.release()
        sensorEvent?.disable()
        sensorEvent = null
        super.onDestroy()
    }

    /**
     * Locks the activity orientation, then waits for the device to be turned to match the lock and
     * turned back before unlocking. For landscape, a reading of 60–120 or 240–300 degrees means
     * the device is held sideways; a later reading of 40 or less, or 320 or more, sets UNSPECIFIED
     * and stops the listener. Portrait works the same way with upright first, then sideways.
     */
    override fun setRequestedOrientation(isLandscape: Boolean) {
        // NOTE: rotation
        if (isLandscape) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            sensorActions = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            sensorActions = SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES
        }

        if (sensorEvent == null) {
            sensorEvent = object : OrientationEventListener(context) {
                override fun onOrientationChanged(i: Int) {
                    // ORIENTATION_UNKNOWN comes when the device lies flat and reports no angle.
                    if (i == OrientationEventListener.ORIENTATION_UNKNOWN) return

                    if (sensorActions == null) return

                    // Example in landscape: readings 90 then 10 unlock; 10 alone does nothing,
                    // because the first step needs a sideways reading.
                    if (sensorActions == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
                        && ((i in 60..120 || i in 240..300))
                    ) {
                        sensorActions = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
                    } else if (sensorActions == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
                        && (i <= 40 || i >= 320)
                    ) {
                        // Unlocking hands rotation back to the system; clearing the state and
                        // disabling the listener make each run one-shot until the next request.
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        sensorActions = null
                        this.disable()
                    } else if (sensorActions == SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES
                        && ((i in 300..359 || i in 0..45))
                    ) {
                        sensorActions = SensorStateChangeActions.SWITCH_FROM_PORTRAIT_TO_STANDARD
                    } else if (sensorActions == SensorStateChangeActions.SWITCH_FROM_PORTRAIT_TO_STANDARD
                        && ((i in 240..300 || i in 60..130))
                    ) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        sensorActions = null
                        this.disable()
                    }
                }
            }
        }

        // Enabled on every call, so a listener disabled after an earlier unlock starts again.
        sensorEvent!!.enable()
    }

    // helper class that holds frame view constraints
    private class FrameConstraints (
        val id: Int,
        val width: Int,
        val height: Int,
        val startToId: Int,
        val start: Int,
        val topToId: Int,
        val top: Int,
        val endToId: Int,
        val end: Int,
        val bottomToId: Int,
        val bottom: Int,
        val ratio: String?
    )

    /**
     * Orientation requested when the view is created with full screen enabled.
     */
    protected abstract fun isLandscape():Boolean

    /**
     * Builds one frame per grid cell and fills the first cameras.size cells with players; extra
     * cells stay empty frames, and cameras beyond the cell count are not shown.
     */
    @Throws(ReflectiveOperationException::class)
    private fun createComponentsAndAddToLayout() {

        val frameConstraintsList: List<FrameConstraints> =
                createGrid(gridRows, gridCols)

        for (i in frameConstraintsList.indices) {

            // ZoomLayout is chosen for every cell when full screen is enabled; it is built by
            // reflection, so it needs a constructor taking only a Context.
            val frameClass: Class<out FrameLayout> =
                if (enableFullScreen) ZoomLayout::class.java
                else FrameLayout::class.java

            val frameLayout: FrameLayout =
                createFrameAndAddToLayout(frameClass, frameConstraintsList[i])
            // The inner layout lets the player keep an aspect ratio centred in the frame instead
            // of stretching to fill it.
            val container = ConstraintLayout(requireContext())
            container.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            if (i < cameras.size) {

                val camera = cameras[i]
                // PLAYER_IDS[i] gives each player a distinct id, so the constraint sets below and
                // the aspect listener can address it.
                val playerView = RtspPlayerView(
                    requireContext(),
                    libVLC,
                    PLAYER_IDS[i],
                    camera,
                    playAudio, useHdStream
                )
                playerView.videoChangedListener = (object :
                    RtspPlayerView.VideoChangedListener {
                    override fun onVideoUriChanged(videoUri: String) {
                        // mask the password part of the stream URI
                        val maskedUri = videoUri.replaceFirst(":[^:]+@".toRegex(),
                            ":***@"
                        )
                        Timber.d("Camera URI changed: $maskedUri")

                        if (showLabel) {
                            labelValue = maskedUri

                            urlLabel?.text = MessageFormat
                                .format(
                                    getString(R.string.Stream),
                                    labelValue
                                )
                        }
                    }

                    override fun onVideoAspectRatioChanged(ratio: Float) {

                        // Ratios of 2.0 or more keep the earlier ratio; narrower streams reshape
                        // the player so its width is computed from its height, e.g. 4:3 gives
                        // W,1.3333334.
                        if (ratio < 2.0f) {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(container)
                            constraintSet.setDimensionRatio(playerView.id, "W,$ratio")
                            constraintSet.applyTo(container)
                        }
                    }
                })

                playerViews.add(playerView)
                container.addView(playerView)

                // The player is linked to all four container sides as MATCH_CONSTRAINT and held to
                // W,16:9 until the stream reports its own ratio.
                val constraintSet = ConstraintSet()
                constraintSet.clone(container)
                constraintSet.constrainWidth(playerView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainHeight(playerView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.connect(
                    playerView.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    playerView.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    playerView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                constraintSet.connect(
                    playerView.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                constraintSet.setDimensionRatio(playerView.id, "W,16:9")
                constraintSet.applyTo(container)

                // Only cells with a camera get the playing background; the 1-pixel frame padding
                // lets it show around the video.
                frameLayout.setBackgroundColor(resources.getColor(R.color.video_background_playing))
                frameLayout.addView(container)
                setVideoFrameOnClickListener(frameLayout, camera)

                // Only the first player gets the full-screen controller, matching the frame 0
                // reshaping in onConfigurationChanged.
                if (i == 0 && enableFullScreen) {
                    playerView.addPlayerController(frameLayout, this)
                }
            }
        }

        // The label frame sits under frame 0 across the full parent width, with wrap-content
        // height and no bottom link.
        if (showLabel) {
            val frameLabel = createFrameAndAddToLayout(
                FrameLayout::class.java,
                FrameConstraints(
                        R.id.video_label_frame,
                        0,
                        ConstraintSet.WRAP_CONTENT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        FRAME_IDS[0],
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        ConstraintSet.UNSET,
                        ConstraintSet.UNSET,
                        null
                )
            )

            urlLabel = TextView(context)
            urlLabel!!.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // R.string.Stream is used as a MessageFormat pattern with labelValue as its argument;
            // the listener above rewrites the text when the URI changes.
            urlLabel!!.text = MessageFormat
                .format(getString(R.string.Stream), labelValue)
            urlLabel!!.setTextColor(
                urlLabel!!.resources.getColor(R.color.colorPrimaryText)
            )

            frameLabel.addView(urlLabel)
        }
    }

    /**
     * Returns one entry per cell in row-major order, each linked to its neighbours' ids so rows
     * and columns form chains that share the parent's space. Example for 2x2, index 2 (r=1, c=0):
     * start to parent start, end to FRAME_IDS[3] start, top to FRAME_IDS[0] bottom, bottom to
     * parent bottom. Width and height 0 mean MATCH_CONSTRAINT.
     */
    private fun createGrid(rows: Int, cols: Int): ArrayList<FrameConstraints> {

        // A single cell gets no bottom link and H,16:9, so its height follows its width; in a grid
        // every side is linked and W,16:9 fits the width to the height.
        val isOnlyMain = (rows == 1 && cols == 1)
        val items = ArrayList<FrameConstraints>()
        for (r in 0 until rows) {
            for (c in 0 until cols) {

                val index = r * cols + c
                val isFirstRow = r == 0
                val isLastRow = r == rows - 1
                val isFirstCol = c == 0
                val isLastCol = c == cols - 1
                val startToId = if (isFirstCol) ConstraintSet.PARENT_ID else FRAME_IDS[index - 1]
                val startType = if (isFirstCol) ConstraintSet.START else ConstraintSet.END
                val endToId = if (isLastCol) ConstraintSet.PARENT_ID else FRAME_IDS[index + 1]
                val endType = if (isLastCol) ConstraintSet.END else ConstraintSet.START
                val topToId = if (isFirstRow) ConstraintSet.PARENT_ID else FRAME_IDS[index - cols]
                val topType = if (isFirstRow) ConstraintSet.TOP else ConstraintSet.BOTTOM
                val bottomToId =
                    if (isOnlyMain) ConstraintSet.UNSET
                    else (if (isLastRow) ConstraintSet.PARENT_ID else FRAME_IDS[index + cols])
                val bottomType =
                    if (isOnlyMain) ConstraintSet.UNSET
                    else (if (isLastRow) ConstraintSet.BOTTOM else ConstraintSet.TOP)

                val item = FrameConstraints(
                    FRAME_IDS[index],
                    0,
                    0,
                    startToId,
                    startType,
                    topToId,
                    topType,
                    endToId,
                    endType,
                    bottomToId,
                    bottomType,
                    if (isOnlyMain) "H,16:9" else "W,16:9"
                )
                items.add(item)
            }
        }
        return items
    }

    /**
     * Subclasses decide what a tap on a camera's frame does; it is called only for cells that hold
     * a camera.
     */
    protected abstract fun setVideoFrameOnClickListener(frame: FrameLayout, camera: AbstractCamera)

    @Throws(ReflectiveOperationException::class)
    private fun createFrameAndAddToLayout(
        className: Class<out FrameLayout>,
        constraints: FrameConstraints
    ): FrameLayout {

        // Fails with ReflectiveOperationException when the class lacks a constructor taking a
        // Context or that constructor cannot be called.
        val frameLayout = className.getDeclaredConstructor(Context::class.java)
                .newInstance(this.context)
        frameLayout.id = constraints.id
        frameLayout.setPadding(1, 1, 1, 1)
        // The frame must be a child before applyTo, which only applies constraints to views
        // already in the layout.
        binding.constraintLayout.addView(frameLayout)

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraintLayout)
        constraintSet.constrainWidth(frameLayout.id, constraints.width)
        constraintSet.constrainHeight(frameLayout.id, constraints.height)
        constraintSet.connect(
            frameLayout.id,
            ConstraintSet.START,
            constraints.startToId,
            constraints.start
        )
        constraintSet.connect(
            frameLayout.id,
            ConstraintSet.TOP,
            constraints.topToId,
            constraints.top
        )
        constraintSet.connect(
            frameLayout.id,
            ConstraintSet.END,
            constraints.endToId,
            constraints.end
        )
        // An UNSET bottom leaves the bottom free, as for a lone main frame or the label.
        if (constraints.bottom != ConstraintSet.UNSET) {
            constraintSet.connect(
                    frameLayout.id,
                    ConstraintSet.BOTTOM,
                    constraints.bottomToId,
                    constraints.bottom
            )
        }
        if (constraints.ratio != null) {
            constraintSet.setDimensionRatio(frameLayout.id, constraints.ratio)
        }

        constraintSet.applyTo(binding.constraintLayout)

        return frameLayout
    }

    /**
     * Two steps for each locked orientation: watch until the device matches the lock, then return
     * to free rotation once it turns away.
     */
    private enum class SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_PORTRAIT_CHANGES,
        SWITCH_FROM_PORTRAIT_TO_STANDARD
    }

    companion object {
        /**
         * Packs the settings under the keys onCreate reads; the camera list is copied into an
         * ArrayList for the bundle, and useHdStream defaults to false.
         */
        @JvmStatic
        fun createArgs(rows: Int, cols: Int, cameras: List<AbstractCamera>,
                       isPlayAudio: Boolean, enableFullScreen: Boolean, showLabel: Boolean,
                       useHdStream: Boolean = false): Bundle {

            val bundle = Bundle()
            bundle.putInt(ARG_GRID_ROWS, rows)
            bundle.putInt(ARG_GRID_COLS, cols)
            bundle.putParcelableArrayList(ARG_CAMERAS, ArrayList(cameras))
            bundle.putBoolean(ARG_MODE_PLAY_AUDIO, isPlayAudio)
            bundle.putBoolean(ARG_MODE_ENABLE_FULLSCREEN, enableFullScreen)
            bundle.putBoolean(ARG_MODE_SHOW_LABEL, showLabel)
            bundle.putBoolean(ARG_MODE_USE_HD_STREAM, useHdStream)

            return bundle
        }

        protected const val ARG_GRID_ROWS = "GRID_ROWS"
        protected const val ARG_GRID_COLS = "GRID_COLS"
        protected const val ARG_CAMERAS = "CAMERAS"
        protected const val ARG_MODE_PLAY_AUDIO = "AUDIO"
        protected const val ARG_MODE_ENABLE_FULLSCREEN = "FULLSCREEN"
        protected const val ARG_MODE_SHOW_LABEL = "LABEL"
        protected const val ARG_MODE_USE_HD_STREAM = "USE_HD_STREAM"
        /**
         * Nine frame ids cap the grid at nine cells; createGrid also uses them to find neighbours
         * by index.
         */
        private val FRAME_IDS = intArrayOf(
            R.id.video_frame_0,
            R.id.video_frame_1,
            R.id.video_frame_2,
            R.id.video_frame_3,
            R.id.video_frame_4,
            R.id.video_frame_5,
            R.id.video_frame_6,
            R.id.video_frame_7,
            R.id.video_frame_8
        )
        /**
         * Indexed by the same cell index as FRAME_IDS.
         */
        private val PLAYER_IDS = intArrayOf(
            R.id.video_player_0,
            R.id.video_player_1,
            R.id.video_player_2,
            R.id.video_player_3,
            R.id.video_player_4,
            R.id.video_player_5,
            R.id.video_player_6,
            R.id.video_player_7,
            R.id.video_player_8
        )
    }
}
