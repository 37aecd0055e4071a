/*
 * Backs a ViewPager with one item_preview page per file, inflated on demand: Glide draws the file
 * from disk, and the play button, shown only for videos, passes the file to
 * PlayVideoListener.onPlay.
 */
package com.obvivio.instapp.downloadersavekaro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.listener.PlayVideoListener
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.utils.visible
import java.io.File

/** One page a file: the photo, or the video's frame with a play control. */
class PreviewPagerAdapter(
    private val context: Context,
    private val files: List<HistoryFilesModel>,
    private val listener: PlayVideoListener
) : PagerAdapter() {

    override fun getCount(): Int = files.size

    /**
     * instantiateItem returns the page view itself as its key, so identity is the right match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val file = files[position]
        val page = LayoutInflater.from(context).inflate(R.layout.item_preview, container, false)
        Glide.with(context).load(File(file.filePath!!)).into(page.findViewById<ImageView>(R.id.imgPreview))
        val imgPlay = page.findViewById<ImageView>(R.id.imgPlay)
        imgPlay.visible(file.isVideo)
        imgPlay.setOnClickListener { listener.onPlay(file) }
        // The page is added here and removed in destroyItem; the pager pairs the two calls as
        // pages enter and leave its range, so each page is attached once.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
