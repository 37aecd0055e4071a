/*
 * Shows a swipeable preview of downloaded history files, plays a chosen video in place, and shares
 * or deletes the file on the current page. The file list and the starting page arrive as intent
 * extras. They are read in initViews and handed to PreviewPagerAdapter, which calls back onPlay
 * when a video is chosen. currentPosition is the shared state: it starts from the extra, follows
 * page changes, and decides which file the share and delete menu items act on. Two layouts take
 * turns being visible, the pager and the player, and onPlay and the close listener swap between
 * them.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.R
import com.obvivio.instapp.downloadersavekaro.adapter.PreviewPagerAdapter
import com.obvivio.instapp.downloadersavekaro.listener.PlayVideoListener
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel

import java.io.File

class PreviewActivity : BaseActivity(), PlayVideoListener {

    /**
     * Filled from the intent before the adapter is built, so setPhotosPreview sees this list
     * rather than the empty default.
     */
    private var historyFiles = ArrayList<HistoryFilesModel>()
    /**
     * Index into historyFiles of the page on screen; every menu action reads it, so it must stay
     * in step with the pager.
     */
    private var currentPosition: Int = 0

    override fun getContentViewResourceId(): Int =
        com.obvivio.instapp.downloadersavekaro.R.layout.activity_preview

    /**
     * initViews has to run first, because setPhotosPreview builds the adapter and sets the current
     * item from the values read there. The listener is attached afterwards, so the initial page
     * never goes through onPageSelected; currentPosition already holds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setPhotosPreview()
        setViewPagerListener()
    }

    private fun setViewPagerListener() {
        findViewById<ViewPager>(R.id.vpPreview).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Record the new page so share and delete act on it, and blank the title again so it
            // stays empty while paging.
            override fun onPageSelected(position: Int) {
                    currentPosition = position
                    supportActionBar?.apply {
                        this.title = ""
                    }
            }
        })
    }


    private fun initViews() {
        // The list extra is required, and the !! throws if it is missing. The position falls back
        // to 0 when no preview_pos is sent.
        historyFiles =
            intent?.getParcelableArrayListExtra<HistoryFilesModel>("preview_obj")!!
        currentPosition = intent.getIntExtra("preview_pos", 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            this.title = ""
        }
        toolbar.setNavigationIcon(com.obvivio.instapp.downloadersavekaro.R.drawable.ic_back)
        toolbar.overflowIcon = ContextCompat.getDrawable(applicationContext,
            com.obvivio.instapp.downloadersavekaro.R.drawable.ic_more)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The player's close button uses the same listener that back uses to stop playback.
        findViewById<NoboButton>(R.id.btnPlayerClose).setOnClickListener(onPlayClicked())
    }

    private fun setPhotosPreview() {
        val vpPreview = findViewById<ViewPager>(R.id.vpPreview)
        val previewPagerAdapter = PreviewPagerAdapter(this, historyFiles, this)
        vpPreview.adapter = previewPagerAdapter
        // Opens on the page tapped in the caller; for example, position 4 shows the fifth file.
        vpPreview.currentItem = currentPosition
        findViewById<ConstraintLayout>(R.id.layoutPager).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutPlayer).visibility = View.GONE
    }

    /**
     * Called by the adapter for a video item, which must be non-null. It loads the file path as a
     * URI, turns on looping once the video is prepared, and makes taps toggle playback: pausing
     * shows the play overlay and resuming hides it. It then starts playback and swaps the pager
     * for the player.
     */
    override fun onPlay(file: HistoryFilesModel?) {
        val videoview = findViewById<VideoView>(R.id.videoview)
        val imgPlayVideo = findViewById<ImageView>(R.id.imgPlayVideo)
        videoview.setVideoURI(Uri.parse(file!!.filePath))
        videoview.setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
        })
        imgPlayVideo.visibility = View.GONE
        videoview.setOnClickListener {
            if (videoview.isPlaying) {
                videoview.pause()
                imgPlayVideo.visibility = View.VISIBLE
            } else {
                imgPlayVideo.visibility = View.GONE
                videoview.start()
            }
        }
        videoview.start()
        findViewById<ConstraintLayout>(R.id.layoutPager).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutPlayer).visibility = View.VISIBLE
    }

    /**
     * Each call builds a new listener. The listener pauses the video, clears its source so the
     * player lets go of the file, and shows the pager again.
     */
    private fun onPlayClicked(): View.OnClickListener {
        return View.OnClickListener {
            val videoview = findViewById<VideoView>(R.id.videoview)
            videoview.pause()
            videoview.setVideoURI(null)
            findViewById<ConstraintLayout>(R.id.layoutPager).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutPlayer).visibility = View.GONE
        }
    }

    /**
     * Back only closes the player while a video is actually playing; a paused video falls through
     * to leaving the screen.
     */
    override fun onBackPressed() {
        if (findViewById<VideoView>(R.id.videoview).isPlaying) {
            // close the player instead of leaving the screen
            onPlayClicked().onClick(findViewById<View>(R.id.btnPlayerClose))
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(com.obvivio.instapp.downloadersavekaro.R.menu.menu_download, menu)
        return true
    }

    /**
     * Every item returns true, including ids not handled here, so no selection reaches the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.obvivio.instapp.downloadersavekaro.R.id.menu_share -> {
                share(1)
            }
            com.obvivio.instapp.downloadersavekaro.R.id.menu_share_whatsapp -> {
                share(3)
            }
            com.obvivio.instapp.downloadersavekaro.R.id.menu_share_instagram -> {
                share(2)
            }
            com.obvivio.instapp.downloadersavekaro.R.id.menu_delete -> {
                delete()
            }
        }
        return true
    }

    /**
     * Maps the menu code to shareImage's target. Codes 3 and 2 keep their values, and 1 becomes 0,
     * which sets no package. Any other code does nothing.
     */
    private fun share(shareType: Int) {
        val filePath = historyFiles[currentPosition].filePath
        when (shareType) {
            3 -> {
                shareImage(filePath!!, 3)
            }
            2 -> {
                shareImage(filePath!!, 2)
            }
            1 -> {
                shareImage(filePath!!, 0)
            }
        }
    }

    private fun delete() {
        val filePath = historyFiles[currentPosition].filePath
        delete(filePath!!)
    }


    /**
     * Builds a content URI through the FileProvider authority and picks the MIME type from the
     * URI's ending. A .jpg file is shared as an image, a .mp4 file as a video, and any other file
     * is ignored. The receiving app is granted read permission on the URI. Only images use type: 3
     * limits the share to com.whatsapp and 2 to com.instagram.android. Videos always go to an open
     * chooser. If no activity can take the intent, a toast is shown instead.
     */
    private fun shareImage(filePath: String, type: Int) {
        val uri = FileProvider.getUriForFile(this,
            "com.obvivio.instapp.downloadersavekaro.provider", File(filePath))
        if (uri.toString().endsWith(".jpg")) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            if (type == 3) {
                shareIntent.setPackage("com.whatsapp")
            } else if (type == 2) {
                shareIntent.setPackage("com.instagram.android")
            }

            try {
                startActivity(Intent.createChooser(shareIntent, "Share Image using"))
            } catch (anf: ActivityNotFoundException) {
                Toast.makeText(this,
                    "No application found to open this file.", Toast.LENGTH_LONG).show()
            }
        } else if (uri.toString().endsWith(".mp4")) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(Intent.createChooser(shareIntent, "Share video using"))
            } catch (anf: ActivityNotFoundException) {
                Toast.makeText(this,
                    "No application found to open this file.", Toast.LENGTH_LONG).show()
            }
        }
    }

     /**
      * A path that does not exist does nothing, and the screen stays open, as it does when the
      * delete fails.
      */
     private fun delete(filePath: String) {
        val file = File(filePath)
        try {
            // make sure your file is there or not
            // if the file is there , delete it
            if (file.exists()) {
                val deleted = file.delete()
                // A single toast reports either success or the generic failure message.
                Toast.makeText(this@PreviewActivity, if (deleted) "File Deleted" else
                    getString(com.obvivio.instapp.downloadersavekaro.R.string.somethinfgwentwrong), Toast.LENGTH_SHORT).show()
                if (deleted) {
                    // Tells the media scanner about the removed path; the callback only logs the
                    // path.
                    MediaScannerConnection.scanFile(
                        this,
                        arrayOf(filePath, filePath),
                        arrayOf("image/jpg", "video/mp4"), object :
                            MediaScannerConnection.OnScanCompletedListener {
                            override fun onScanCompleted(path: String, uri: Uri) {
                                Log.d("video path: ", path)
                            }

                        }
                    )
                }
                // The preview closes only after a successful delete; on failure the user stays on
                // the same page.
                if (deleted) finish()
            }
        } catch (e: Exception) {
            // Any exception thrown while checking or deleting is printed and reported with the
            // generic failure toast.
            e.printStackTrace()
            Toast.makeText(this, com.obvivio.instapp.downloadersavekaro.R.string.somethinfgwentwrong,
                Toast.LENGTH_SHORT).show()
        }
    }
}
