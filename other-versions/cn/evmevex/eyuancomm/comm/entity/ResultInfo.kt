package cn.evmevex.eyuancomm.comm.entity

// 结果信息
data class ResultInfo(
        var code: Int = -1,
        var msg: String = "",
        var data: String = ""
)
