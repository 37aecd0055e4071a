/*
 * Runs the launcher, lets it settle for 500 ms, then starts the activity named in the intent it
 * launched, passing that same intent so its extras reach the new screen. The screen's class name
 * is printed, followed by every shown, non-empty TextView found depth-first from the window's
 * decor view.
 */
package com.obvivio.instapp.downloadersavekaro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvivio.instapp.downloadersavekaro.ui.activity.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app from LauncherActivity and prints the screen it opens, with its visible texts
 * (see README; the default test run leaves it out). -Daccount=NAME stores an account first.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        // The account gets id 1 and is stored before the launcher starts.
        System.getProperty("account")?.let { addAccount("1", it) }
        val launcher = start(LauncherActivity::class.java)
        idle(500)
        val intent = launcher.started()
        @Suppress("UNCHECKED_CAST")
        val screen = start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        println("Screen: " + screen.javaClass.simpleName)
        printTexts(screen.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
