/*
 * Connects the host SDK's feature, application, lifecycle and float-ball interfaces to Huawei's
 * AppGallery Connect auth, JOS games, analytics and in-app pay. initApplication sets up AGConnect
 * from a bundled config file and creates the analytics instance. initialize then runs the JOS init
 * task, and its success hooks the activity lifecycle, the buoy client, a token listener and the
 * float ball. login shows a provider dialog and signs in through AGConnectAuth; the caller hears
 * back from the token listener with the access token, or from the failure path with -1. Most entry
 * points store the passed activity, which the float-ball callback later reads for drawables and
 * dialogs.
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

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.internal.feature.IFloatBall
import cn.evmevex.eyuancomm.comm.internal.feature.ILifeCycle
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBall
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBallMenu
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

class HuaweiChannel : IFeature, IApplication, ILifeCycle, IFloatBall {
    /**
     * Replaced on nearly every call. The float-ball callback reads it, so initialize must have set
     * it before the ball can call back.
     */
    private lateinit var activity: Activity
    /**
     * Holds the latest JOS init task. A sign-in failure with status 7400 reassigns it.
     */
    private lateinit var initTask: Task<Void>
    /**
     * Set only in initApplication, and read by logout and onSignInSuccess, so initApplication has
     * to run before either of them.
     */
    private lateinit var analytics: HiAnalyticsInstance
    private var landscape = false
    /**
     * Stays -1 until a sign-in succeeds, then holds that provider's constant. With -1 no branch of
     * the link dialog's when matches, so every button keeps its layout default visibility.
     */
    private var loginType: Int = -1
    /**
     * Null until init succeeds, so the safe calls in onResume and onPause do nothing before that.
     */
    private var buoyClient: BuoyClient? = null
    /**
     * Set by login. onTokenUpdated checks isInitialized, while onSignInFailure calls it directly
     * because a sign-in can only start from the dialog that login builds.
     */
    private lateinit var loginCallback: (Int, String) -> Unit
    /**
     * Each dialog reference is kept so that a newer dialog of the same kind can dismiss the old
     * one first.
     */
    private var loginDialog: LoginDialog? = null
    private var linkDialog: LinkDialog? = null
    private var loadingDialog: ScaleLoadingDialog? = null
    /**
     * Must be set through onFloatBallLogout before the switch menu item is tapped, because reading
     * an unset lateinit throws.
     */
    private lateinit var floatBallLogout: (Int, String) -> Unit

    override fun getChannelVersion() = "6.3.0.301"

    override fun getChannelName() = "huawei"

    override fun attachBaseContext(application: Application, context: Context) {}

    /**
     * Runs before initialize, because the AGConnect instance and the analytics object are used by
     * every later call.
     */
    override fun initApplication(application: Application) {
        HuaweiMobileServicesUtil.setApplication(application)

        //AG初始化
        val builder = AGConnectOptionsBuilder()
        // Picks the route policy for AGConnect requests before initialize reads the builder.
        builder.setRoutePolicy(AGCRoutePolicy.SINGAPORE)
        // The config comes from the app assets; if the file is missing, assets.open throws an
        // IOException and initialization stops here.
        builder.setInputStream(application.assets.open("agconnect-services.json"))
        AGConnectInstance.initialize(application, builder)

        //数据上报
        HiAnalyticsTools.enableLog()
        analytics = HiAnalytics.getInstance(application)
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        this.activity = activity
        this.landscape = isLandscape
        ResourceLoaderUtil.setmContext(activity)

        //华为初始化
        initTask = JosApps.getJosAppsClient(activity).init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME) {
            // 防沉迷退出回调，不做处理
        })
        // On success this attaches the lifecycle, buoy, token listener and float ball. On failure
        // onInitFailure logs and answers -1.
        initTask.addOnSuccessListener { onInitSuccess(activity, callback, it) }
            .addOnFailureListener { onInitFailure(it, callback) }
    }

    /**
     * Signs out any current AGConnect user before showing the dialog, so the sign-in that follows
     * starts with no current user.
     */
    override fun login(activity: Activity, callback: (Int, String) -> Unit) {
        this.activity = activity
        this.loginCallback = callback
        AGConnectAuth.getInstance().signOut()

        // An older login dialog is dismissed before a new one is built, so only one stays on
        // screen.
        loginDialog?.dismiss()
        loginDialog = null
        loginDialog = LoginDialog(activity, landscape).apply {
            hwView.setOnClickListener {
                // Each button is disabled for 1000 ms after a tap so a double tap does not start
                // two sign-ins at once.
                it.isClickable = false
                signIn(activity, AGConnectAuthCredential.HMS_Provider)
                it.postDelayed({ it.isClickable = true }, 1000)
            }
            googleView.setOnClickListener {
                it.isClickable = false
                signIn(activity, AGConnectAuthCredential.Google_Provider)
                it.postDelayed({ it.isClickable = true }, 1000)
            }
            facebookView.setOnClickListener {
                it.isClickable = false
                signIn(activity, AGConnectAuthCredential.Facebook_Provider)
                it.postDelayed({ it.isClickable = true }, 1000)
            }
            show()
        }
    }

    /**
     * Answers 0 right away without waiting on the sign-out, and detaches the float ball so it is
     * not shown after logout.
     */
    override fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        this.activity = activity
        AGConnectAuth.getInstance().signOut()
        //用户退出上报
        analytics.onEvent("\$SignOut", null)
        FloatCenterServiceManager.getInstance().detach()
        callback(0, "用户登出成功")
    }

    override fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: (Int, String) -> Unit) {
        this.activity = activity
        // The pay singleton's result is passed to the caller unchanged. onActivityResult below
        // also forwards to the same singleton.
        HuaweiInAppPay.instance.pay(
            activity,
            chargeInfo,
            object : HuaweiInAppPay.PayCallback {
                override fun onResult(code: Int, msg: String) {
                    callback(code, msg)
                }
            }
        )
    }

    /**
     * Always reports that no exit view exists.
     */
    override fun hasExitView(activity: Activity): Boolean {
        this.activity = activity
        return false
    }

    override fun openExitView(activity: Activity, callback: (Int, String) -> Unit) {
        this.activity = activity
    }

    /**
     * Unlike onPause, which only detaches, this calls release on the float-ball manager.
     */
    override fun onDestroy(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onDestroy()
        FloatCenterServiceManager.getInstance().release()
    }

    override fun onStart(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onStart()
    }

    /**
     * Paired with onPause: the buoy window and float ball are shown on resume and hidden on pause.
     */
    override fun onResume(activity: Activity) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onResume()
        buoyClient?.showFloatWindow()
        FloatCenterServiceManager.getInstance().attach()
    }

    override fun onReStart(activity: Activity) {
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

    /**
     * The result goes to both AGConnect's lifecycle and the pay singleton, so both sign-in and pay
     * flows can see their activity results.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onActivityResult(requestCode, resultCode, data)
        HuaweiInAppPay.instance.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        this.activity = activity
        AGConnectApi.getInstance().activityLifecycle().onNewIntent(intent)
    }

    /**
     * Ignores the activity argument and does not update the stored activity.
     */
    override fun showFloatBall(activity: Activity) {
        FloatCenterServiceManager.getInstance().attach()
    }

    override fun hideFloatBall(activity: Activity) {
        FloatCenterServiceManager.getInstance().detach()
    }

    override fun onFloatBallLogout(callback: (Int, String) -> Unit) {
        this.floatBallLogout = callback
    }

    /**
     * The loading dialog shown here is dismissed by onSignInSuccess or by the failure path. On
     * success the caller gets no result here; it comes later through onTokenUpdated.
     */
    private fun signIn(activity: Activity, type: Int) {
        showLoading(activity)
        AGConnectAuth.getInstance().signIn(activity, type)
            .addOnSuccessListener { onSignInSuccess(type, it) }
            .addOnFailureListener { onSignInFailure(activity, type, it) }
    }

    private fun linkAccount(activity: Activity, type: Int) {
        // With no signed-in user (signed out, or the login dialog open) there is nothing to link.
        AGConnectAuth.getInstance().currentUser?.link(activity, type)
            ?.addOnSuccessListener { onLinkSuccess(activity, it) }
            ?.addOnFailureListener { onLinkFailure(activity, it) }
    }

    /**
     * Same replace-then-show pattern as the login dialog, so repeated sign-ins never stack loading
     * dialogs.
     */
    private fun showLoading(context: Context) {
        loadingDialog?.dismiss()
        loadingDialog = null
        loadingDialog = ScaleLoadingDialog(context, "").apply {
            show()
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * The login result reaches the caller here, not in onSignInSuccess, and again on every later
     * token update. Empty tokens, and tokens before any login() call, are skipped. The payload
     * looks like {"access_token":"abc"}.
     */
    private fun onTokenUpdated(tokenResult: TokenSnapshot) {
        // Both guards end the method quietly, and no callback is made for them.
        if (TextUtils.isEmpty(tokenResult.token) || !::loginCallback.isInitialized) {
            return
        }

        val data = JSONObject().apply {
            put("access_token", tokenResult.token)
        }.toString()
        loginCallback(0, data)
    }

    /**
     * onCreate is forwarded here, once init succeeds, rather than in initialize. The token
     * listener registered below is what later turns a sign-in into the login callback.
     */
    private fun onInitSuccess(activity: Activity, callback: (Int, String) -> Unit, result: Void?) {
        Logger.d("Sdk init on success")
        AGConnectApi.getInstance().activityLifecycle().onCreate(activity)
        buoyClient = Games.getBuoyClient(activity)
        AGConnectAuth.getInstance().addTokenListener { onTokenUpdated(it) }
        // Hands over floatBallCallback, whose methods read the stored activity, landscape flag and
        // loginType.
        FloatCenterServiceManager.getInstance().init(activity, floatBallCallback)
        callback(0, "Sdk初始化成功")
    }

    private fun onInitFailure(e: Exception, callback: (Int, String) -> Unit) {
        Logger.d("Sdk init on failure")
        if (e is ApiException) {
            Logger.d("Sdk init on failure, code: ${e.statusCode}, msg: ${e.localizedMessage}")
            // 7002 and 7400/7401 get their own log lines, and any other code gets just the
            // generic line.
            when (e.statusCode) {
                7002 -> {
                    Logger.e("Network error")
                }
                7400, 7401 -> {
                    Logger.e("has reject the protocol")
                }
            }
        }
        callback(-1, "Sdk初始化失败")
    }

    private fun onSignInSuccess(type: Int, result: SignInResult) {
        dismissLoading()
        loginDialog?.dismiss()
        loginDialog = null

        // Maps the provider to an analytics label. For example, a Google sign-in sends "google"
        // under "$LoanChannel" and stores Google_Provider in loginType, so the link dialog later
        // hides googleView. The three provider buttons are the only callers of signIn, so the
        // empty label is only a fallback.
        val loginChannel = when (type) {
            AGConnectAuthCredential.HMS_Provider -> "huawei"
            AGConnectAuthCredential.Google_Provider -> "google"
            AGConnectAuthCredential.Facebook_Provider -> "facebook"
            else -> ""
        }
        val bundle = Bundle()
        bundle.putString("\$LoanChannel", loginChannel)
        analytics.onEvent("\$SignIn", bundle)
        // Stored only after a successful sign-in, so a failed attempt keeps the previous provider.
        loginType = type
    }

    private fun onSignInFailure(activity: Activity, type: Int, e: Exception) {
        Logger.e(e.localizedMessage)
        // For status 7400 the JOS client is initialized again, and the same provider is retried
        // once that init succeeds. If the init fails too, the attempt ends with -1.
        if (e is ApiException && e.statusCode == 7400) {
            Logger.e("reInit...")
            // This re-init passes no anti-addiction callback, unlike initialize. It also skips
            // onInitSuccess, so no second lifecycle hook or token listener is added.
            initTask = JosApps.getJosAppsClient(activity).init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME))
            initTask.addOnSuccessListener { signIn(activity, type) }
                .addOnFailureListener { dismissLoading(); loginCallback(-1, "登录失败") }
        } else {
            // Non-7400 failures end straight away: the loading dialog is closed and the caller
            // gets -1.
            dismissLoading()
            loginCallback(-1, "登录失败")
        }
    }

    /**
     * Only success closes the link dialog. On failure it stays open with a toast, so the user can
     * try another provider.
     */
    private fun onLinkSuccess(activity: Activity, result: SignInResult) {
        ToastUtils.toastInfo(activity, "賬號關聯成功")
        Logger.d("賬號關聯成功")
        linkDialog?.dismiss()
        linkDialog = null
    }

    private fun onLinkFailure(activity: Activity, e: Exception) {
        ToastUtils.toastInfo(activity, "賬號關聯失敗，${e.localizedMessage}")
        Logger.d("賬號關聯失敗, ${e.localizedMessage}")
    }

    /**
     * Built when the channel is constructed and handed to the float-ball manager in onInitSuccess.
     */
    private val floatBallCallback = object : FloatBall.FloatBallCallback {
        override fun onUpdateBallView(ballView: ImageView, isLeft: Boolean, isDimmed: Boolean) {
            // A dimmed ball uses 0.8 alpha and a side-specific image; otherwise it uses full alpha
            // and the centered image.
            if (isDimmed) {
                ballView.alpha = 0.8f
                val resId = if (isLeft) {
                    ResUtils.getResId(activity, "yyxx_float_logo_left_img", "drawable")
                } else {
                    ResUtils.getResId(activity, "yyxx_float_logo_right_img", "drawable")
                }
                ballView.setBackgroundResource(resId)
            } else {
                ballView.alpha = 1f
                ballView.setBackgroundResource(ResUtils.getResId(activity, "yyxx_float_logo_img", "drawable"))
            }
        }

        // Builds a new list on each call, in the order switch, link, close.
        override fun onInitMenuData(): MutableList<FloatBallMenu.FloatBallMenuItem> {
            return arrayListOf<FloatBallMenu.FloatBallMenuItem>().apply {
                add(FloatBallMenu.FloatBallMenuItem(FloatFeature.FEATURE_SWITCH))
                add(FloatBallMenu.FloatBallMenuItem(FloatFeature.FEATURE_LINK))
                add(FloatBallMenu.FloatBallMenuItem(FloatFeature.FEATURE_CLOSE))
            }
        }

        override fun onMenuItemClick(ball: FloatBall, item: FloatBallMenu.FloatBallMenuItem, position: Int) {
            when (item.type) {
                FloatFeature.FEATURE_SWITCH -> {
                    // The host is told through floatBallLogout with code 0. No AGConnect sign-out
                    // happens here; login() does that before it shows its dialog.
                    floatBallLogout(0, "浮标切换账号")
                    FloatCenterServiceManager.getInstance().detach()
                }
                FloatFeature.FEATURE_LINK -> {
                    linkDialog?.dismiss()
                    linkDialog = null
                    linkDialog = LinkDialog(activity, landscape).apply {
                        // The button for the current provider is hidden. For example, after an HMS
                        // sign-in only the Google and Facebook buttons stay visible for linking.
                        when (loginType) {
                            AGConnectAuthCredential.HMS_Provider -> {
                                hwView.visibility = View.GONE
                                googleView.visibility = View.VISIBLE
                                facebookView.visibility = View.VISIBLE
                            }
                            AGConnectAuthCredential.Google_Provider -> {
                                hwView.visibility = View.VISIBLE
                                googleView.visibility = View.GONE
                                facebookView.visibility = View.VISIBLE
                            }
                            AGConnectAuthCredential.Facebook_Provider -> {
                                hwView.visibility = View.VISIBLE
                                googleView.visibility = View.VISIBLE
                                facebookView.visibility = View.GONE
                            }
                        }
                        // The close button only dismisses the dialog. Apart from that, the dialog
                        // is dismissed only by onLinkSuccess.
                        closeView.setOnClickListener {
                            it.isClickable = false
                            linkDialog?.dismiss()
                            linkDialog = null
                            it.postDelayed({ it.isClickable = true }, 1000)
                        }
                        // Linking runs through linkAccount, which does nothing when no user is
                        // signed in, so the tap is then ignored apart from the 1000 ms disable.
                        hwView.setOnClickListener {
                            it.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.HMS_Provider)
                            it.postDelayed({ it.isClickable = true }, 1000)
                        }
                        googleView.setOnClickListener {
                            it.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.Google_Provider)
                            it.postDelayed({ it.isClickable = true }, 1000)
                        }
                        facebookView.setOnClickListener {
                            it.isClickable = false
                            linkAccount(activity, AGConnectAuthCredential.Facebook_Provider)
                            it.postDelayed({ it.isClickable = true }, 1000)
                        }
                        show()
                    }
                }
                FloatFeature.FEATURE_CLOSE -> {
                    ball.dismissMenu()
                }
            }
        }

        // Dismissing from outside the menu takes the same path as the close item.
        override fun onDismissMenu(ball: FloatBall) {
            ball.dismissMenu()
        }
    }
}
