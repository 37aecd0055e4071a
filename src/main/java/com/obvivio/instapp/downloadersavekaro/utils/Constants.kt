/*
 * Fixed values: the download folder, rebuilt on each read, and the offered languages, English at
 * index 0 and Hindi at index 1.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.os.Environment
import com.obvivio.instapp.downloadersavekaro.model.LocaleModel

object Constants {
    /** Where the downloaded files are kept, on external storage. */
    val DIRECTORY_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/InstaDownloader"

    val localeData = listOf(LocaleModel("English", "en"), LocaleModel("हिन्दी", "hi"))
}
