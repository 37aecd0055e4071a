package com.obvivio.instapp.downloadersavekaro.materialdialog

import android.app.ProgressDialog
import android.content.Context

/** A spinning progress dialog with a message. */
class MaterialProgressDialog(context: Context) : ProgressDialog(context)
