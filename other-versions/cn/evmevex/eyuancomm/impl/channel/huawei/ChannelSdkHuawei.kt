/*
 * Connects the host SDK's feature, application, lifecycle and float-ball interfaces to Huawei
 * AppGallery Connect sign-in, JOS game init, HiAnalytics, in-app payment and a floating menu ball.
 * initApplication must run first to configure AGConnect and create the analytics instance, then
 * initialize runs the JOS init, whose success registers the token listener and the float-ball
 * service. login opens a provider dialog and signIn starts the chosen sign-in, but the login
 * result reaches the caller only through handleToken once AGConnect issues a token. charge pays,
 * asks the server to deliver the order, and may continue paying. Most entry points overwrite the
 * shared activity field, which the float-ball handler later uses for resources and dialogs.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.internal.feature.IFloatBall
import cn.evmevex.eyuancomm.comm.internal.feature.ILifeCycle
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBall
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBallMenu.FloatBallMenuItem
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatCenterServiceManager
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatFeature
import cn.evmevex.support.ResUtils
import cn.evmevex.support.hawkeye.ToastUtils
import com.huawei.agconnect.AGCRoutePolicy
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.agconnect.api.AGConnectApi
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.agconnect.auth.AGConnectAuthCredential
import com.huawei.agconnect.auth.SignInResult
import com.huawei.agconnect.core.service.auth.TokenSnapshot
import com.huawei.hmf.tasks.Task
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.common.ApiException
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.jos.games.Games
import com.huawei.hms.jos.games.buoy.BuoyClient
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.utils.ResourceLoaderUtil
import org.json.JSONObject

class ChannelSdkHuawei : IFeature, IApplication, ILifeCycle, IFloatBall {

    /**
     * Overwritten by most public entry points. FloatBallCallbackHandler reads it for resource
     * lookups and new dialogs, so a float-ball callback before any entry point has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    /**
     * Set only by login(). handleToken checks whether it is initialized, but onSignInFailure calls
     * it directly, which is only reached from the login dialog's buttons.
     */
    private lateinit var loginCallback: ICallback
    /**
     * Set by onFloatBallLogout; the FEATURE_SWITCH menu item calls it without a check, so the host
     * must register it before the ball's switch item is tapped.
     */
    private lateinit var floatBallLogout: ICallback
    /**
     * Stored by initialize and passed to both LoginDialog and ChannelMenuDialog to pick their
     * orientation.
     */
    private var landscape = false

    /**
     * 账号登录接口
     */
    private fun signIn(activity: Activity, type: Int) {
        // The loading dialog is closed by onSignInSuccess, or by onSignInFailure on a plain
        // failure or a failed re-init.
        showLoading(activity)
        AGConnectAuth.getInstance().signIn(activity, type)
            .addOnSuccessListener { onSignInSuccess(type, it) }
            .addOnFailureListener { onSignInFailure(activity, type, it) }
    }

    /**
     * No loading dialog is shown for linking; onLinkSuccess closes the menu dialog and
     * onLinkFailure leaves it open for another try.
     */
    private fun linkAccount(activity: Activity, type: Int) {
        // With no signed-in user there is nothing to link.
        AGConnectAuth.getInstance().currentUser?.link(activity, type)
            ?.addOnSuccessListener { onLinkSuccess(activity, it) }
            ?.addOnFailureListener { onLinkFailure(type, activity, it) }
    }


    /**
     * 华为账号初始化
     */
    private lateinit var initTask: Task<Void>

    /**
     * Dismissing the held dialog first keeps at most one loading dialog referenced, so repeated
     * calls never leave an orphaned dialog on screen.
     */
    private fun showLoading(context: Context) {
        loadingDialog?.dismiss()
        loadingDialog = null
        loadingDialog = ScaleLoadingDialog(context, "")
        loadingDialog?.show()
    }

    /**
     * Does nothing when no dialog is held.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Passed as the lambda to AppParams in initialize; its body is empty, so nothing runs when it
     * is called.
     */
    private fun exitApp() {
        // 不做处理
    }

    /**
     * The login result reaches loginCallback only here, through the token listener added in
     * onInitSuccess, and never from onSignInSuccess. The snapshot must not be null, because the !!
     * throws. An empty token sends no callback at all, so the caller keeps waiting. A token that
     * arrives before any login() call, such as a stored session's refresh, is skipped.
     */
    private fun handleToken(snapshot: TokenSnapshot?) {
        // 获取AGC Token
        if (TextUtils.isEmpty(snapshot!!.token) || !::loginCallback.isInitialized) {
            return
        }
        // 将 access_token 回调给登录结果
        val res = JSONObject().apply {
            put("access_token", snapshot.token)
        }
        // For a token "abc" the caller receives code 0 with the text {"access_token":"abc"}.
        loginCallback.onResult(0, res.toString())
    }

    /**
     * Created in onInitSuccess, so it stays null before a successful init and the lifecycle calls
     * skip it through ?.
     */
    private var buoyClient: BuoyClient? = null
    /**
     * Stays -1 until a sign-in succeeds; -1 matches no branch in the FEATURE_LINK menu, so all
     * three link buttons keep the visibility their layout gives them.
     */
    private var loginType: Int = -1
    /**
     * Created in initApplication; logout and onSignInSuccess use it, so they throw if
     * initApplication has not run.
     */
    private lateinit var analytics: HiAnalyticsInstance
    /**
     * Handed to FloatCenterServiceManager in onInitSuccess.
     */
    private val floatBallCallback = FloatBallCallbackHandler()


    /**
     * Each of these dialogs is dismissed and replaced before a new one is built, so only the
     * latest instance is referenced.
     */
    private var loginDialog: LoginDialog? = null
    private var menuDialog: ChannelMenuDialog? = null
    private var loadingDialog: ScaleLoadingDialog? = null

    override fun attachBaseContext(application: Application, context: Context) {
        // Nothing
    }

    override fun initApplication(application: Application) {
        HuaweiMobileServicesUtil.setApplication(application)

        // 初始化AGConnectInstance
        val configBuilder = AGConnectOptionsBuilder().apply {
            // 新加坡站点
            setRoutePolicy(AGCRoutePolicy.SINGAPORE)
            // open throws if the asset is missing, which aborts initApplication before AGConnect
            // and analytics are set up.
            application.assets.open("agconnect-services.json").let {
                setInputStream(it)
            }
        }
        // Must complete before any AGConnectAuth or AGConnectApi call in the other methods.
        AGConnectInstance.initialize(application, configBuilder)

        // 初始化分析统计
        HiAnalyticsTools.enableLog()
        analytics = HiAnalytics.getInstance(application)
    }

    /**
     * The outcome reaches callback only through onInitSuccess or onInitFailure. initTask is kept
     * so onSignInFailure can replace it with a fresh init.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        this.activity = activity
        this.landscape = isLandscape
        // 初始化ResourceLoaderUtil
        ResourceLoaderUtil.setmContext(activity)
        initTask = JosApps.getJosAppsClient(activity).init(
            AppParams(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME
            ) { exitApp() }
        )
        initTask
            .addOnSuccessListener { onInitSuccess(activity, isLandscape, callback, it) }
            .addOnFailureListener { onInitFailure(callback, it) }
    }

    /**
     * loginCallback is stored before any button can start a sign-in, because handleToken and
     * onSignInFailure both report to it.
     */
    override fun login(activity: Activity, callback: ICallback) {
        this.activity = activity
        loginCallback = callback

        // 退出上一次登录的账号
        AGConnectAuth.getInstance().signOut()

        // Closes a dialog left from an earlier login call so only one provider dialog is visible.
        loginDialog?.dismiss()
        loginDialog = null
        loginDialog = LoginDialog(activity, landscape)

        loginDialog?.apply {
            val huaweiLoginBtn = huaweiLoginButton
            val googleLoginBtn = googleLoginButton
            val facebookLoginBtn = facebookLoginButton
            huaweiLoginBtn.setOnClickListener {

                // Each provider button ignores taps for 1000 ms after a click, so a double tap
                // starts only one sign-in.
                huaweiLoginBtn.isClickable = false
                signIn(activity, AGConnectAuthCredential.HMS_Provider)
                huaweiLoginBtn.postDelayed({
                    huaweiLoginBtn.isClickable = true
                }, 1000)
            }
            googleLoginBtn.setOnClickListener {
                googleLoginBtn.isClickable = false
                signIn(activity, AGConnectAuthCredential.Google_Provider)
                googleLoginBtn.postDelayed({
                    googleLoginBtn.isClickable = true
                }, 1000)
            }
            facebookLoginBtn.setOnClickListener {
                facebookLoginBtn.isClickable = false
                signIn(activity, AGConnectAuthCredential.Facebook_Provider)
                facebookLoginBtn.postDelayed({
                    facebookLoginBtn.isClickable = true
                }, 1000)
            }
            show()
        }
    }

    /**
     * Reports code 0 straight after signing out, with no wait for an asynchronous result, and
     * hides the float ball.
     */
    override fun logout(activity: Activity, callback: ICallback) {
        this.activity = activity
        AGConnectAuth.getInstance().signOut()
        analytics.onEvent("\$SignOut", null)

        // 隐藏浮标
        FloatCenterServiceManager.getInstance().detach()
        callback.onResult(0, "用户登出成功")
    }

    /**
     * Trace: pay code 0 or 1 parses the result as JSON and notifies the server; a server code of 1
     * or 2 is accepted. Pay code 0 then ends with 0, pay code 1 calls continuePay and keeps the
     * loading dialog up, and any other pay or server code ends with -1. A result that is not a
     * JSON object makes the JSONObject constructor throw.
     */
    override fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        this.activity = activity
        showLoading(activity)
        HuaweiInAppPay.getInstance().pay(activity, chargeInfo, object : HuaweiInAppPay.PayResultCallback {
            override fun onResult(code: Int, result: String) {

                if (code == 0 || code == 1) {
                    // 通知服务端发货
                    val json = JSONObject(result)
                    SdkRequest.getInstance().notifyOrder(
                        activity,
                        json
                    ) { send2serverResult: ResultInfo ->
                        if (send2serverResult.code != 1 && send2serverResult.code != 2) {
                            dismissLoading()
                            Logger.d("通知发货发生异常")
                            callback.onResult(-1, "通知发货发生异常")
                        } else {
                            // Pay code 1 leads to continuePay rather than to the caller, so the
                            // callback is not invoked on that path here.
                            if (code == 0) {
                                // 支付操作成功
                                dismissLoading()
                                Logger.d("支付流程完成")
                                callback.onResult(0, "支付流程完成")
                                return@notifyOrder
                            }
                            Logger.d("重新消耗成功，继续发起支付")
                            HuaweiInAppPay.getInstance().continuePay(activity, chargeInfo)
                        }
                    }
                } else {
                    dismissLoading()
                    Logger.d("支付发生异常")
                    callback.onResult(-1, "支付发生异常")
                }
            }
        })
    }

    /**
     * The callback is never invoked, since there is no exit view.
     */
    override fun openExitView(activity: Activity, callback: ICallback) {
        this.activity = activity
        // 无退出界面
    }

    override fun hasExitView(activity: Activity): Boolean {
        this.activity = activity
        // 无退出界面
        return false
    }

    /**
     * The token listener is added here, so logins report results only after a successful init;
     * calling initialize again after a success adds one more listener.
     */
    private fun onInitSuccess(
        activity: Activity,
        isLandscape: Boolean,
        callback: ICallback,
        result: Void?
    ) {
        AGConnectApi.getInstance().activityLifecycle().onCreate(activity)
        buoyClient = Games.getBuoyClient(activity)

        // Token变更监听
        AGConnectAuth.getInstance().addTokenListener {
            handleToken(it)
        }

        // 浮标
        FloatCenterServiceManager.getInstance().init(
            activity,
            isLandscape,
            floatBallCallback
        )
        callback.onResult(0, "华为SDK初始化成功")
    }

    /**
     * The listed status codes only change the log line; every failure reports -1.
     */
    private fun onInitFailure(callback: ICallback, e: Exception) {
        Logger.d("华为SDK初始化失败, " + e.message)
        if (e is ApiException) {
            when (e.statusCode) {
                7002 -> Logger.e("Network error")
                7400 -> Logger.e("has reject the protocol")
                7401 -> Logger.e("has reject the protocol")
            }
        }
        callback.onResult(-1, "华为SDK初始化失败")
    }

    /**
     * Does not call loginCallback; that happens in handleToken. The provider type is mapped to an
     * analytics label, for example Google_Provider gives "google" and any unknown type gives an
     * empty string.
     */
    private fun onSignInSuccess(type: Int, signInResult: SignInResult) {
        dismissLoading()
        loginDialog?.dismiss()
        loginDialog = null

        // 登入渠道
        val channel = when (type) {
            AGConnectAuthCredential.HMS_Provider -> {
                "huawei"
            }
            AGConnectAuthCredential.Facebook_Provider -> {
                "facebook"
            }
            AGConnectAuthCredential.Google_Provider -> {
                "google"
            }
            else -> {
                ""
            }
        }
        // 事件分析
        val params = Bundle()
        params.putString("\$LoanChannel", channel)
        analytics.onEvent("\$SignIn", params)

        // Kept for the link menu, which hides the button for the provider already used.
        loginType = type
    }

    /**
     * On status 7400 the JOS client is initialised again and, once that succeeds, the same sign-in
     * type is retried. Every other failure closes the loading dialog and reports -1.
     */
    private fun onSignInFailure(activity: Activity, type: Int, e: Exception) {
        Logger.e(e.localizedMessage)
        if (e is ApiException && e.statusCode == 7400) {
            Logger.e("reInit...")
            initTask = JosApps.getJosAppsClient(activity).init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME))
            // Once the new init succeeds, signIn opens a fresh loading dialog and closes the one
            // still shown from the failed attempt. A failed init ends the attempt with -1.
            initTask.addOnSuccessListener { signIn(activity, type) }
                .addOnFailureListener { dismissLoading(); loginCallback.onResult(-1, "登录失败") }
        } else {
            dismissLoading()
            loginCallback.onResult(-1, "登录失败")
        }
    }

    /**
     * The sign-in result is not used; only the toast, log and closing of the menu dialog happen.
     */
    private fun onLinkSuccess(activity: Activity, result: SignInResult) {
        ToastUtils.toastInfo(activity, "Account linked successfully")
        Logger.d("账号关联成功")
        menuDialog?.dismiss()
        menuDialog = null
    }

    /**
     * Reads currentUser without a null check, relying on linkAccount having found a signed-in
     * user.
     */
    private fun onLinkFailure(type: Int, activity: Activity, e: Exception) {
        // Call user.unlink to reset the user status if you failed to link the account.
        AGConnectAuth.getInstance().currentUser.unlink(type)
        ToastUtils.toastInfo(activity, "Account linking failed，${e.localizedMessage}")
        Logger.d("账号关联失败, ${e.localizedMessage}")
    }

    override fun onStart(activity: Activity) {
        this.activity = activity
        // The other lifecycle methods likewise forward each event to the AGConnect lifecycle
        // holder, which onInitSuccess primed with onCreate.
        AGConnectApi.getInstance().activityLifecycle().onStart()
    }

    override fun onResume(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onResume()
        // onResume shows the buoy and attaches the float ball, and onPause hides and detaches
        // them, so both appear only while an activity is in the foreground.
        buoyClient?.showFloatWindow()
        FloatCenterServiceManager.getInstance().attach()
    }

    override fun onRestart(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onRestart()
    }

    override fun onPause(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onPause()
        buoyClient?.hideFloatWindow()
        FloatCenterServiceManager.getInstance().detach()
    }

    override fun onStop(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onStop()
    }

    override fun onDestroy(activity: Activity) {
        this.activity = activity
        // 释放资源
        AGConnectApi.getInstance().activityLifecycle().onDestroy()

        // 删除浮标
        FloatCenterServiceManager.getInstance().release()
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle()
            .onActivityResult(requestCode, resultCode, data)
        // Both AGConnect sign-in screens and the payment flow return through activity results, so
        // every result goes to both handlers.
        HuaweiInAppPay.getInstance()
            .onActivityResult(this.activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onNewIntent(intent)
    }

    override fun getChannelName(): String {
        return "huawei"
    }

    override fun getChannelVersion(): String {
        // Fixed string reported to the host; it is not read from the linked libraries.
        return "6.3.0.301"
    }

    /**
     * The activity argument is unused here and in hideFloatBall; both only toggle the shared
     * float-ball service.
     */
    override fun showFloatBall(activity: Activity) {
        FloatCenterServiceManager.getInstance().attach()
    }

    override fun hideFloatBall(activity: Activity) {
        FloatCenterServiceManager.getInstance().detach()
    }

    override fun onFloatBallLogout(callback: ICallback) {
        this.floatBallLogout = callback
    }

    /**
     * An inner class, so it reads the outer activity, landscape, loginType, floatBallLogout and
     * menuDialog at the moment each callback runs.
     */
    inner class FloatBallCallbackHandler : FloatBall.FloatBallCallback {
        /**
         * A dimmed ball gets alpha 0.8 and the left or right edge image; an active ball gets full
         * alpha and the centred image, each looked up by drawable name in the current activity.
         */
        override fun onUpdateBallView(ballView: ImageView, isLeft: Boolean, dim: Boolean) {
            val bgId: Int
            if (dim) {
                ballView.alpha = 0.8f
                bgId = if (isLeft) {
                    ResUtils.getResId(activity, "yyxx_float_logo_left_img", "drawable")
                } else {
                    ResUtils.getResId(activity, "yyxx_float_logo_right_img", "drawable")
                }
            } else {
                ballView.alpha = 1f
                bgId = ResUtils.getResId(activity, "yyxx_float_logo_img", "drawable")
            }
            ballView.setBackgroundResource(bgId)
        }

        override fun onInitMenuData(): MutableList<FloatBallMenuItem> {
            // The menu order is switch account, link account, close.
            val menuData = ArrayList<FloatBallMenuItem>()
            menuData.add(FloatBallMenuItem(FloatFeature.FEATURE_SWITCH))
            menuData.add(FloatBallMenuItem(FloatFeature.FEATURE_LINK))
            menuData.add(FloatBallMenuItem(FloatFeature.FEATURE_CLOSE))
            return menuData
        }

        override fun onMenuItemClick(ball: FloatBall, item: FloatBallMenuItem, index: Int) {
            when (item.type) {
                FloatFeature.FEATURE_CLOSE -> {
                    ball.dismissMenu()
                }
                FloatFeature.FEATURE_SWITCH -> {
                    // The host's logout callback runs first, then the ball is detached.
                    floatBallLogout.onResult(0, "浮标切换账号")
                    FloatCenterServiceManager.getInstance().detach()
                }
                FloatFeature.FEATURE_LINK -> {
                    menuDialog?.dismiss()
                    menuDialog = null
                    menuDialog = ChannelMenuDialog(activity, landscape)
                    menuDialog?.apply {
                        val closeBtn = closeButton
                        val huaweiLinkBtn = huaweiLinkButton
                        val googleLinkBtn = googleLinkButton
                        val facebookLinkBtn = facebookLinkButton
                        // Hides the link button for the provider of the current sign-in, for
                        // example a Google sign-in shows only the Huawei and Facebook buttons.
                        when (loginType) {
                            AGConnectAuthCredential.HMS_Provider -> {
                                googleLinkBtn.visibility = View.VISIBLE
                                facebookLinkBtn.visibility = View.VISIBLE
                                huaweiLinkBtn.visibility = View.GONE
                            }
                            AGConnectAuthCredential.Google_Provider -> {
                                huaweiLinkBtn.visibility = View.VISIBLE
                                googleLinkBtn.visibility = View.GONE
                                facebookLinkBtn.visibility = View.VISIBLE
                            }
                            AGConnectAuthCredential.Facebook_Provider -> {
                                huaweiLinkBtn.visibility = View.VISIBLE
                                googleLinkBtn.visibility = View.VISIBLE
                                facebookLinkBtn.visibility = View.GONE
                            }
                        }
                        // The close button and the three link buttons ignore taps for 1000 ms
                        // after a click, so one tap starts at most one action.
                        closeBtn.setOnClickListener {
                            closeBtn.isClickable = false
                            menuDialog?.dismiss()
                            menuDialog = null
                            closeBtn.postDelayed({
                                closeBtn.isClickable = true
                            }, 1000)
                        }

                        huaweiLinkBtn.setOnClickListener {
                            huaweiLinkBtn.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.HMS_Provider)
                            huaweiLinkBtn.postDelayed({
                                huaweiLinkBtn.isClickable = true
                            }, 1000)
                        }
                        googleLinkBtn.setOnClickListener {
                            googleLinkBtn.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.Google_Provider)
                            googleLinkBtn.postDelayed({
                                googleLinkBtn.isClickable = true
                            }, 1000)
                        }
                        facebookLinkBtn.setOnClickListener {
                            facebookLinkBtn.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.Facebook_Provider)
                            facebookLinkBtn.postDelayed({
                                facebookLinkBtn.isClickable = true
                            }, 1000)
                        }

                        show()
                    }
                }
                else -> {}
            }
        }

        /**
         * Closing the menu from outside and from the close item end in the same dismissMenu call.
         */
        override fun onDismissMenu(ball: FloatBall) {
            ball.dismissMenu()
        }

    }
}
