/*
 * Connects GameCenterSDK (com.nearme.game.sdk) to the IFeature and IApplication interfaces,
 * reporting each result through a (Int, String) callback where 0 means success and -1 means
 * failure. initApplication calls GameCenterSDK.init, and the other SDK calls go through
 * GameCenterSDK.getInstance(). Login is a chain of three SDK calls: doLogin reaches LoginCallback,
 * which asks for the token and ssoid; TokenCallback parses them and calls requestUserInfo;
 * UserInfoCallback reports them to the caller. The caller's callback is handed down this chain
 * unchanged, and only one step reports the final outcome. charge builds a PayInfo from
 * SdkChargeInfo and reports through PayCallback.
 */
package cn.evmevex.eyuancomm.impl.channel.oppo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.ext.getMetaDataValue
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.comm.utils.Logger
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.PayInfo
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import org.json.JSONObject

/**
 * oppo.
 *
 */
class OppoChannel : IFeature, IApplication {
    /**
     * Attach base context.
     *
     * @param application
     * @param context
     */
    override fun attachBaseContext(application: Application, context: Context) {

    }
    /**
     * Application初始化，使用meta-data中的app_secret初始化渠道SDK
     *
     * @param application
     */
    override fun initApplication(application: Application) {
        // The value comes from the app_secret meta-data entry. When getMetaDataValue gives null,
        // the ?. call passes null to init instead of calling toString.
        GameCenterSDK.init(application.getMetaDataValue("app_secret")?.toString(), application)
    }

    /**
     * SDK初始化
     * @param activity
     * @param isLandscape   横屏标志
     * @param callback      函数回调，参数一:状态码(0:成功,-1:失败)，参数二:附加信息
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        // Reports success at once without calling the SDK, and isLandscape is not read.
        callback(0, "Sdk初始化成功")
    }

    /**
     * 用户登录转换
     *
     * @param activity  activity
     * @param callback  callback
     */
    override fun login(activity: Activity, callback: (Int, String) -> Unit) {
        // The channel is passed along so that TokenCallback can later call the private
        // requestUserInfo.
        GameCenterSDK.getInstance().doLogin(activity, LoginCallback(callback, this))
    }

    /**
     * First step of the login chain. Failure ends the chain with -1, and success starts the token
     * request.
     */
    class LoginCallback(
        private val callback: (Int, String) -> Unit,
        private val channel: OppoChannel
    ) : ApiCallback {
        override fun onSuccess(result: String) {
            // The login result string is not read; token and ssoid come only from this second
            // request.
            GameCenterSDK.getInstance().doGetTokenAndSsoid(TokenCallback(callback, channel))
        }

        override fun onFailure(result: String, code: Int) {
            Logger.e("渠道Sdk登录失败，code: $code, msg: $result")
            callback(-1, "渠道Sdk登录失败，code: $code, msg: $result")
        }

        class TokenCallback(
            private val callback: (Int, String) -> Unit,
            private val channel: OppoChannel
        ) : ApiCallback {
            override fun onSuccess(result: String) {
                Logger.d("doGetTokenAndSsoid: $result")
                // An empty or null result is reported as -1 without trying to parse it.
                if (TextUtils.isEmpty(result)) {
                    Logger.e("解析渠道Sdk登录信息失败")
                    callback(-1, "解析渠道Sdk登录信息失败")
                } else {
                    // JSONObject and getString throw when the text is not JSON or a key is
                    // missing. For example, {"token":"t1"} has no ssoid, so it is reported here as
                    // -1.
                    try {
                        val jsonObject = JSONObject(result)
                        val token = jsonObject.getString("token")
                        val ssoid = jsonObject.getString("ssoid")
                        Logger.d("token: $token")
                        Logger.d("ssoid: $ssoid")
                        // No success is reported yet; the callback is passed on and reaches the
                        // caller through UserInfoCallback.
                        this.channel.requestUserInfo(token, ssoid, callback)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e("渠道Sdk登录失败")
                        callback(-1, "渠道Sdk登录失败")
                    }
                }
            }

            override fun onFailure(msg: String?, code: Int) {
                Logger.e("解析渠道Sdk登录信息失败，code: $code, msg: $msg")
                callback(-1, "解析渠道Sdk登录信息失败，code: $code, msg: $msg")
            }
        }
    }

