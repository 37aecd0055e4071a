/*
 * Callbacks through which adapters and the accounts sheet report row taps, play requests and
 * account changes back to the screen that owns them.
 */
package com.obvivio.instapp.downloadersavekaro.listener

import com.obvivio.instapp.downloadersavekaro.model.HistoryFilesModel
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel

interface RVClickListener {
    fun onClick(position: Int)
}

interface PlayVideoListener {
    fun onPlay(file: HistoryFilesModel?)
}

interface AddAccountListener {
    fun onAddAccount()
}

interface ChangeAccountListener {
    fun onChangeAccount(user: InstaUserModel)
    fun onAccountRemoved(user: InstaUserModel)
}
