/*
 * Mutable holder for an event name, its parameters kept as one string, a standard flag and an
 * alias name.
 */
package cn.evmevex.eyuancomm.comm.entity

class SdkEvent {

    var eventName = ""

    var eventParams = ""

    var standard = false

    var fbAliasName = ""

    override fun toString(): String {
        return "SdkEvent(eventName='$eventName', eventParams='$eventParams', standard=$standard, fbAliasName='$fbAliasName')"
    }

}
