/*
 * Runs the login entry screen. Tapping the login card asks for storage read and write permissions,
 * then, if the network is up, opens LoginWebViewActivity for a result under RC_LOGIN. A RESULT_OK
 * reply shows a progress dialog for one second, then starts MainActivity and finishes this screen,
 * so back does not return here. Any other result leaves the user on this screen.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.cardview.widget.CardView
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.materialdialog.MaterialProgressDialog
import com.obvivio.instapp.downloadersavekaro.utils.NetworkUtil
import com.obvivio.instapp.downloadersavekaro.utils.toast

class LandingActivity : BaseActivity() {

    override fun getContentViewResourceId(): Int = R.layout.activity_landing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loginListener is a property initializer, so it is already set during construction,
        // before the framework calls onCreate, even though it is declared further down.
        findViewById<CardView>(com.obvivio.instapp.R.id.cardInstaLogin).setOnClickListener(loginListener)
    }

    private fun updateUI() {

        val progressDialog = MaterialProgressDialog(this@LandingActivity)
        progressDialog.setMessage(getString(R.string.logining_in))
        progressDialog.show()
        // The no-argument Handler posts to the main thread's looper here. finish comes after
        // startActivity so this screen leaves the back stack.
        Handler().postDelayed({
            progressDialog.dismiss()
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }


    private val loginListener = View.OnClickListener {
        val permissions = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        // No rationale or options are passed and only onGranted is overridden, so a denial has no
        // handler here and the tap has no further effect.
        Permissions.check(
            this@LandingActivity,
            permissions,
            null,
            null,
            object : PermissionHandler() {
                override fun onGranted() {
                    // The network is checked only after the grant, so an offline device gets a
                    // toast instead of the web view.
                    if (NetworkUtil.isNetworkAvailable(this@LandingActivity)) {
                        val intent =
                            Intent(this@LandingActivity, LoginWebViewActivity::class.java)
                        startActivityForResult(intent, RC_LOGIN)
                    } else {
                        toast(this@LandingActivity, getString(R.string.str_error_no_internet))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK) {
            updateUI()
        }
    }

    companion object {
        /**
         * This value only has to match the check in onActivityResult.
         */
        private const val RC_LOGIN = 121
    }

}
