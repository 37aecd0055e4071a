/*
 * Every member goes to a new SavedPreferences, so values are always the stored ones and nothing is
 * cached here; accounts are told apart by pk.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.model.UserModel

/** The stored Instagram accounts, kept across restarts, and which of them is current. */
object AccountsUtil {
    fun getAccounts(): List<InstaUserModel> = SavedPreferences().accounts

    fun isLoggedIn(): Boolean = getAccounts().isNotEmpty()

    /** Stores the account, replacing one with the same pk, and makes it current. */
    fun addAccount(user: InstaUserModel) {
        // Dropping and then appending moves a re-added account to the end: adding pk 1 to [1, 2]
        // stores [2, 1].
        SavedPreferences().accounts = getAccounts().filter { it.pk != user.pk } + user
        currentAccount = user
    }

    fun removeAccount(user: InstaUserModel) {
        // The stored current id is left as it is; the getter then falls back to the first account,
        // or to null once none is left.
        SavedPreferences().accounts = getAccounts().filter { it.pk != user.pk }
    }

    /** The chosen account, or the first stored one once the chosen one is gone. */
    var currentAccount: InstaUserModel?
        get() = getAccounts().let { all -> all.find { it.pk == SavedPreferences().currentUserId } ?: all.firstOrNull() }
        set(value) {
            SavedPreferences().currentUserId = value?.pk
        }

    val users: List<UserModel>
        get() = getAccounts().map {
            UserModel().apply {
                userId = it.pk
                userName = it.username
                realName = it.full_name
                image = it.profile_pic_url
            }
        }
}
