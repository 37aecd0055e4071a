/*
 * Settings screen that fills in the storage path, app version and current language name, and
 * routes taps on its rows through one onClick. Picking a language in ChangeLanguageFragment calls
 * updateLocale. updateLocale hands the new code to LocaleHelper and then restarts the screen by
 * launching a new SettingsActivity and ending the process. Version and language fall back to fixed
 * strings when no value is found.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.model.LocaleModel
import com.obvivio.instapp.downloadersavekaro.ui.fragment.ChangeLanguageFragment
import com.obvivio.instapp.downloadersavekaro.utils.Constants
import com.obvivio.instapp.downloadersavekaro.utils.InfoUtil
import com.obvivio.instapp.downloadersavekaro.utils.LocaleHelper

class SettingsActivity : BaseActivity(), View.OnClickListener {
    private val contentViewResourceId: Int = R.layout.activity_settings

    override fun getContentViewResourceId(): Int {
        return contentViewResourceId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(com.obvivio.instapp.R.id.textViewStorage).text = Constants.DIRECTORY_PATH
        findViewById<TextView>(com.obvivio.instapp.R.id.textViewVersion).text = getCurrentVersion()
        findViewById<TextView>(com.obvivio.instapp.R.id.textViewLanguage).text = getCurrentLocale()

        findViewById<NoboButton>(com.obvivio.instapp.R.id.btnBack).setOnClickListener(this)
        findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutLanguage).setOnClickListener(this)
        findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutPolicy).setOnClickListener(this)
        findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutShare).setOnClickListener(this)
        findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutRate).setOnClickListener(this)
        findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutCheckupdate).setOnClickListener(this)
    }

    /**
     * Builds "v" plus the installed versionName, so versionName 2.4 gives "v2.4". If the package
     * lookup throws NameNotFoundException, the stack trace is printed and "v1.0.0" is returned.
     */
    private fun getCurrentVersion(): String {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            return "v${packageInfo.versionName}"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "v1.0.0"
    }

    /**
     * Compares the code from LocaleHelper.getPersistedData (called with "en") against each
     * localeData entry and returns the name of the first match; with no match it returns
     * "English".
     */
    private fun getCurrentLocale(): String {
        Constants.localeData.forEach {
            if (LocaleHelper.getPersistedData(this, "en") == it.langCode) {
                return it.name
            }
        }
        return "English"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> onBackPressed()
            // This row is handled by the same InfoUtil.rateApp call as layoutRate.
            R.id.layoutCheckupdate -> InfoUtil.rateApp(this)
            // The callback given to the sheet is the only path by which a chosen language reaches
            // this activity; the sheet is shown under the tag "lang".
            R.id.layoutLanguage -> ChangeLanguageFragment {
                updateLocale(it)
            }.show(supportFragmentManager, "lang")

            R.id.layoutPolicy -> {
                val url = "https://www.policyhost.example/p/privacy-policy.html"
                InfoUtil.openPrivacyPolicy(this, url)
            }

            R.id.layoutRate -> InfoUtil.rateApp(this)
            R.id.layoutShare -> {
                val msg = "Hey! I'm using this app for download stories from Instagram. Try It."
                InfoUtil.shareApp(this, msg)
            }

            else -> {
                // Clicks on any other view registered here only write a debug log line.
                Log.d("onViewClicked", "onViewClicked:")
            }
        }
    }

    private fun updateLocale(locale: LocaleModel) {
        findViewById<TextView>(com.obvivio.instapp.R.id.textViewLanguage).text = locale.name
        // This must run before triggerRebirth, because that call ends the process and nothing
        // after it executes.
        LocaleHelper.setLocale(this, locale.langCode)

        triggerRebirth(this)
    }

    // Relaunches this screen in a new task and kills the current process
    private fun triggerRebirth(context: Context) {
        val intent = Intent(context, SettingsActivity::class.java)
        // The flag is needed because context may be a non-Activity context, and starting an
        // activity from one without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
        Runtime.getRuntime().exit(0)
    }
}
