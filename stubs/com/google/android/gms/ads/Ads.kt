// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner-sized view that
// shows a placeholder and loads no ad.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class AdSize(private val width: Int, private val height: Int) {
    fun getWidthInPixels(context: Context) = (width * context.resources.displayMetrics.density).toInt()
    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }
}

/**
 * A TextView here, whereas the SDK's AdView is a ViewGroup.
 */
class AdView(context: Context) : TextView(context) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }
}
