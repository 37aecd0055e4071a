/*
 * Base activity that inflates the layout each subclass returns from getContentViewResourceId
 * during onCreate. Subclasses can look up views as soon as super.onCreate returns.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getContentViewResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewResourceId())
    }

    override fun onResume() {
        super.onResume()
    }
}
