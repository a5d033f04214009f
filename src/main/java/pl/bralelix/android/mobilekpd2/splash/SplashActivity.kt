/*
 * Decides which screen follows app launch. Each onResume asks for the notification permission on
 * Android 13 and later if it is missing, then prepares the settings and profile stores. It then
 * polls every 100 ms on the handler until both waiting flags are cleared, and posts goToNextView.
 * The permission flag is cleared either immediately or by onRequestPermissionsResult. onPause
 * empties the handler, so polling stops while the activity is in the background and restarts on
 * the next onResume.
 */
package pl.bralelix.android.mobilekpd2.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.noties.debug.Debug
import java.security.InvalidKeyException
import pl.bralelix.android.mobilekpd2.ImportHandler
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.SettingsStore
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore
import pl.bralelix.android.mobilekpd2.login.LoginActivity
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity
import timber.log.Timber

class SplashActivity : AppCompatActivity() {
    /**
     * Created lazily in prepareStores and kept, so later resumes don't build it again; stays null
     * if creation throws InvalidKeyException.
     */
    private var settingsStore: SettingsStore? = null
    /**
     * Built on the main thread with the activity, so polling and navigation run on the main
     * looper.
     */
    private val handler = Handler()
    /**
     * Stays true until the permission is found granted, the check is not needed below Android 13,
     * or any result for REQUEST_NOTIFICATIONS arrives, granted or denied.
     */
    private var waitingForPermissionRequestDialog = true
    /**
     * Cleared at the end of prepareStores, even when a store exception was caught and logged.
     */
    private var waitingForPrepareStores = true

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let {
            if (it.host == "open") {
                Timber.d("App opened via deep link.")
            }
        }
        SettingsStore.setEncodingSupport(true)
    }

    override fun onResume() {
        super.onResume()
        requestNotificationsPermissionIfNecessary()
        prepareStores()
        // If both flags are already clear, waitTillAppReady runs at once; the inner post still
        // defers navigation until onResume has returned.
        waitTillAppReady(Runnable { handler.post(Runnable { goToNextView() }) })
    }

    override fun onPause() {
        // Drops pending poll ticks and navigation; without this, the next screen could start after
        // the user left the splash.
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    // Polls until the permission dialog and store preparation have both finished
    private fun waitTillAppReady(runnable: Runnable) {
        // For example, while the permission dialog is open, each 100 ms tick re-posts itself; the
        // first tick after the result clears the flag runs the runnable.
        if (!waitingForPermissionRequestDialog && !waitingForPrepareStores) {
            runnable.run()
        } else {
            handler.postDelayed({ waitTillAppReady(runnable) }, 100)
        }
    }

    private fun requestNotificationsPermissionIfNecessary() {
        // Once cleared, the flag is never set again, so later resumes skip the check entirely.
        if (!waitingForPermissionRequestDialog) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS)
            } else {
                waitingForPermissionRequestDialog = false
            }
        } else {
            waitingForPermissionRequestDialog = false
        }
    }

    /**
     * When a profile has been added, the activity forwards to MainActivity.
     * @param requestCode Request code of the finished activity.
     * @param resultCode Result code of the finished activity.
     * @param data Result data of the finished activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards for ADD_PROFILE whatever the resultCode is.
        if (requestCode == ADD_PROFILE) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_NOTIFICATIONS) {
            waitingForPermissionRequestDialog = false
        }
    }

    private fun goToNextView() {
        // The profiles are read as a map whose keys serve as local ids.
        val profiles = IntegraApp.getInstance().profilesModel.profiles
        // An unloaded profile store goes to login regardless of the profile count.
        if (!IntegraApp.getInstance().profilesModel.isProfileStoreLoaded) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            if (profiles.isEmpty()) {
                startActivity(Intent(this, ProfileEditActivity::class.java))
            } else if (profiles.size == 1) {
                val intent = Intent(this, MainActivity::class.java).apply {
                    putExtra("action", "CONNECT_SOME_PROFILE")
                    // With exactly one profile, its only key is passed, so MainActivity can
                    // connect to it directly.
                    putExtra("localId", profiles.keys.first())
                }
                startActivity(intent)
            } else {
                val intent = Intent(this, MainActivity::class.java).apply {
                    putExtra("action", "SYSTEMS_VIEW")
                    // a notification's tap names its panel (NotifClickBroadcastReceiver)
                    this@SplashActivity.intent.extras?.let { putExtras(it) }
                }
                startActivity(intent)
            }
        }
        // Finished in every branch, so going back does not return to the splash screen.
        finish()
    }

    private fun prepareStores() {
        if (settingsStore == null) {
            try {
                settingsStore = SettingsStore.createDefault(this)
            } catch (e: InvalidKeyException) {
                Debug.d(e)
            }
        }
        try {
            IntegraApp.getInstance().profilesModel.refreshTEMP()
            IntegraApp.getInstance().profilesModel.validateLocalIds()
            val sender = intent.getStringExtra(SENDER)
            if (sender != null) {
                // The profiles are marked not synchronised only when the SENDER extra holds
                // ImportHandler's simple class name.
                if (sender == ImportHandler::class.java.simpleName) {
                    IntegraApp.getInstance().profilesModel.setIsSynchronised(false)
                }
            }
        } catch (e: ProfileStore.InitializationException) {
            Debug.d(e)
        } catch (e: InvalidKeyException) {
            Debug.d(e)
        } catch (e: SettingsStore.NotInitializedException) {
            Debug.d(e)
        }
        // Set outside the try, so a failed preparation still lets navigation proceed; goToNextView
        // then chooses by isProfileStoreLoaded.
        waitingForPrepareStores = false
    }

    companion object {
        private const val ADD_PROFILE = 1
        private const val REQUEST_NOTIFICATIONS = 2
        /**
         * Public key under which the launching code puts its class's simple name.
         */
        const val SENDER = "sender"
    }
}
