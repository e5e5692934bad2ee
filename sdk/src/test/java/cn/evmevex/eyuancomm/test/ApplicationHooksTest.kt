/*
 * Robolectric tests of the application hooks that build the channel proxy. The first test reads
 * the proxy made at start-up and, through SdkProxy's reflective invokeForResult, its channel name
 * "oppo". The second runs the hooks again under a process name that is not the package name. It
 * then expects each callback call to answer -1 with the init failure message, and the two queries
 * to give false and an empty id.
 */
package cn.evmevex.eyuancomm.test

import android.app.Activity
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.impl.SdkProxy
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.impl.ImplSdkProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class ApplicationHooksTest {

    @Test
    fun applicationBuildsTheProxyOfTheConfiguredChannel() {
        assertTrue(SdkProxy.getProxy() is ImplSdkProxy)
        // invokeForResult gives null on any reflection failure, so this check also proves that
        // getChannelName exists and takes no parameters.
        assertEquals("oppo", SdkProxy.invokeForResult("getChannelName", arrayOf(), arrayOf()))
    }

    @Test
    fun everyCallFailsOutsideTheMainProcess() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestSupport.resetSdk()
        // With the ":remote" suffix the process name differs from the package name, so the hooks
        // below run as they would in a secondary process.
        ShadowApplication.setProcessName(app.packageName + ":remote")
        EYuanCommSdk.getInstance().attachBaseContext(app, app)
        EYuanCommSdk.getInstance().initApplication(app)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<Pair<Int, String>>()
        val callback = object : ICallback {
            override fun onResult(code: Int, msg: String) {
                answers.add(code to msg)
            }
        }
        val sdk = EYuanCommSdk.getInstance()
        sdk.initialize(activity, false, callback)
        sdk.login(activity, callback)
        sdk.logout(activity, callback)
        sdk.charge(activity, SdkChargeInfo(), callback)
        sdk.openExitView(activity, callback)
        sdk.setOnFloatBallLogout(callback)
        // Each of the six calls above answers exactly once, in call order, so the list holds six
        // equal pairs.
        assertEquals(List(6) { -1 to "EYuanCommSdk 初始化失败或还未进行初始化" }, answers)
        assertFalse(sdk.hasExitView(activity))
        assertEquals("", sdk.getCurrentUserId())
    }
}
