/*
 * Shows one user's downloaded files in a three-column grid, along with the username and profile
 * picture passed in the intent, and a banner ad for users who are not premium. initViews must run
 * before setupAdapter, because getHistory filters the download folder by the username read there.
 * Tapping a cell opens PreviewActivity with the same list and the tapped position, so the preview
 * pages through this user's files only.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.jackandphantom.circularimageview.RoundedImage
import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.adapter.HistoryFileAdapter
import com.obvivio.instapp.downloadersavekaro.adapter.SpacesItemDecoration
import com.obvivio.instapp.downloadersavekaro.admob.AdHelper
import com.obvivio.instapp.downloadersavekaro.listener.RVClickListener
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.utils.Constants
import com.obvivio.instapp.downloadersavekaro.utils.PremiumUtil

import java.io.File

class ProfileActivity : BaseActivity(), RVClickListener {

    /**
     * Kept as a field so onClick passes exactly the list the adapter shows, and the adapter's
     * positions index into it.
     */
    private var historyFiles = ArrayList<HistoryFilesModel>()
    private var username: String? = null

    override fun getContentViewResourceId(): Int = R.layout.activity_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
        setupAdapter()
        loadBannerAd()
    }

    private fun loadBannerAd() {
        // Premium users make no ad request at all.
        if(PremiumUtil.isPremium()) return
        AdHelper.loadBannerAd(
            findViewById<LinearLayout>(com.obvivio.instapp.R.id.layoutAdContainer), AdSize.BANNER)
    }

    private fun setupAdapter() {
        // The list is loaded before the adapter is created, so the grid starts out filled. The
        // grid uses three columns with a spacing decoration of 4.
        historyFiles = getHistory()
        val historyFileAdapter = HistoryFileAdapter(this, historyFiles, this)
        findViewById<RecyclerView>(com.obvivio.instapp.R.id.listMedia)!!.layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(com.obvivio.instapp.R.id.listMedia)!!
            .addItemDecoration(SpacesItemDecoration(4))
        findViewById<RecyclerView>(com.obvivio.instapp.R.id.listMedia)!!.adapter = historyFileAdapter
    }

    private fun initViews() {
        // The username must be present, because getHistory asserts it is non-null.
        username = intent.getStringExtra("username")
        val profileUrl = intent.getStringExtra("profile_url")

        findViewById<TextView>(com.obvivio.instapp.R.id.textViewUsername)!!.text = username
        Glide
            .with(this)
            .load(profileUrl)
            .placeholder(ContextCompat.getDrawable(this, R.drawable.img_placeholder))
            .into(findViewById<RoundedImage>(com.obvivio.instapp.R.id.profileImg)!!)

        findViewById<NoboButton>(com.obvivio.instapp.R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        val toolbar = findViewById<Toolbar>(com.obvivio.instapp.R.id.toolbar)
        // Elevation is set once here from the list's scroll state; later scrolling does not change
        // it.
        if (findViewById<RecyclerView>(com.obvivio.instapp.R.id.listMedia).canScrollVertically(-1)) {
            toolbar.elevation = 0F
        } else {
            toolbar.elevation = 50F
        }
    }

    /**
     * Lists the download directory and keeps the files whose name, cut at the last underscore,
     * equals the username. With username alice, alice_1650.jpg matches, but alice_x_1650.jpg gives
     * alice_x and does not. If listFiles returns null, the result is simply empty. isVideo comes
     * from the .mp4 extension and timestamp from the last-modified time. The order is whatever
     * listFiles returns.
     */
    private fun getHistory(): ArrayList<HistoryFilesModel> {
        val historyFiles = ArrayList<HistoryFilesModel>()
        val downloadDir = File(Constants.DIRECTORY_PATH)
        downloadDir.listFiles()?.forEach { file ->
            if (file.name.substringBeforeLast("_") == username!!) {
                val filePath = file.absolutePath
                val fileObj = HistoryFilesModel()
                fileObj.filePath = file.absolutePath
                fileObj.filename = file.name
                fileObj.isVideo = filePath.endsWith(".mp4")
                fileObj.username = file.name.substring(0, file.name.lastIndexOf("_"))
                fileObj.timestamp = file.lastModified()
                historyFiles.add(fileObj)
            }
        }
        return historyFiles
    }

    override fun onClick(position: Int) {
        // Passes the whole list plus the index, so the preview opens on the tapped file and can
        // swipe to the others.
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putParcelableArrayListExtra("preview_obj", historyFiles)
        intent.putExtra("preview_pos", position)
        startActivity(intent)
    }
}
