/*
 * Robolectric tests that drive activities as a user would and check the app's rules for login
 * cookies, refused user info, the landing screen's permission and network checks, search, per-user
 * history, premium ads, video preview, the rate link and logout. Each test opens an activity with
 * start, clicks views, lets the looper run with idle or idleUntil, and asserts on visibility,
 * started intents, toasts or AccountsUtil's login state.
 */
package com.obvivio.instapp.downloadersavekaro

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.ui.activity.*
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import com.obvivio.instapp.downloadersavekaro.utils.Cookies
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens ProfileActivity for the given user through its "username" extra; both profile tests
     * use alice.
     */
    private fun profile(username: String) =
        start(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("username", username))

    @Test
    fun loginNeedsASessionAndFiveKnownCookies() {
        val login = start(LoginWebViewActivity::class.java)
        // None of these sets may log in: the first has five cookies but no sessionid, the second
        // has sessionid but only four cookies, and the third reaches five only through mcd, whose
        // value merely contains the text sessionid.
        for (cookies in listOf(
            arrayOf("csrftoken=t", "mid=m", "ds_user_id=42", "rur=r", "urlgen=u"),
            arrayOf("csrftoken=t", "mid=m", "ds_user_id=42", "sessionid=s"),
            arrayOf("csrftoken=t", "mid=m", "ds_user_id=42", "sessionid=s", "mcd=sessionid%3D%3A"))) {
            Cookies.setCook("")
            navigate(login, *cookies)
            // ds_user_id stays null although every set carries ds_user_id=42, so no set was taken
            // as a login.
            assertNull(Cookies.getInstance().ds_user_id)
        }
    }

    @Test
    fun refusedUserInfoKeepsTheLoginScreen() {
        val api = InstagramApiStandIn()
        try {
            // User 42 is registered with session sess42, while the login below sends
            // sessionid=stolen, so the user-info request is refused.
            api.addUser("42", "sess42", "alice", "Alice Smith")
            val login = start(LoginWebViewActivity::class.java)
            // This set has sessionid among five cookies, so it passes the cookie rule of the
            // previous test and reaches the user-info request.
            navigate(login, "csrftoken=t", "mid=m", "ds_user_id=42", "sessionid=stolen", "rur=r")
            // After the refusal is counted, the sleep and a second idle let late response handling
            // on the main looper run before the asserts.
            idleUntil { api.refused == 1 }
            Thread.sleep(300)
            idle()
            assertFalse(login.isFinishing)
            assertFalse(AccountsUtil.isLoggedIn())
        } finally {
            api.stop()
        }
    }

    @Test
    fun landingStaysWhenDeniedAndToastsWhenOffline() {
        val landing = start(LandingActivity::class.java)
        val card = landing.findViewById<View>(R.id.cardInstaLogin)
        // This first click comes before storage permissions are granted, so it must not open
        // LoginWebViewActivity.
        card.performClick()
        assertNotEquals(LoginWebViewActivity::class.java.name, landing.started().component?.className)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With permissions granted but no active network, the click shows the no-internet toast
        // and starts no activity.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        card.performClick()
        assertEquals(app.getString(R.string.str_error_no_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(landing).nextStartedActivity)
    }

    @Test
    fun searchShowsNoRecordWithoutUsersAndMatchesUserNamesIgnoringCase() {
        val empty = start(SearchActivity::class.java)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.layoutNoRecord).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.listUsers).visibility)
        addAccount("1", "bob", "Bob Jones")
        addAccount("2", "alice", "Smith")
        val search = start(SearchActivity::class.java)
        // ALI matches alice only by case-insensitive username; neither bob, Bob Jones nor Smith
        // contains it, so one row is expected.
        search.findViewById<EditText>(R.id.editTextSearch).setText("ALI")
        val list = search.findViewById<RecyclerView>(R.id.listUsers)
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("alice", list.row(0).findViewById<android.widget.TextView>(R.id.textUserName).text)
    }

    @Test
    fun profileKeepsTheUsersFilesAndMarksMp4AsVideo() {
        historyFiles("alice_1.jpg", "alice_2.mp4", "bob_3.mp4")
        val profile = profile("alice")
        val grid = profile.findViewById<RecyclerView>(R.id.listMedia)
        grid.row(0).performClick()
        val files = profile.started().getParcelableArrayListExtra<HistoryFilesModel>("preview_obj")!!
        assertEquals(mapOf("alice_1.jpg" to false, "alice_2.mp4" to true), files.associate { it.filename to it.isVideo })
        assertEquals(listOf("alice", "alice"), files.map { it.username })
        // Row order must follow the list order: for a jpg then an mp4, rows 0 and 1 show imgVideo
        // hidden then visible.
        assertEquals(files.map { it.isVideo },
            (0..1).map { grid.row(it).findViewById<View>(R.id.imgVideo).visibility == View.VISIBLE })
    }

    @Test
    fun premiumUsersGetNoBanner() {
        // commit writes the premium flag synchronously before the profile opens, so its ad
        // container must stay empty.
        app.getSharedPreferences("saved_preferences", Context.MODE_PRIVATE).edit().putBoolean("is_premium", true).commit()
        assertEquals(0, profile("alice").findViewById<android.view.ViewGroup>(R.id.layoutAdContainer).childCount)
    }

    @Test
    fun previewPlaysPausesAndBackReturnsToThePager() {
        val files = historyFiles("alice_1.mp4")
        val preview = start(PreviewActivity::class.java,
            Intent(app, PreviewActivity::class.java).putExtra("preview_obj", files))
        // idle(100) lets the pager lay out its first page before getChildAt(0) is read.
        idle(100)
        preview.findViewById<ViewPager>(R.id.vpPreview).getChildAt(0).findViewById<View>(R.id.imgPlay).performClick()
        val player = preview.findViewById<View>(R.id.layoutPlayer)
        val videoview = preview.findViewById<VideoView>(R.id.videoview)
        assertEquals(listOf(View.VISIBLE, true), listOf(player.visibility, videoview.isPlaying))
        videoview.performClick()
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.imgPlayVideo).visibility)
        videoview.performClick()
        preview.onBackPressed()
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.layoutPager).visibility)
        assertFalse(preview.isFinishing)
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        val settings = start(SettingsActivity::class.java)
        val web = "https://play.google.com/store/apps/details?id=" + settings.packageName
        // With checkActivities on, Robolectric's startActivity throws for an intent no activity
        // resolves; only the web page URL gets a resolver, so the click must fall back to it.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        settings.findViewById<View>(R.id.layoutCheckupdate).performClick()
        assertEquals(web, settings.started().dataString)
    }

    @Test
    fun removingTheLastAccountLogsOut() {
        // With alice as the only account, removing her row leaves none, so the app logs out and
        // returns to LandingActivity.
        addAccount("1", "alice")
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.btnAccounts).performClick()
        main.sheet("accounts").findViewById<RecyclerView>(R.id.listAccounts).row(0)
            .findViewById<View>(R.id.btnRemove).performClick()
        assertFalse(AccountsUtil.isLoggedIn())
        assertEquals(LandingActivity::class.java.name, main.started().component!!.className)
        assertTrue(main.isFinishing)
    }
}
