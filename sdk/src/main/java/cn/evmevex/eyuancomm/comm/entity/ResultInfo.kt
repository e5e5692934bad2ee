/*
 * Carries a result code, a message and a text payload; by default the code is -1 and both strings
 * are empty.
 */
package cn.evmevex.eyuancomm.comm.entity

data class ResultInfo(var code: Int = -1, var msg: String = "", var data: String = "")
