package cn.evmevex.eyuancomm.test

import android.content.Context
import cn.evmevex.eyuancomm.comm.EYuanCommSdkApplication

/**
 * The tests' game. Robolectric keeps the SDK's singletons between tests, so each new application
 * starts them afresh; and as Robolectric creates no provider at start-up, the host starts the SDK's
 * installer before the game's onCreate reaches the SDK.
 */
class TestApp : EYuanCommSdkApplication() {
    override fun attachBaseContext(base: Context) {
        SdkTestSupport.resetSdk()
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        SdkTestSupport.startInstaller()
        super.onCreate()
    }
}
