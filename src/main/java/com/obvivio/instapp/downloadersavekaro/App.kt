/*
 * Sets App.instance, which every SavedPreferences read needs, then reapplies the stored language,
 * English ("en") when none was stored, at each process start.
 */
package com.obvivio.instapp.downloadersavekaro

import android.app.Application
import com.obvivio.instapp.downloadersavekaro.utils.LocaleHelper

/**
 * Holds the application context for the stored data, whose callers pass none, and applies the
 * persisted language at start.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        LocaleHelper.setLocale(this, LocaleHelper.getPersistedData(this, "en"))
    }

    companion object {
        lateinit var instance: App
    }
}
