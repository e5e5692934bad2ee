/*
 * Fronts a channel SDK that is reached through SdkProxy by method name, parameter types and
 * arguments. Each public method first checks that a channel proxy exists and, for game operations,
 * that initialization succeeded, then forwards the call. Initialization is staged: initialize
 * validates configuration, waits for EYuanCommInstaller, calls the channel's initialize, then asks
 * the server through SdkRequest.initSdk, and only a server code of 1 sets the flag that gates
 * login, charge, role reporting and the exit view. Login and charge pair a channel call with a
 * server request, store results in the shared SdkLoginInfo singleton and report events to
 * TraceEventManager.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.support.BeanUtils
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.JsonUtils
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

internal class CommSdkImpl(context: Context) {

    /**
     * Holds whatever SdkProxy.create returned for the channel. It is only tested for null here;
     * the calls themselves go through SdkProxy.invoke by name, and a null value makes
     * checkProxyNotNull reject every public call.
     */
    private var sdkProxy: Any? = null
    /**
     * Set only inside runInit from the server's init result; login, charge, role, exit-view and
     * trace calls are refused while it is false.
     */
    private var initialized = false
    /**
     * Read from the packaged parameters before the proxy is created and passed to SdkProxy.create
     * to pick the channel.
     */
    private var channelId = ""
    private var initDialog: ScaleLoadingDialog? = null
    private var chargeDialog: ScaleLoadingDialog? = null
    /**
     * Counts the one-second sleeps spent waiting for EYuanCommInstaller, used only in the log once
     * waiting ends.
     */
    @Volatile
    private var waitCount = AtomicInteger(0)

    /**
     * channelId must be assigned first because createProxy reads it; createProxy also stores its
     * result in sdkProxy, so the return value is not needed here.
     */
    init {
        channelId = ParamsUtils.getChannelId(context)
        createProxy()
    }

    /**
     * Forwards the application's attachBaseContext to the channel, creating the proxy first if the
     * constructor left it null.
     */
    fun attachBaseContext(application: Application, context: Context) {
        if (sdkProxy == null) {
            sdkProxy = createProxy()
        }
        SdkProxy.invoke(
            "attachBaseContext",
            arrayOf<Class<*>>(Application::class.java, Context::class.java),
            arrayOf<Any>(application, context)
        )
    }

    fun initApplication(application: Application) {
        if (sdkProxy == null) {
            sdkProxy = createProxy()
        }
        // The trace id arrives through this callback; it becomes the common "aid" parameter and is
        // persisted under "adjust_id" so a later initialize can restore it.
        TraceEventManager.getInstanceLazy().initialize(application) { id ->
            Logger.d("onTraceIdRead: " + id)
            CommSdkDrive.instance.setCommParam("aid", id)
            MMKVManager.instance.getEventKV().encode("adjust_id", id)
        }
        SdkProxy.invoke(
            "initApplication",
            arrayOf<Class<*>>(Application::class.java),
            arrayOf<Any>(application)
        )
    }

    /**
     * Callers receive exactly one onResult: -1 from any validation or guard below, otherwise the
     * result produced by runInit after the server answers.
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        Logger.i("EYuanCommSdk initialize ...")
        // Assigned before any check, so the shared flag keeps the last value passed even when this
        // call is rejected.
        landscape = isLandscape
        if (checkProxyNotNull("initialize", callback)) {
            return
        }
        // Both packaged codes must be non-empty; each failure reports -1 with a message naming the
        // property to check and stops before any dialog is shown.
        if (TextUtils.isEmpty(ParamsUtils.getGcpCode(activity))) {
            val message = "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GCP_CODE的值"
            Logger.e(message)
            callback.onResult(-1, message)
            return
        }
        if (TextUtils.isEmpty(ParamsUtils.getGameCode(activity))) {
            val message = "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值"
            Logger.e(message)
            callback.onResult(-1, message)
            return
        }
        // Common parameters are set before the initialized guard, so even a repeated call
        // refreshes the screen resolution and the "aid" value.
        CommSdkDrive.instance.setCommParam("screen", DensityUtils.getResolutionByFullScreen(activity))
        // Restores the id saved by the trace callback in initApplication; when none was saved yet,
        // "aid" is set to an empty string rather than left unset.
        val adjustId = MMKVManager.instance.getEventKV().decodeString("adjust_id")
        if (TextUtils.isEmpty(adjustId)) {
            CommSdkDrive.instance.setCommParam("aid", "")
        } else {
            CommSdkDrive.instance.setCommParam("aid", adjustId!!)
        }
        // Rejects a second call only after a previous initialization succeeded; a failed
        // initialization leaves the flag false, so initialize can be retried.
        if (initialized) {
            Logger.e("Sdk初始化已经执行，拦截此次调用")
            callback.onResult(-1, "Sdk初始化已经执行")
            return
        }
        // The dialog is dismissed in runInit when the server responds, so it stays up through the
        // device-id wait and the channel's own initialize.
        showInitDialog(activity)
        // When loading is unfinished the worker loop below waits; for example, if loading finishes
        // during the second sleep, the loop exits after two increments and the log reports 2s.
        if (!EYuanCommInstaller.isInitialized()) {
            Logger.e("还未完成deviceId加载，将延迟初始化")
            // Poll once per second on a worker thread, then continue on the UI thread
            Thread {
                while (!EYuanCommInstaller.isInitialized()) {
                    try {
                        Logger.e("还未完成deviceId加载，延迟1s初始化，" + EYuanCommInstaller + ".hasReadDeviceId")
                        Thread.sleep(1000)
                        waitCount.getAndIncrement()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                // The continuation is posted to the activity's UI thread so the channel and server
                // steps run there, as in the immediate branch.
                activity.runOnUiThread {
                    if (EYuanCommInstaller.isInitialized()) {
                        Logger.i("加载deviceId完成，共延迟" + waitCount + "s初始化，将进行初始化操作...")
                        doInitialize(activity, isLandscape, callback)
                    }
                }
            }.start()
        } else {
            Logger.i("加载deviceId完成，开始初始化...")
            doInitialize(activity, isLandscape, callback)
        }
    }

    /**
     * Passes isLandscape as a primitive boolean type so the channel method is matched by its exact
     * signature.
     */
    private fun doInitialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        SdkProxy.invoke("initialize", arrayOf<Class<*>>(
            Activity::class.java, Boolean::class.javaPrimitiveType!!, ICallback::class.java
        ), arrayOf<Any>(activity, isLandscape, object : ICallback {
            // The channel's result code and text are not inspected; the server init step follows
            // in every case, and the caller hears only the server's outcome.
            override fun onResult(code: Int, result: String) {
                runInit(activity, callback)
            }
        }))
    }

    /**
     * Asks the server to initialize; the server answers with code 1 for success, which this method
     * maps to the caller's convention of 0 for success and -1 for failure.
     */
    private fun runInit(activity: Activity, callback: ICallback) {
        SdkRequest.instance.initSdk(activity, "") { resultInfo ->
            if (initDialog != null) {
                initDialog!!.dismiss()
                initDialog = null
            }
            // With empty data the flag is left unchanged and the caller receives -1 even if the
            // code was 1.
            if (!TextUtils.isEmpty(resultInfo.data)) {
                // Example: code 1 with data containing "self_config" installs that config into the
                // channel, sets the flag and reports 0; code 0 with the same data still installs
                // the config but reports -1.
                initialized = resultInfo.code == 1
                val jsonInfo = JSONObject(resultInfo.data)
                if (JsonUtils.hasJsonKey(jsonInfo, "self_config")) {
                    SdkProxy.invoke(
                        "installConfig",
                        arrayOf<Class<*>>(Activity::class.java, String::class.java),
                        arrayOf<Any>(activity, jsonInfo.getString("self_config"))
                    )
                }
                if (initialized) {
                    callback.onResult(0, "Sdk初始化成功")
                } else {
                    callback.onResult(-1, "Sdk初始化失败")
                }
            } else {
                callback.onResult(-1, "Sdk初始化失败")
            }
        }
    }

    /**
     * Success needs two steps: the channel login must report 0, then the server must verify the
     * channel's result string with code 1; a failure at either step reports -1 with that step's
     * message.
     */
    fun login(activity: Activity, callback: ICallback) {
        if (checkProxyNotNull("login", callback)) {
            return
        }
        if (rejectIfNotInitialized("login", callback)) {
            return
        }
        SdkProxy.invoke(
            "login",
            arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
            arrayOf<Any>(activity, object : ICallback {
                override fun onResult(code: Int, result: String) {
                    if (code == 0) {
                        // The channel's result string is handed to the server unchanged for
                        // verification.
                        SdkRequest.instance.userVerify(activity, result) { resultInfo ->
                            if (resultInfo.code == 1) {
                                if (!TextUtils.isEmpty(resultInfo.data)) {
                                    val loginInfo = JSONObject(resultInfo.data)
                                    SdkLoginInfo.instance.userId = loginInfo.getString("uid")
                                    SdkLoginInfo.instance.token = loginInfo.getString("token")
                                    // Example: data with is_reg_user 1 marks a new registration,
                                    // so a register event is sent before the login event; any
                                    // other value sends only the login event.
                                    SdkLoginInfo.instance.isRegUser = loginInfo.getInt("is_reg_user") == 1
                                    if (SdkLoginInfo.instance.isRegUser) {
                                        TraceEventManager.getInstanceLazy().notifyRegister(activity)
                                    }
                                    TraceEventManager.getInstanceLazy().notifyLogin(activity)
                                }
                                // Runs even when the server sent no data; the caller then receives
                                // whatever SdkLoginInfo already held, serialized as JSON.
                                showFloatBall(activity)
                                callback.onResult(0, SdkLoginInfo.instance.toJsonString())
                            } else {
                                callback.onResult(-1, resultInfo.msg)
                            }
                        }
                    } else {
                        callback.onResult(-1, result)
                    }
                }
            })
        )
    }

    /**
     * Used only after a successful login; passes null to the checks because no caller waits on a
     * result.
     */
    private fun showFloatBall(activity: Activity) {
        if (checkProxyNotNull("showFloatBall", null)) {
            return
        }
        if (rejectIfNotInitialized("showFloatBall", null)) {
            return
        }
        SdkProxy.invoke(
            "showFloatBall",
            arrayOf<Class<*>>(Activity::class.java),
            arrayOf<Any>(activity)
        )
    }

    /**
     * Stored login data is cleared only when the channel reports 0; the caller receives the
     * channel's code and text unchanged in either case.
     */
    fun logout(activity: Activity, callback: ICallback) {
        if (checkProxyNotNull("logout", callback)) {
            return
        }
        if (rejectIfNotInitialized("logout", callback)) {
            return
        }
        SdkProxy.invoke(
            "logout",
            arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
            arrayOf<Any>(activity, object : ICallback {
                override fun onResult(code: Int, result: String) {
                    if(code == 0) {
                        SdkLoginInfo.instance.reset()
                    }
                    callback.onResult(code, result)
                }
            })
        )
    }

    /**
     * Order creation happens on the server first; the channel's charge is invoked only when the
     * server returns code 1 with order data.
     */
    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (checkProxyNotNull("charge", callback)) {
            return
        }
        if (rejectIfNotInitialized("charge", callback)) {
            return
        }
        // Works on a deep copy so the order fields written below never change the caller's object;
        // a failed copy ends the charge with -1.
        val chargeInfoClone: SdkChargeInfo? = BeanUtils.deepClone<SdkChargeInfo>(chargeInfo)
        if (null == chargeInfoClone) {
            val message = "支付失败，支付信息对象拷贝过程异常"
            Logger.e(message)
            callback.onResult(-1, message)
            return
        }
        // Wraps the caller's callback so a successful channel charge (code 0) is reported to the
        // trace manager with the completed order before the caller is told.
        val chargeCallback = object : ICallback {
            override fun onResult(code: Int, result: String) {
                if (code == 0) {
                    TraceEventManager.getInstanceLazy().notifyCharge(activity, chargeInfoClone)
                }
                callback.onResult(code, result)
            }
        }
        // The charge dialog covers only the server order request; it is hidden as soon as the
        // server answers, before the channel charge starts.
        showChargeDialog(activity)
        SdkRequest.instance.createOrder(activity, "", chargeInfoClone) { resultInfo ->
            hideChargeDialog(activity)
            if (resultInfo.code == 1) {
                if (!TextUtils.isEmpty(resultInfo.data)) {
                    val orderInfo = JSONObject(resultInfo.data)
                    // Example: order data {"order_id":"A1"} yields orderId "A1", an empty
                    // channelNotifyUrl and payment 1, since missing keys fall back to these
                    // defaults.
                    chargeInfoClone.orderId = if (JsonUtils.hasJsonKey(orderInfo, "order_id")) orderInfo.getString("order_id") else ""
                    chargeInfoClone.channelNotifyUrl = if (JsonUtils.hasJsonKey(orderInfo, "notify_url")) orderInfo.getString("notify_url") else ""
                    chargeInfoClone.payment = if (JsonUtils.hasJsonKey(orderInfo, "payment")) orderInfo.getInt("payment") else 1
                    SdkProxy.invoke(
                        "charge",
                        arrayOf<Class<*>>(
                            Activity::class.java, SdkChargeInfo::class.java, ICallback::class.java
                        ),
                        arrayOf<Any?>(activity, chargeInfoClone, chargeCallback)
                    )
                } else {
                    callback.onResult(-1, resultInfo.msg)
                }
            } else {
                callback.onResult(-1, resultInfo.msg)
            }
        }
    }

    /**
     * Records the role as the current one in SdkLoginInfo, reports it to the server as
     * "createRole" with the result only logged, then forwards it to the channel.
     */
    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkProxyNotNull("roleCreate", null)) {
            return
        }
        if (rejectIfNotInitialized("roleCreate", null)) {
            return
        }
        SdkLoginInfo.instance.currentRoleId = roleInfo.roleId
        SdkLoginInfo.instance.currentRoleName = roleInfo.roleName
        SdkLoginInfo.instance.currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.instance.currentServerId = roleInfo.serverId
        SdkLoginInfo.instance.currentServerName = roleInfo.serverName
        SdkRequest.instance.submitRoleData(
            activity, roleInfo, "createRole") { resultInfo -> Logger.d(resultInfo.toString()) }
        SdkProxy.invoke(
            "roleCreate",
            arrayOf<Class<*>?>(
                Activity::class.java, SdkRoleInfo::class.java
            ),
            arrayOf<Any>(activity, roleInfo)
        )
    }

    /**
     * Same flow as roleCreate, but the server receives the role under "enterGame".
     */
    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkProxyNotNull("roleLauncher", null)) {
            return
        }
        if (rejectIfNotInitialized("roleLauncher", null)) {
            return
        }
        SdkLoginInfo.instance.currentRoleId = roleInfo.roleId
        SdkLoginInfo.instance.currentRoleName = roleInfo.roleName
        SdkLoginInfo.instance.currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.instance.currentServerId = roleInfo.serverId
        SdkLoginInfo.instance.currentServerName = roleInfo.serverName
        SdkRequest.instance.submitRoleData(activity, roleInfo, "enterGame") { resultInfo ->
            Logger.d(resultInfo.toString())
        }
        SdkProxy.invoke(
            "roleLauncher",
            arrayOf<Class<*>?>(
                Activity::class.java, SdkRoleInfo::class.java
            ),
            arrayOf<Any>(activity, roleInfo)
        )
    }

    /**
     * Updates the current role in SdkLoginInfo and forwards to the channel; unlike creation and
     * entry, no role data is sent to the server here.
     */
    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (checkProxyNotNull("roleLevelUp", null)) {
            return
        }
        if (rejectIfNotInitialized("roleLevelUp", null)) {
            return
        }
        SdkLoginInfo.instance.currentRoleId = roleInfo.roleId
        SdkLoginInfo.instance.currentRoleName = roleInfo.roleName
        SdkLoginInfo.instance.currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.instance.currentServerId = roleInfo.serverId
        SdkLoginInfo.instance.currentServerName = roleInfo.serverName
        SdkProxy.invoke(
            "roleLevelUp",
            arrayOf<Class<*>?>(
                Activity::class.java, SdkRoleInfo::class.java
            ),
            arrayOf<Any>(activity, roleInfo)
        )
    }

    /**
     * Returns false without asking the channel when the proxy is missing or initialization has not
     * succeeded.
     */
    fun hasExitView(activity: Activity): Boolean {
        if (checkProxyNotNull("hasExitView", null)) {
            return false
        }
        if (rejectIfNotInitialized("hasExitView", null)) {
            return false
        }
        // The channel's answer is cast to Boolean, so its method must return a boolean value.
        return SdkProxy.invokeForResult(
            "hasExitView",
            arrayOf<Class<*>>(Activity::class.java),
            arrayOf<Any>(activity)
        ) as Boolean
    }

    /**
     * On rejection by either check the caller's callback receives -1.
     */
    fun openExitView(activity: Activity, callback: ICallback) {
        if (checkProxyNotNull("openExitView", callback)) {
            return
        }
        if (rejectIfNotInitialized("openExitView", callback)) {
            return
        }
        SdkProxy.invoke(
            "openExitView",
            arrayOf<Class<*>>(Activity::class.java, ICallback::class.java),
            arrayOf<Any>(activity, callback)
        )
    }

    /**
     * Passes the guards but never reaches the channel; the event goes only to the trace manager.
     */
    fun traceEvent(context: Context, sdkEvent: SdkEvent) {
        if (checkProxyNotNull("traceEvent", null)) {
            return
        }
        if (rejectIfNotInitialized("traceEvent", null)) {
            return
        }
        TraceEventManager.getInstanceLazy().notifyExtEvent(context, sdkEvent)
    }

    /**
     * Lifecycle forwards check only the proxy, not initialization, so they reach the channel
     * before or after a failed initialize.
     */
    fun onStart(activity: Activity) {
        if (checkProxyNotNull("onStart", null)) {
            return
        }
        SdkProxy.invoke(
            "onStart", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    fun onRestart(activity: Activity) {
        if (checkProxyNotNull("onRestart", null)) {
            return
        }
        SdkProxy.invoke(
            "onRestart", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    fun onResume(activity: Activity) {
        if (checkProxyNotNull("onResume", null)) {
            return
        }
        // The trace manager sees resume before the channel does, and pause likewise in onPause.
        TraceEventManager.getInstanceLazy().notifyResume(activity)
        SdkProxy.invoke(
            "onResume", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    fun onPause(activity: Activity) {
        if (checkProxyNotNull("onPause", null)) {
            return
        }
        TraceEventManager.getInstanceLazy().notifyPause(activity)
        SdkProxy.invoke(
            "onPause", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    fun onStop(activity: Activity) {
        if (checkProxyNotNull("onStop", null)) {
            return
        }
        SdkProxy.invoke(
            "onStop", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    fun onDestroy(activity: Activity) {
        if (checkProxyNotNull("onDestroy", null)) {
            return
        }
        // Pending traces are cleared before the channel receives onDestroy.
        TraceEventManager.getInstanceLazy().clearTraces()
        SdkProxy.invoke(
            "onDestroy", arrayOf<Class<*>>(Activity::class.java), arrayOf<Any>(activity)
        )
    }

    /**
     * The request and result codes are described as primitive ints so the channel method is
     * matched by signature; data may be null.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (checkProxyNotNull("onActivityResult", null)) {
            return
        }
        SdkProxy.invoke(
            "onActivityResult",
            arrayOf<Class<*>>(
                Activity::class.java,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Intent::class.java
            ),
            arrayOf<Any?>(activity, requestCode, resultCode, data)
        )
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (checkProxyNotNull("onNewIntent", null)) {
            return
        }
        SdkProxy.invoke(
            "onNewIntent",
            arrayOf<Class<*>>(Activity::class.java, Intent::class.java),
            arrayOf<Any?>(activity, intent)
        )
    }

    /**
     * Returns the id stored by the last successful login, with no proxy or initialization check.
     */
    fun getUserId(): String {
        return SdkLoginInfo.instance.userId
    }

    /**
     * Hands the caller's callback straight to the channel, so the channel decides when and with
     * what code it is called.
     */
    fun setOnFloatBallLogout(callback: ICallback) {
        if (checkProxyNotNull("setOnFloatBallLogout", callback)) {
            return
        }
        if (rejectIfNotInitialized("setOnFloatBallLogout", callback)) {
            return
        }
        SdkProxy.invoke(
            "setOnFloatBallLogout",
            arrayOf<Class<*>>(ICallback::class.java),
            arrayOf<Any>(callback)
        )
    }

    /**
     * Creates the proxy at most once; later calls return the stored instance, which may still be
     * null if creation produced none.
     */
    private fun createProxy(): Any? {
        if (sdkProxy == null) {
            sdkProxy = SdkProxy.create(channelId)
        }
        return sdkProxy
    }

    /**
     * Returns true when the call must stop: sdkProxy is null, the error is logged and any given
     * callback receives -1.
     */
    private fun checkProxyNotNull(methodName: String, callback: ICallback?): Boolean {
        if (sdkProxy == null) {
            Logger.e("invoke " + methodName + " error... SdkProxy is null")
            if (callback != null) {
                callback.onResult(-1, "EYuanGameSdk 初始化失败")
            }
            return true
        }
        return false
    }

    /**
     * Returns true when initialization has not succeeded, after logging and sending -1 to any
     * given callback; callers then return immediately.
     */
    private fun rejectIfNotInitialized(methodName: String, callback: ICallback?): Boolean {
        if (!initialized) {
            Logger.e("invoke " + methodName + " error ... EYuanGameSdk initialized failed or not initialized yet")
            if (callback != null) {
                callback.onResult(-1, "EYuanGameSdk 初始化失败或还未进行初始化")
            }
            return true
        }
        return false
    }

    /**
     * Dismisses any dialog still tracked before showing a new one, so at most one init dialog is
     * tracked.
     */
    private fun showInitDialog(context: Context) {
        if (initDialog != null) {
            initDialog!!.dismiss()
            initDialog = null
        }
        initDialog = ScaleLoadingDialog(context, "")
        initDialog!!.show()
    }

    private fun showChargeDialog(context: Context) {
        if (chargeDialog != null) {
            chargeDialog!!.dismiss()
            chargeDialog = null
        }
        chargeDialog = ScaleLoadingDialog(context, "")
        chargeDialog!!.show()
    }

    /**
     * Safe to call when no charge dialog is showing; it then does nothing.
     */
    private fun hideChargeDialog(context: Context?) {
        if (chargeDialog != null) {
            chargeDialog!!.dismiss()
            chargeDialog = null
        }
    }

    companion object {
        /**
         * Kept in the companion, so the value is shared by every instance and readable without
         * one.
         */
        private var landscape = false

        /**
         * The screen flag the game gave to initialize; the float ball lays out by it.
         */
        @JvmStatic
        fun isLandscape() = landscape
    }
}
