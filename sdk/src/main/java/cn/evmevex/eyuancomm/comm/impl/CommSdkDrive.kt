/*
 * Singleton bridge to the native eyuancomm library. It forwards string-keyed parameter, job and
 * map calls straight to native code.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.content.Context

/**
 *
 * desc   : 工具、支付、报角色驱动层
 *
 */
class CommSdkDrive {
    companion object {
        val instance: CommSdkDrive by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommSdkDrive()
        }

        @JvmName("obtainInstance")
        fun getInstance() = instance
    }

    init {
        // The native library has to be loaded before any external function runs, and this block
        // loads it when an instance is constructed.
        System.loadLibrary("eyuancomm")
    }

    /**
     * Java 和 C++ 进行初始化sdk操作
     *
     * @param context
     */
    external fun initSdkDrive(context: Context)

    external fun setCommParam(key: String, value: String)

    external fun getCommParam(key: String): String

    external fun invokeJob(method: String, args: String): String

    external fun parseJob(method: String, args: String): String

    external fun getCommMap(): String
}
