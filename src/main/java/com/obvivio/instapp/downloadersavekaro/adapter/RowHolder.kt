package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A holder for one row inflated from layout; the adapters look up its views when they bind. */
fun rowHolder(context: Context, parent: ViewGroup, layout: Int): RecyclerView.ViewHolder =
    object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
