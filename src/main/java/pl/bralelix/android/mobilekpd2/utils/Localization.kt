/*
 * Keeps the chosen language code in shared preferences and applies it to a context's resources. A
 * stored value equal to default_localization_key means following the system default locale, and it
 * is also what is returned when nothing is stored.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.SettingsStore

object Localization {

    /**
     * Changes the context's own Configuration object and pushes it back with updateConfiguration,
     * so resources read from this context afterwards use the app locale.
     */
    fun assureCorrectAppLanguage(context: Context) {
        val resources = context.resources
        val conf = resources.configuration

        conf.setLocale(getAppLocale(context))

        @Suppress("DEPRECATION")
        resources.updateConfiguration(conf, resources.displayMetrics)
    }

    fun getAppLocale(context: Context): Locale {
        val defaultLocalizationKey = context.getString(R.string.default_localization_key)
        val prefsLanguageTag = getLanguageCodeFromPrefs(context)
        // For example, a stored "pl" gives Locale.forLanguageTag("pl"), while the default key
        // gives Locale.getDefault().
        return if (prefsLanguageTag == defaultLocalizationKey) {
            Locale.getDefault()
        } else {
            Locale.forLanguageTag(prefsLanguageTag)
        }
    }

    fun getLanguageNameFromPrefs(context: Context): String {
        val languageNames = context.resources.getStringArray(R.array.app_language_name)
        val languageCodes = context.resources.getStringArray(R.array.app_language_code)
        val prefsLanguageCode = getLanguageCodeFromPrefs(context)
        // Expects the stored code to be an entry of app_language_code and the two arrays to be
        // parallel, so the same index picks the matching name.
        val idx = languageCodes.indexOf(prefsLanguageCode)
        return languageNames[idx]
    }

    fun getLanguageCodeFromPrefs(context: Context): String {
        val defaultLocalizationKey = context.getString(R.string.default_localization_key)
        val nonLocalizedKey = context.getString(R.string.app_language_key)
        return SettingsStore.getFromSharedPreferences(context, nonLocalizedKey, defaultLocalizationKey, false)
    }

    fun putLanguageCodeToPrefs(context: Context, languageCode: String) {
        val nonLocalizedKey = context.getString(R.string.app_language_key)
        SettingsStore.putToSharedPreferences(context, nonLocalizedKey, languageCode, false)
    }
}
