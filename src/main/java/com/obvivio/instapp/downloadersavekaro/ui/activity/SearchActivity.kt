/*
 * Shows the stored accounts from AccountsUtil.users as a searchable list and opens a profile
 * screen for a tapped row. onCreate copies the list once. initViews then chooses between the
 * empty-state layout and the list and wires up the search field. setupAdapter binds
 * SearchUserAdapter to the RecyclerView. Each keystroke goes through the adapter's filter, and row
 * taps come back through onClick with a position.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.R
import com.obvivio.instapp.downloadersavekaro.adapter.SearchUserAdapter
import com.obvivio.instapp.downloadersavekaro.listener.RVClickListener
import com.obvivio.instapp.downloadersavekaro.model.UserModel
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import com.obvivio.instapp.downloadersavekaro.utils.visible

class SearchActivity : BaseActivity(), RVClickListener {
    private var searchUserAdapter: SearchUserAdapter? = null
    private var users = listOf<UserModel>()
    /**
     * This watcher is registered in initViews but dereferences searchUserAdapter with !!, so it
     * relies on setupAdapter having run in the same onCreate before any text reaches the field.
     */
    private val textChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            searchUserAdapter!!.filter.filter(s.toString())
        }
        override fun afterTextChanged(s: Editable) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is read once here, before initViews, which needs it to decide which view is
        // visible; it is not read again while the screen is open.
        users = AccountsUtil.users

        initViews()
        setupAdapter()
    }

    private fun setupAdapter() {
        searchUserAdapter = SearchUserAdapter(this, users, this)
        findViewById<RecyclerView>(R.id.listUsers)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listUsers)!!.adapter = searchUserAdapter
    }

    private fun initViews() {
        findViewById<ConstraintLayout>(R.id.layoutNoRecord).visible(users.isEmpty())
        findViewById<RecyclerView>(R.id.listUsers).visible(users.isNotEmpty())

        findViewById<EditText>(R.id.editTextSearch).requestFocus()
        findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(textChangeListener)

        findViewById<NoboButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }

    override fun onClick(position: Int) {
        // position indexes the activity's own users list, and that entry's userName and image
        // reach ProfileActivity as the "username" and "profile_url" extras.
        val model = users[position]

        val intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("username", model.userName)
        intent.putExtra("profile_url", model.image)
        startActivity(intent)
    }

    override fun getContentViewResourceId(): Int  = com.obvivio.instapp.downloadersavekaro.R.layout.activity_search
}
