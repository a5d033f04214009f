/*
 * Carries out an output shortcut without any layout. It reads the credentials, user code, output
 * numbers and the wanted OutputState from the launching intent, then sends them through
 * MqttCommandUtils.controlOutputsMqtt. Success shows a confirmation toast and logs an analytics
 * event. Failure records the exception and toasts its message. Either way the activity finishes.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.shortcuts.MqttCommandUtils.OutputState
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils

class ShortcutOutputsActivity : AppCompatActivity() {

    companion object {
        const val PROP_DEVICE_ID = "device_id"
        const val PROP_KEY = "key"
        const val PROP_DEVICE_NAME = "device_name"
        const val PROP_NAME = "name"
        const val PROP_OUTPUTS = "outputs"
        const val PROP_USER_CODE = "user_code"
        const val PROP_OUTPUTS_STATE = "outputs_state"
        const val PROP_SECRET_ID = "secret_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = this.intent
        val authDeviceId = intent.getStringExtra(PROP_DEVICE_ID)!!
        val secretId = intent.getStringExtra(PROP_SECRET_ID)!!
        val key = intent.getStringExtra(PROP_KEY)!!
        val authUserCode = intent.getStringExtra(PROP_USER_CODE)!!
        // The extra carries an OutputState ordinal, so the sender and this lookup must share the
        // enum's declaration order. A missing extra falls back to SWITCH's ordinal.
        val state = OutputState.values()[intent.getIntExtra(
            PROP_OUTPUTS_STATE,
            OutputState.SWITCH.ordinal
        )]
        val outputs = intent.getIntArrayExtra(PROP_OUTPUTS)!!

        // toSet drops any repeated output numbers before the call.
        MqttCommandUtils.controlOutputsMqtt(
            this@ShortcutOutputsActivity,
            authDeviceId,
            secretId,
            key,
            authUserCode,
            state,
            outputs.toSet()
        ).subscribe(
            {
                Toast.makeText(
                    this@ShortcutOutputsActivity,
                    R.string.command_finished_successfully,
                    Toast.LENGTH_SHORT
                ).show()
                AnalyticsUtils.logEvent("shortcut_output_control", null)
                finish()
            },
            { e ->
                CrashlyticsUtils.recordException(e)
                Toast.makeText(
                    this@ShortcutOutputsActivity,
                    e.message,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        )
    }
}
