/*
 * Stores Instants in shared preferences as their ISO-8601 toString text and reads them back with
 * Instant.parse. A missing key gives null.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.content.Context

import java.time.Instant

import pl.bralelix.android.mobilekpd2.application.SettingsStore

object SharedPrefsUtils {

    fun getInstant(context: Context, key: String): Instant? {
        val rawValue = SettingsStore.getFromSharedPreferences(context, key, null, false)
        // Instant.parse throws DateTimeParseException if the stored text is not in that format.
        return rawValue?.let { Instant.parse(it) }
    }

    fun saveInstant(context: Context, key: String, instant: Instant) {
        SettingsStore.putToSharedPreferences(context, key, instant.toString(), false)
    }

}
