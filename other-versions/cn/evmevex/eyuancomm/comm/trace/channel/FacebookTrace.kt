/*
 * Forwards the SDK's app-open, account, payment and custom events to the Facebook app-events
 * logger. onInitialize creates the logger and sets the initialized flag, and every other method
 * with a body checks that flag first and logs an error and returns when it is false, so
 * onInitialize has to run before the rest. Login, registration and charge events also need a
 * non-empty user id from SdkLoginInfo. One-time events (open_app, first_purchase) are guarded by
 * boolean flags kept in MMKV eventKV, so they fire once per stored flag rather than once per
 * process.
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
import com.facebook.appevents.AppEventsLogger

import java.math.BigDecimal
import java.util.Currency

class FacebookTrace : ITrace {

    /**
     * Becomes true only as the last step of onInitialize, so it also keeps the other methods from
     * reading the lateinit logger before it is assigned, which would throw.
     */
    private var initialized = false

    /**
     * Assigned only in onInitialize and shared by every logging method.
     */
    private lateinit var fbLogger: AppEventsLogger

    override fun onInitialize(application: Application) {
        // Turns on Facebook SDK debug output for app events before the logger is created.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        fbLogger = AppEventsLogger.newLogger(application)

        // decodeBool reads false when the key was never written, so open_app is sent on the first
        // initialization after the stored data is empty, then the flag is saved to stop repeats.
        if (!MMKVManager.getInstance().eventKV.decodeBool("facebook_activities")) {
            Logger.d("facebook log open app success")
            fbLogger.logEvent("open_app")
            MMKVManager.getInstance().eventKV.encode("facebook_activities", true)
        }

        // Set last, so if creating the logger throws, the flag stays false and later calls only
        // log errors.
        initialized = true
    }

    override fun onLogin(context: Context) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // Events without a logged-in user id are dropped rather than sent anonymously.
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
        fbLogger.logEvent("fb_mobile_complete_registration")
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

        val param = Bundle()
        // Amount is divided by 100, e.g. 499 becomes 4.99, and the same Bundle is reused for both
        // events below.
        param.putDouble("price", chargeInfo.amount / 100.0)
        param.putString("order", chargeInfo.orderId)

        // On the first charge both first_purchase and the purchase event are sent; later charges
        // send only the purchase.
        if (!MMKVManager.getInstance().eventKV.decodeBool("facebook_first_purchase")) {
            fbLogger.logEvent("first_purchase", param)
            Logger.d("facebook log first charge success")
            MMKVManager.getInstance().eventKV.encode("facebook_first_purchase", true)
        }

        // Currency is fixed to USD whatever the charge info holds; BigDecimal.valueOf uses the
        // double's string form, so 4.99 is logged as 4.99.
        fbLogger.logPurchase(
            BigDecimal.valueOf(chargeInfo.amount / 100.0),
            Currency.getInstance("USD"),
            param
        )
        Logger.d("facebook log charge success")
    }


    override fun onCreate(activity: Activity) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // Called on each onCreate once initialized, not once per process.
        AppEventsLogger.activateApp(activity.application)
    }

    /**
     * Resume and pause send nothing to Facebook.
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
        // Unlike login and charge, no user id is required and no parameters are attached.
        fbLogger.logEvent(sdkEvent.eventName)
        Logger.d("facebook log sdk event ${sdkEvent.eventName} success")
    }

    override fun onExtEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("facebook log failed , component initialize failed")
            return
        }
        // Standard events are forwarded under fbAliasName only for the listed names. Any other
        // alias is forwarded under eventName.
        if (sdkEvent.standard) {
            // For example, fbAliasName "fb_mobile_rate" is logged as "fb_mobile_rate", while an
            // alias such as "level_up" falls back to eventName.
            val name = when (sdkEvent.fbAliasName) {
                "fb_mobile_level_achieved" -> sdkEvent.fbAliasName
                "fb_mobile_achievement_unlocked" -> sdkEvent.fbAliasName
                "fb_mobile_rate" -> sdkEvent.fbAliasName
                "fb_mobile_add_payment_info" -> sdkEvent.fbAliasName
                "fb_mobile_search" -> sdkEvent.fbAliasName
                "fb_mobile_add_to_cart" -> sdkEvent.fbAliasName
                "fb_mobile_initiated_checkout" -> sdkEvent.fbAliasName
                "fb_mobile_add_to_wishlist" -> sdkEvent.fbAliasName
                "fb_mobile_tutorial_completion" -> sdkEvent.fbAliasName
                "fb_mobile_spent_credits" -> sdkEvent.fbAliasName
                else -> sdkEvent.eventName
            }
            fbLogger.logEvent(name)
        } else {
            fbLogger.logEvent(sdkEvent.eventName)
        }
        // The debug message always shows eventName, even when the alias was what was sent.
        Logger.d("facebook log ext event ${sdkEvent.eventName} success")
    }
}
