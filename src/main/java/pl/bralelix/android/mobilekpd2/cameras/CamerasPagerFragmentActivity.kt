/*
 * Hosts a CamerasPagerFragment on its own screen. It takes the camera list from the "CAMERAS"
 * intent extra and passes it on as the fragment's arguments. If the extra is missing, no fragment
 * is added.
 */
package pl.bralelix.android.mobilekpd2.cameras

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.profiles.Camera

class CamerasPagerFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cameras_pager)
        intent.getParcelableArrayListExtra<Camera>(ARG_CAMERAS)?.let { cameras ->
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                CamerasPagerFragment().apply {
                    arguments = CamerasPagerFragment.createArguments(cameras)
                }
            ).commit()
        }
    }

    companion object {
        const val ARG_CAMERAS = "CAMERAS"
    }
}
