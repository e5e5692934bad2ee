package cn.evmevex.eyuancomm.test

import android.os.Looper
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.SdkProxy
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part in tests, and the reset of the SDK's process-wide state between tests.
 */
object SdkTestSupport {

    fun resetSdk() {
        val sdk = EYuanCommSdk.getInstance()
        for (name in listOf("commImpl", "processName", "lastLoginTime", "lastLogoutTime", "lastChargeTime")) {
            val field = EYuanCommSdk::class.java.getDeclaredField(name)
            field.isAccessible = true
            field.set(sdk, if (name == "commImpl") null else if (name == "processName") "" else 0L)
        }
        for (name in listOf("proxy", "proxyClass")) {
            val field = SdkProxy::class.java.getDeclaredField(name)
            field.isAccessible = true
            field.set(null, null)
        }
        val ready = EYuanCommInstaller::class.java.getDeclaredField("initialized")
        ready.isAccessible = true
        ready.set(null, false)
        TraceEventManager.instance.clearTraces()
        SdkLoginInfo.instance.reset()
    }

    fun startInstaller() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Robolectric.setupContentProvider(EYuanCommInstaller::class.java)
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from Volley's threads).
     */
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
