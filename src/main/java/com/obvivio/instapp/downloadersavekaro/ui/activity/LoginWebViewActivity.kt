/*
 * Runs an Instagram login inside a WebView, checks the cookies on every navigation the page makes,
 * and once enough session cookies are present builds an InstaUserModel from them. It then fetches
 * that user's info with Volley, stores the account and finishes with RESULT_OK. onCreate and the
 * swipe-refresh listener both call bindData, which configures the WebView, starts the login page,
 * clears cookies and installs the client. The client's shouldOverrideUrlLoading sends each URL to
 * cookie, which calls parsingUserData only when the login looks complete. instaUserModel is the
 * state shared between cookie and the request's header builder and response callback.
 */
package com.obvivio.instapp.downloadersavekaro.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import com.obvivio.instapp.downloadersavekaro.utils.Cookies
import com.obvivio.instapp.downloadersavekaro.utils.MySingleton
import com.obvivio.instapp.downloadersavekaro.utils.SavedPreferences
import kotlinx.android.synthetic.main.activity_login_web_view.*
import org.json.JSONObject

class LoginWebViewActivity : AppCompatActivity() {

    /**
     * Used only to turn the user-info JSON response into a model.
     */
    private var savedPreferences: SavedPreferences = SavedPreferences()
    /**
     * Nothing in this class sets this to true, so the browser user agent is used and the Facebook
     * click script never runs.
     */
    private var isFb: Boolean = false
    var instaUserModel: InstaUserModel = InstaUserModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_web_view)
        bindData()

        // A pull-to-refresh re-runs all of bindData, so the login page reloads and cookies are
        // cleared again.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                bindData()

            }

        })

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun bindData() {

        webview.settings.loadsImagesAutomatically = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.builtInZoomControls = true
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        if (isFb) {
            webview.settings.userAgentString = "Instagram 9.3.0 Android (22/5.1; 480dpi; 1080x1776; LG; Google Nexus 5 - 5.1.0 - API 22 - 1080x1920; armani; qcom; en_US)"
        } else {
            webview.settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"
        }
        webview.loadUrl("https://www.instagram.com/accounts/login/")

        // The clear runs asynchronously with an empty callback, so nothing waits for it before the
        // page load that was already started.
        CookieManager.getInstance().removeAllCookies {
        }

        webview.webViewClient = object : WebViewClient() {

            // Returning true after loadUrl keeps every navigation inside this WebView. The cookie
            // check runs at the moment a navigation is requested, so it sees the cookies the
            // current page has already set.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.d("WEB URL ===", "" + url)
                webview.loadUrl(url)
                cookie(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE

                // The refresh spinner is stopped once the reloaded page starts, and progressBar
                // takes over as the load indicator.
                if (swipeRefresh.isRefreshing) {
                    swipeRefresh.isRefreshing = false
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                // The page and spinner are shown for the home page, the one-tap login page or a
                // stories URL, which are the URLs reached after signing in.
                if (isValid(url) && (url == "https://www.instagram.com/" || url.contains("one_tap_web_login/") || url.contains("only_stories"))) {
                    progressBar.visibility = View.VISIBLE
                    webview.visibility = View.VISIBLE
                }
                if (isFb) {
                    // Clicks the Facebook login button on the Instagram login page
                    if (url.startsWith("https://graph.instagram.com/logging_client_events")) webview.loadUrl("javascript:(function(){var l,x=document.getElementsByClassName('coreSpriteFacebookIconInverted');if(x.length>0){l=x[0]}else{l=document.getElementsByClassName('glyphsSpriteFB_Logo')[0]}e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()")
                }
            }
        }

    }

    private fun cookie(url: String) {
        webview.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);")
        webview.loadUrl("javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));")
        progressBar.visibility = View.GONE
        // Flushing first makes the cookies that were just set available to the getCookie call
        // below.
        CookieManager.getInstance().flush()

        // getCookie returns the header-style string "name=value; name=value" for this URL, or null
        // when there are none.
        val cookie = CookieManager.getInstance().getCookie(url)
        if (cookie != null) {
            // Counts the login cookies present to decide whether the login is complete
            var token = 0
            // Each ";" piece counts at most once. For example, "csrftoken=a; mid=b; ds_user_id=1;
            // sessionid=x; rur=y" gives token = 5.
            for (key in cookie.split(";")) {
                if (key.contains("mcd=") || key.contains("mid=") || key.contains("csrftoken=") || key.contains("ds_user_id=") ||
                        key.contains("sessionid=") || key.contains("rur=") || key.contains("urlgen=")) {
                    token += 1
                }
            }
            // The login is accepted only if sessionid is present, the text "sessionid%3D%3" is
            // absent, and at least five known cookies were counted.
            if (cookie.contains("sessionid") && !cookie.contains("sessionid%3D%3") && token >= 5) {

                // The fields below are read from Cookies.getInstance() right after this call, so
                // it must come first.
                Cookies.setCook(cookie)

                instaUserModel = InstaUserModel()
                instaUserModel.cookie = cookie
                instaUserModel.csrftoken = Cookies.getInstance().csrftoken
                instaUserModel.sessionid = Cookies.getInstance().sessionid
                instaUserModel.urlgen = Cookies.getInstance().urlgen
                instaUserModel.ds_user_id = Cookies.getInstance().ds_user_id
                instaUserModel.mcd = Cookies.getInstance().mcd
                instaUserModel.mid = Cookies.getInstance().mid
                instaUserModel.is_login = true

                val userUrl: String = String.format("https://i.instagram.com/api/v1/users/%s/info", instaUserModel.ds_user_id)

                parsingUserData(userUrl)
            }
        }

    }

    /**
     * A successful response saves the account and closes the activity. An error is only printed,
     * so the user stays on the WebView and can navigate or refresh to try again.
     */
    private fun parsingUserData(url: String) {

        val request = object : JsonObjectRequest(Request.Method.GET, url, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        // The parsed model comes from the response alone, so the six cookie fields
                        // are copied over from instaUserModel before the account is added.
                        val parsingUserModel = savedPreferences.parsingInstaUserModel(response)
                        parsingUserModel.csrftoken = instaUserModel.csrftoken
                        parsingUserModel.sessionid = instaUserModel.sessionid
                        parsingUserModel.urlgen = instaUserModel.urlgen
                        parsingUserModel.ds_user_id = instaUserModel.ds_user_id
                        parsingUserModel.mcd = instaUserModel.mcd
                        parsingUserModel.mid = instaUserModel.mid
                        AccountsUtil.addAccount(parsingUserModel)
                        setResult(RESULT_OK)
                        finish()
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        error.printStackTrace()
                    }
                }) {
            // The request sends its own user agent and a Cookie header built only from ds_user_id
            // and sessionid.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["User-Agent"] = "Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+"
                params["Cookie"] = "ds_user_id=" + instaUserModel.ds_user_id + ";sessionid=" + instaUserModel.sessionid
                return params
            }
        }
        // The request is queued and runs asynchronously. Its listeners run later, after cookie has
        // returned.
        MySingleton.getInstance(this).addToRequestQueue(request)


    }


    companion object {

        /**
         * Returns true when url is non-null and still has a character after trimming whitespace
         * and control characters. For example, "  " gives false.
         */
        fun isValid(url: String?): Boolean {
            return (url != null) && url.trim { it <= ' ' }.isNotEmpty()
        }
    }


}
