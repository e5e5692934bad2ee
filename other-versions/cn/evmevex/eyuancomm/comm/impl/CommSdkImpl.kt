/*
 * Wraps a channel SDK that is reached through SdkProxyBridge, and forwards game calls to it by
 * method name: initialization, login, logout, payment, role events, exit view and activity
 * lifecycle. Around those calls it adds this platform's own server requests, event tracking and
 * loading dialogs. The constructor resolves the package name and creates the proxy. Every public
 * call first checks that the proxy exists, and account, payment and role calls also require a
 * successful initialization. initialize waits on a background thread until
 * EYuanCommInstaller.hasReadDeviceId is set, then runs the channel's initialize followed by the
 * server initialize request, whose result sets the initialized flag. Login and charge pass channel
 * or server results through SdkRequest calls before they reach the game's callback.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.utils.LogUtils
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.eyuancomm.comm.utils.SdkConfig
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.support.BeanUtils
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.JsonUtils
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * One instance holds the proxy handle and the initialized flag that every gated call reads. The
 * Context is used only to resolve the package name given to the proxy factory.
 */
class CommSdkImpl(context: Context) {
    /**
     * checkProxy only tests this for null. The calls themselves go through SdkProxyBridge by
     * method name, not through this reference.
     */
    private var proxy: Any? = null
    /**
     * Set only from the server initialize response, and true only when its code is 1. An empty
     * response leaves it unchanged.
     */
    private var initialized = false
    private var packageName: String = ""
    /**
     * Shown while initialization waits for the device id, and dismissed when the server initialize
     * response arrives.
     */
    private var loadingDialog: ScaleLoadingDialog? = null
    /**
     * Covers the order-init request in charge and is dismissed as soon as that request answers.
     */
    private var chargeDialog: ScaleLoadingDialog? = null

    /**
     * Counts the one-second sleeps spent waiting for the device id; it is read only for the log
     * message once the wait ends.
     */
    @Volatile
    private var waitCount = AtomicInteger(0)

    init {
        packageName = SdkConfig.getPackageName(context)
        // createProxy stores its result in proxy itself, so the return value is not needed here.
        createProxy()
    }

    /**
     * Retries proxy creation if the constructor produced none, then forwards the application and
     * base context to the channel.
     */
    fun attachBaseContext(application: Application, context: Context) {
        if (proxy == null) {
            proxy = createProxy()
        }
        SdkProxyBridge
            .invokeVoid("attachBaseContext",
                arrayOf<Class<*>>(Application::class.java, Context::class.java),
                arrayOf<Any>(application, context))
    }

    fun initApplication(application: Application) {
        if (proxy == null) {
            proxy = createProxy()
        }
        SdkProxyBridge
            .invokeVoid("initApplication",
                arrayOf<Class<*>>(Application::class.java),
                arrayOf<Any>(application))
    }

