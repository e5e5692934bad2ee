/*
 * Sends game analytics events to Adjust by mapping event names to Adjust event tokens read from
 * two bundled JSON asset files. onInitialize must run first: it loads sdk_log.json and
 * ext_log.json, configures and starts Adjust, and sets the initialized flag that the other
 * callbacks check before doing anything. Login, register, charge and named SDK events look up
 * their token in sdk_log.json, while extension events use ext_log.json, and a missing key skips
 * the event without a log. Two flags kept in the MMKV event store limit the open-app and
 * first-purchase events to one send across runs.
 */
package cn.evmevex.eyuancomm.comm.trace.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import cn.evmevex.support.JsonUtils
import cn.evmevex.support.hawkeye.LogUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 上报渠道
 */
class AdjustTrace(
    private val onIdRead: (String) -> Unit
) : ITrace {

    /**
     * Set true only by onInitialize, once open_app has been sent in this run or an earlier one;
     * while it is false, the event and lifecycle callbacks log an error and return.
     */
    private var initialized = false

    /**
     * Maps event names to tokens from sdk_log.json; it is null when the asset is missing, empty or
     * not valid JSON.
     */
    private var logJson: JSONObject? = null
    /**
     * Has the same shape but comes from ext_log.json and is read only by onExtEvent; when it is
     * absent, initialization still goes ahead.
     */
    private var extJson: JSONObject? = null

    /**
     * Lines are joined without separators, which parsing tolerates because newlines are only
     * whitespace in JSON. An open or parse exception is printed and yields null, and an empty file
     * also yields null.
     */
    private fun loadSdkLog(context: Context): JSONObject? {
        val filename = "yyxx_game/sdk_log.json"
        val json = StringBuilder()
        try {
            BufferedReader(InputStreamReader(context.assets.open(filename))).use {
                var line: String?
                while (true) {
                    line = it.readLine()
                    if (line == null) break
                    json.append(line)
                }
            }
            if (TextUtils.isEmpty(json.toString())) {
                return null
            }
            return JSONObject(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Identical to loadSdkLog apart from the asset path.
     */
    private fun loadExtLog(context: Context): JSONObject? {
        val filename = "yyxx_game/ext_log.json"
        val json = StringBuilder()
        try {
            BufferedReader(InputStreamReader(context.assets.open(filename))).use {
                var line: String?
                while (true) {
                    line = it.readLine()
                    if (line == null) break
                    json.append(line)
                }
            }
            if (TextUtils.isEmpty(json.toString())) {
                return null
            }
            return JSONObject(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Passes the device id from each attribution update to the callback supplied through
     * TraceEventManager.initialize.
     */
    private fun forwardAdid(trace: AdjustTrace, attribution: AdjustAttribution) {
        val adid = attribution.adid
        trace.onIdRead(adid)
    }

    override fun onInitialize(application: Application) {
        logJson = loadSdkLog(application)
        extJson = loadExtLog(application)
        // Without sdk_log.json there are no event tokens, so setup stops before Adjust is started
        // and initialized stays false.
        if (logJson == null) {
            Logger.e("adjust log 初始化失败，读取sdk_log.json异常")
            return
        }

        val appId = ParamsUtils.getAdjustAppId(application)
        if (TextUtils.isEmpty(appId)) {
            Logger.e("adjust log 初始化失败，app id为空")
            initialized =  false
            return
        }
        val environment = if (LogUtils.DEBUG) AdjustConfig.ENVIRONMENT_SANDBOX
        else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config =
            AdjustConfig(application, appId, environment, true)
        config.setLogLevel(LogLevel.VERBOSE)

        // Registered before Adjust.onCreate so that the listener is part of the config Adjust
        // starts with.
        config.setOnAttributionChangedListener{
               forwardAdid(this,it)
        }

        val defaultTracker = ParamsUtils.getAdjustChannelToken(application)
        if (!TextUtils.isEmpty(defaultTracker)) {
            //渠道推广参数 defaultTracker
            config.setDefaultTracker(defaultTracker)
        }
        Adjust.onCreate(config)
        // The game and gcp codes are added as session callback parameters after start-up, so they
        // go out with the later Adjust session and event callbacks.
        Adjust.addSessionCallbackParameter("game_code", ParamsUtils.getGameCode(application))
        Adjust.addSessionCallbackParameter("gcp_code", ParamsUtils.getGcpCode(application))
        val eventKV = MMKVManager.getInstance().eventKV
        // A stored true means open_app was already sent in an earlier run, so it is not sent again
        // and the channel is marked ready.
        if (eventKV.decodeBool("adjust_activities")) {
            initialized = true
            return
        }
        val json = logJson
        // If the flag is unset and sdk_log.json has no open_app key, nothing is sent and
        // initialized stays false, so this channel ignores all later events in this run.
        if (json != null && JsonUtils.hasJsonKey(json, "open_app")) {
            Adjust.trackEvent(AdjustEvent(json.getString("open_app")))
            Logger.d("adjust log open app success")
            //使用事件 "open_app" 触发
            eventKV.encode("adjust_activities", true)
            initialized = true
        }
    }

    override fun onLogin(context: Context) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        // Login is reported only once SdkLoginInfo holds a non-empty user id.
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("adjust log failed , user is null")
            return
        }
        val json = logJson
        if (json != null && JsonUtils.hasJsonKey(json, "login_success_account")) {
            Adjust.trackEvent(AdjustEvent(json.getString("login_success_account")))
            Logger.d("adjust log account login success")
            //使用事件 "login_success_account" 触发
        }
    }

    /**
     * Uses the same two guards as onLogin, then sends the sign_up token.
     */
    override fun onRegister(context: Context) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("adjust log failed , user is null")
            return
        }
        val json = logJson
        if (json != null && JsonUtils.hasJsonKey(json, "sign_up")) {
            Adjust.trackEvent(AdjustEvent(json.getString("sign_up")))
            Logger.d("adjust log register success")
            //使用事件 "sign_up" 触发
        }
    }

    override fun onCharge(context: Context, chargeInfo: SdkChargeInfo) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("adjust log failed , user is null")
            return
        }
        val json = logJson
        // On the first qualifying charge, both first_purchase and ecommerce_purchase are sent. The
        // stored adjust_first_purchase flag limits first_purchase to one send across runs, and the
        // flag is set only when that key exists.
        if (json != null) {
            val eventKV = MMKVManager.getInstance().eventKV
            if (!eventKV.decodeBool("adjust_first_purchase")) {
                if (JsonUtils.hasJsonKey(json, "first_purchase")) {
                    val event = AdjustEvent(json.getString("first_purchase"))
                    // The amount is divided by 100, so 499 becomes revenue of 4.99, and the
                    // currency is always USD.
                    event.setRevenue(chargeInfo.amount / 100.toDouble(), "USD")
                    Adjust.trackEvent(event)
                    Logger.d("adjust log first charge success")
                    //使用事件 "first_purchase" 触发
                    eventKV.encode("adjust_first_purchase", true)
                }
            }
            if (JsonUtils.hasJsonKey(json, "ecommerce_purchase")) {
                val event = AdjustEvent(json.getString("ecommerce_purchase"))
                event.setRevenue(chargeInfo.amount / 100.toDouble(), "USD")
                Adjust.trackEvent(event)
                Logger.d("adjust log charge success")
                //使用事件 "ecommerce_purchase" 触发
            }
        }
    }

    override fun onCreate(activity: Activity) {
    }

    /**
     * Adjust receives resume and pause calls only after Adjust.onCreate has run and initialized is
     * set.
     */
    override fun onResume(activity: Activity) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        Adjust.onResume()
    }

    override fun onPause(activity: Activity) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        Adjust.onPause()
    }

    override fun onSdkEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        val json = logJson
        // The SDK event name itself is the JSON key; for example, an event named level_up sends
        // the token stored under level_up.
        if (json != null && JsonUtils.hasJsonKey(json, sdkEvent.eventName)) {
            Adjust.trackEvent(AdjustEvent(json.getString(sdkEvent.eventName)))
            Logger.d("adjust log sdk event " + sdkEvent.eventName + " success")
        }
    }
    override fun onExtEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("adjust log failed , component initialize failed")
            return
        }
        // Extension events still require initialized, which depends on sdk_log.json and not on
        // ext_log.json.
        val json = extJson
        if (json != null && JsonUtils.hasJsonKey(json, sdkEvent.eventName)) {
            Adjust.trackEvent(AdjustEvent(json.getString(sdkEvent.eventName)))
            Logger.d("adjust log ext event " + sdkEvent.eventName + " success")
        }
    }

}
