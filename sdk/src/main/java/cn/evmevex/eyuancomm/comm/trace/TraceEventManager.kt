/*
 * Fans out tracking calls to a list of analytics channels chosen from app parameters. initialize
 * builds the list, adding the Adjust, Firebase and Facebook channels only where their parameter
 * flag is set, then initializes each in that order. Every notify method then forwards its
 * arguments to each channel in list order. The single companion instance is shared process-wide,
 * so the list is shared state, and notifications sent before initialize or after clearTraces reach
 * no channel.
 */
package cn.evmevex.eyuancomm.comm.trace

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.trace.channel.AdjustTrace
import cn.evmevex.eyuancomm.comm.trace.channel.FacebookTrace
import cn.evmevex.eyuancomm.comm.trace.channel.FirebaseTrace
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import kotlin.LazyThreadSafetyMode

class TraceEventManager private constructor() {
    /**
     * 统计渠道列表
     */
    private val traces: MutableList<ITrace> = mutableListOf()

    /**
     * The callback is handed only to the Adjust channel. Each call appends, so calling again
     * without clearTraces leaves a channel in the list twice, and it then receives every
     * notification twice.
     */
    fun initialize(application: Application, callback: (String) -> Unit) {
        if (ParamsUtils.getAdjustTrace(application)) {
            traces.add(AdjustTrace(callback))
        }
        if (ParamsUtils.getFirebaseTrace(application)) {
            traces.add(FirebaseTrace())
        }
        if (ParamsUtils.getFacebookTrace(application)) {
            traces.add(FacebookTrace())
        }
        traces.forEach {
            it.onInitialize(application)
        }
    }

    fun clearTraces() {
        if (traces.isNotEmpty()) {
            traces.clear()
        }
    }

    fun notifyLogin(context: Context) {
        traces.forEach {
            it.onLogin(context)
        }
    }
    fun notifyRegister(context: Context) {
        traces.forEach {
            it.onRegister(context)
        }
    }
    fun notifyCharge(context: Context, chargeInfo: SdkChargeInfo) {
        traces.forEach {
            it.onCharge(context, chargeInfo)
        }
    }
    fun notifyResume(activity: Activity) {
        traces.forEach {
            it.onResume(activity)
        }
    }
    fun notifyPause(activity: Activity) {
        traces.forEach {
            it.onPause(activity)
        }
    }
    fun notifyExtEvent(context: Context, sdkEvent: SdkEvent) {
        traces.forEach {
            it.onExtEvent(context, sdkEvent)
        }
    }

    companion object {
        /**
         * Created at most once; SYNCHRONIZED makes concurrent first reads share the same instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TraceEventManager()
        }

        fun getInstanceLazy() = instance
    }
}
