/*
 * Checks EYuanCommSdk rules that need no server: version and empty user id before login, the 1500
 * ms throttle on login, logout and charge, and the defaults ParamsUtils gives. The callback keeps
 * only messages, so checks compare text.
 */
package cn.evmevex.eyuancomm.test

import android.app.Activity
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {

    private val sdk = EYuanCommSdk.getInstance()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val answers = mutableListOf<String>()
    private val callback = object : ICallback {
        override fun onResult(code: Int, msg: String) {
            answers.add(msg)
        }
    }

    @Test
    fun versionAndUserIdBeforeLogin() {
        assertEquals("1.0.0-rc7", sdk.getSdkVersion())
        assertEquals("", sdk.getCurrentUserId())
    }

    @Test
    fun loginLogoutAndChargeAreThrottledFor1500ms() {
        sdk.login(activity, callback)
        sdk.login(activity, callback)
        sdk.logout(activity, callback)
        // The first login's own answer is dropped; a second login within 1500 ms is refused, and
        // so is a logout right after login.
        assertEquals(listOf("调用登录接口太频繁", "调用登录接口后，调用登出账号接口间隔太短"), answers.drop(1))

        // 1600 ms clears all throttles; then only each second logout and charge is refused.
        Thread.sleep(1600)
        answers.clear()
        sdk.logout(activity, callback)
        sdk.logout(activity, callback)
        sdk.charge(activity, SdkChargeInfo(), callback)
        sdk.charge(activity, SdkChargeInfo(), callback)
        assertEquals("调用登出账号接口太频繁", answers[1])
        assertEquals("调用充值接口太频繁", answers[3])
        assertFalse(answers[0].contains("频繁") || answers[2].contains("频繁"))
    }

    @Test
    fun paramsFallBackToTheirDefaults() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("1", ParamsUtils.getChannelId(app))
        assertEquals("", ParamsUtils.getAdjustChannelToken(app))
        assertEquals(1, ParamsUtils.getLangEnv(app))
        assertTrue(ParamsUtils.getAdjustTrace(app))
    }
}
