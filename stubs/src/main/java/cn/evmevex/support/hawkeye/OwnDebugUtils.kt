// Stand-in for the evmevex support library's hawkeye OwnDebugUtils (debug flag from assets properties).
package cn.evmevex.support.hawkeye

import android.content.Context
import cn.evmevex.support.PropertiesUtils

object OwnDebugUtils {

    /** The properties value read as a boolean ("true" in any case); false when missing or unreadable. */
    @JvmStatic
    fun isOwnDebug(context: Context, fileName: String, dirName: String, key: String): Boolean {
        return try {
            PropertiesUtils.getValue4Properties(context, fileName, dirName, key).trim().toBoolean()
        } catch (e: Exception) {
            false
        }
    }
}
