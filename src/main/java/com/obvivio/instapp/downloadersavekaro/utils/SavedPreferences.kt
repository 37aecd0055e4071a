/*
 * Each instance opens the "saved_preferences" file through App.instance, so App.onCreate must have
 * run first. Writes use apply, which updates the in-memory values at once and the disk later.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.content.Context
import com.google.gson.Gson
import com.obvivio.instapp.downloadersavekaro.App
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import org.json.JSONObject

/** The app's stored data: the accounts, the current account and the premium flag. */
class SavedPreferences {
    private val prefs = App.instance.getSharedPreferences("saved_preferences", Context.MODE_PRIVATE)

    /**
     * Stored as one Gson JSON array, "[]" when unset; each read builds new objects, so changes to
     * them stick only when the list is assigned back.
     */
    var accounts: List<InstaUserModel>
        get() = Gson().fromJson(prefs.getString("accounts", "[]"), Array<InstaUserModel>::class.java).toList()
        set(value) = prefs.edit().putString("accounts", Gson().toJson(value)).apply()

    var currentUserId: String?
        get() = prefs.getString("current_user_id", null)
        set(value) = prefs.edit().putString("current_user_id", value).apply()

    val isPremium: Boolean
        get() = prefs.getBoolean("is_premium", false)

    /** Builds the account from the "user" object of the user-info response. */
    fun parsingInstaUserModel(response: JSONObject): InstaUserModel {
        // getJSONObject and getString throw JSONException when user, pk or username is missing;
        // optString turns a missing name or picture into an empty string.
        val user = response.getJSONObject("user")
        return InstaUserModel().apply {
            pk = user.getString("pk")
            username = user.getString("username")
            full_name = user.optString("full_name")
            profile_pic_url = user.optString("profile_pic_url")
        }
    }
}
