/*
 * Shows a two-button screen for a timed output shortcut. Off switches every listed output off. On
 * turns on the first listed output for the time set in the minute and second pickers. Both buttons
 * get a Completable from MqttCommandUtils and hand it to runCommand. runCommand disables the
 * buttons while the command runs, logs or toasts the outcome, and stores a disposer. onDestroy
 * calls that disposer, so an unfinished command is dropped when the screen goes away.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.core.Completable
import pl.bralelix.android.mobilekpd2.databinding.ActivityShortcutMonoOutputsBinding
import pl.bralelix.android.mobilekpd2.shortcuts.MqttCommandUtils.OutputState
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils

class ShortcutMonoOutputsActivity : AppCompatActivity() {

    private var _binding: ActivityShortcutMonoOutputsBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds the disposer of the most recent command only, and stays null until the first tap.
     */
    private var cancelCommand: (() -> Unit)? = null

    companion object {
        const val PROP_DEVICE_ID = "device_id"
        const val PROP_KEY = "key"
        const val PROP_DEVICE_NAME = "device_name"
        const val PROP_NAME = "name"
        const val PROP_OUTPUTS = "outputs"
        const val PROP_USER_CODE = "user_code"
        const val PROP_SECRET_ID = "secret_id"
        const val PROP_TIMEMS = "timems"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityShortcutMonoOutputsBinding.inflate(layoutInflater)

        val intent = this.intent
        val authDeviceId = intent.getStringExtra(PROP_DEVICE_ID)!!
        val secretId = intent.getStringExtra(PROP_SECRET_ID)!!
        val key = intent.getStringExtra(PROP_KEY)!!
        val authUserCode = intent.getStringExtra(PROP_USER_CODE)!!
        val outputs = intent.getIntArrayExtra(PROP_OUTPUTS)!!
        // With no time extra, the default is 60000 ms, one minute.
        val timeMs = intent.getIntExtra(PROP_TIMEMS, 60000)
        // Splits the time across the pickers. For example, 90500 ms gives minutes 1 and seconds
        // (90500 - 60000) / 1000 = 30. Integer division drops the leftover 500 ms.
        val minutes = timeMs / 60000
        val seconds = (timeMs - minutes * 60000) / 1000

        binding.deviceName.text = intent.getStringExtra(PROP_DEVICE_NAME)
        binding.name.text = intent.getStringExtra(PROP_NAME)
        binding.minutesPicker.value = minutes
        binding.secondsPicker.value = seconds

        binding.buttonToggleOff.setOnClickListener {
            startAnimation(binding.buttonToggleOff)
            runCommand(
                MqttCommandUtils.controlOutputsMqtt(
                    this@ShortcutMonoOutputsActivity,
                    authDeviceId,
                    secretId,
                    key,
                    authUserCode,
                    OutputState.OFF,
                    outputs.toSet()
                )
            )
        }

        binding.buttonToggleOn.setOnClickListener {
            startAnimation(binding.buttonToggleOn)
            // Read at click time so picker edits take effect. For example, 1 minute 30 seconds
            // gives 60000 + 30000 = 90000 ms.
            val timeMs = binding.minutesPicker.value * 60000 + binding.secondsPicker.value * 1000
            // Only outputs[0] is turned on, so the array must hold at least one entry, while Off
            // acts on the whole set.
            runCommand(
                MqttCommandUtils.turnOnMonoOutputMqtt(
                    this@ShortcutMonoOutputsActivity,
                    authDeviceId,
                    secretId,
                    key,
                    authUserCode,
                    outputs[0],
                    timeMs
                )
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

    private fun runCommand(command: Completable) {
        // doOnSubscribe disables both buttons as soon as the command starts. doFinally turns them
        // back on after completion, error or disposal, so a new tap normally cannot start a second
        // command while one is still running.
        val disposable = command
            .doOnSubscribe { enableControls(false) }
            .doFinally { enableControls(true) }
            .subscribe(
                {
                    AnalyticsUtils.logEvent("shortcut_output_mono", null)
                },
                { e ->
                    CrashlyticsUtils.recordException(e)
                    Toast.makeText(
                        this@ShortcutMonoOutputsActivity,
                        e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        // Replaces any earlier disposer, which is enough because the buttons stay disabled until
        // the previous command has ended.
        cancelCommand = { disposable.dispose() }
    }

    private fun enableControls(enable: Boolean) {
        binding.buttonToggleOff.isEnabled = enable
        binding.buttonToggleOn.isEnabled = enable
    }

    private fun startAnimation(view: View) {
        // A single 250 ms fade from full alpha to 0.7 as tap feedback, after which the view
        // returns to its normal alpha.
        val alphaAnimation = AlphaAnimation(1.0F, 0.7F)
        alphaAnimation.duration = 250
        view.startAnimation(alphaAnimation)
    }
}
