/*
 * Binds each stored account to an item_account row: the user name, the profile picture through
 * Glide with a placeholder, and a radio checked only for the current account. Taps go to the
 * ChangeAccountListener, the row to onChangeAccount and its Remove button to onAccountRemoved; the
 * adapter itself stores nothing.
 */
package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.listener.ChangeAccountListener
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil

/** Rows of stored accounts, the current one marked; a tap changes to it, Remove removes it. */
class AccountsAdapter(
    private val context: Context,
    private val accounts: List<InstaUserModel>,
    private val listener: ChangeAccountListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once when the adapter is built, so changing the current account later moves no check
     * until a new adapter is made.
     */
    private val currentPk = AccountsUtil.currentAccount?.pk

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        rowHolder(context, parent, R.layout.item_account)

    override fun getItemCount(): Int = accounts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = accounts[position]
        // Accounts compare by pk, so when there is no current account, a user whose pk is also
        // null shows as current.
        holder.itemView.findViewById<RadioButton>(R.id.radioCurrent).isChecked = user.pk == currentPk
        holder.itemView.findViewById<TextView>(R.id.textUserName).text = user.username
        Glide.with(context).load(user.profile_pic_url).placeholder(R.drawable.img_placeholder)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgUser))
        holder.itemView.setOnClickListener { listener.onChangeAccount(user) }
        holder.itemView.findViewById<TextView>(R.id.btnRemove).setOnClickListener { listener.onAccountRemoved(user) }
    }
}
