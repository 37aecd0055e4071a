/*
 * Lazily makes one Volley RequestQueue on the first getInstance call and sends every request
 * through it; the context given on later calls is ignored.
 */
package com.obvivio.instapp.downloadersavekaro.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** One Volley request queue for the whole app. */
class MySingleton private constructor(context: Context) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private var instance: MySingleton? = null

        /**
         * Synchronized, so two first calls from different threads still build only one queue.
         */
        @Synchronized
        fun getInstance(context: Context): MySingleton =
            instance ?: MySingleton(context).also { instance = it }
    }
}
