/*
 * Adds a new AdView to the container, sized in pixels by what the given AdSize measures on this
 * screen.
 */
package com.obvivio.instapp.downloadersavekaro.admob

import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

object AdHelper {
    fun loadBannerAd(container: LinearLayout, size: AdSize) {
        val context = container.context
        container.addView(AdView(context), size.getWidthInPixels(context), size.getHeightInPixels(context))
    }
}
