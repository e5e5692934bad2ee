/*
 * Mutable record of a player role: the owning user id, role, guild, server and VIP data. The
 * creation time is a Long, and power, gold and change are Ints; every field starts empty or zero.
 */
package cn.evmevex.eyuancomm.comm.entity

class SdkRoleInfo {

    // 用户id
    var userId = ""
    // 角色id
    var roleId = ""
    // 角色名
    var roleName = ""
    // 角色等级
    var roleLevel = ""
    // 角色创建时间
    var roleCTime: Long = 0
    // 角色战力
    var rolePower = 0
    // 角色货币数
    var roleGold = 0
    // 动作
    var roleChange = 0
    // 公会id
    var partyId = ""
    // 公会名
    var partyName: String = ""
    // 服务器id
    var serverId = ""
    // 服务器名
    var serverName = ""
    // Vip等级
    var vipLevel = ""


    /**
     * Lists every field by name and value.
     */
    override fun toString(): String {
        return "SdkRoleInfo(userId='$userId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleCTime=$roleCTime, rolePower=$rolePower, roleGold=$roleGold, roleChange=$roleChange, partyId='$partyId', partyName='$partyName', serverId='$serverId', serverName='$serverName', vipLevel='$vipLevel')"
    }


}
