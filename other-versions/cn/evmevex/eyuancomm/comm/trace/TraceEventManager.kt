/*
 * Fans tracking events out to every registered ITrace, forwarding login, register, charge and
 * activity resume/pause calls in list order. initialize registers a TraceChannel whose id callback
 * reaches the caller, then initializes every trace in the list. Until initialize runs, or after
 * clearTraces, each event call does nothing. A single instance is created lazily.
 */
package cn.evmevex.eyuancomm.comm.trace

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.trace.channel.TraceChannel
import kotlin.LazyThreadSafetyMode

class TraceEventManager private constructor() {
    private val traces = mutableListOf<ITrace>()

    fun initialize(application: Application,callback:(String) -> Unit) {
        // Each call appends another TraceChannel, so calling initialize twice leaves two channels
        // and runs onInitialize again on the first one.
        traces.add(TraceChannel{id -> callback(id)})
        for (trace in traces) {
            trace.onInitialize(application)
        }
    }

    fun clearTraces() {
        if (traces.isNotEmpty()) {
            traces.clear()
        }
    }

    fun onLogin(context: Context) {
        for (trace in traces) {
            trace.onLogin(context)
        }
    }

    fun onRegister(context: Context) {
        for (trace in traces) {
            trace.onRegister(context)
        }
    }

    fun onCharge(context: Context, chargeInfo:SdkChargeInfo) {
        for (trace in traces) {
            trace.onCharge(context,chargeInfo)
        }
    }

    fun onResume(activity: Activity) {
        for (trace in traces) {
            trace.onResume(activity)
        }
    }

    fun onPause(activity: Activity) {
        for (trace in traces) {
            trace.onPause(activity)
        }
    }

    companion object {
        // 静态变量存储唯一实例
        private val instanceLazy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TraceEventManager() }
        // 外部调用以获取唯一实例
        val instance: TraceEventManager get() = instanceLazy
    }
}
