/*
 * Forwards every SDK call to one channel implementation that is picked by channel id when the
 * proxy is built. Core calls such as initialize, login, charge, exit view, version, name and
 * onDestroy use null-safe calls on that implementation. When the id matched no channel they do
 * nothing, or return false or an empty string. Optional features are first checked with `is`
 * against feature interfaces, and calls the channel does not support are dropped silently. Caller
 * callbacks are wrapped in lambdas that pass code and result through unchanged.
 */
package cn.evmevex.eyuancomm.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IConfig
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.internal.feature.IFloatBall
import cn.evmevex.eyuancomm.comm.internal.feature.ILifeCycle
import cn.evmevex.eyuancomm.comm.internal.feature.IOrder
import cn.evmevex.eyuancomm.comm.internal.feature.IRoleData
import cn.evmevex.eyuancomm.comm.utils.Logger

/**
 * ====================================
 * @Desc: 用来代理平台接口
 * =====================================
 */
class ImplSdkProxy constructor(channelId: String) : IConfig {

    /**
     * Resolved once at construction, so the proxy never changes channel; an id SdkGenerator does
     * not know, such as "5", leaves this null. Because it is a private val, the `is` checks below
     * smart-cast it without further casts.
     */
    private val mImpl: IFeature? = SdkGenerator.getSdkInstance(channelId)

    fun attachBaseContext(application: Application, context: Context) {
        if (mImpl is IApplication) {
            mImpl.attachBaseContext(application, context)
        }
    }

    fun initApplication(application: Application) {
        if (mImpl is IApplication) {
            mImpl.initApplication(application)
        }
    }

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        // If no channel was resolved, the callback is never invoked, so callers get no result at
        // all rather than an error code.
        mImpl?.initialize(activity, isLandscape) { code, result ->
            callback.onResult(code, result)
        }
    }

    /**
     * The server's self_config, handed on to a channel that takes settings.
     */
    override fun installConfig(activity: Activity, config: String) {
        // The config is logged before the capability check, so it appears in the log even when the
        // channel ignores settings.
        Logger.d("installConfig: $config")
        if (mImpl is IConfig) {
            mImpl.installConfig(activity, config)
        }
    }

    fun login(activity: Activity, callback: ICallback) {
        mImpl?.login(activity) { code, result ->
            callback.onResult(code, result)
        }
    }

    fun logout(activity: Activity, callback: ICallback) {
        mImpl?.logout(activity) { code, result ->
            callback.onResult(code, result)
        }
    }

    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        mImpl?.charge(activity, chargeInfo) { code, result ->
            callback.onResult(code, result)
        }
    }

    fun getOrderExt(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (mImpl is IOrder) {
            mImpl.getOrderExt(activity, chargeInfo) { code, result ->
                callback.onResult(code, result)
            }
        } else {
            // Unlike the other optional features, a missing IOrder still answers the caller, with
            // code -1 and a fixed message, so a caller waiting on this callback always hears back.
            callback.onResult(-1, "获取订单扩展参数异常")
        }
    }

    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        if (mImpl is IRoleData) {
            mImpl.roleCreate(activity, roleInfo)
        }
    }

    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (mImpl is IRoleData) {
            mImpl.roleLauncher(activity, roleInfo)
        }
    }

    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (mImpl is IRoleData) {
            // The public name roleLevelUp maps onto the channel's roleUpgrade.
            mImpl.roleUpgrade(activity, roleInfo)
        }
    }

    fun hasExitView(activity: Activity): Boolean {
        // Without a channel this reports that there is no exit view.
        return mImpl?.hasExitView(activity) ?: false
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        mImpl?.openExitView(activity) { code, result ->
            callback.onResult(code, result)
        }
    }

    fun getChannelVersion(): String {
        // An empty string stands for no channel; getChannelName below behaves the same way.
        return mImpl?.getChannelVersion() ?: ""
    }

    fun getChannelName(): String {
        return mImpl?.getChannelName() ?: ""
    }

    fun onStart(activity: Activity) {
        if (mImpl is ILifeCycle) {
            mImpl.onStart(activity)
        }
    }

    fun onRestart(activity: Activity) {
        if (mImpl is ILifeCycle) {
            // onRestart is forwarded to the channel's differently cased onReStart.
            mImpl.onReStart(activity)
        }
    }

    fun onResume(activity: Activity) {
        if (mImpl is ILifeCycle) {
            mImpl.onResume(activity)
        }
    }

    fun onPause(activity: Activity) {
        if (mImpl is ILifeCycle) {
            mImpl.onPause(activity)
        }
    }

    fun onStop(activity: Activity) {
        if (mImpl is ILifeCycle) {
            mImpl.onStop(activity)
        }
    }

    fun onDestroy(activity: Activity) {
        // onDestroy belongs to IFeature itself rather than ILifeCycle, so it reaches any resolved
        // channel, even one that skips the other lifecycle hooks.
        mImpl?.onDestroy(activity)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (mImpl is ILifeCycle) {
            mImpl.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (mImpl is ILifeCycle) {
            mImpl.onNewIntent(activity, intent)
        }
    }

    fun showFloatBall(activity: Activity) {
        if (mImpl is IFloatBall) {
            mImpl.showFloatBall(activity)
        }
    }

    fun hideFloatBall(activity: Activity) {
        if (mImpl is IFloatBall) {
            mImpl.hideFloatBall(activity)
        }
    }

    fun setOnFloatBallLogout(callback: ICallback) {
        if (mImpl is IFloatBall) {
            // This registers a listener with the channel rather than acting now; channels without
            // IFloatBall never get the listener, so the callback never fires.
            mImpl.onFloatBallLogout { code, result ->
                callback.onResult(code, result)
            }
        }
    }

}
