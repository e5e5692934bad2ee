/*
 * Picks the base URL for requests from the host mode that HostModelUtils reads at init: mode 2
 * selects the test address, and every other mode selects the production one.
 */
package cn.evmevex.eyuancomm.comm.network

import android.content.Context
import cn.evmevex.support.HostModelUtils

object NetworkConfig {

    //正式环境
    private var prodBaseUrl = "https://api.example"

    //测试环境
    private var testBaseUrl = "https://api-test.example"

    private var baseUrl :String =""

    //渠道运行模式
    private var hostModel: Int = 3


    /**
     * Returns an empty string until init has run.
     */
    fun getBaseUrl(): String {
        return baseUrl
    }

    fun init(context: Context){
        hostModel = HostModelUtils.getHostModel(context)
        updateBaseUrl()
    }

    private fun updateBaseUrl() {
        when (hostModel) {
            1,3 -> {
                baseUrl = prodBaseUrl
            }
            2 -> {
                baseUrl = testBaseUrl
            }
            else -> {
                baseUrl = prodBaseUrl
            }
        }
    }

}
