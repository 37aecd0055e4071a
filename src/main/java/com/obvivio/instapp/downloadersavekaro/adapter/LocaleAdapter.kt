/*
 * Lists the languages in the given order, one bare text row each; what a pick does is left to the
 * callback, which gets the tapped LocaleModel.
 */
package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.model.LocaleModel

/** Rows of language names; a tap hands the language to callback. */
class LocaleAdapter(
    private val context: Context,
    private val locales: List<LocaleModel>,
    private val callback: (LocaleModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        rowHolder(context, parent, R.layout.item_locale)

    override fun getItemCount(): Int = locales.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The root of item_locale must itself be a TextView, or the cast below throws
        // ClassCastException.
        val locale = locales[position]
        (holder.itemView as TextView).text = locale.name
        holder.itemView.setOnClickListener { callback(locale) }
    }
}
