/*
 * Shows a short "shortcut added" toast when the SHORTCUT_ADDED action arrives and ignores every
 * other intent.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import pl.bralelix.android.mobilekpd2.R

class ShortcutReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_SHORTCUT_ADDED = "general.intent.action.SHORTCUT_ADDED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // With the constant on the left, an intent with a null action simply fails the comparison.
        if (ACTION_SHORTCUT_ADDED == intent.action) {
            Toast.makeText(context, R.string.shortcut_added, Toast.LENGTH_SHORT).show()
        }
    }
}
