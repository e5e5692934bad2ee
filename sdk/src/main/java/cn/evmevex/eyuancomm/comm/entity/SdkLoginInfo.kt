/*
 * Keeps the logged-in account and its current role and server as one shared, mutable object,
 * reached through instance or getInstance. reset puts every field back to its default, and
 * toJsonString exports only the user id and token.
 */
package cn.evmevex.eyuancomm.comm.entity

import org.json.JSONException
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

class SdkLoginInfo private constructor() {

    // 用户id
    var userId = ""
    // token
    var token = ""

    var isRegUser = false
    // 手机号
    var phoneNum = ""
    // 邮箱
    var email = ""

    var hasBindAccount = false

    /**
     * -1 means no login type has been set, and reset puts it back to -1.
     */
    var loginType = -1

    var currentRoleId = ""

    var currentRoleName = ""

    var currentRoleLevel = ""

    var currentServerId = ""

    var currentServerName = ""


    fun reset() {
        userId = ""
        token = ""
        isRegUser = false
        phoneNum = ""
        email = ""

        hasBindAccount = false
        loginType = -1
        currentRoleId = ""
        currentRoleName = ""
        currentRoleLevel = ""
        currentServerId = ""
        currentServerName = ""
    }

    /**
     * Builds a JSON object with the keys uid and token. If put throws, the stack trace is printed
     * and the object is still returned with whatever was added before the failure.
     */
    fun toJsonString(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("uid", userId)
            jsonObject.put("token", token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    override fun toString(): String {
        return "SdkLoginInfo(userId='$userId', token='$token', isRegUser=$isRegUser, phoneNum='$phoneNum', email='$email', hasBindAccount=$hasBindAccount, loginType=$loginType, currentRoleId='$currentRoleId', currentRoleName='$currentRoleName', currentRoleLevel='$currentRoleLevel', currentServerId='$currentServerId', currentServerName='$currentServerName')"
    }


    companion object {
        /**
         * Created on first access under a lock, so threads that ask at the same time all get the
         * same object.
         */
        val instance: SdkLoginInfo by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SdkLoginInfo() }

        /**
         * Java callers see this method as obtainInstance, which avoids a clash with the
         * getInstance getter generated for instance.
         */
        @JvmName("obtainInstance")
        fun getInstance() = instance
    }

}
