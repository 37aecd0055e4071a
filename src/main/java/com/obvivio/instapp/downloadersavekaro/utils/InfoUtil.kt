/*
 * Sends the user to other apps: the store page, a given link, or a share chooser.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object InfoUtil {
    /** Opens the app's page in the store app, or on the web when no store app is there. */
    fun rateApp(context: Context) {
        try {
            view(context, "market://details?id=" + context.packageName)
        } catch (e: ActivityNotFoundException) {
            view(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
        }
    }

    fun openPrivacyPolicy(context: Context, url: String) = view(context, url)

    fun shareApp(context: Context, text: String) {
        // A text/plain send wrapped in an untitled chooser, so the target app is picked each time.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles the URL; only rateApp
     * catches it.
     */
    private fun view(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
