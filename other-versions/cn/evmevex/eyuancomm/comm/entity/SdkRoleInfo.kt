/*
 * Mutable holder for one user's role on one server, filled field by field by callers. Level, VIP
 * level and balance are kept as strings, while the creation time is a Long and the cumulative
 * purchase an Int.
 */
package cn.evmevex.eyuancomm.comm.entity

/***
 * 角色信息
 */

class SdkRoleInfo {

    /**
     * 用户id
     */
    var userId = ""
    /**
     * 角色id
     */
    var roleId = ""
    /**
     * 角色名
     */
    var roleName = ""
    /**
     * 角色等级
     */
    var roleLevel = ""
    /**
     * 角色创建时间
     */
    var roleCTime = 0L
    /**
     * 服务器id
     */
    var serverId = ""
    /**
     * 服务器名
     */
    var serverName = ""

    /**
     * 角色vip等级
     */
    var vipLevel = ""

    /**
     * 角色余额
     */
    var balance = ""

    /**
     * 累计充值
     */
    var totalPurchase = 0

    /**
     * Lists all ten fields in declaration order, with string values in single quotes.
     */
    override fun toString(): String {
        return "SdkRoleInfo(userId='$userId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleCTime=$roleCTime, serverId='$serverId', serverName='$serverName', vipLevel='$vipLevel', balance='$balance', totalPurchase=$totalPurchase)"
    }


}
