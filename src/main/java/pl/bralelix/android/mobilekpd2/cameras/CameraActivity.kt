/*
 * Shows one camera's stream, with an optional macros panel, taken from intent extras. The stream
 * goes into a one-by-one camera fragment whose list holds only this camera. Labels and the HD
 * stream are switched on by boolean extras. In landscape the window goes fullscreen, the macros
 * panel is hidden and the stream is stretched to fill the container. The activity also implements
 * AppFragmentManager, which swaps fragments inside the content_camera container.
 */
package pl.bralelix.android.mobilekpd2.cameras

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.profiles.Camera
import pl.bralelix.android.mobilekpd2.macros.MacrosGroupFragment
import pl.bralelix.android.mobilekpd2.ui.main.AppFragmentManager
import pl.bralelix.android.mobilekpd2.utils.Localization
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment

class CameraActivity : AppCompatActivity(), AppFragmentManager {

    override fun onCreate(savedInstanceState: Bundle?) {
        Localization.assureCorrectAppLanguage(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera)

        val showLabels: Boolean = intent.getBooleanExtra(ARG_LABEL, false)
        val showMacros: Boolean = intent.getBooleanExtra(ARG_MACROS, false)
        val useHdStream: Boolean = intent.getBooleanExtra(ARG_USE_HD_STREAM, false)
        // Without a camera extra no fragment is added and the screen stays empty.
        val camera: Camera? = intent.getParcelableExtra(ARG_CAMERA)
        if (camera != null) {
            val fts: FragmentTransaction = supportFragmentManager.beginTransaction()
            val cameraFragment = CamerasFragment().apply {
                // The first two arguments are the grid size that CamerasActivity fills from its
                // rows and columns extras; here they are 1 and 1.
                arguments = VideoStreamFragment.createArgs(
                    1,
                    1,
                    arrayListOf(camera),
                    true,
                    true,
                    showLabels,
                    useHdStream
                )
            }
            fts.replace(R.id.camera_stream, cameraFragment)
            // The macros panel lists the macros linked to this camera's partitions, zones and
            // outputs, titled with the Makra string.
            if (showMacros) {
                fts.replace(
                    R.id.camera_macros,
                    MacrosGroupFragment.newInstance(
                        resources.getString(R.string.Makra),
                        null,
                        CameraUtils.getCameraMacros(camera).macroList
                    )
                )
            }
            // One commit adds the stream and the macros panel together.
            fts.commit()
        }
    }

    /**
     * Android calls this only when the activity handles orientation changes itself instead of
     * being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape, including an undefined one, takes the portrait
        // branch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            modifyConstraints(true)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            modifyConstraints(false)
        }
    }

    /**
     * Intent extra keys that callers must use when starting this activity.
     */
    companion object {
        const val ARG_CAMERA = "CAMERA"
        const val ARG_LABEL = "LABEL"
        const val ARG_MACROS = "MACROS"
        const val ARG_USE_HD_STREAM = "USE_HD_STREAM"
    }

    /**
     * When keepInStack is set, the fragment is back-stacked under its class name, so Back returns to the previous one.
     */
    override fun displayFragment(nextFragment: Fragment, keepInStack: Boolean) {
        // The class name is the tag and the back-stack name, so one fragment of a class can be
        // found by tag.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_camera,
                nextFragment,
                nextFragment.javaClass.name
            )
            .apply { if (keepInStack) addToBackStack(nextFragment.javaClass.name) }
            .commit()
    }

    /**
     * If the container or the macros view is missing, nothing changes. The current constraints are
     * cloned so that only the stream's height changes. MATCH_CONSTRAINT stretches the stream to
     * fill the space left by the hidden macros panel, and WRAP_CONTENT sizes it to its content
     * again.
     */
    private fun modifyConstraints(isLandscape: Boolean) {
        val container: ConstraintLayout? = findViewById(R.id.content_camera) as ConstraintLayout?
        val macros: View? = findViewById(R.id.camera_macros)
        if (container != null && macros != null) {
            macros?.visibility = if (isLandscape) View.GONE else View.VISIBLE
            val newConstraints = ConstraintSet().apply {
                clone(container)
                constrainHeight(
                    R.id.camera_stream,
                    if (isLandscape) ConstraintSet.MATCH_CONSTRAINT else ConstraintSet.WRAP_CONTENT
                )
            }
            newConstraints.applyTo(container)
        }
    }
}
