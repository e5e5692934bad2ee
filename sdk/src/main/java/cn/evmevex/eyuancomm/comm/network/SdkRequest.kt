/*
 * Builds the JSON bodies for SDK server calls and passes each one to VolleyRequest.post together
 * with the caller's callback. Every method first puts route_path from Host's route names, then
 * adds its own fields inside runCatching. If anything throws, the method prints the stack trace
 * and reports ResultInfo(-1, message) through the same callback instead of posting. So the
 * callback receives either that failure result or whatever VolleyRequest.post delivers.
 */
package cn.evmevex.eyuancomm.comm.network

import android.content.Context
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import org.json.JSONObject

class SdkRequest private constructor() {

    companion object {

        /**
         * The constructor is private, so this instance is the only one. It is created on first
         * access under a lock.
         */
        val instance: SdkRequest by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkRequest()
        }
    }

    /**
     * 初始化sdk
     */
    fun initSdk(
        context: Context, extObject: String,
        callback: (result: ResultInfo) -> Unit
    ) {
        val json = JSONObject()
        // Any exception thrown by JSONObject.put inside this block is caught and routed to
        // onFailure.
        runCatching {
            json.put("route_path", Host.BASIC_ROUTE_INIT_SDK)
            json.put("channel_init_ext", extObject)
        }.onFailure {
            it.printStackTrace()
            // Uses the fixed text when the exception message is null or empty. The !! is reached
            // only after isEmpty returned false, so message is non-null there.
            callback(ResultInfo(-1, if (TextUtils.isEmpty(it.message)) "initialize sdk has some error" else it.message!!))
        }.onSuccess {
            // Runs only when every put succeeded, so a partly built body is never posted.
            VolleyRequest.post(context, json, callback)
        }
    }

    /**
     * 用户校验
     */
    fun userVerify(
        context: Context, extObject: String,
        callback: (result: ResultInfo) -> Unit
    ) {
        val json = JSONObject()
        runCatching {
            json.put("route_path", Host.BASIC_ROUTE_USER_VERIFY)
            // The extension string goes under channel_ext here, whereas initSdk puts it under
            // channel_init_ext.
            json.put("channel_ext", extObject)
        }.onFailure {
            it.printStackTrace()
            callback(ResultInfo(-1, if (TextUtils.isEmpty(it.message)) "verify user login has some error" else it.message!!))
        }.onSuccess {
            VolleyRequest.post(context, json, callback)
        }
    }

    /**
     * 创建订单
     */
    fun createOrder(
        context: Context, extObject: String, chargeInfo: SdkChargeInfo,
        callback: (result: ResultInfo) -> Unit
    ) {
        val json = JSONObject()
        runCatching {
            json.put("route_path", Host.BASIC_ROUTE_CREATE_ORDER)
            // Copies the charge fields one to one onto the server's snake_case keys. The caller's
            // extension string is added last.
            json.put("uid", chargeInfo.userId)
            json.put("role_id", chargeInfo.roleId)
            json.put("role_name", chargeInfo.roleName)
            json.put("role_level", chargeInfo.roleLevel)
            json.put("role_ctime", chargeInfo.roleCTime)
            json.put("server_id", chargeInfo.serverId)
            json.put("server_name", chargeInfo.serverName)
            json.put("amount", chargeInfo.amount)
            json.put("product_id", chargeInfo.productId)
            json.put("product_name", chargeInfo.productName)
            json.put("product_desc", chargeInfo.productDesc)
            json.put("cp_order_id", chargeInfo.cpOrderId)
            json.put("cp_ext", chargeInfo.cpExt)
            json.put("channel_ext", extObject)

        }.onFailure {
            it.printStackTrace()
            callback(ResultInfo(-1, if (TextUtils.isEmpty(it.message)) "create order has some error" else it.message!!))
        }.onSuccess {
            VolleyRequest.post(context, json, callback)
        }
    }

    /**
     * 二次确认结果
     */
    fun notifyOrder(
        context: Context,
        jsonObject: JSONObject,
        callback: (result: ResultInfo) -> Unit
    ) {
        runCatching {
            // Changes the caller's JSONObject in place, adding or replacing route_path. That same
            // object is then posted, so the caller sees the added key afterwards.
            jsonObject.put("route_path", Host.BASIC_ROUTE_NOTIFY_ORDER)
        }.onFailure {
            it.printStackTrace()
            callback(ResultInfo(-1, if (TextUtils.isEmpty(it.message)) "notify order has some error" else it.message!!))
        }.onSuccess {
            VolleyRequest.post(context, jsonObject, callback)
        }
    }

    /**
     * 上报游戏角色
     */
    fun submitRoleData(
        context: Context,
        roleInfo: SdkRoleInfo,
        timing: String,
        callback: (result: ResultInfo) -> Unit
    ) {
        val json = JSONObject()
        runCatching {
            json.put("route_path", Host.BASIC_ROUTE_SUBMIT_ROLE_INFO)
            // The timing argument becomes report_role_type, so the caller decides which kind of
            // role report this is.
            json.put("report_role_type", timing)
            json.put("uid", roleInfo.userId)
            json.put("role_id", roleInfo.roleId)
            json.put("role_name", roleInfo.roleName)
            json.put("role_level", roleInfo.roleLevel)
            json.put("role_power", roleInfo.rolePower)
            json.put("role_gold", roleInfo.roleGold)
            json.put("role_change", roleInfo.roleChange)
            json.put("role_ctime", roleInfo.roleCTime)
            json.put("party_id", roleInfo.partyId)
            json.put("party_name", roleInfo.partyName)
            json.put("server_id", roleInfo.serverId)
            json.put("server_name", roleInfo.serverName)
            json.put("vip_level", roleInfo.vipLevel)
        }.onFailure {
            it.printStackTrace()
            callback(ResultInfo(-1, if (TextUtils.isEmpty(it.message)) "submit role data has some error" else it.message!!))
        }.onSuccess {
            // Posts the role body with the caller's callback, just as the other request methods
            // do.
            VolleyRequest.post(context, json, callback)
        }
    }
}
