/*
 * Keeps the chosen language code in the "locale" preferences file and switches the default Locale
 * and the application's resources to it.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.content.Context
import java.util.Locale

object LocaleHelper {
    private const val SELECTED_LANGUAGE = "selected_language"

    fun getPersistedData(context: Context, defaultLanguage: String): String =
        context.getSharedPreferences("locale", Context.MODE_PRIVATE).getString(SELECTED_LANGUAGE, defaultLanguage)!!

    /** Persists the language and applies it to the app's resources. */
    fun setLocale(context: Context, language: String) {
        // commit writes at once rather than in the background, so the choice is on disk by the
        // time this returns.
        context.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString(SELECTED_LANGUAGE, language).commit()
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
