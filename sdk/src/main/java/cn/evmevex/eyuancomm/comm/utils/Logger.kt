/*
 * Sends the SDK's debug, info and error logs to Zap once initZap has run, and to LogUtils before
 * that, so logging works at any point in startup. initZap reads the own-debug flag from
 * yyxx_comm.properties and derives the logcat level from it. It then sets zapReady. The
 * one-argument overloads add the fixed tag eyuancomm_sdk.
 */
package cn.evmevex.eyuancomm.comm.utils

import android.app.Application

import cn.evmevex.support.hawkeye.LogUtils
import cn.evmevex.support.hawkeye.OwnDebugUtils

import com.dolin.zap.Zap
import com.dolin.zap.entity.Config
import com.dolin.zap.entity.Level

object Logger {

    /**
     * Set only after Zap.initialize returns; until then every d, i and e call goes to LogUtils.
     */
    private var zapReady = false

    @JvmStatic
    fun initZap(application: Application) {
        LogUtils.DEBUG = OwnDebugUtils.isOwnDebug(
            application,
            "yyxx_comm.properties",
            "yyxx_game",
            "YYXX_OWN_DEBUG"
        )
        // Logcat shows DEBUG only in own-debug builds and INFO and above otherwise, while file
        // recording keeps DEBUG in both cases.
        val level = if (LogUtils.DEBUG) Level.DEBUG else Level.INFO
        Zap.initialize(
            application, Config.Builder()
                .setLogcatLevel(level)
                .setRecordEnable(true)
                .setRecordLevel(Level.DEBUG)
                .setCompressEnable(true)
                .setOverdueDay(3)
                .setFileSizeLimitDay(10)
                .create()
        )
        zapReady = true
    }

    @JvmStatic
    fun d(any: Any?) {
        d("eyuancomm_sdk", any)
    }

    @JvmStatic
    fun d(tag: String, any: Any?) {
        if (zapReady) {
            Zap.d(tag, any)
        } else {
            LogUtils.d(tag, any)
        }
    }

    @JvmStatic
    fun i(any: Any?) {
        i("eyuancomm_sdk", any)
    }

    @JvmStatic
    fun i(tag: String, any: Any?) {
        if (zapReady) {
            Zap.i(tag, any)
        } else {
            LogUtils.i(tag, any)
        }
    }

    @JvmStatic
    fun e(any: Any?) {
        e("eyuancomm_sdk", any)
    }

    @JvmStatic
    fun e(tag: String, any: Any?) {
        if (zapReady) {
            Zap.e(tag, any)
        } else {
            LogUtils.e(tag, any)
        }
    }

    /**
     * Always goes to LogUtils, whether or not Zap is ready.
     */
    @JvmStatic
    fun logHandler(msg: String) {
        LogUtils.logHandler(msg)
    }

}
