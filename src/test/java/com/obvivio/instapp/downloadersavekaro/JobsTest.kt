/*
 * Robolectric tests that drive the app's screens through shared helpers: start builds and shows an
 * activity, idle runs main-looper work in simulated time, started pops the next launched Intent,
 * and row and sheet wait for list rows and dialog fragments to lay out. Accounts are set straight
 * through AccountsUtil, media files are written into Constants.DIRECTORY_PATH, and the login test
 * sends the app's https calls to InstagramApiStandIn. Robolectric gives each test a fresh
 * application, so stored preferences do not carry over between tests.
 */
package com.obvivio.instapp.downloadersavekaro

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.ui.activity.*
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import com.obvivio.instapp.downloadersavekaro.utils.Constants
import com.obvivio.instapp.downloadersavekaro.utils.LocaleHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission
import java.time.Duration

/**
 * Runs the main-looper tasks that fall due within millis of simulated time; with 0, only tasks
 * already due run.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Waits up to 10000 ms of real time, sleeping 10 ms and running due main-looper tasks each round,
 * for work done on other threads; the final assert fails the test if done never held.
 */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idle()
    }
    assertTrue(done())
}

/**
 * setup runs create, start, postCreate, resume and visible, so views are attached and laid out.
 */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Removes and returns the next Intent passed to startActivity, or null when none is left.
 */
fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

/**
 * Goes through AccountsUtil.addAccount, so the account added last becomes current.
 */
fun addAccount(pk: String, username: String, fullName: String = "") = AccountsUtil.addAccount(
    InstaUserModel().apply { this.pk = pk; this.username = username; full_name = fullName })

/**
 * Lets pending layout finish first; a row that is not laid out has no holder, and the !! then
 * throws.
 */