    /**
     * Steps run in this order: proxy check, config validation, shared parameters, duplicate-call
     * guard, then either an immediate or a deferred doInitialize. Each failure reports -1 with a
     * message.
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        LogUtils.i("EYuanCommSdk initialize ...")
        if (checkProxy("initialize", callback)) return

        val resourceGcp = SdkConfig.getGcpCode(activity)
        if (TextUtils.isEmpty(resourceGcp)) {
            val msg = "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GCP_CODE的值"
            LogUtils.e(msg)
            callback.onResult(-1, msg)
            return
        }
        val resourceGc = SdkConfig.getGameCode(activity)
        if (TextUtils.isEmpty(resourceGc)) {
            val msg = "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值"
            LogUtils.e(msg)
            callback.onResult(-1, msg)
            return
        }

        // The screen size and adjust id are stored as shared parameters before the duplicate
        // guard, so a repeated call still refreshes them.
        val screen = DensityUtils.getResolutionByFullScreen(activity)
        CommSdkDrive.getInstance().setCommParam("screen", screen)

        // A missing or empty adjust_id is stored as an empty string, so the aid parameter is
        // always set.
        val adIdStr = MMKVManager.getInstance().getMmkv().decodeString("adjust_id")
        val commDrive = CommSdkDrive.getInstance()
        if (TextUtils.isEmpty(adIdStr)) {
            commDrive.setCommParam("aid", "")
        } else {
            commDrive.setCommParam("aid", adIdStr!!)
        }

        // initialized becomes true only after a successful server response.
        if (initialized) {
            LogUtils.e("Sdk初始化已经执行，拦截此次调用")
            callback.onResult(-1, "Sdk初始化已经执行")
            return
        }

        // If the device id is not loaded yet, a dialog is shown and a new thread polls for it. The
        // callback then fires later, after doInitialize runs on the UI thread.
        if (!EYuanCommInstaller.hasReadDeviceId) {
            LogUtils.e("还未完成deviceId加载，将延迟初始化")
            showLoadingDialog(activity)
            Thread {
                waitDeviceIdThenInit(this, activity, isLandscape, callback)
            }.start()
        } else {
            LogUtils.i("加载deviceId完成，开始初始化...")
            doInitialize(activity, isLandscape, callback)
        }
    }

    /**
     * The channel login result goes to the server for verification. Only a verified login fills
     * SdkLoginInfo, shows the float ball and returns code 0 with the login info JSON.
     */
    fun login(activity: Activity, callback: ICallback) {
        if (checkProxy("login", callback)) return
        if (checkInitialized("login", callback)) return

        val channelCallback = object : ICallback {
            override fun onResult(code: Int, result: String) {
                if (code == 0) {
                    // The channel's result string is passed to sendLoginVerify unchanged.
                    SdkRequest.getInstance().sendLoginVerify(activity, result) { resultInfo ->
                        if (resultInfo.code == 1) {
                            if (!TextUtils.isEmpty(resultInfo.data)) {
                                val json = JSONObject(resultInfo.data)
                                SdkLoginInfo.getInstance().userId = json.getString("uid")
                                SdkLoginInfo.getInstance().token = json.getString("token")
                                SdkLoginInfo.getInstance().isRegUser = json.getInt("is_reg_user") == 1
                                if (SdkLoginInfo.getInstance().isRegUser) {
                                    TraceEventManager.getInstance().onRegister(activity)
                                }
                                TraceEventManager.getInstance().onLogin(activity)
                            }
                            showFloatBall(activity)
                            callback.onResult(0, SdkLoginInfo.getInstance().toJsonString())
                        } else {
                            callback.onResult(-1, resultInfo.msg)
                        }
                    }
                } else {
                    // Channel login failures reach the game as -1 with the channel's own result
                    // text.
                    callback.onResult(-1, result)
                }
            }
        }

        SdkProxyBridge
            .invokeVoid("login",
                arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
                arrayOf<Any>(activity, channelCallback))
    }

    fun logout(activity: Activity, callback: ICallback) {
        if (checkProxy("logout", callback)) return
        if (checkInitialized("logout", callback)) return

        // Wrapped so that a successful channel logout clears SdkLoginInfo before the game is told.
        val logoutCallback = LogoutCallback(callback)
        SdkProxyBridge
            .invokeVoid("logout",
                arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
                arrayOf<Any>(activity, logoutCallback))
    }

    /**
     * An order is first created on the server; the channel is asked to pay only when that
     * succeeds, and a successful payment is tracked through ChargeCallback.
     */
    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (checkProxy("charge", callback)) return
        if (checkInitialized("charge", callback)) return

        // Works on a deep copy, so the order fields filled in below do not change the caller's
        // object. A null copy aborts with -1.
        val info = BeanUtils.deepClone(chargeInfo) as SdkChargeInfo?
        if (null == info) {
            val msg = "支付失败，支付信息对象拷贝过程异常"
            LogUtils.e(msg)
            callback.onResult(-1, msg)
            return
        }

        val chargeCallback = ChargeCallback(activity, info, callback)

