// Stand-in for the evmevex support library's ResUtils (resource id by name).
package cn.evmevex.support

import android.content.Context

object ResUtils {

    @JvmStatic
    fun getResId(context: Context, name: String, type: String): Int {
        return context.resources.getIdentifier(name, type, context.packageName)
    }
}