fun RecyclerView.row(position: Int): View {
    idle(100)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * idle lets the pending show transaction commit; the fragment must be a DialogFragment shown under
 * this tag.
 */
fun FragmentActivity.sheet(tag: String): View {
    idle()
    return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
}

/** Makes files in the download folder and the list ProfileActivity would pass on. */
fun historyFiles(vararg names: String) = ArrayList(names.map { name ->
    val file = File(Constants.DIRECTORY_PATH, name).apply { parentFile!!.mkdirs(); writeText(name) }
    // A name ending in .mp4 counts as a video; each file simply holds its own name as text.
    HistoryFilesModel().apply { filePath = file.path; filename = name; isVideo = name.endsWith(".mp4") }
})

/** Sets the cookies as the login page would and drives the web view's client to a navigation. */
fun navigate(login: Activity, vararg cookies: String) {
    val url = "https://www.instagram.com/"
    // Clears cookies from earlier calls, so only these are present when the login screen reads
    // them.
    CookieManager.getInstance().removeAllCookies(null)
    cookies.forEach { CookieManager.getInstance().setCookie(url, it) }
    val webview = login.findViewById<android.webkit.WebView>(R.id.webview)
    // Calls the web view's client directly, as if the page were moving to that URL.
    shadowOf(webview).webViewClient.shouldOverrideUrlLoading(webview, url)
}

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    @Test
    fun j1_launcherOpensLandingOrMain() {
        val first = start(LauncherActivity::class.java)
        // Half a second of simulated time lets any delayed launch happen; with no stored account
        // the launcher opens LandingActivity and finishes.
        idle(500)
        assertEquals(LandingActivity::class.java.name, first.started().component!!.className)
        assertTrue(first.isFinishing)
        addAccount("1", "alice")
        val second = start(LauncherActivity::class.java)
        idle(500)
        assertEquals(MainActivity::class.java.name, second.started().component!!.className)
    }

    @Test
    fun j2_landingLogsInThenOpensMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val landing = start(LandingActivity::class.java)
        landing.findViewById<View>(R.id.cardInstaLogin).performClick()
        val login = shadowOf(landing).nextStartedActivityForResult
        assertEquals(LoginWebViewActivity::class.java.name, login.intent.component!!.className)
        // Hands landing a RESULT_OK as if the login screen had finished; a progress dialog with
        // the logging-in text then shows.
        shadowOf(landing).receiveResult(login.intent, Activity.RESULT_OK, null)
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals(landing.getString(R.string.logining_in), shadowOf(dialog).message)
        // One second of simulated time must close the dialog and start MainActivity.
        idle(1000)
        assertFalse(dialog.isShowing)
        assertEquals(MainActivity::class.java.name, landing.started().component!!.className)
        assertTrue(landing.isFinishing)
    }

    @Test
    fun j3_loginStoresTheAccountAndReturnsOk() {
        // Created before login starts, so https calls already reach it; it answers only for pk 42
        // with the cookies ds_user_id=42 and sessionid=sess42.
        val api = InstagramApiStandIn()
        api.addUser("42", "sess42", "alice", "Alice Smith")
        val login = start(LoginWebViewActivity::class.java)
        // rur is a cookie outside the six that Cookies reads.
        navigate(login, "csrftoken=t", "mid=m", "ds_user_id=42", "sessionid=sess42", "rur=r")
        // The user-info call completes off the main thread, so this polls until login finishes.
        idleUntil { login.isFinishing }
        api.stop()
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val user = AccountsUtil.currentAccount!!
        // The user name and full name come from the server's JSON; sessionid and csrftoken come
        // from the cookies set above.
        assertEquals(listOf("42", "alice", "Alice Smith", "sess42", "t"),
            listOf(user.pk, user.username, user.full_name, user.sessionid, user.csrftoken))
    }

    @Test
    fun j4_mainShowsTheAccountAndOpensScreens() {
        addAccount("1", "alice")
        val main = start(MainActivity::class.java)
        assertEquals("alice", main.text(R.id.textViewUsername))
        main.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals(SearchActivity::class.java.name, main.started().component!!.className)
        main.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, main.started().component!!.className)
        main.findViewById<View>(R.id.btnAccounts).performClick()
        // The sheet is the dialog fragment tagged "accounts", which holds listAccounts.
        assertNotNull(main.sheet("accounts").findViewById(R.id.listAccounts))
    }

    @Test
    fun j5_accountsSheetChangesRemovesAndAdds() {
        addAccount("1", "alice")
        // bob, added last, is current, so row 1 shows checked.
        addAccount("2", "bob")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btnAccounts).performClick()
        idle()
        // recreate rebuilds the activity while the sheet is open; the sheet is then looked up in
        // the new activity.
        val main = controller.recreate().get()
        val rows = main.sheet("accounts").findViewById<RecyclerView>(R.id.listAccounts)
        assertTrue(rows.row(1).findViewById<RadioButton>(R.id.radioCurrent).isChecked)
        // Tapping alice's row makes her current, and MainActivity redraws at once.
        rows.row(0).performClick()
        assertEquals("alice", main.text(R.id.textViewUsername))
        main.findViewById<View>(R.id.btnAccounts).performClick()
        // Removes alice, the current account; the getter then falls back to bob, the only one
        // left.
        main.sheet("accounts").findViewById<RecyclerView>(R.id.listAccounts).row(0)
            .findViewById<View>(R.id.btnRemove).performClick()
        assertEquals(listOf("bob"), AccountsUtil.getAccounts().map { it.username })
        assertEquals("bob", main.text(R.id.textViewUsername))
        main.findViewById<View>(R.id.btnAccounts).performClick()
        main.sheet("accounts").findViewById<View>(R.id.layoutAdd).performClick()
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginWebViewActivity::class.java.name, login.intent.component!!.className)
        // Stored directly instead of through login; as the last one added it is current, so the OK
        // result alone must make the screen show carol.
        addAccount("3", "carol")
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals("carol", main.text(R.id.textViewUsername))
    }

    @Test
    fun j6_searchFiltersAndOpensTheTappedUser() {
        addAccount("1", "alice", "Alice Smith")
        addAccount("2", "bob", "Bob Jones")
        val search = start(SearchActivity::class.java)
        // Upper case still matches "Bob Jones", since filtering ignores case.
        search.findViewById<EditText>(R.id.editTextSearch).setText("JONES")
        val list = search.findViewById<RecyclerView>(R.id.listUsers)
        // Filtering finishes off the main thread, so this polls until one row is left.
        idleUntil { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        // Filtered row 0 maps back to bob's place in the full list, and the opened screen receives
        // his user name.
        assertEquals("bob", search.started().getStringExtra("username"))
    }

    @Test
    fun j7_profileShowsTheUsersFilesAndOpensPreview() {
        // Two of the three files belong to alice, and only those should be listed.
        historyFiles("alice_1.jpg", "alice_2.mp4", "bob_1.jpg")
        val profile = start(ProfileActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("username", "alice"))
        assertEquals("alice", profile.text(R.id.textViewUsername))
        val grid = profile.findViewById<RecyclerView>(R.id.listMedia)
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // One view, the banner, is added to the ad container.
        assertEquals(1, profile.findViewById<android.view.ViewGroup>(R.id.layoutAdContainer).childCount)
        // Tapping row 1 passes position 1 and the whole two-file list to PreviewActivity.
        grid.row(1).performClick()
        val preview = profile.started()
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(1, preview.getIntExtra("preview_pos", 0))
        assertEquals(2, preview.getParcelableArrayListExtra<HistoryFilesModel>("preview_obj")!!.size)
    }

    @Test
    fun j8_previewSharesAndDeletesThePageShownAfterASwipe() {
        val files = historyFiles("alice_1.jpg", "alice_2.jpg")
        val preview = start(PreviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java).putExtra("preview_obj", files))
        // Swiped to page 1 first, so share and delete must act on the page shown, not on the first
        // page.
        preview.findViewById<ViewPager>(R.id.vpPreview).currentItem = 1
        shadowOf(preview).clickMenuItem(R.id.menu_share)
        val shared = preview.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("alice_2.jpg"))
        shadowOf(preview).clickMenuItem(R.id.menu_delete)
        // Only the second file is gone; alice_1.jpg is still on disk.
        assertEquals(listOf(true, false), files.map { File(it.filePath!!).exists() })
        assertTrue(preview.isFinishing)
    }

    @Test
    fun j9_settingsShowsInfoAndOpensLinks() {
        val settings = start(SettingsActivity::class.java)
        // The storage path, the version name and the current language's name, in that order.
        assertEquals(listOf(Constants.DIRECTORY_PATH, "v1.0", "English"), listOf(
            settings.text(R.id.textViewStorage), settings.text(R.id.textViewVersion), settings.text(R.id.textViewLanguage)))
        settings.findViewById<View>(R.id.layoutPolicy).performClick()
        assertEquals("https://www.policyhost.example/p/privacy-policy.html", settings.started().dataString)
        settings.findViewById<View>(R.id.layoutShare).performClick()
        val shared = settings.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Try It."))
        settings.findViewById<View>(R.id.layoutRate).performClick()
        // The store link is tried first; the web page is opened only when nothing handles it.
        assertEquals("market://details?id=" + settings.packageName, settings.started().dataString)
    }

    @Test
    fun j10_languagePickPersistsAndShowsAfterRestart() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.layoutLanguage).performClick()
        idle()
        val settings = controller.recreate().get()
        idle()
        // A language sheet left open must not come back after recreate.
        assertNull(settings.supportFragmentManager.findFragmentByTag("lang"))
        settings.findViewById<View>(R.id.layoutLanguage).performClick()
        val hindi = settings.sheet("lang").findViewById<RecyclerView>(R.id.listLanguages).row(1)
        // The language pick ends the process; this security manager turns that exit into a
        // SecurityException, allows every other check, and is removed in finally.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit refused")
        })
        try {
            hindi.performClick()
            fail("triggerRebirth should end the process")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // The pick is stored before the process exits.
        assertEquals("hi", LocaleHelper.getPersistedData(settings, "en"))
        // A new SettingsActivity is launched before the exit.
        assertEquals(SettingsActivity::class.java.name, settings.started().component!!.className)
        RuntimeEnvironment.setQualifiers("en")
        // With the device set to English, rerunning App.onCreate must still apply the stored
        // Hindi.
        RuntimeEnvironment.getApplication().onCreate()
        val restarted = start(SettingsActivity::class.java)
        // Both the language row and the back button now read in Hindi.
        assertEquals(listOf("हिन्दी", "वापस"), listOf(restarted.text(R.id.textViewLanguage), restarted.text(R.id.btnBack)))
    }

    @Test
    fun j11_getUsernameEndsAtTheFirstNumbersValue() {
        // The expected name stops right after the first digit.
        assertEquals("ab3", LauncherActivity().getUsername("ab3cdef"))
    }
}
