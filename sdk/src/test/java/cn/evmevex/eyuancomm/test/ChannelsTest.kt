/*
 * Robolectric tests of choosing a channel by id and of the oppo and vivo channels. Ids 0 to 3 must
 * reach YYXX, oppo, vivo and huawei, with each name read by reflection through SdkProxy. The oppo
 * and vivo tests call the channel classes directly and collect every (code, msg) answer in one
 * list. Payment success is set on GameCenterSDK and VivoUnionSDK, and unpaid resets both after
 * each test.
 */
package cn.evmevex.eyuancomm.test

import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.impl.SdkProxy
import cn.evmevex.eyuancomm.impl.channel.oppo.OppoChannel
import cn.evmevex.eyuancomm.impl.channel.vivo.VivoChannel
import com.nearme.game.sdk.GameCenterSDK
import com.vivo.unionpay.sdk.open.VivoUnionSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = SdkTestSupport.activity()
    private val answers = mutableListOf<Pair<Int, String>>()
    /**
     * Every answer is appended, so a test reads the newest one with last(), or uses single() to
     * assert that exactly one has come.
     */
    private val callback: (Int, String) -> Unit = { code, msg -> answers.add(code to msg) }

    @After
    fun unpaid() {
        GameCenterSDK.setPaid(false)
        VivoUnionSDK.setPaid(false)
    }

    @Test
    fun eachChannelIdReachesItsChannelAndAnUnknownOneNone() {
        val names = listOf("0", "1", "2", "3").map {
            SdkTestSupport.startOnChannel(it)
            SdkProxy.invokeForResult("getChannelName", arrayOf(), arrayOf())
        }
        assertEquals(listOf("YYXX", "oppo", "vivo", "huawei"), names)

        SdkTestSupport.startOnChannel("9")
        val unanswered = Answers()
        EYuanCommSdk.getInstance().initialize(activity, false, unanswered)
        SdkTestSupport.idleUntil { true }
        // An unknown id gets no answer at all, not even -1. The empty name, rather than the null
        // that invokeForResult returns on failure, means the call still reached a proxy method.
        assertTrue(unanswered.list.isEmpty())
        assertEquals("", SdkProxy.invokeForResult("getChannelName", arrayOf(), arrayOf()))
    }

    @Test
    fun oppoLogsInThroughItsChainPaysAndExits() {
        val oppo = OppoChannel().apply { initApplication(app) }
        oppo.login(activity, callback)
        // The login msg is a JSON string that must carry a non-empty token and ssoid.
        val login = JSONObject(answers.single().second)
        assertEquals(0, answers.single().first)
        assertTrue(login.getString("token").isNotEmpty() && login.getString("ssoid").isNotEmpty())

        for (step in listOf("login", "token", "userInfo")) {
            // A failure at any one of the three login steps must turn the whole login into -1.
            GameCenterSDK.failNext(step)
            oppo.login(activity, callback)
            assertEquals(-1, answers.last().first)
        }

        val charge = SdkChargeInfo().apply { orderId = "SO1"; amount = 199 }
        oppo.charge(activity, charge, callback)
        // While unpaid, the charge of 199 answers -1. After setPaid(true), the same charge answers
        // 0.
        assertEquals(-1, answers.last().first)
        GameCenterSDK.setPaid(true)
        oppo.charge(activity, charge, callback)
        assertEquals(0, answers.last().first)
        oppo.openExitView(activity, callback)
        assertEquals(0 to "Sdk退出成功", answers.last())
    }

    @Test
    fun vivoLogsInWithCodeZeroPaysAsThatUserAndLogsOut() {
        val vivo = VivoChannel().apply { initApplication(app) }
        VivoUnionSDK.setPaid(true)
        vivo.charge(activity, SdkChargeInfo(), callback)
        // Paid is already set, yet the charge still answers -1 before login, so vivo charges only
        // for a logged-in user.
        assertEquals(-1, answers.last().first)

        vivo.login(activity, callback)
        assertEquals(0 to "", answers.last())
        vivo.charge(activity, SdkChargeInfo(), callback)
        assertEquals(0, answers.last().first)
        vivo.logout(activity, callback)
        assertEquals(0, answers.last().first)
    }
}
