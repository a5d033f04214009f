/*
 * Runs a stored macro shortcut without a layout of its own. It reads the device id, secret id, key
 * and an array of Base64 command strings from the launching intent. It decodes each string to
 * bytes and passes the whole list to MqttCommandUtils.sendMqttCommands. On success it shows a
 * confirmation toast and logs an analytics event. On error it records the exception and toasts its
 * message. Both paths finish the activity.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils

@SuppressLint("CheckResult")
class ShortcutMacroActivity : AppCompatActivity() {

    companion object {
        const val PROP_DEVICE_ID = "device_id"
        const val PROP_KEY = "key"
        const val PROP_DEVICE_NAME = "device_name"
        const val PROP_NAME = "name"
        const val PROP_COMMANDS = "commands"
        const val PROP_SECRET_ID = "secret_id"
    }

    @OptIn(ExperimentalEncodingApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = this.intent
        // Each required extra is asserted non-null with !!, so an intent missing any of them
        // throws before anything is sent.
        val authDeviceId = intent.getStringExtra(PROP_DEVICE_ID)!!
        val secretId = intent.getStringExtra(PROP_SECRET_ID)!!
        val key = intent.getStringExtra(PROP_KEY)!!

        val rawAuth = intent.getStringArrayExtra(PROP_COMMANDS)!!
        // map keeps the array order, so the decoded commands reach sendMqttCommands in the order
        // the intent lists them.
        val commandList = rawAuth.map(Base64.Default::decode)

        MqttCommandUtils.sendMqttCommands(
            this@ShortcutMacroActivity,
            authDeviceId, secretId, key, commandList
        ).subscribe(
            {
                Toast.makeText(
                    this@ShortcutMacroActivity,
                    R.string.command_finished_successfully,
                    Toast.LENGTH_SHORT
                ).show()
                AnalyticsUtils.logEvent("shortcut_output_control", null)
                finish()
            },
            { e ->
                CrashlyticsUtils.recordException(e)
                Toast.makeText(
                    this@ShortcutMacroActivity,
                    e.message,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        )
    }
}
