// Plain stand-in for Firebase Analytics: events go to logcat and to an in-memory list, never to
// a server.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import java.util.Collections

class FirebaseAnalytics internal constructor() {

    /** Writes the event to logcat (tag "FirebaseAnalytics") and appends it to [loggedEvents]. */
    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "logEvent: $name ${params ?: ""}")
        loggedEvents.add(Pair(name, params))
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        internal val instance = FirebaseAnalytics()

        /** Test hook: every event logged so far, as name to params, oldest first. */
        @JvmStatic
        val loggedEvents: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(mutableListOf())

        /** Test hook: forgets the recorded events. */
        @JvmStatic
        fun clearLoggedEvents() {
            loggedEvents.clear()
        }
    }
}
