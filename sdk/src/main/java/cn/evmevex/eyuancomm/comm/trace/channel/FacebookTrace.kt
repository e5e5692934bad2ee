/*
 * Forwards the SDK's tracking callbacks (start-up, login, register, charge, activity creation and
 * custom events) to Facebook App Events through one AppEventsLogger. onInitialize must run first.
 * It builds the logger and sets the initialized flag that every other callback with a body checks
 * before logging. One-time events (open_app and first_purchase) are gated by boolean flags kept in
 * MMKV eventKV, so each is logged only once until its stored flag is cleared. Login, register and
 * charge events are also dropped while the current SdkLoginInfo userId is empty.
 */
package cn.evmevex.eyuancomm.comm.trace.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

import java.math.BigDecimal
import java.util.Currency

class FacebookTrace : ITrace {
    /**
     * Assigned only in onInitialize. Reading it before then would throw, so each callback checks
     * initialized first.
     */
    private lateinit var fbLogger: AppEventsLogger
    /**
     * Set true on both onInitialize paths, only after fbLogger is assigned, so a true value means
     * the logger exists.
     */
    private var initialized: Boolean = false
    override fun onInitialize(application: Application) {
        // Debug mode and app-event logging behavior are switched on at every initialization,
        // whether or not open_app is sent.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // The logger is created before the flag check, so it exists even when open_app is skipped
        // on later starts.
        fbLogger = AppEventsLogger.newLogger(application)

        // A stored true means open_app was already sent on an earlier run. Only the ready flag is
        // set, and nothing is logged.
        if (MMKVManager.getInstance().eventKV.decodeBool("facebook_activities")) {
            initialized = true
            return
        }

        Logger.d("facebook log open app success")
        fbLogger.logEvent("open_app")
        // The flag is written after the event is logged. If the process dies between the two
        // calls, open_app is sent again on the next start.
        MMKVManager.getInstance().eventKV.encode("facebook_activities", true)
        initialized = true
    }

    override fun onLogin(context: Context) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // An empty or null userId drops the event, so login is reported only for a known user.
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("facebook log failed , user is null")
            return
        }

        fbLogger.logEvent("login_success_account")
        Logger.d("facebook log account login success")
    }

    override fun onRegister(context: Context) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("facebook log failed , user is null")
            return
        }

        // Registration uses the App Events standard constant, while login uses a custom event
        // name.
        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
        Logger.d("facebook log sign up success")
    }

    override fun onCharge(context: Context, chargeInfo: SdkChargeInfo) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("facebook log failed , user is null")
            return
        }
        val bundle = Bundle()
        val centsPerDollar: Double = 100.0
        // The amount is divided by 100 before it is sent. For example, an amount of 499 gives a
        // price of 4.99. The same bundle also carries the order id.
        bundle.putDouble("price", chargeInfo.amount / centsPerDollar)
        bundle.putString("order", chargeInfo.orderId)

        // first_purchase fires only while the stored flag is false. The flag is set right after,
        // so later charges skip this block.
        if (!MMKVManager.getInstance().eventKV.decodeBool("facebook_first_purchase")) {
            fbLogger.logEvent("first_purchase", bundle)
            Logger.d("facebook log first charge success")
            MMKVManager.getInstance().eventKV.encode("facebook_first_purchase", true)
        }

        // Every charge that passes the checks is logged as a purchase in USD. It uses the same
        // scaled value and bundle, so the first charge produces two events.
        fbLogger.logPurchase(BigDecimal.valueOf(chargeInfo.amount / centsPerDollar), Currency.getInstance("USD"), bundle)
        Logger.d("facebook log charge success")
    }

    override fun onCreate(activity: Activity) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // Activation is reported for the activity's whole application. It is skipped until
        // onInitialize has run.
        AppEventsLogger.activateApp(activity.application)
    }

    /**
     * Resume and pause report nothing to Facebook.
     */
    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onSdkEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // The event is logged by its eventName alone, with no parameters.
        fbLogger.logEvent(sdkEvent.eventName)
        Logger.d("facebook log sdk event ${sdkEvent.eventName} success")

    }

    override fun onExtEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        if (sdkEvent.standard) {
            // For standard events, the logged name comes from fbAliasName matched against these
            // constants; an alias that matches none is logged under eventName.
            val eventName = when (sdkEvent.fbAliasName) {
                AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL -> AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL
                AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT -> AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT
                AppEventsConstants.EVENT_NAME_RATED -> AppEventsConstants.EVENT_NAME_RATED
                AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO -> AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO
                AppEventsConstants.EVENT_NAME_SEARCHED -> AppEventsConstants.EVENT_NAME_SEARCHED
                AppEventsConstants.EVENT_NAME_ADDED_TO_CART -> AppEventsConstants.EVENT_NAME_ADDED_TO_CART
                AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT -> AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT
                AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST -> AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST
                AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL -> AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL
                AppEventsConstants.EVENT_NAME_SPENT_CREDITS -> AppEventsConstants.EVENT_NAME_SPENT_CREDITS
                else -> sdkEvent.eventName
            }
            fbLogger.logEvent(eventName)

        } else {
            // Non-standard events ignore fbAliasName and are always logged under eventName.
            fbLogger.logEvent(sdkEvent.eventName)
        }
        // The debug message shows eventName even when a standard alias was the name logged.
        Logger.d("facebook log ext event ${sdkEvent.eventName} success")
    }
}
