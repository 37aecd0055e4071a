// Stands for the code that the Kotlin Android Extensions plugin generates for
// activity_login_web_view (the plugin does not load in this Maven build).
package kotlinx.android.synthetic.main.activity_login_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvivio.instapp.downloadersavekaro.R

/**
 * Looks the view up on every access; the plugin's accessors cache it.
 */
val Activity.webview: WebView get() = findViewById(R.id.webview)
val Activity.swipeRefresh: SwipeRefreshLayout get() = findViewById(R.id.swipeRefresh)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
