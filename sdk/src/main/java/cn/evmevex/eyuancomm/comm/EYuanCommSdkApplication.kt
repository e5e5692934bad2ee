/*
 * Open base Application that forwards attachBaseContext and onCreate to the EYuanCommSdk
 * singleton, each after the framework's own super call.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Application
import android.content.Context

open class EYuanCommSdkApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        EYuanCommSdk.getInstance().attachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        EYuanCommSdk.getInstance().initApplication(this)
    }

}
