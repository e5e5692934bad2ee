/*
 * Reports the SDK tracking callbacks to Firebase Analytics through the shared Firebase.analytics
 * instance, so no logger object is kept. onInitialize sets the initialized flag that each callback
 * with a body checks. It sends open_app only once, gated by a boolean stored in MMKV eventKV.
 * Login, register and charge events are dropped while the SdkLoginInfo userId is empty. Charges
 * carry price and order_id parameters, plus a one-time first_purchase event gated by a second
 * stored flag. The activity lifecycle callbacks do nothing.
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

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class FirebaseTrace : ITrace {
    /**
     * Becomes true on both onInitialize paths, so the guards below fail only when onInitialize has
     * not been called.
     */
    private var initialized: Boolean = false
    override fun onInitialize(application: Application) {
        // A stored true means open_app was sent on an earlier run. It is skipped, but the channel
        // is still marked ready.
        if (MMKVManager.getInstance().eventKV.decodeBool("firebase_activities")) {
            initialized = true
            return
        }

        Firebase.analytics.logEvent("open_app", null)
        Logger.d("firebase log open app success")
        // The flag is stored only after the event is logged. A crash between the two calls resends
        // open_app on the next start.
        MMKVManager.getInstance().eventKV.encode("firebase_activities", true)
        initialized = true
    }

    override fun onLogin(context: Context) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("firebase log failed , user is null")
            return
        }

        Firebase.analytics.logEvent("login_success_account", null)
        Logger.d("firebase log account login success")
    }

    override fun onRegister(context: Context) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("firebase log failed , user is null")
            return
        }

        // Firebase gets the name sign_up, while the Facebook channel logs its registration
        // constant.
        Firebase.analytics.logEvent("sign_up", null)

        Logger.d("firebase log sign up success")
    }

    override fun onCharge(context: Context, chargeInfo: SdkChargeInfo) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)) {
            Logger.e("firebase log failed , user is null")
            return
        }

        // first_purchase is sent only while the stored flag is false. The flag is then set, so
        // later charges send only ecommerce_purchase.
        if (!MMKVManager.getInstance().eventKV.decodeBool("firebase_first_purchase")) {
            Firebase.analytics.logEvent("first_purchase") {
                // The price is sent as a string of amount divided by 100. For example, 1999 gives
                // "19.99", and 2000 gives "20.0" because Double.toString keeps one decimal place.
                param("price", (chargeInfo.amount.toDouble() / 100).toString())
                param("order_id", chargeInfo.orderId)
            }
            Logger.d("firebase log first charge success")
            MMKVManager.getInstance().eventKV.encode("firebase_first_purchase", true)
        }

        // Sent for every charge that passes the checks. It carries the same parameters as
        // first_purchase.
        Firebase.analytics.logEvent("ecommerce_purchase") {
            param("price", (chargeInfo.amount.toDouble() / 100).toString())
            param("order_id", chargeInfo.orderId)
        }
        Logger.d("firebase log charge success")
    }


    /**
     * No lifecycle callback does any Firebase work.
     */
    override fun onCreate(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onSdkEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }

        Firebase.analytics.logEvent(sdkEvent.eventName, null)
        Logger.d("firebase log sdk event ${sdkEvent.eventName} success")
    }

    override fun onExtEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }

        // Unlike the Facebook channel, this ignores standard and fbAliasName and logs eventName
        // with no parameters.
        Firebase.analytics.logEvent(sdkEvent.eventName, null)

        Logger.d("firebase log ext event ${sdkEvent.eventName} success")
    }

}
