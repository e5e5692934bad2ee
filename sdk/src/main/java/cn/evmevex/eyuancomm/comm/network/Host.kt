/*
 * Holds the route names that request bodies send as route_path, and picks the base HOST URL. HOST
 * stays empty until initHostModel runs. That method reads a model value from HostModelUtils, and
 * updateHost maps it: 2 selects the test server and any other value selects the release server.
 * originHost tells whether a URL starts with either of the two base hosts.
 */
package cn.evmevex.eyuancomm.comm.network

import android.content.Context
import cn.evmevex.support.HostModelUtils

object Host {

    // BASIC 请求路由
    const val BASIC_ROUTE_INIT_SDK = "initialize" // SDK 初始化
    const val BASIC_ROUTE_USER_VERIFY = "login_verify" // 用户登录检测
    const val BASIC_ROUTE_CREATE_ORDER = "order_init" // 订单初始化
    const val BASIC_ROUTE_NOTIFY_ORDER = "order_notify" // 订单查询

    const val BASIC_ROUTE_LOGIN = "member_login" // 登录接口
    const val BASIC_ROUTE_THIRD_PART_LOGIN = "third_plat_login"// 第三方登录
    const val BASIC_ROUTE_REGISTER = "member_register" // 注册接口
    const val BASIC_ROUTE_BIND_ACCOUNT = "bind_member_user" // 用户名绑定接口
    const val BASIC_ROUTE_BIND_PHONE = "bind_phone" // 手机绑定接口
    const val BASIC_ROUTE_BIND_EMAIL = "bind_email" // 邮箱绑定接口
    const val BASIC_ROUTE_GET_PHONE_CAPTCHA = "phone_captcha" // 手机验证码请求
    const val BASIC_ROUTE_GET_EMAIL_CAPTCHA = "email_captcha" // 邮箱验证码请求
    const val BASIC_ROUTE_FORGET_PWD_BY_PHONE = "forgot_pwd_auto" // 手机注册账号置为密码，用于找回密码
    const val BASIC_ROUTE_FORGET_PWD_BY_EMAIL = "forgot_pwd_email_auto" // 邮箱注册账号置为密码，用于找回密码
    const val BASIC_ROUTE_MODIFY_PWD = "modify_pwd" // 提交新密码


    const val BASIC_ROUTE_SUBMIT_ROLE_INFO = "report_role_info" // 上报角色信息

    const val BASIC_ROUTE_UPLOAD_SDK_LOG = "upload_log" // 错误日志上报

    // 正式服
    private var releaseHost: String = "https://api.example"

    // 测试服 mock 服
    private var testHost: String = "https://test-api.example"

    /**
     * Empty until initHostModel has run, so anything reading it earlier gets an empty string.
     */
    var HOST: String = ""

    /**
     * The default of 3 has no effect on HOST until updateHost runs.
     */
    var IP_MODEL: Int = 3

    // 2 为测试服，其余为正式服
    private fun updateHost() {
        // For example, a model of 2 gives testHost, while 3, 0 or 7 all give releaseHost.
        HOST = when (IP_MODEL) {
            2 -> testHost
            3 -> releaseHost
            else -> releaseHost
        }
    }

    /**
     * 校验是否为 sdk 基础域名
     * */
    fun originHost(url: String): Boolean = url.startsWith(releaseHost) || url.startsWith(testHost)

    /**
     * Overwrites IP_MODEL and then recomputes HOST, so calling it again picks up a changed model.
     * If updateHost were skipped, HOST would keep its old value.
     */
    fun initHostModel(context: Context) {
        IP_MODEL = HostModelUtils.getHostModel(context)
        updateHost()
    }
}
