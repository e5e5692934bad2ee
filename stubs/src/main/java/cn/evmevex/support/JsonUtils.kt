// Stand-in for the evmevex support library's JsonUtils.
package cn.evmevex.support

import org.json.JSONObject

object JsonUtils {

    /** True when [json] has [key] with a non-null value. */
    @JvmStatic
    fun hasJsonKey(json: JSONObject, key: String): Boolean {
        return json.has(key) && !json.isNull(key)
    }
}
