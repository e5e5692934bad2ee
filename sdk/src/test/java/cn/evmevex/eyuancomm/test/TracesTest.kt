package cn.evmevex.eyuancomm.test

import android.app.Application
import android.content.Intent
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.internal.ITrace
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.trace.channel.AdjustTrace
import cn.evmevex.eyuancomm.comm.trace.channel.FacebookTrace
import cn.evmevex.eyuancomm.comm.trace.channel.FirebaseTrace
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.AdjustAttribution
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The trace channels (real Adjust and facebook-core, the Firebase stand-in) as the SDK drives them.
 */
@RunWith(RobolectricTestRunner::class)
class TracesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sdk = EYuanCommSdk.getInstance()
    private val activity = SdkTestSupport.activity()

    @After
    fun clear() = FirebaseAnalytics.clearLoggedEvents()

    private fun logs(text: String) = ShadowLog.getLogs().count { it.msg.contains(text) }

    private fun firebase() = FirebaseAnalytics.loggedEvents.map { it.first }

    private fun traces(): List<ITrace> {
        val field = TraceEventManager::class.java.getDeclaredField("traces")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return field.get(TraceEventManager.instance) as List<ITrace>
    }

    /** Waits for Adjust's own worker to queue the event with this token. */
    private fun adjustEvents(text: String) = ShadowLog.getLogsForTag("Adjust").count { it.msg.startsWith("Added package") && it.msg.contains(text) }

    /**
     * The token is matched with its closing quote and bracket, as in 'openapp00001'), which finds
     * the event in Adjust's package line.
     */
    private fun awaitAdjust(token: String) = SdkTestSupport.idleUntil { adjustEvents("'$token')") > 0 }

    @Test
    fun tracesStartByTheirFlagsAndSendOpenAppOnce() {
        // The application's start created the three traces in this order, and each trace logged
        // its open app exactly once.
        assertEquals(listOf(AdjustTrace::class, FirebaseTrace::class, FacebookTrace::class), traces().map { it::class })
        for (channel in listOf("adjust", "firebase", "facebook")) {
            assertEquals(1, logs("$channel log open app success"))
        }
        awaitAdjust("openapp00001")
        // Starting again on channel 1 resets the SDK's state, yet no trace logs a second open app.
        SdkTestSupport.startOnChannel("1")
        for (channel in listOf("adjust", "firebase", "facebook")) {
            assertEquals(1, logs("$channel log open app success"))
        }

        // This application uses the test app as its base but takes its assets from the no-sdk-log
        // variant, so the Adjust trace fails to read sdk_log.json.
        val noSdkLog = object : Application() {
            init {
                attachBaseContext(app)
            }

            override fun getAssets() = variantAssets("no-sdk-log")
        }
        val adjust = AdjustTrace { }
        adjust.onInitialize(noSdkLog)
        adjust.onExtEvent(app, SdkEvent().apply { eventName = "tutorial_done" })
        adjust.onResume(activity)
        // The read fails once, in onInitialize. onExtEvent and onResume each then log the failed
        // component, which gives 2.
        assertEquals(1, logs("adjust log 初始化失败，读取sdk_log.json异常"))
        assertEquals(2, logs("adjust log failed , component initialize failed"))
    }

    @Test
    fun adjustIdBecomesTheCommonParamAid() {
        // Reaches the config the SDK gave Adjust and fires its attribution listener, as Adjust
        // would when an adid arrives.
        val config = (Adjust.getDefaultInstance().let {
            val handler = it.javaClass.getDeclaredField("activityHandler")
            handler.isAccessible = true
            handler.get(it) as ActivityHandler
        }).adjustConfig
        config.onAttributionChangedListener.onAttributionChanged(AdjustAttribution().apply { adid = "adid-0001" })
        assertEquals("adid-0001", JSONObject(CommSdkDrive.instance.getCommMap()).getString("aid"))
        assertEquals("adid-0001", MMKVManager.instance.getEventKV().decodeString("adjust_id"))
    }

    @Test
    fun extEventsGoToEveryTraceOnlyAfterInitialize() {
        val tutorial = SdkEvent().apply { eventName = "tutorial_done" }
        // Because this event is standard and has a Facebook alias, it reaches Firebase as level_up
        // but Facebook as fb_mobile_level_achieved.
        val level = SdkEvent().apply { eventName = "level_up"; standard = true; fbAliasName = "fb_mobile_level_achieved" }
        sdk.traceEvent(activity, tutorial)
        // Before initialize, no trace receives the event.
        assertTrue("tutorial_done" !in firebase())

        val server = SdkTestSupport.startServer()
        try {
            SdkTestSupport.initialize(activity)
        } finally {
            server.stop()
        }
        sdk.traceEvent(activity, tutorial)
        sdk.traceEvent(activity, level)
        assertEquals(listOf("tutorial_done", "level_up"), firebase().takeLast(2))
        // The count is one because the call made before initialize was not logged.
        assertEquals(1, logs("\"_eventName\":\"tutorial_done\""))
        assertEquals(1, logs("\"_eventName\":\"fb_mobile_level_achieved\""))
        awaitAdjust("tutorial0001")
    }

    @Test
    fun accountAndChargeTracesNeedAUserAndSendFirstPurchaseOnce() {
        val traces = TraceEventManager.instance
        val charge = SdkChargeInfo().apply { amount = 199; orderId = "SO1" }
        traces.notifyRegister(app)
        traces.notifyLogin(app)
        traces.notifyCharge(app, charge)
        // Without a user id, none of these three calls reaches Firebase, and only the app-start
        // open_app is there.
        assertEquals(listOf("open_app"), firebase())

        SdkLoginInfo.instance.userId = "100001"
        traces.notifyRegister(app)
        traces.notifyLogin(app)
        traces.notifyCharge(app, charge)
        traces.notifyCharge(app, charge)
        // The first charge adds first_purchase before ecommerce_purchase. The second charge adds
        // only ecommerce_purchase.
        assertEquals(listOf("open_app", "sign_up", "login_success_account", "first_purchase", "ecommerce_purchase", "ecommerce_purchase"), firebase())
        // The amount 199 is reported as a price of 1.99, that is, divided by 100.
        assertEquals("1.99", FirebaseAnalytics.loggedEvents.last().second!!.getString("price"))
        assertEquals(2, ShadowLog.getLogs().count {
            it.msg.contains("\"_eventName\":\"fb_mobile_purchase\"") && it.msg.contains("\"fb_currency\":\"USD\"") && it.msg.contains("\"_valueToSum\":1.99")
        })
        awaitAdjust("signup000001")
        awaitAdjust("login0000001")
        // Adjust logs the revenue as 1.99000 USD. Both charges queue a purchase event, and only
        // one charge queues the first-pay token.
        SdkTestSupport.idleUntil { adjustEvents("(1.99000 USD, 'purchase0001')") == 2 }
        assertEquals(1, adjustEvents("(1.99000 USD, 'firstpay0001')"))
    }

    @Test
    fun lifecycleReachesTracesAndTheChannelAndDestroyClearsTraces() {
        SdkTestSupport.startOnChannel("0")
        sdk.onStart(activity)
        sdk.onRestart(activity)
        sdk.onResume(activity)
        sdk.onPause(activity)
        sdk.onStop(activity)
        sdk.onActivityResult(activity, 1, 0, null)
        sdk.onNewIntent(activity, Intent())
        for (call in listOf("onStart", "onReStart", "onResume", "onPause", "onStop", "onActivityResult", "onNewIntent")) {
            assertEquals(call, 1, logs("ChannelSdkYYXX $call"))
        }
        // Adjust logs its subsession start and end from its worker thread, so the test waits for
        // them.
        SdkTestSupport.idleUntil { logs("Subsession start") > 0 && logs("Subsession end") > 0 }

        // onDestroy reaches the channel once and leaves the manager with no traces.
        sdk.onDestroy(activity)
        assertEquals(1, logs("ChannelSdkYYXX onDestroy"))
        assertTrue(traces().isEmpty())
    }
}
