/*
 * Shows Up and Down buttons for a roller shortcut. Each tap sends a SWITCH command for its own
 * output list, taken from the intent, through MqttCommandUtils.controlOutputsMqtt. toggleOutputs
 * disables both buttons for the life of the command, logs an analytics event on success and toasts
 * the error otherwise. It also stores a disposer, which onDestroy calls to drop an unfinished
 * command.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pl.bralelix.android.mobilekpd2.databinding.ActivityShortcutRollersBinding
import pl.bralelix.android.mobilekpd2.shortcuts.MqttCommandUtils.OutputState
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils

class ShortcutRollersActivity : AppCompatActivity() {

    private var _binding: ActivityShortcutRollersBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds the disposer of the latest command only, and stays null until the first tap.
     */
    private var cancelCommand: (() -> Unit)? = null

    companion object {
        const val PROP_DEVICE_ID = "device_id"
        const val PROP_KEY = "key"
        const val PROP_DEVICE_NAME = "device_name"
        const val PROP_NAME = "name"
        const val PROP_OUTPUTS_UP = "outputs_up"
        const val PROP_OUTPUTS_DOWN = "outputs_down"
        const val PROP_USER_CODE = "user_code"
        const val PROP_SECRET_ID = "secret_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityShortcutRollersBinding.inflate(layoutInflater)

        val intent = this.intent
        val authDeviceId = intent.getStringExtra(PROP_DEVICE_ID)!!
        val secretId = intent.getStringExtra(PROP_SECRET_ID)!!
        val key = intent.getStringExtra(PROP_KEY)!!
        val authUserCode = intent.getStringExtra(PROP_USER_CODE)!!
        // Up and Down use separate output arrays. Both extras are required, or !! throws before
        // the screen appears.
        val outputsUp = intent.getIntArrayExtra(PROP_OUTPUTS_UP)!!
        val outputsDown = intent.getIntArrayExtra(PROP_OUTPUTS_DOWN)!!

        binding.deviceName.text = intent.getStringExtra(PROP_DEVICE_NAME)
        binding.name.text = intent.getStringExtra(PROP_NAME)

        // The pulse animation starts before the command, so the tap is visible even while the
        // buttons are disabled.
        binding.buttonUp.setOnClickListener {
            startAnimation(binding.buttonUp)
            toggleOutputs(
                authDeviceId, secretId, key, authUserCode,
                outputsUp
            )
        }

        binding.buttonDown.setOnClickListener {
            startAnimation(binding.buttonDown)
            toggleOutputs(
                authDeviceId, secretId, key, authUserCode,
                outputsDown
            )
        }

        setContentView(binding.root)
    }

    override fun onDestroy() {
        cancelCommand?.invoke()
        cancelCommand = null
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        finish() // If back clicked, finish right away
    }

    private fun toggleOutputs(
        deviceId: String, secretId: String, key: String, userCode: String,
        outputs: IntArray
    ) {
        // The state is always OutputState.SWITCH, so the direction depends only on which output
        // array is passed in. toSet drops repeated numbers.
        val disposable = MqttCommandUtils
            .controlOutputsMqtt(
                this@ShortcutRollersActivity,
                deviceId, secretId, key, userCode, OutputState.SWITCH,
                outputs.toSet()
            )
            .doOnSubscribe { enableControls(false) }
            .doFinally { enableControls(true) }
            .subscribe(
                {
                    AnalyticsUtils.logEvent("shortcut_roller", null)
                },
                { e ->
                    CrashlyticsUtils.recordException(e)
                    Toast.makeText(this@ShortcutRollersActivity, e.message, Toast.LENGTH_SHORT)
                        .show()
                }
            )
        // Overwrites any earlier disposer, which is enough because the buttons stay disabled until
        // the previous command has ended.
        cancelCommand = { disposable.dispose() }
    }

    private fun enableControls(enable: Boolean) {
        binding.buttonUp.isEnabled = enable
        binding.buttonDown.isEnabled = enable
    }

    private fun startAnimation(view: View) {
        // Pulses between alpha 0.2 and 0.5. Reverse mode with repeatCount 2 plays three 1500 ms
        // passes (up, down, up), about 4500 ms in total. After that the view returns to its normal
        // alpha.
        val alphaAnimation = AlphaAnimation(0.2F, 0.5F)
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.duration = 1500
        alphaAnimation.repeatMode = 2 // reverse every loop
        alphaAnimation.repeatCount = 2
        view.startAnimation(alphaAnimation)
    }
}
