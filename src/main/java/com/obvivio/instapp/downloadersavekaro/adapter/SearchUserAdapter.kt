/*
 * Shows users in item_search_user rows and narrows them with a Filter: performFiltering scans the
 * full list off the main thread, then publishResults on the main thread swaps in the matches and
 * redraws every row. The list passed in is never changed; only shownUsers is.
 */
package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.listener.RVClickListener
import com.obvivio.instapp.downloadersavekaro.model.UserModel

/**
 * Rows of users, narrowed by the filter to those whose user name or real name holds the text. A
 * tap reports the row's index in the full list given here.
 */
class SearchUserAdapter(
    private val context: Context,
    private val users: List<UserModel>,
    private val listener: RVClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Starts as the full list, so every user shows until a filter runs.
     */
    private var shownUsers = users

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        rowHolder(context, parent, R.layout.item_search_user)

    override fun getItemCount(): Int = shownUsers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = shownUsers[position]
        holder.itemView.findViewById<TextView>(R.id.textUserName).text = user.userName
        holder.itemView.findViewById<TextView>(R.id.textRealName).text = user.realName
        Glide.with(context).load(user.image).placeholder(R.drawable.img_placeholder)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgUser))
        // indexOf finds the first equal element in the full list, so filtering "Jones" from
        // [alice, bob] shows bob at row 0 yet reports 1.
        holder.itemView.setOnClickListener { listener.onClick(users.indexOf(user)) }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(text: CharSequence): FilterResults = FilterResults().apply {
            values = users.filter {
                // Case is ignored and a null name counts as empty; an empty text matches every
                // user.
                it.userName.orEmpty().contains(text, true) || it.realName.orEmpty().contains(text, true)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence, results: FilterResults) {
            shownUsers = results.values as List<UserModel>
            notifyDataSetChanged()
        }
    }
}
