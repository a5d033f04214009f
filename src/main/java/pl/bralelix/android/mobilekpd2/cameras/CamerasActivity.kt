/*
 * Shows several camera streams in a grid, with the size and camera list taken from intent extras.
 * This activity is left out of the shared orientation lock, so its own choice here stands.
 */
package pl.bralelix.android.mobilekpd2.cameras

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment

class CamerasActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cameras)
        // Width reads the ARG_GRID_ROWS extra and height reads ARG_GRID_COLS; both default to 1.
        val width: Int = intent.getIntExtra(ARG_GRID_ROWS, 1)
        val height: Int = intent.getIntExtra(ARG_GRID_COLS, 1)
        // Only a width of 3 and a height of 1 gives portrait; a 2 by 2 grid is landscape.
        requestedOrientation = if (height == 1 && width == 3)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val fts: FragmentTransaction = supportFragmentManager.beginTransaction()
        val cameraFragment = CamerasFragment().apply {
            // The non-null assertion throws if the cameras extra is missing.
            arguments = VideoStreamFragment.createArgs(
                    width,
                    height,
                    intent.getParcelableArrayListExtra(ARG_CAMERAS)!!,
                    false,
                    false,
                    false
            )
        }
        fts.replace(R.id.cameras, cameraFragment)
                .commit()
    }

    companion object {
        const val ARG_CAMERAS = "CAMERAS"
        const val ARG_GRID_COLS = "GRID_COLS"
        const val ARG_GRID_ROWS = "GRID_ROWS"
    }
}
