/*
 * Implements a channel whose every application, feature and activity-lifecycle method writes one
 * debug line tagged ChannelSdkYYXX and then returns. The only values it hands back are fixed:
 * false from hasExitView, "1.0.3" as the channel version and "YYXX" as the channel name. It keeps
 * no fields and no state, so its methods can be called in any order and any number of times.
 */
package cn.evmevex.eyuancomm.impl.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.internal.feature.ILifeCycle
import cn.evmevex.eyuancomm.comm.utils.Logger

/**
 * Serves as the feature, application-hook and lifecycle implementation at once, so one instance
 * can be registered for all three roles.
 */
class YyxxChannel : IFeature, IApplication, ILifeCycle {

    override fun attachBaseContext(application: Application, context: Context) {
        Logger.d("ChannelSdkYYXX attachBaseContext")
    }

    override fun initApplication(application: Application) {
        Logger.d("ChannelSdkYYXX initApplication")
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        Logger.d("ChannelSdkYYXX initialize")
    }

    override fun login(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.d("ChannelSdkYYXX login")
    }

    override fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.d("ChannelSdkYYXX logout")
    }

    override fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: (Int, String) -> Unit) {
        Logger.d("ChannelSdkYYXX charge")
    }

    override fun hasExitView(activity: Activity): Boolean {
        Logger.d("ChannelSdkYYXX hasExitView")
        // Always reports that this channel has no exit view of its own, whatever activity is
        // passed.
        return false
    }

    override fun openExitView(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.d("ChannelSdkYYXX openExitView")
    }

    override fun getChannelVersion(): String {
        Logger.d("ChannelSdkYYXX getChannelVersion")
        // A constant string, not read from any library at runtime.
        return "1.0.3"
    }

    override fun getChannelName(): String {
        Logger.d("ChannelSdkYYXX getChannelName")
        // The same constant is returned on every call, so it can serve as a stable key for this
        // channel.
        return "YYXX"
    }

    override fun onStart(activity: Activity) {
        Logger.d("ChannelSdkYYXX onStart")
    }

    override fun onResume(activity: Activity) {
        Logger.d("ChannelSdkYYXX onResume")
    }

    override fun onReStart(activity: Activity) {
        Logger.d("ChannelSdkYYXX onReStart")
    }

    override fun onPause(activity: Activity) {
        Logger.d("ChannelSdkYYXX onPause")
    }

    override fun onStop(activity: Activity) {
        Logger.d("ChannelSdkYYXX onStop")
    }

    override fun onDestroy(activity: Activity) {
        Logger.d("ChannelSdkYYXX onDestroy")
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode, resultCode and data are not read; only the call itself is logged.
        Logger.d("ChannelSdkYYXX onActivityResult")
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        Logger.d("ChannelSdkYYXX onNewIntent")
    }

}
