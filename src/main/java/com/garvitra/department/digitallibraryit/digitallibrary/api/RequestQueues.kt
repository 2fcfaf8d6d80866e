package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import java.util.WeakHashMap

/**
 * One Volley queue per application, shared by every request helper, so its worker threads and its
 * disk cache start once.
 */
object RequestQueues {

    private val queues = WeakHashMap<Context, RequestQueue>()

    fun of(context: Context): RequestQueue =
        queues.getOrPut(context.applicationContext) { Volley.newRequestQueue(context) }
}
