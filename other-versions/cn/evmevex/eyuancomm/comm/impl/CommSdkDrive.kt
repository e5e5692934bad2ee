/*
 * Exposes the native eyuancomm library to Kotlin: constructing the class loads the library, and
 * its methods hand string keys, job names and JSON text to native code, returning strings.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.content.Context
import kotlin.LazyThreadSafetyMode

class CommSdkDrive {

    init {
        System.loadLibrary("eyuancomm")
    }

    external fun initSdkDrive(context: Context)
    external fun setCommParam(key: String, value: String)
    external fun getCommParam(key: String): String

    external fun invokeJob(jobName: String, jsonString: String): String

    external fun parseJob(algorithm: String, jsonString: String): String

    external fun getCommMap(): String

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CommSdkDrive() }
    }

}