    /**
     * Last step of the login chain. It keeps token and ssoid from the previous step because the
     * user-info result is only logged, not forwarded.
     */
    class UserInfoCallback(
        private val token: String,
        private val ssoid: String,
        private val callback: (Int, String) -> Unit
    ) : ApiCallback {
        override fun onSuccess(result: String) {
            Logger.d("获取oppo用户信息成功，result: $result")
            val jsonObject = JSONObject()
            jsonObject.put("token", token)
            jsonObject.put("ssoid", ssoid)
            // For token "t1" and ssoid "s1", the caller receives 0 with
            // {"token":"t1","ssoid":"s1"}.
            callback(0, jsonObject.toString())
        }

        override fun onFailure(result: String, code: Int) {
            Logger.e("获取oppo用户信息失败， code: $code, msg: $result")
            callback(-1, "获取oppo用户信息失败，code: $code, msg: $result")
        }
    }

    /**
     * 用户登出
     *
     * @param activity  activity
     * @param callback  callback
     */
    override fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        // Reports success without calling the SDK.
        callback(0, "用户登出成功")
    }

    /**
     * 渠道充值
     *
     * @param activity  activity
     * @param chargeInfo
     * @param callback  callback
     */
    override fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: (Int, String) -> Unit) {
        // The second argument is the order id with a fixed prefix, so order "A12" gives
        // "callback_info_A12". The amount is passed as given.
        val payInfo = PayInfo(
                chargeInfo.orderId,
                "callback_info_" + chargeInfo.orderId,
                chargeInfo.amount)
        payInfo.productDesc = chargeInfo.productDesc
        payInfo.productName = chargeInfo.productName
        // type and currency are fixed values, whatever the contents of chargeInfo.
        payInfo.type = 1
        payInfo.currency = "USD"
        payInfo.callbackUrl = chargeInfo.channelNotifyUrl
        GameCenterSDK.getInstance().doPay(activity, payInfo, PayCallback(callback))
    }

    /**
     * Maps the payment outcome to 0 or -1 and appends the SDK's text to the message.
     */
    class PayCallback(private val callback: (Int, String) -> Unit): ApiCallback {
        override fun onSuccess(result: String) {
            Logger.d(result)
            callback(0, "oppo支付成功，msg:$result")
        }

        override fun onFailure(result: String, code: Int) {
            Logger.d("oppo支付失败，code: " + code + ", msg: " + result)
            callback(-1, "oppo支付失败，code: " + code + ", msg: " + result)
        }
    }

    /**
     * 是否有退出界面
     * @param   activity  activity
     * @return  返回true代表有退出框，返回false则没有退出框
     */
    override fun hasExitView(activity: Activity): Boolean {
        // Always true, so callers are expected to use openExitView instead of their own exit
        // handling.
        return true
    }

    /**
     * 弹出退出界面
     * @param   activity  activity
     * @param   callback  callback
     */
    override fun openExitView(activity: Activity, callback: (Int, String) -> Unit) {
        // The callback runs only when the SDK invokes this lambda, and it always reports 0.
        GameCenterSDK.getInstance().onExit(activity) { callback(0, "Sdk退出成功") }
    }

    /**
     * Called only from TokenCallback once both token and ssoid have been parsed.
     */
    private fun requestUserInfo(token: String, ssoid: String, callback: (Int, String) -> Unit) {
        GameCenterSDK.getInstance().doGetUserInfo(
            ReqUserInfoParam(
                token,
                ssoid
            ),
            UserInfoCallback(token, ssoid, callback)
        )
    }

    /**
     * 回收资源
     *
     * @param activity  activity
     */
    override fun onDestroy(activity: Activity) {

    }

    /**
     * 获取渠道SDK版本号
     *
     * @return              version
     */
    override fun getChannelVersion(): String {
        // A fixed string that is not read from the SDK.
        return "20210623"
    }

    /**
     * 获取渠道SDK名称
     *
     * @return              渠道名称
     */
    override fun getChannelName(): String {
        return "oppo"
    }
}
