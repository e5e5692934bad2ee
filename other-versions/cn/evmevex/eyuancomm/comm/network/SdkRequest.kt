/*
 * Builds JSON request payloads for the initialize, login-verify and order-init routes and passes
 * each to RequestSender.request with the caller's context and callback. Every payload carries a
 * route_path naming the route, plus the caller's extension string. The order route also copies the
 * purchase fields from SdkChargeInfo. Callers share one lazily created instance.
 */
package cn.evmevex.eyuancomm.comm.network

import android.content.Context
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

class SdkRequest {

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SdkRequest() }
    }

    /**
     * 初始化请求
     * @param context 环境信息
     * @param extObject 扩展参数
     * @param callback 回调
     */
    fun sendInitialize(
        context: Context,
        extObject: String,
        callback: (ResultInfo) -> Unit
    ) {
        val payload = JSONObject()
        // JSONObject.put returns the same object, so apply adds channel_init_ext to payload
        // itself, and the request ends up with exactly two keys.
        payload.put("route_path", "initialize").apply {
            put("channel_init_ext", extObject)
        }
        RequestSender.request(context, payload, callback)
    }

    /**
     * 登录验证请求
     * @param context 环境信息
     * @param extObject 扩展参数
     * @param callback 回调
     */
    fun sendLoginVerify(
        context: Context,
        extObject: String,
        callback: (ResultInfo) -> Unit
    ) {
        val payload = JSONObject()
        // Same pattern as sendInitialize, but the extension string goes under channel_ext, the key
        // the order route also uses.
        payload.put("route_path", "login_verify").apply {
            put("channel_ext", extObject)
        }
        RequestSender.request(context, payload, callback)
    }

    /**
     * 游戏订单初始化
     * @param context 环境信息
     * @param extObject 扩展参数
     * @param chargeInfo 购买对象
     * @param callback 回调
     */
    fun sendOrderInit(
        context: Context,
        extObject: String,
        chargeInfo: SdkChargeInfo,
        callback: (ResultInfo) -> Unit
    ) {
        val payload = JSONObject()
        // If any put throws JSONException, the keys after it are left out, and the payload built
        // so far is still passed to RequestSender.
        try {
            payload.put("route_path", "order_init")
            payload.put("uid", chargeInfo.userId)
            payload.put("role_id", chargeInfo.roleId)
            payload.put("role_name", chargeInfo.roleName)
            payload.put("role_level", chargeInfo.roleLevel)
            payload.put("role_ctime", chargeInfo.roleCTime)
            payload.put("server_id", chargeInfo.serverId)
            payload.put("server_name", chargeInfo.serverName)
            payload.put("amount", chargeInfo.amount)
            payload.put("product_id", chargeInfo.productId)
            payload.put("product_name", chargeInfo.productName)
            payload.put("product_desc", chargeInfo.productDesc)
            payload.put("cp_order_id",chargeInfo.cpOrderId)
            payload.put("cp_ext", chargeInfo.cpExt)
            payload.put("channel_ext", extObject)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        RequestSender.request(context,payload, callback)
    }
}
