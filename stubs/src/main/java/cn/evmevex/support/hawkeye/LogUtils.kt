// Stand-in for the evmevex support library's hawkeye LogUtils (logcat output behind a debug flag).
package cn.evmevex.support.hawkeye

import android.util.Log

object LogUtils {

    /** Debug output switch; d() and logHandler() write only while it is true. */
    @JvmField
    var DEBUG: Boolean = false

    @JvmStatic
    fun d(tag: String, any: Any?) {
        if (DEBUG) {
            Log.d(tag, any.toString())
        }
    }

    @JvmStatic
    fun i(tag: String, any: Any?) {
        Log.i(tag, any.toString())
    }

    @JvmStatic
    fun e(tag: String, any: Any?) {
        Log.e(tag, any.toString())
    }

    @JvmStatic
    fun logHandler(msg: String) {
        d("LogHandler", msg)
    }
}
