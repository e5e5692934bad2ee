package cn.evmevex.eyuancomm.impl.channel.huawei.floatview

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.utils.Logger

/**
 * 管理浮标后台服务
 *
 * 包括服务的 初始化、关闭、回收、管理
 *
 */
class FloatCenterServiceManager private constructor() {
    private var service: FloatCenterService? = null

    private var activity: Activity? = null

    private var intent: Intent? = null
    private var callback: FloatBall.FloatBallCallback? = null

    // 服务是否已经绑定
    private var serviceBound = false

    companion object {

        /**
         * A synchronized lazy gives one shared instance, even when the first access comes from
         * several threads.
         */
        private val instance: Lazy<FloatCenterServiceManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatCenterServiceManager()
        }

        /**
         * 获取单例
         */
        fun getInstance() = instance.value
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A connection that arrives after release finds no activity or callback and is ignored.
            val activity = activity ?: return
            val callback = callback ?: return
            // This cast succeeds only for the binder returned by FloatCenterService.onBind in this
            // process.
            val binder = service as FloatCenterService.FloatCenterServiceBinder
            this@FloatCenterServiceManager.service = binder.service
            this@FloatCenterServiceManager.service?.initService(activity, callback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * 初始化服务
     *
     */
    fun init(activity: Activity, callback: FloatBall.FloatBallCallback) {
        this.activity = activity
        this.callback = callback
        // service stays null until onServiceConnected runs, and again after release, so calling
        // init again then starts and binds once more.
        if (service == null) {
            intent = Intent(activity.applicationContext, FloatCenterService::class.java)
            // 通过startService()启动Service
            activity.applicationContext.startService(intent)
            activity.applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            serviceBound = true
        }
    }

    fun attach() {
        service?.let {
            it.attach()
            // The ball stays shown only while a user is logged in. With an empty userId it is
            // detached right after attaching.
            if(!TextUtils.isEmpty(SdkLoginInfo.getInstance().userId)){

                this.service?.attach()
            }else{
                detach()
            }
        } ?: kotlin.run {
            Logger.e("浮标服务未初始化或发生异常")
        }
    }

    fun detach() {
        service?.detach()
    }

    fun release() {
        service?.release()
        // Unbinding and stopping happen once per init, whether or not a connection has delivered
        // the service yet. Both are needed, because the service was both started and bound.
        if (serviceBound) {
            activity?.applicationContext?.unbindService(serviceConnection)
            activity?.applicationContext?.stopService(intent)
            serviceBound = false
        }
        service = null
        intent = null
        activity = null
        callback = null
    }
}
