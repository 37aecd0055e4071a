/*
 * Reads the premium flag anew from SavedPreferences on every call.
 */
package com.obvivio.instapp.downloadersavekaro.utils

object PremiumUtil {
    /** A stored flag, false until set; nothing in the app sets it. */
    fun isPremium(): Boolean = SavedPreferences().isPremium
}
