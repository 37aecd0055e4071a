// Stand-in for the circular image view library (not served by any registry reachable here): a
// plain image view.
package com.jackandphantom.circularimageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Custom rounding attributes in attrs go unused here, unlike the library.
 */
class RoundedImage(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