        showChargeDialog(activity)
        // With code 1 and data, the order fields are copied in with defaults. For example,
        // {"order_id":"A1"} gives orderId A1, an empty notify URL and payment 1.
        SdkRequest.getInstance().sendOrderInit(activity, "", info) { resultInfo ->
            dismissChargeDialog(activity)
            if (resultInfo.code == 1 && !TextUtils.isEmpty(resultInfo.data)) {
                val json = JSONObject(resultInfo.data)
                info.orderId =
                    if (JsonUtils.hasJsonKey(json, "order_id")) json.getString("order_id") else ""
                info.channelNotifyUrl =
                    if (JsonUtils.hasJsonKey(json, "notify_url")) json.getString("notify_url") else ""
                info.payment =
                    if (JsonUtils.hasJsonKey(json, "payment")) json.getInt("payment") else 1

                SdkProxyBridge
                    .invokeVoid("charge",
                        arrayOf<Class<*>>(Activity::class.java,
                            SdkChargeInfo::class.java,
                            ICallback::class.java),
                        arrayOf<Any>(activity, info, chargeCallback))
            } else {
                // A non-1 code or empty data reaches the game as -1 with the server message, and
                // the channel is never asked to pay.
                callback.onResult(-1, resultInfo.msg)
            }
        }
    }

    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        // Role events pass no callback, so proxy or initialization failures are only logged.
        if (checkProxy("roleCreate", null)) return
        if (checkInitialized("roleCreate", null)) return

        SdkProxyBridge
            .invokeVoid("roleCreate",
                arrayOf<Class<*>>(Activity::class.java, SdkRoleInfo::class.java),
                arrayOf<Any>(activity, roleInfo))
    }

    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkProxy("roleLauncher", null)) return
        if (checkInitialized("roleLauncher", null)) return

        SdkProxyBridge
            .invokeVoid("roleLauncher",
                arrayOf<Class<*>>(Activity::class.java, SdkRoleInfo::class.java),
                arrayOf<Any>(activity, roleInfo))
    }

    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkProxy("roleLevelUp", null)) return
        if (checkInitialized("roleLevelUp", null)) return

        SdkProxyBridge
            .invokeVoid("roleLevelUp",
                arrayOf<Class<*>>(Activity::class.java, SdkRoleInfo::class.java),
                arrayOf<Any>(activity, roleInfo))
    }

    /**
     * Returns false when the proxy is missing or initialization has not succeeded. Otherwise the
     * bridge result is cast to Boolean.
     */
    fun hasExitView(activity: Activity): Boolean {
        if (checkProxy("hasExitView", null)) return false
        if (checkInitialized("hasExitView", null)) return false

        return SdkProxyBridge
            .invokeForResult("hasExitView",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity)) as Boolean
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        if (checkProxy("openExitView", callback)) return
        if (checkInitialized("openExitView", callback)) return

        SdkProxyBridge
            .invokeVoid("openExitView",
                arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
                arrayOf<Any>(activity, callback))
    }

    /**
     * Lifecycle forwarding checks only the proxy, not initialization, so these calls reach the
     * channel even before initialize completes.
     */
    fun onStart(activity: Activity) {
        if (checkProxy("onStart", null)) return

        SdkProxyBridge
            .invokeVoid("onStart",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onRestart(activity: Activity) {
        if (checkProxy("onRestart", null)) return

        SdkProxyBridge
            .invokeVoid("onRestart",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onResume(activity: Activity) {
        if (checkProxy("onResume", null)) return

        // Tracking is notified before the channel sees onResume; onPause below follows the same
        // order.
        TraceEventManager.getInstance().onResume(activity)
        SdkProxyBridge
            .invokeVoid("onResume",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onPause(activity: Activity) {
        if (checkProxy("onPause", null)) return

        TraceEventManager.getInstance().onPause(activity)
        SdkProxyBridge
            .invokeVoid("onPause",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onStop(activity: Activity) {
        if (checkProxy("onStop", null)) return

        SdkProxyBridge
            .invokeVoid("onStop",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onDestroy(activity: Activity) {
        if (checkProxy("onDestroy", null)) return

        // Recorded traces are cleared before the channel receives onDestroy.
        TraceEventManager.getInstance().clearTraces()
        SdkProxyBridge
            .invokeVoid("onDestroy",
                arrayOf<Class<*>>(Activity::class.java),
                arrayOf<Any>(activity))
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (checkProxy("onActivityResult", null)) return

        // The primitive int class is given so the lookup matches a signature declared with int.
        // The argument array is Any? because the intent may be null.
        SdkProxyBridge
            .invokeVoid("onActivityResult",
                arrayOf<Class<*>>(Activity::class.java,
                    Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!,
                    Intent::class.java),
                arrayOf<Any?>(activity, requestCode, resultCode, data))
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (checkProxy("onNewIntent", null)) return

        SdkProxyBridge
            .invokeVoid("onNewIntent",
                arrayOf<Class<*>>(Activity::class.java, Intent::class.java),
                arrayOf<Any?>(activity, intent))
    }

    /** 获取用户ID **/
    fun getUserId(): String {
        // Returns whatever SdkLoginInfo currently holds; LogoutCallback resets it after a
        // successful logout.
        return SdkLoginInfo.getInstance().userId
    }

    /**
     * The game's callback is forwarded as it is, without the LogoutCallback wrapping used by
     * logout.
     */
    fun setOnFloatBallLogout(callback: ICallback) {
        if (checkProxy("setOnFloatBallLogout", callback)) return
        if (checkInitialized("setOnFloatBallLogout", callback)) return

        SdkProxyBridge
            .invokeVoid("setOnFloatBallLogout",
                arrayOf<Class<*>>(ICallback::class.java),
                arrayOf<Any>(callback))
    }

    /**
     * Returns the existing proxy if there is one; otherwise it creates one, stores it in proxy and
     * returns it.
     */
    private fun createProxy(): Any? {
        if (null == proxy) {
            proxy = SdkProxyBridge.createProxy(packageName)
            return proxy
        }
        return proxy
    }

    /**
     * The channel's initialize callback ignores its code and result and always proceeds to the
     * server step. The game's callback is therefore answered only by startInitCommSdk.
     */
    private fun doInitialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        val initCallback = object : ICallback {
            override fun onResult(code: Int, result: String) {
                startInitCommSdk(activity, callback)
            }
        }

        SdkProxyBridge
            .invokeVoid("initialize",
                arrayOf<Class<*>>(Activity::class.java, Boolean::class.java, ICallback::class.java),
                arrayOf<Any>(activity, isLandscape, initCallback))
    }

    private fun startInitCommSdk(activity: Activity, callback: ICallback) {
        // The loading dialog from a deferred initialize is closed first, whatever the response.
        SdkRequest.getInstance().sendInitialize(activity, "") { resultInfo ->
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
            // Empty data reports failure and leaves initialized as it was.
            if (TextUtils.isEmpty(resultInfo.data)) {
                callback.onResult(-1, "Sdk初始化失败")
                return@sendInitialize
            }
            // The code decides the flag. Any self_config in the response is still handed to the
            // channel's installConfig before the game hears success or failure.
            initialized = resultInfo.code == 1
            val json = JSONObject(resultInfo.data)
            if (JsonUtils.hasJsonKey(json, "self_config")) {
                SdkProxyBridge
                    .invokeVoid("installConfig",
                        arrayOf<Class<*>>(Activity::class.java, String::class.java),
                        arrayOf<Any>(activity, json.getString("self_config")))
            }
            if (initialized) {
                callback.onResult(0, "Sdk初始化成功")
            } else {
                callback.onResult(-1, "Sdk初始化失败")
            }
        }
    }


    /**
     * Called after a verified login and re-checks both guards before asking the channel to show
     * the float ball.
     */
    private fun showFloatBall(activity: Activity) {
        if (checkProxy("showFloatBall", null)) return
        if (checkInitialized("showFloatBall", null)) return
        SdkProxyBridge
            .invokeVoid("showFloatBall", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity))
    }

    /**
     * Returns true when the caller must stop. It logs the method name and, if a callback is given,
     * answers it with -1.
     */
    private fun checkProxy(method: String, callback: ICallback?): Boolean {
        if (proxy == null) {
            LogUtils.e("invoke $method error... SdkProxy is null")
            if (null != callback) {
                callback.onResult(-1, "EYuanGameSdk 初始化失败")
            }
            return true
        }
        return false
    }

    /**
     * Same contract as checkProxy, but for the initialized flag.
     */
    private fun checkInitialized(method: String, callback: ICallback?): Boolean {
        if (!initialized) {
            LogUtils.e("invoke " + method
                + " error ... EYuanGameSdk initialized failed or not initialized yet")
            if (null != callback) {
                callback.onResult(-1, "EYuanGameSdk 初始化失败或还未进行初始化")
            }
            return true
        }
        return false
    }

    /**
     * Any dialog already showing is dismissed first, so only one loading dialog is tracked at a
     * time; showChargeDialog does the same for its own field.
     */
    private fun showLoadingDialog(context: Context) {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        val sd = ScaleLoadingDialog(context, "")
        loadingDialog = sd
        sd.show()
    }

    private fun showChargeDialog(context: Context) {
        if (chargeDialog != null) {
            chargeDialog!!.dismiss()
            chargeDialog = null
        }
        val sd = ScaleLoadingDialog(context, "")
        chargeDialog = sd
        sd.show()
    }

    /**
     * Does nothing when no charge dialog is showing.
     */
    private fun dismissChargeDialog(context: Context) {
        if (chargeDialog != null) {
            chargeDialog!!.dismiss()
            chargeDialog = null
        }
    }

    /**
     * Passes every code and result through unchanged, and resets login info only when the code is
     * 0.
     */
    private class LogoutCallback(private val callback: ICallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            if (code == 0) {
                SdkLoginInfo.getInstance().reset()
            }
            callback.onResult(code, result)
        }
    }

    /**
     * Holds the copied charge info so successful payments are tracked with the server-filled order
     * fields. It then passes the result through unchanged.
     */
    private class ChargeCallback(private val activity: Activity,
                                 private val info: SdkChargeInfo,
                                 private val callback: ICallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            if (code == 0) {
                TraceEventManager.getInstance().onCharge(activity, info)
            }
            callback.onResult(code, result)
        }
    }

    companion object {
        /**
         * Runs on the UI thread and re-checks the flag before starting doInitialize. The log
         * reports the number of seconds waited.
         */
        private fun initWhenDeviceIdReady(impl: CommSdkImpl,
                                          activity: Activity,
                                          isLandscape: Boolean,
                                          callback: ICallback) {
            if (EYuanCommInstaller.hasReadDeviceId) {
                LogUtils.i("加载deviceId完成，共延迟"
                    + impl.waitCount
                    + "s初始化，将进行初始化操作...")
                impl.doInitialize(activity, isLandscape, callback)
            }
        }

        /**
         * Polls once a second on the background thread. An interrupt is only printed and the loop
         * keeps waiting. For example, if the id becomes ready during the third sleep, waitCount
         * ends at 3.
         */
        private fun waitDeviceIdThenInit(impl: CommSdkImpl,
                                         activity: Activity,
                                         isLandscape: Boolean,
                                         callback: ICallback) {
            while (!EYuanCommInstaller.hasReadDeviceId) {
                try {
                    LogUtils.e("还未完成deviceId加载，延迟1s初始化，"
                        + EYuanCommInstaller + ".hasReadDeviceId")
                    Thread.sleep(1000)
                    impl.waitCount.getAndIncrement()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // Switches to the activity's UI thread, so doInitialize and the later dialog dismissal
            // do not run on the polling thread.
            activity.runOnUiThread {
                initWhenDeviceIdReady(impl, activity, isLandscape, callback)
            }
        }
    }
}
