// Stand-in for the NoboButton library (not served by any registry reachable here): a plain button.
package com.ornach.nobobutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The library's styling attributes go unused here.
 */
class NoboButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
