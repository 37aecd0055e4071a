/*
 * Small UI helpers, plus removing an account together with whatever must follow from it.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.obvivio.instapp.downloadersavekaro.listener.ChangeAccountListener
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.ui.activity.LandingActivity

fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

fun View.visible(show: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no space in layout.
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Removes the stored account. With none left the user is logged out to LandingActivity; else an
 * activity that listens for account changes is told.
 */
fun removeAccount(activity: Activity, user: InstaUserModel) {
    AccountsUtil.removeAccount(user)
    // An activity that is not a ChangeAccountListener gets no notice of the removal.
    if (AccountsUtil.isLoggedIn()) {
        (activity as? ChangeAccountListener)?.onAccountRemoved(user)
    } else {
        // Clearing the task leaves no screen behind that needs an account.
        activity.startActivity(Intent(activity, LandingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
