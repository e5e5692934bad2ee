/*
 * Each test instance starts its own test server, whose recorded requests, read by route with
 * requests(name), and the logged analytics events are what the checks read; stop ends the server
 * and resets the paid flag and events. login and charge run a call with an Answers collector and
 * return its answer once the idled looper delivers one. Calls of one kind are spaced by 1600 ms
 * sleeps to pass the SDK's 1500 ms throttle.
 */
package cn.evmevex.eyuancomm.test

import android.content.Intent
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.network.Host
import cn.evmevex.eyuancomm.comm.network.VolleyRequest
import com.sun.net.httpserver.HttpServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.nearme.game.sdk.GameCenterSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

/**
 * initialize, login, logout, charge and role reports through EYuanCommSdk on the oppo channel,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ServerFlowTest {

    private val server = SdkTestSupport.startServer()
    private val sdk = EYuanCommSdk.getInstance()
    private val activity = SdkTestSupport.activity()

    @After
    fun stop() {
        server.stop()
        GameCenterSDK.setPaid(false)
        FirebaseAnalytics.clearLoggedEvents()
    }

    /**
     * Its assets come from the named variant pack, so a test can use another game's settings.
     */
    private fun variant(name: String) = Robolectric.buildActivity(
        VariantActivity::class.java, Intent().putExtra("variant", name)
    ).setup().get()

    private fun login(): Pair<Int, String> {
        val answers = Answers()
        sdk.login(activity, answers)
        return answers.await()
    }

    private fun charge(info: SdkChargeInfo): Pair<Int, String> {
        val answers = Answers()
        sdk.charge(activity, info, answers)
        return answers.await()
    }

    /**
     * orderId is left unset for the SDK to create.
     */
    private fun chargeInfo() = SdkChargeInfo().apply {
        userId = "100001"
        roleId = "r1"
        amount = 199
        productId = "gem_199"
        cpOrderId = "cp-1"
    }

    @Test
    fun initializeChecksCodesWaitsForDeviceIdThenInitsOnce() {
        val noGcp = Answers()
        // A pack lacking the GCP code or the game code fails at once, naming the missing key, with
        // no request sent.
        sdk.initialize(variant("no-gcp"), false, noGcp)
        assertEquals(-1 to "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GCP_CODE的值", noGcp.list.single())
        val noGame = Answers()
        sdk.initialize(variant("no-game-code"), false, noGame)
        assertEquals(-1 to "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值", noGame.list.single())

        // With the installer's flag cleared initialize waits: 300 ms later there is no answer and
        // no request; setting it lets the call go on.
        val ready = EYuanCommInstaller::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        ready.set(null, false)
        val answers = Answers()
        sdk.initialize(activity, true, answers)
        Thread.sleep(300)
        assertTrue(answers.list.isEmpty() && server.requests().isEmpty())
        ready.set(null, true)
        assertEquals(0 to "Sdk初始化成功", answers.await())
        val request = server.requests("initialize").single()
        // The request's device_id matches the common parameters, and the installer's config log
        // line holds it too.
        assertEquals(JSONObject(CommSdkDrive.instance.getCommMap()).getString("device_id"), request.getString("device_id"))
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("installConfig: {") && it.msg.contains("device_id") })

        val again = Answers()
        sdk.initialize(activity, true, again)
        assertEquals(-1 to "Sdk初始化已经执行", again.list.single())
    }

    @Test
    fun aRefusedInitializeMayBeTriedAgain() {
        val deviceId = JSONObject(CommSdkDrive.instance.getCommMap()).getString("device_id")
        // An empty device_id gets initialize refused; with it restored the next initialize
        // succeeds, so a refusal does not count as initialized.
        CommSdkDrive.instance.setCommParam("device_id", "")
        val refused = Answers()
        sdk.initialize(activity, false, refused)
        assertEquals(-1 to "Sdk初始化失败", refused.await())
        CommSdkDrive.instance.setCommParam("device_id", deviceId)
        SdkTestSupport.initialize(activity)
    }

    @Test
    fun loginVerifiesWithTheServerAndTracesRegistrationOnce() {
        SdkTestSupport.initialize(activity)
        val first = login()
        assertEquals(0, first.first)
        val user = JSONObject(first.second)
        assertEquals(SdkLoginInfo.instance.userId, user.getString("uid"))
        assertEquals(SdkLoginInfo.instance.token, user.getString("token"))
        assertEquals(user.getString("uid"), sdk.getCurrentUserId())
        // channel_ext is a JSON string holding the channel's token and ssoid.
        val channelExt = JSONObject(server.requests("login_verify").single().getString("channel_ext"))
        assertTrue(channelExt.has("token") && channelExt.has("ssoid"))
        val events = FirebaseAnalytics.loggedEvents.map { it.first }
        // The first login logs sign_up before login_success_account; the same uid's second login
        // logs only login_success_account.
        assertTrue(events.indexOf("sign_up") in 0 until events.indexOf("login_success_account"))

        FirebaseAnalytics.clearLoggedEvents()
        Thread.sleep(1600)
        val second = login()
        assertEquals(user.getString("uid"), JSONObject(second.second).getString("uid"))
        assertEquals(listOf("login_success_account"), FirebaseAnalytics.loggedEvents.map { it.first })

        Thread.sleep(1600)
        // The channel's next login fails, and the SDK answers -1 with a parse failure message.
        GameCenterSDK.failNext("token")
        val failed = login()
        assertEquals(-1, failed.first)
        assertTrue(failed.second.startsWith("解析渠道Sdk登录信息失败"))
    }

    @Test
    fun logoutAnswersTheChannelAndResetsTheLoginInfo() {
        SdkTestSupport.initialize(activity)
        login()
        Thread.sleep(1600)
        val answers = Answers()
        sdk.logout(activity, answers)
        assertEquals(0 to "用户登出成功", answers.await())
        assertEquals("", sdk.getCurrentUserId())
    }

    @Test
    fun chargeCreatesTheOrderOnACopyAndTracesOnlyAPaidCharge() {
        SdkTestSupport.initialize(activity)
        login()
        FirebaseAnalytics.clearLoggedEvents()
        val info = chargeInfo()
        val unpaid = charge(info)
        assertTrue(unpaid.first == -1 && unpaid.second.startsWith("oppo支付失败"))
        // The caller's info keeps an empty orderId, since the order is created on a copy.
        assertEquals("", info.orderId)
        assertEquals("gem_199", server.requests("order_init").single().getString("product_id"))
        assertTrue(FirebaseAnalytics.loggedEvents.isEmpty())

        Thread.sleep(1600)
        GameCenterSDK.setPaid(true)
        val paid = charge(info)
        assertEquals(0, paid.first)
        val order = FirebaseAnalytics.loggedEvents.last()
        assertEquals("ecommerce_purchase", order.first)
        // The paid event names the second order, and amount 199 becomes price 1.99.
        assertEquals("SO2", order.second!!.getString("order_id"))
        assertEquals("1.99", order.second!!.getString("price"))

        Thread.sleep(1600)
        val refused = charge(chargeInfo().apply { productId = "" })
        assertEquals(-1 to "product_id missing", refused)
    }

    @Test
    fun networkAndParseFailuresAnswerMinusOne() {
        val answers = mutableListOf<ResultInfo>()
        // The stopped server makes the post fail; the answer comes from Volley's threads, so the
        // looper is idled until it arrives.
        server.stop()
        VolleyRequest.post(activity, JSONObject().put("route_path", "initialize")) { answers.add(it) }
        SdkTestSupport.idleUntil { answers.size == 1 }

        // A second local server on a free port answers 200 with a body that is not JSON.
        val notJson = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        notJson.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 4)
            exchange.responseBody.use { it.write("oops".toByteArray()) }
        }
        notJson.start()
        try {
            Host.HOST = "http://127.0.0.1:${notJson.address.port}/"
            VolleyRequest.post(activity, JSONObject().put("route_path", "initialize")) { answers.add(it) }
            SdkTestSupport.idleUntil { answers.size == 2 }
        } finally {
            notJson.stop(0)
        }
        assertEquals(listOf(-1, -1), answers.map { it.code })
        assertTrue(answers.all { it.msg.isNotEmpty() && it.data.isEmpty() })
    }

    @Test
    fun roleReportsGoToTheServerAndLevelUpOnlyUpdatesTheRole() {
        val role = SdkRoleInfo().apply {
            userId = "100001"
            roleId = "r1"
            roleName = "Hero"
            roleLevel = "1"
            serverId = "s1"
            serverName = "Server 1"
        }
        // Before initialize a role report changes nothing.
        sdk.roleCreate(activity, role)
        assertEquals("", SdkLoginInfo.instance.currentRoleId)

        SdkTestSupport.initialize(activity)
        sdk.roleCreate(activity, role)
        sdk.roleLauncher(activity, role)
        role.roleLevel = "2"
        sdk.roleLevelUp(activity, role)
        // Only create and launch are reported; the short wait gives a level-up report time to
        // appear, yet the level and server still update in SdkLoginInfo.
        SdkTestSupport.idleUntil { server.requests("report_role_info").size == 2 }
        Thread.sleep(200)
        val reports = server.requests("report_role_info")
        assertEquals(listOf("createRole", "enterGame"), reports.map { it.getString("report_role_type") })
        assertEquals(listOf("Hero", "Hero"), reports.map { it.getString("role_name") })
        assertEquals("2", SdkLoginInfo.instance.currentRoleLevel)
        assertEquals("s1", SdkLoginInfo.instance.currentServerId)
        assertNotEquals(3, server.requests("report_role_info").size)
    }
}
