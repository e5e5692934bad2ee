// Plain stand-in for the evmevex MSA (OAID) device-ids handler: no OAID is available unless a test
// sets one with setOaid.
package cn.evmevex.support.msa

import android.content.Context

object MsaDeviceIdsHandler {

    @Volatile
    private var testOaid: String? = null

    /** The OAID set by a test, "" when none. */
    @JvmStatic
    val oaid: String
        get() = testOaid ?: ""

    /** Test hook: the OAID the next initMsaDeviceIds reports (null or empty: not available). */
    @JvmStatic
    fun setOaid(id: String?) {
        testOaid = id
    }

    /** Calls back at once: 0 with {"oaid": id} when set, otherwise -1 "not available". */
    @JvmStatic
    fun initMsaDeviceIds(context: Context, callback: (code: Int, msg: String?, ids: Map<String, String>) -> Unit) {
        val id = testOaid
        if (id.isNullOrEmpty()) {
            callback(-1, "not available", emptyMap())
        } else {
            callback(0, "success", mapOf("oaid" to id))
        }
    }
}
