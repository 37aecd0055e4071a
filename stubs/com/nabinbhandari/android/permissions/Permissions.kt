// Stand-in for the permissions library (not served by any registry reachable here): checks the
// permissions, calls onGranted when all are granted, else asks for them and calls onDenied.
package com.nabinbhandari.android.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    class Options

    fun check(context: Context, permissions: Array<String>, rationale: String?, options: Options?,
              handler: PermissionHandler) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            handler.onGranted()
            return
        }
        // onDenied runs at once, not after the user answers as in the library, and rationale and
        // options go unused.
        if (context is Activity) ActivityCompat.requestPermissions(context, denied.toTypedArray(), 6739)
        handler.onDenied(context, ArrayList(denied))
    }
}

abstract class PermissionHandler {
    abstract fun onGranted()
    open fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {}
}
