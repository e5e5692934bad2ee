package cn.evmevex.eyuancomm.impl.channel.huawei.floatview

/**
 * The float ball menu's items: switch account, link account, hide.
 */
enum class FloatFeature {
    FEATURE_SWITCH,
    FEATURE_LINK,
    FEATURE_CLOSE
}
