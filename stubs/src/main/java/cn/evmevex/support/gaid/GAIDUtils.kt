// Plain stand-in for the evmevex GAID helper over Google's advertising-id service: no id is
// available unless a test sets one with setGoogleAdid.
package cn.evmevex.support.gaid

import android.content.Context

object GAIDUtils {

    @Volatile
    private var adid: String? = null

    /** Test hook: the id the next initGoogleAdid reports (null or empty: not available). */
    @JvmStatic
    fun setGoogleAdid(id: String?) {
        adid = id
    }

    /** Calls back at once: 0 when an id is set, otherwise -1 "not available". */
    @JvmStatic
    fun initGoogleAdid(context: Context, callback: (code: Int, msg: String?) -> Unit) {
        if (adid.isNullOrEmpty()) {
            callback(-1, "not available")
        } else {
            callback(0, "success")
        }
    }

    @JvmStatic
    fun getGoogleAdid(): String = adid ?: ""
}
