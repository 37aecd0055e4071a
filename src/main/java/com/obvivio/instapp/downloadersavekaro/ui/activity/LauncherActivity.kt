/*
 * Splash entry that waits half a second, then routes to MainActivity when AccountsUtil reports a
 * login and to LandingActivity otherwise, finishing itself in both cases. onCreate first runs a
 * regex over a fixed file name.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import java.util.regex.Matcher
import java.util.regex.Pattern

class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pattern: Pattern = Pattern.compile("[^0-9]*([0-9]+).*")

        val fileName: String = "asdadd_sdsd_dsds_2323231_12323.png"
        val m: Matcher = pattern.matcher(fileName)
        if(m.matches())
        {
            // For the fixed name, group 1 is 2323231 at index 17, so the prefix is substring(0,
            // 16), which is asdadd_sdsd_dsds.
            val s:String=m.group(1)
            // Logs the part of the name before the first number, minus its separator
            val prefix = fileName.substring(0,fileName.indexOf(s)-1)
            Log.d("patternLogs",prefix)
        }
        updateUI()
    }

    /**
     * Takes the first digit run as a length, not a position: "ab3cdef" gives "ab3". A source with
     * no digits makes group throw, and so does a number larger than the source length.
     */
    fun getUsername(source: String): String? {
        val matcher = Pattern.compile("\\d+").matcher(source)
        matcher.find()
        val firstNumber = Integer.valueOf(matcher.group())
        return source.subSequence(0,firstNumber).toString()
    }

    private fun updateUI() {
        Handler().postDelayed({
            if (AccountsUtil.isLoggedIn()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LandingActivity::class.java))
            }
            finish()
        }, 500)
    }
}
