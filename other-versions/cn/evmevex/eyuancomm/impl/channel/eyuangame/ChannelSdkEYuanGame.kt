/*
 * Adapts the channel interfaces for features, lifecycle, config, role data and float ball onto the
 * EYuanGameSdk singleton, and most methods forward their arguments unchanged. The charge method
 * carries the real logic. It wraps the caller's callback, reports a successful purchase through
 * SdkRequest.notifyOrder, and consumes the purchase through the SDK only after that report
 * succeeds. Every failure branch disconnects the play service before reporting -1. Lifecycle calls
 * must be forwarded from the host activity for the SDK to receive them.
 */
package cn.evmevex.eyuancomm.impl.channel.eyuangame

import android.app.Activity
import android.content.Intent
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.internal.feature.IConfig
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.internal.feature.IFloatBall
import cn.evmevex.eyuancomm.comm.internal.feature.ILifeCycle
import cn.evmevex.eyuancomm.comm.internal.feature.IRoleData
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.core.EYuanGameSdk
import org.json.JSONObject

class ChannelSdkEYuanGame : IFeature, ILifeCycle, IConfig, IRoleData, IFloatBall {

    override fun getChannelName(): String {
        return "eyuangame"
    }

    override fun getChannelVersion(): String {
        return "1.0.0"
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        EYuanGameSdk.getInstance().initialize(activity, isLandscape, callback)
    }

    override fun installConfig(activity: Activity, config: String) {
        EYuanGameSdk.getInstance().installConfig(activity, config)
    }

    override fun login(activity: Activity, callback: ICallback) {
        // The SDK's login takes an extra flag, which this channel always passes as true.
        EYuanGameSdk.getInstance().login(activity, true, callback)
    }

    override fun logout(activity: Activity, callback: ICallback) {
        EYuanGameSdk.getInstance().logout(activity, callback)
    }

    override fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        // Callback passed to the SDK's charge. The caller's callback is invoked here only in the
        // code 0 branch and the failure branches. In the success branches, control passes to
        // consumeOrder instead.
        val googleCallback = object : ICallback {
            override fun onResult(code: Int, result: String) {
                when (code) {
                    // For codes 1 and 2, result must be a JSON object whose "order_notify_data" is
                    // a JSON string containing "purchaseToken". A missing key makes getString
                    // throw JSONException, which nothing here catches.
                    1, 2 -> {
                        val eyuangameObj = JSONObject(result)
                        val orderNotifyDataObj = JSONObject(eyuangameObj.getString("order_notify_data"))
                        val purchaseToken = orderNotifyDataObj.getString("purchaseToken")
                        // The order is reported with the whole parsed result first, and
                        // consumption waits for the notify response. If the notify fails, the
                        // purchase token is never consumed.
                        SdkRequest
                            .getInstance()
                            .notifyOrder(activity, eyuangameObj, { notifyInfo ->
                                when (notifyInfo.code) {
                                    1, 2 -> {
                                        // The original purchase code chooses consumeOrder's last
                                        // argument. For example, result code 2 with notify code 1
                                        // calls consumeOrder(..., true), and result code 1 with
                                        // notify code 2 calls consumeOrder(..., false).
                                        when (code) {
                                            1 -> {
                                                EYuanGameSdk.getInstance()
                                                    .consumeOrder(activity, chargeInfo, purchaseToken, false)
                                            }

                                            2 -> {
                                                EYuanGameSdk.getInstance()
                                                    .consumeOrder(activity, chargeInfo, purchaseToken, true)
                                            }
                                        }
                                    }

                                    else -> {
                                        // The notify returned a code other than 1 or 2. The play
                                        // service connection is released before the caller gets
                                        // -1.
                                        EYuanGameSdk
                                            .getInstance()
                                            .disconnectPlayService()
                                        callback.onResult(-1, "消耗订单异常")
                                    }
                                }
                            })
                    }

                    // Code 0 is passed on to the caller as 0 after disconnecting.
                    0 -> {
                        EYuanGameSdk
                            .getInstance()
                            .disconnectPlayService()
                        callback.onResult(0, "支付流程完成")
                    }

                    else -> {
                        // Any code outside 0, 1 and 2 becomes -1 for the caller, again after
                        // disconnecting the play service.
                        EYuanGameSdk
                            .getInstance()
                            .disconnectPlayService()
                        callback.onResult(-1, "支付失败")
                    }
                }
            }
        }

        EYuanGameSdk.getInstance()
            .charge(activity, chargeInfo, googleCallback)
    }

    /**
     * Returns true for every activity, so this channel always reports that it supplies its own
     * exit view.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun openExitView(activity: Activity, callback: ICallback) {
        return EYuanGameSdk.getInstance().openExitView(activity, callback)
    }

    override fun onDestroy(activity: Activity) {
        EYuanGameSdk.getInstance().onDestroy(activity)
    }


    override fun onStart(activity: Activity) {
        EYuanGameSdk.getInstance().onStart(activity)
    }

    override fun onResume(activity: Activity) {
        EYuanGameSdk.getInstance().onResume(activity)
    }

    override fun onRestart(activity: Activity) {
        EYuanGameSdk.getInstance().onRestart(activity)
    }

    override fun onPause(activity: Activity) {
        EYuanGameSdk.getInstance().onPause(activity)
    }

    override fun onStop(activity: Activity) {
        EYuanGameSdk.getInstance().onStop(activity)
    }

    /**
     * Forwards the result unchanged, including a null data intent.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        return EYuanGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        return EYuanGameSdk.getInstance().onNewIntent(activity, intent)
    }

    override fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        EYuanGameSdk.getInstance().roleCreate(activity, roleInfo)
    }

    override fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        EYuanGameSdk.getInstance().roleLauncher(activity, roleInfo)
    }

    override fun roleUpgrade(activity: Activity, roleInfo: SdkRoleInfo) {
        // The interface's upgrade event maps to the SDK's roleLevelUp.
        EYuanGameSdk.getInstance().roleLevelUp(activity, roleInfo)
    }

    /**
     * The show and hide calls for the float ball do nothing in this channel.
     */
    override fun showFloatBall(activity: Activity) {
    }

    override fun hideFloatBall(activity: Activity) {
    }

    /**
     * Only registers the callback with the SDK. Nothing here invokes it.
     */
    override fun onFloatBallLogout(callback: ICallback) {
        EYuanGameSdk.getInstance().setOnFloatBallLogoutCallback(callback)
    }
}
