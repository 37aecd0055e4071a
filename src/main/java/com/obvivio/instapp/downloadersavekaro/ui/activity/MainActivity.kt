/*
 * Top screen: shows the current account's name and picture and opens search, settings or the
 * accounts sheet. It serves as both listeners for that sheet: picking an account makes it current,
 * removing one only redraws, and adding one starts LoginWebViewActivity for a result. Every path
 * ends in showAccount, which rereads the current account from AccountsUtil.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.listener.AddAccountListener
import com.obvivio.instapp.downloadersavekaro.listener.ChangeAccountListener
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.ui.fragment.AddAccountFragment
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil

/** Shows the current account and opens search, settings and the accounts sheet. */
class MainActivity : BaseActivity(), ChangeAccountListener, AddAccountListener {

    override fun getContentViewResourceId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        findViewById<TextView>(R.id.btnSettings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<TextView>(R.id.btnAccounts).setOnClickListener {
            AddAccountFragment(this, this).show(supportFragmentManager, "accounts")
        }
        showAccount()
    }

    private fun showAccount() {
        // With no stored account this returns early and the views keep their layout defaults.
        val user = AccountsUtil.currentAccount ?: return
        findViewById<TextView>(R.id.textViewUsername).text = user.username
        Glide.with(this).load(user.profile_pic_url).placeholder(R.drawable.img_placeholder)
            .into(findViewById<ImageView>(R.id.profileImg))
    }

    override fun onChangeAccount(user: InstaUserModel) {
        AccountsUtil.currentAccount = user
        showAccount()
    }

    /**
     * Shows whatever AccountsUtil now calls current; once the current account is gone from
     * storage, that is the first account left.
     */
    override fun onAccountRemoved(user: InstaUserModel) {
        showAccount()
    }

    override fun onAddAccount() {
        // The result Intent is never read; showAccount picks up whatever the login stored.
        startActivityForResult(Intent(this, LoginWebViewActivity::class.java), RC_LOGIN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login leaves the screen as it was.
        if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK) {
            showAccount()
        }
    }

    companion object {
        private const val RC_LOGIN = 122
    }
}
