/*
 * Forwards host calls through a process-wide singleton to a CommSdkImpl. The implementation is
 * created only in the main process, by attachBaseContext or initApplication, so these Application
 * hooks must run before any Activity call. Every public call except getSdkVersion first passes
 * through checkReady, which rejects it with code -1 while no implementation exists, as in
 * secondary processes. Login, logout and charge are also throttled to one accepted call per 1500
 * ms, using timestamps kept on the singleton.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.utils.LogUtils
import cn.evmevex.support.AppUtils

class EYuanCommSdk private constructor() {

    /**
     * Stays null until a main-process Application hook creates it. It is never set back to null,
     * and its absence is what checkReady tests.
     */
    private var sdkImpl: CommSdkImpl? = null

    /**
     * Empty means not yet looked up. An empty lookup result is retried by the next hook.
     */
    private var processName: String = ""

    /**
     * These three hold the epoch millis of the last accepted call of each kind. Starting at 0
     * makes the first call's gap huge, so it always passes the 1500 ms checks.
     */
    private var lastLoginTime: Long = 0
    private var lastLogoutTime: Long = 0
    private var lastChargeTime: Long = 0

    companion object {

        @JvmStatic
        fun getInstance(): EYuanCommSdk {
            return Holder.instance
        }
    }

    /**
     * Inverted sense: true means the caller must stop. When sdkImpl is missing, it logs a warning
     * and, if a callback is given, reports -1 with a not-initialised message.
     */
    private fun checkReady(action: String, callBack: ICallback?): Boolean {
        return if (sdkImpl == null) {
            LogUtils.w("invoke $action error ... EYuanCommSdk initialized failed or not initialized yet")
            callBack?.onResult(
                -1,
                "EYuanCommSdk 初始化失败或还未进行初始化"
            )
            true
        } else {
            false
        }
    }

    //=========================== Application 构造方法生命周期 ===========================

    fun attachBaseContext(application: Application, context: Context) {
        // Process name is looked up once and reused by initApplication.
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application)
        }
        // Only the process whose name equals the package name builds the implementation. Any other
        // process, or an unknown name, returns with sdkImpl left null.
        if (TextUtils.isEmpty(processName) || processName != context.packageName) {
            return
        }

        // This null check lets attachBaseContext and initApplication share one instance, whichever
        // runs first.
        if (sdkImpl == null) {
            sdkImpl = CommSdkImpl(application)
        }
        sdkImpl?.attachBaseContext(application, context)
    }

    //========================= Application OnCreate 生命周期 ==========================

    fun initApplication(application: Application) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application)
        }

        // setDataDirectorySuffix exists from API 28. It must run before any WebView is created in
        // the process, which is why it is called here for non-main processes. Exceptions are
        // caught so that setup goes on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // 这里如果不是cp应用的主进程,需要设置WebView的目录后缀,允许多个进程使用WebView
                if (application.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The WebView step above serves secondary processes, but everything from here on is
        // main-process only.
        if (TextUtils.isEmpty(processName) || processName != application.packageName) {
            return
        }
        if (sdkImpl == null) {
            sdkImpl = CommSdkImpl(application)
        }
        sdkImpl?.initApplication(application)
    }

    //=========================== Activity 各生命周期 ================================

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        if (checkReady("initialize", callback)) {
            return
        }
        sdkImpl?.initialize(activity, isLandscape, callback)
    }

    fun login(activity: Activity, callback: ICallback) {
        if (checkReady("login", callback)) {
            return
        }
        // 判断多次调用登录接口的间隔时间
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            LogUtils.w("调用登录接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登录接口太频繁")
            return
        }
        lastLoginTime = System.currentTimeMillis()
        sdkImpl?.login(activity, callback)
    }

    fun logout(activity: Activity, callback: ICallback) {
        if (checkReady("logout", callback)) {
            return
        }
        // 判断调用登录接口之后，调用登出账号接口的时间间隔
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            LogUtils.w("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作")
            callback.onResult(-1, "调用登录接口后，调用登出账号接口间隔太短")
            return
        }
        // 判断多次调用登出接口的间隔时间
        if (System.currentTimeMillis() - lastLogoutTime < 1500) {
            LogUtils.w("调用登出账号接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登出账号接口太频繁")
            return
        }
        lastLogoutTime = System.currentTimeMillis()
        sdkImpl?.logout(activity, callback)
    }

    fun setOnFloatBallLogout(callback: ICallback) {
        if (checkReady("setOnFloatBallLogout", callback)) {
            return
        }
        sdkImpl?.setOnFloatBallLogout(callback)
    }

    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (checkReady("charge", callback)) {
            return
        }
        // 判断多次调用充值的间隔时间
        if (System.currentTimeMillis() - lastChargeTime < 1500) {
            LogUtils.w("调用充值接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用充值接口太频繁")
            return
        }
        lastChargeTime = System.currentTimeMillis()
        sdkImpl?.charge(activity, chargeInfo, callback)
    }

    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        // With a null callback, a not-ready call is only logged, and the role event is dropped
        // without telling the caller.
        if (checkReady("roleCreate", null)) {
            return
        }
        sdkImpl?.roleCreate(activity, roleInfo)
    }

    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkReady("roleLauncher", null)) {
            return
        }
        sdkImpl?.roleLauncher(activity, roleInfo)
    }

    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkReady("roleLevelUp", null)) {
            return
        }
        sdkImpl?.roleLevelUp(activity, roleInfo)
    }

    fun hasExitView(activity: Activity): Boolean {
        if (checkReady("hasExitView", null)) {
            return false
        }
        // The `!!` follows a check that saw sdkImpl set, and nothing resets it to null.
        return sdkImpl!!.hasExitView(activity)
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        if (checkReady("openExitView", callback)) {
            return
        }
        sdkImpl?.openExitView(activity, callback)
    }

    //=========================== 透传Activity的生命周期 ==========================

    fun onStart(activity: Activity) {
        // Lifecycle pass-throughs do nothing outside the main process except log a warning.
        if (checkReady("onStart", null)) {
            return
        }
        sdkImpl?.onStart(activity)
    }

    fun onRestart(activity: Activity) {
        if (checkReady("onRestart", null)) {
            return
        }
        sdkImpl?.onRestart(activity)
    }

    fun onResume(activity: Activity) {
        if (checkReady("onResume", null)) {
            return
        }
        sdkImpl?.onResume(activity)
    }

    fun onPause(activity: Activity) {
        if (checkReady("onPause", null)) {
            return
        }
        sdkImpl?.onPause(activity)
    }

    fun onStop(activity: Activity) {
        if (checkReady("onStop", null)) {
            return
        }
        sdkImpl?.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        if (checkReady("onDestroy", null)) {
            return
        }
        sdkImpl?.onDestroy(activity)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (checkReady("onActivityResult", null)) {
            return
        }
        sdkImpl?.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (checkReady("onNewIntent", null)) {
            return
        }
        sdkImpl?.onNewIntent(activity, intent)
    }

    fun getCurrentUserId(): String {
        if (checkReady("getCurrentUserId", null)) {
            // Empty string when there is no implementation, which callers cannot tell apart from
            // an empty user id.
            return ""
        }
        return sdkImpl!!.userId
    }
    
    fun getSdkVersion(): String {
        // Constant returned without checkReady, so it answers even before initialisation.
        return "1.0.0-rc2"
    }

    /**
     * The JVM initialises Holder on first access, so the instance is created lazily on the first
     * getInstance call and once per process.
     */
    private object Holder {
        val instance = EYuanCommSdk()
    }


}
