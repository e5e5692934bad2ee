/*
 * Mutable record of one purchase. It ties the paying role and server to the product, amount, order
 * numbers, notify URL, extension strings, pay time and signature. Being java.io.Serializable, it
 * can be written out with default Java serialization. Defaults are empty strings, zero for the
 * amount and times, and 1 for payment.
 */
package cn.evmevex.eyuancomm.comm.entity

import java.io.Serializable

/**
 *  充值信息
 */
class SdkChargeInfo : Serializable {
    /**
     * Starts empty like the other string fields, and the class itself never checks that it was
     * set.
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
     * 充值金额
     */
    var amount = 0
    /**
     * 充值产品id
     */
    var productId = ""
    /**
     * 充值产品名
     */
    var productName = ""
    /**
     * 充值产品描述
     */
    var productDesc = ""
    /**
     * cp订单号
     */
    var cpOrderId = ""
    /**
     * 服务端的订单号
     */
    var orderId = ""
    /**
     * 服务端回调的URL
     */
    var channelNotifyUrl = ""
    /**
     * 渠道扩展参数
     */
    var channelExt = ""
    /**
     * CP扩展参数
     */
    var cpExt = ""

    /**
     * 充值时间
     */
    var cpPayTime = 0L
    /**
     * cp充值数据签名
     */
    var cpPaySign = ""
    /**
     * 付款方式
     */
    var payment = 1


    /**
     * Builds a one-line name=value summary, quoting string values in single quotes.
     */
    override fun toString(): String {
        return "SdkChargeInfo(userId='$userId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleCTime=$roleCTime, serverId='$serverId', serverName='$serverName', amount=$amount, productId='$productId', productName='$productName', productDesc='$productDesc', cpOrderId='$cpOrderId', orderId='$orderId', channelNotifyUrl='$channelNotifyUrl', channelExt='$channelExt', cpExt='$cpExt', cpPayTime=$cpPayTime, cpPaySign='$cpPaySign')"
    }


}
