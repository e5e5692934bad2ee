/*
 * Offers the SDK's public entry points as one process-wide singleton that forwards each call to a
 * CommSdkImpl. The host app must call attachBaseContext and initApplication from its Application,
 * and both create the implementation only in the main process, whose name equals the package name.
 * Every later call goes through checkNotReady first, which logs and reports -1 to the callback
 * while the implementation is missing. Login, logout and charge also drop calls that arrive within
 * 1.5 seconds of the previous accepted call. Logout is also blocked for 1.5 seconds after a login.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import cn.evmevex.eyuancomm.Version
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.support.AppUtils

class EYuanCommSdk private constructor() {
    /**
     * comm sdk 实现
     */
    private var commImpl: CommSdkImpl? = null
    /**
     * It is looked up once and then cached. If the lookup leaves it empty, both setup methods
     * return early and the SDK never becomes ready.
     */
    private var processName: String = "" // 保存进程名

    companion object {
        private object Holder {
            /**
             * The nested holder is initialized by the JVM on the first getInstance call, so the
             * instance is created lazily and only once.
             */
            private val sInstance = EYuanCommSdk()

            fun get(): EYuanCommSdk {
                return sInstance
            }
        }
        @JvmStatic
        fun getInstance(): EYuanCommSdk {
            return Holder.get()
        }
    }

    /**
     * 需要在 Application 的 attachBaseContext 方法中调用
     */
    @Suppress("UnusedDeclaration")
    fun attachBaseContext(application: Application, context: Context) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application)
        }
        // In any process other than the main one, nothing is created, so every later API call in
        // that process fails checkNotReady.
        if (TextUtils.isEmpty(processName) || processName != context.packageName) {
            return
        }
        if (commImpl == null) {
            commImpl = CommSdkImpl(application)
        }
        commImpl?.attachBaseContext(application, context)
    }

    @Suppress("UnusedDeclaration")
    fun initApplication(application: Application) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application)
        }
        // On Android P and later, this gives a secondary process's WebView a data directory suffix
        // named after the process. It runs before the main-process check, because that check
        // returns early for secondary processes. Any exception is printed and setup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (application.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 防止多进程重复执行初始化
        if (TextUtils.isEmpty(processName) || processName != application.packageName) {
            return
        }
        // Either setup method may run first; the first one creates the implementation and the
        // other reuses it.
        if (commImpl == null) {
            commImpl = CommSdkImpl(application)
        }
        commImpl?.initApplication(application)
    }

    /**
     * Returns true when the SDK is not ready, and the caller then returns at once. With a null
     * callback, only the log line is written.
     */
    private fun checkNotReady(methodName: String, callback: ICallback?): Boolean {
        if (commImpl != null) {
            return false
        }
        Logger.e("invoke $methodName error ... EYuanCommSdk initialized failed or not initialized yet")
        callback?.onResult(-1, "EYuanCommSdk 初始化失败或还未进行初始化")
        return true
    }

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        if (checkNotReady("initialize", callback)) return
        commImpl?.initialize(activity, isLandscape, callback)
    }

    /**
     * Starts at 0, so the first login always passes. Logout also reads it to enforce the gap
     * between a login and a logout.
     */
    private var lastLoginTime : Long = 0L
    // 调用登录接口
    fun login(activity: Activity, callback: ICallback) {
        if (checkNotReady("login", callback)) return
        val nowTime = System.currentTimeMillis()
        // Example: a login accepted at 10000 ms and another attempt at 11000 ms gives 1000 < 1500,
        // so the attempt is rejected. lastLoginTime stays at 10000, so a retry at 11600 passes.
        if (nowTime - lastLoginTime < 1500L) {
            Logger.e("调用登录接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登录接口太频繁")
            return
        }
        lastLoginTime = nowTime
        commImpl?.login(activity, callback)
    }

    private var lastLogoutTime : Long = 0L

    fun logout(activity: Activity, callback: ICallback) {
        if (checkNotReady("logout", callback)) return

        // 调用登录后1.5秒，才可以调用退出账号接口
        val loginTimer = System.currentTimeMillis()
        // A rejected logout leaves lastLogoutTime unchanged, so only accepted logouts restart its
        // own 1.5-second window.
        if (loginTimer - lastLoginTime < 1500L) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作")
            callback.onResult(-1, "调用登录接口后，调用登出账号接口间隔太短")
            return
        }

        // 1.5秒内不可以重复调用
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastLogoutTime < 1500L) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登出账号接口太频繁")
            return
        }
        // Recorded only after both checks pass.
        lastLogoutTime = nowTime
        commImpl?.logout(activity, callback)
    }

    fun setOnFloatBallLogout(callback: ICallback) {
        if (checkNotReady("setOnFloatBallLogout", callback)) return
        commImpl?.setOnFloatBallLogout(callback)
    }

    private var lastChargeTime: Long = 0L
    // 调用充值接口
    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (checkNotReady("charge", callback)) return
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastChargeTime < 1500L) {
            Logger.e("调用充值接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用充值接口太频繁")
            return
        }
        // As with login, only accepted charges move the window, so a steady stream of rejected
        // taps cannot push it forward.
        lastChargeTime = nowTime
        commImpl?.charge(activity, chargeInfo, callback)
    }

    // SDK 采集-角色创建
    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkNotReady("roleCreate", null)) return
        commImpl?.roleCreate(activity, roleInfo)
    }

    // SDK 采集-角色登录
    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkNotReady("roleLauncher", null)) return
        commImpl?.roleLauncher(activity, roleInfo)
    }

    // SDK 采集-角色升级
    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkNotReady("roleLevelUp", null)) return
        commImpl?.roleLevelUp(activity, roleInfo)
    }

    fun hasExitView(activity: Activity): Boolean {
        if (checkNotReady("hasExitView", null)) return false
        // The !! is reached only after checkNotReady has confirmed commImpl is set, and nothing in
        // this class ever clears it again.
        return commImpl!!.hasExitView(activity)
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        if (checkNotReady("openExitView", callback)) return
        commImpl?.openExitView(activity, callback)
    }

    // 事件上送接口
    fun traceEvent(context: Context, sdkEvent: SdkEvent) {
        if (checkNotReady("traceEvent", null)) return
        commImpl?.traceEvent(context, sdkEvent)
    }

    /**
     * The lifecycle forwarders below pass no callback, so before setup they only log and do
     * nothing else.
     */
    fun onStart(activity: Activity) {
        if (checkNotReady("onStart", null)) return
        commImpl?.onStart(activity)
    }

    fun onRestart(activity: Activity) {
        if (checkNotReady("onRestart", null)) return
        commImpl?.onRestart(activity)
    }

    fun onResume(activity: Activity) {
        if (checkNotReady("onResume", null)) return
        commImpl?.onResume(activity)
    }

    fun onPause(activity: Activity) {
        if (checkNotReady("onPause", null)) return
        commImpl?.onPause(activity)
    }

    fun onStop(activity: Activity) {
        if (checkNotReady("onStop", null)) return
        commImpl?.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        if (checkNotReady("onDestroy", null)) return
        commImpl?.onDestroy(activity)
    }

    @Suppress("UnusedReference")
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Result and intent data are dropped, not queued, if they arrive before the implementation
        // exists.
        if (checkNotReady("onActivityResult", null)) return
        commImpl?.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (checkNotReady("onNewIntent", null)) return
        commImpl?.onNewIntent(activity, intent)
    }

    // 获取当前用户ID
    fun getCurrentUserId(): String {
        // The empty string returned here means only that the SDK is not ready, not that no user
        // has logged in.
        if (checkNotReady("getCurrentUserId", null)) return ""
        return commImpl!!.getUserId()
    }

    // 获取当前 SDK 版本号
    fun getSdkVersion(): String {
        // The version is a constant and does not depend on initialization.
        return Version.VERSION_NAME
    }
}
