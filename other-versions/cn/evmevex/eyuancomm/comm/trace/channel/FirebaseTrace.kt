/*
 * Forwards the SDK's app-open, account, payment and custom events to Firebase Analytics and
 * records the app instance id. onInitialize asks Firebase for the id asynchronously;
 * saveFirebaseId later stores it in MMKV deviceKV and in the common parameters of CommSdkDrive,
 * which may happen after initialized is already true. The other methods use the same initialized
 * guard, non-empty user id checks and MMKV eventKV one-time flags as the Facebook channel.
 * Activity lifecycle callbacks do nothing here, and onExtEvent ignores the standard and alias
 * fields.
 */
package cn.evmevex.eyuancomm.comm.trace.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager

import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class FirebaseTrace : ITrace {

    private var initialized = false

    /**
     * Runs as the completion listener from onInitialize; a null result skips both writes, so any
     * id stored earlier in deviceKV is kept.
     */
    private fun saveFirebaseId(task: Task<String>) {
        val result: String? = task.result
        if (result != null) {
            MMKVManager.getInstance().deviceKV.encode("firebase_id", result)
            CommSdkDrive.getInstance().setCommParam("firebase_id", result)
        }
    }

    override fun onInitialize(application: Application) {
        // The listener fires when the Task completes, not during this call, so callers cannot
        // expect firebase_id to be set when onInitialize returns.
        Firebase.analytics.appInstanceId.addOnCompleteListener(this::saveFirebaseId)

        // The key is missing on first run, so decodeBool gives false and open_app is sent once
        // before the flag is saved.
        if (!MMKVManager.getInstance().eventKV.decodeBool("firebase_activities")) {
            Firebase.analytics.logEvent("open_app", null)
            Logger.d("firebase log open app success")
            MMKVManager.getInstance().eventKV.encode("firebase_activities", true)
        }

        // Set after the open_app check, so a throw above leaves the other methods rejecting calls.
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
        // Sent with no parameters.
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

        // First charge sends first_purchase and ecommerce_purchase; later ones only
        // ecommerce_purchase. Price goes as a string, e.g. amount 1999 becomes "19.99", with no
        // currency parameter.
        if (!MMKVManager.getInstance().eventKV.decodeBool("firebase_first_purchase")) {
            Firebase.analytics.logEvent("first_purchase") {
                param("price", "${chargeInfo.amount / 100.0}")
                param("order_id", chargeInfo.orderId)
            }
            Logger.d("firebase log first charge success")
            MMKVManager.getInstance().eventKV.encode("firebase_first_purchase", true)
        }

        Firebase.analytics.logEvent("ecommerce_purchase") {
            param("price", "${chargeInfo.amount / 100.0}")
            param("order_id", chargeInfo.orderId)
        }
        Logger.d("firebase log charge success")
    }


    /**
     * Lifecycle callbacks are empty for Firebase.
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
        // No user id check and no parameters, unlike login and charge.
        Firebase.analytics.logEvent(sdkEvent.eventName, null)
        Logger.d("firebase log sdk event ${sdkEvent.eventName} success")
    }

    override fun onExtEvent(context: Context, sdkEvent: SdkEvent) {
        if (!initialized) {
            Logger.e("firebase log failed , component initialize failed")
            return
        }
        // Only eventName is used; standard and fbAliasName play no part in this channel.
        Firebase.analytics.logEvent(sdkEvent.eventName, null)
        Logger.d("firebase log ext event ${sdkEvent.eventName} success")
    }
}
