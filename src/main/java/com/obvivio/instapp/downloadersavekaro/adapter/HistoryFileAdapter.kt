/*
 * Fills item_history grid cells from HistoryFilesModel entries: Glide loads each thumbnail from
 * the file on disk, and the video mark shows only for isVideo entries and is removed from layout
 * otherwise.
 */
package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.listener.RVClickListener
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.utils.visible
import java.io.File

/** Grid cells with each file's thumbnail and a mark on videos; a tap reports the position. */
class HistoryFileAdapter(
    private val context: Context,
    private val files: List<HistoryFilesModel>,
    private val listener: RVClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        rowHolder(context, parent, R.layout.item_history)

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = files[position]
        // filePath must be set; the !! throws on a null path.
        Glide.with(context).load(File(file.filePath!!)).placeholder(R.drawable.img_placeholder)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
        holder.itemView.findViewById<ImageView>(R.id.imgVideo).visible(file.isVideo)
        // adapterPosition is read at tap time, so the reported index follows the row's current
        // place rather than the place it was bound at.
        holder.itemView.setOnClickListener { listener.onClick(holder.adapterPosition) }
    }
}
