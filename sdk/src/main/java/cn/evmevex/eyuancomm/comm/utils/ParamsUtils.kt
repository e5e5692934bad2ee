/*
 * Reads per-game settings from the yyxx_game section of yyxx_comm.properties, one key per method,
 * and never lets a read fail outward. Each method asks PropertiesUtils for its key and replaces a
 * null or empty value with a default. It catches any exception by printing its stack trace and
 * returning that same default: an empty string for the codes, IDs and token, 1 for the language
 * setting, and false for the three trace switches. Every call goes back to PropertiesUtils; these
 * methods keep no state of their own.
 */
package cn.evmevex.eyuancomm.comm.utils

import android.content.Context
import android.text.TextUtils

import cn.evmevex.support.PropertiesUtils

object ParamsUtils {

    @JvmStatic
    fun getGcpCode(context: Context): String {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_GCP_CODE"
            )
            // This return exits the method directly, so an empty value yields the default without
            // reaching the catch.
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            value
        } catch (e: Exception) {
            // Failures are only printed, so callers cannot tell a read error from a missing
            // setting.
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getGameCode(context: Context): String {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_GAME_CODE"
            )
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            value
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getChannelId(context: Context): String {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_CHANNEL_ID"
            )
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            value
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getAdjustAppId(context: Context): String {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_ADJUST_APP_ID"
            )
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            value
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getAdjustChannelToken(context: Context): String {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_ADJUST_CHANNEL_TOKEN"
            )
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            value
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getLangEnv(context: Context): Int {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_LANG_ENV"
            )
            if (TextUtils.isEmpty(value)) {
                return 1
            }
            // A value that is not a whole number, such as "zh" or "1.5", makes toInt throw
            // NumberFormatException, which the catch turns into the default 1; "2" gives 2.
            value.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }
    }

    fun getAdjustTrace(context: Context): Boolean {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_ADJUST_TRACE"
            )
            if (TextUtils.isEmpty(value)) {
                return false
            }
            // Kotlin's toBoolean yields true only for "true" in any letter case, so "TRUE" gives
            // true while "1" or "yes" give false without throwing.
            value.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Uses the same lookup and false default as getAdjustTrace, for the YYXX_FIREBASE_TRACE key,
     * and is likewise reached from Java only through INSTANCE.
     */
    fun getFirebaseTrace(context: Context): Boolean {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_FIREBASE_TRACE"
            )
            if (TextUtils.isEmpty(value)) {
                return false
            }
            value.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads YYXX_FACEBOOK_TRACE and returns false when the value is missing, empty or the read
     * throws.
     */
    fun getFacebookTrace(context: Context): Boolean {
        return try {
            val value = PropertiesUtils.getValue4Properties(
                context,
                "yyxx_comm.properties",
                "yyxx_game",
                "YYXX_FACEBOOK_TRACE"
            )
            if (TextUtils.isEmpty(value)) {
                return false
            }
            value.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
