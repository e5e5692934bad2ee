package cn.evmevex.eyuancomm.impl.channel.vivo

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.feature.IApplication
import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import com.vivo.unionpay.sdk.open.VivoPayInfo
import com.vivo.unionpay.sdk.open.VivoRoleInfo
import com.vivo.unionpay.sdk.open.VivoUnionSDK

/**
 * vivo.
 *
 */
class VivoChannel : IFeature, IApplication {
    /**
     * Both values are read later by charge. appId is set in initApplication and uid by login.
     */
    private var appId = ""
    private var uid = ""

    /**
     * Attach base context.
     *
     * @param application
     * @param context
     */
    override fun attachBaseContext(application: Application, context: Context) {

    }
    /**
     * Application初始化，初始化渠道SDK
     *
     * @param application
     */
    override fun initApplication(application: Application) {
        appId = ""
        VivoUnionSDK.initSdk(application, "")
    }

    /**
     * SDK初始化
     * @param activity
     * @param isLandscape   横屏标志
     * @param callback      函数回调，参数一:状态码(0:成功,-1:失败)，参数二:附加信息
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        // This reports success without touching the SDK, which is initialised earlier in
        // initApplication.
        callback(0, "")
    }

    /**
     * 用户登录转换
     *
     * @param activity  activity
     * @param callback  callback
     */
    override fun login(activity: Activity, callback: (Int, String) -> Unit) {
        // uid is overwritten on every login result, whether it succeeded or not.
        VivoUnionSDK.login(activity) { code, _, uid ->
            this.uid = uid
            // The SDK's success code 100 reaches the caller as 0; any other code is forwarded.
            if (code == 100) {
                callback(0, "")
            } else {
                callback(code, "Vivo用户取消或登录失败")
            }
        }
    }

    /**
     * 用户登出
     *
     * @param activity  activity
     * @param callback  callback
     */
    override fun logout(activity: Activity, callback: (Int, String) -> Unit) {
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
        // 设置游戏帐号数据
        val pay = VivoPayInfo.Builder()
            .setAppId(appId)
            .setProductId(chargeInfo.productId)
            .setTransNo(chargeInfo.orderId)
            .setExpireTime("")
            .setExtInfo("透传参数")
            .setUid(uid)
            .setNotifyUrl("")
            .setSign("")
            .setSignType("RSA")
            .setVivoRoleInfo(VivoRoleInfo())
            .build()
        // The pay result maps 0 to 0 and any other code to -1, both with an empty message.
        VivoUnionSDK.pay(
            activity,
            pay
        ) { code ->
            if (code == 0) {
                callback(0, "")
            } else {
                callback(-1, "")
            }
        }
    }

    /**
     * 是否有退出界面
     * @param   activity  activity
     * @return  返回true代表有退出框，返回false则没有退出框
     */
    override fun hasExitView(activity: Activity): Boolean {
        // With false, the host is not expected to call openExitView, whose body is empty.
        return false
    }

    /**
     * 弹出退出界面
     * @param   activity  activity
     * @param   callback  callback
     */
    override fun openExitView(activity: Activity, callback: (Int, String) -> Unit) {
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
        return "1.6.3.0"
    }

    /**
     * 获取渠道SDK名称
     *
     * @return              渠道名称
     */
    override fun getChannelName(): String {
        return "vivo"
    }
}
