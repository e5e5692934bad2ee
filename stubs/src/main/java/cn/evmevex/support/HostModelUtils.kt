// Stand-in for the evmevex support library's HostModelUtils (host model from the game's properties).
package cn.evmevex.support

import android.content.Context

object HostModelUtils {

    /** YYXX_HOST_MODEL from assets/yyxx_game/yyxx_comm.properties; 3 when missing or not a number. */
    @JvmStatic
    fun getHostModel(context: Context): Int {
        return try {
            PropertiesUtils.getValue4Properties(context, "yyxx_comm.properties", "yyxx_game", "YYXX_HOST_MODEL")
                .trim().toIntOrNull() ?: 3
        } catch (e: Exception) {
            3
        }
    }
}
