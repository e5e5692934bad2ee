/*
 * Holds one shared login session: the user's identity and account flags plus the role and server
 * currently in use. The private constructor means callers can only reach it through instance.
 * Callers set the fields directly, reset() clears the session in place, and toJsonString exports
 * just the user id and token.
 */
package cn.evmevex.eyuancomm.comm.entity

import org.json.JSONException
import org.json.JSONObject

/***
 * 登录信息
 */

class SdkLoginInfo private constructor() {
    var userId = ""
    var token = ""
    var isRegUser = false
    var phoneNum = ""
    var email = ""
    var hasBindAccount = false
    /**
     * -1 is both the starting value and the value reset() writes back.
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
     * Only userId (key "uid") and token are written. With empty fields the result is
     * {"uid":"","token":""}. If put throws a JSONException, the trace is printed and whatever was
     * added is still returned.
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
         * SYNCHRONIZED lazy builds the object under a lock on the first access from any thread,
         * and every later access returns that same object.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkLoginInfo() }
        val instance
            get() = lazyInstance.value
    }
}
