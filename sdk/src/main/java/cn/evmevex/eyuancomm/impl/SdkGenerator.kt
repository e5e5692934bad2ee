/*
 * Maps the channel id strings "0" to "3" to a short channel name and to a new channel
 * implementation. Both lookups use the same ids, so adding a channel means extending both when
 * blocks.
 */
package cn.evmevex.eyuancomm.impl

import cn.evmevex.eyuancomm.comm.internal.feature.IFeature
import cn.evmevex.eyuancomm.impl.channel.YyxxChannel
import cn.evmevex.eyuancomm.impl.channel.huawei.HuaweiChannel
import cn.evmevex.eyuancomm.impl.channel.oppo.OppoChannel
import cn.evmevex.eyuancomm.impl.channel.vivo.VivoChannel

/**
 * ====================================
 * @Desc: SDK生成器，根据不同渠道返回对应的实现类
 * =====================================
 */
object SdkGenerator {

    /**
     * Lets Java callers call SdkGenerator.getSdkName directly, without going through INSTANCE.
     */
    @JvmStatic
    fun getSdkName(channelId: String): String {
        // An unknown id gives an empty name rather than an error.
        return when(channelId) {
            "0" -> "yyxx"
            "1" -> "oppo"
            "2" -> "vivo"
            "3" -> "huawei"
            else -> ""
        }
    }

    fun getSdkInstance(channelId: String): IFeature? {
        // Each call builds a fresh instance; an unknown id returns null, which ImplSdkProxy treats
        // as having no channel.
        return when(channelId) {
            "0" -> {
                YyxxChannel()
            }
            "1" -> {
                OppoChannel()
            }
            "2" -> {
                VivoChannel()
            }
            "3" -> {
                HuaweiChannel()
            }
            else -> null
        }
    }

}
