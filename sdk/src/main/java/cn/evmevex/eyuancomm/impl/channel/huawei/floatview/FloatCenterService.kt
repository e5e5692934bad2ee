/*
 * Hosts the floating ball in a service that returns itself through a local binder. The binding
 * client must call initService first; attach then creates one FloatBall from that activity and
 * callback and shows it, and detach and release only forward to that ball.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei.floatview

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl

/**
 * 浮标后台服务
 *
 *
 */
class FloatCenterService : Service() {
    private var activity: Activity? = null

    private var floatBall: FloatBall? = null

    private lateinit var callback :FloatBall.FloatBallCallback

    fun initService(activity: Activity, callback: FloatBall.FloatBallCallback){
        this.activity = activity
        this.callback = callback
    }

    fun attach() {
        // Activity and callback are set together, so passing this check also means the lateinit
        // callback is ready.
        val activity = this.activity ?: return
        if(floatBall == null){
            // Orientation is read only here; later attaches reuse this ball.
            floatBall = FloatBall(activity,CommSdkImpl.isLandscape(),callback)
        }
        // FloatBall 依附
        floatBall?.attach()
    }

    fun detach() {
        floatBall?.detach()
    }

    fun release() {
        floatBall?.release()
    }

    override fun onBind(intent: Intent?): IBinder {
        //返回自定义的Binder对象
        return FloatCenterServiceBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    //自定义Binder对象，用于暴露Service本身
    inner class FloatCenterServiceBinder : Binder() {
        val service
            //返回Service的实例
            get() = this@FloatCenterService
    }


}
