/*
 * Tests HuaweiChannel directly and through EYuanCommSdk under Robolectric: init answers, sign-in
 * through the login dialog's three provider views, logout, the purchase steps, order reports to
 * the test server, and the float ball with its menu, drag and snap. The channel reports each
 * outcome through one callback that appends (code, message) to answers, so checks read the last
 * entry. Library classes such as IapClient, JosAppsClient and AGConnectAuth offer calls like
 * failNextInit and setPaid that set what their next call returns; unpaid resets the payment ones
 * and the logged events after each test.
 */
package cn.evmevex.eyuancomm.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.impl.channel.huawei.HuaweiChannel
import cn.evmevex.eyuancomm.impl.channel.huawei.LinkDialog
import cn.evmevex.eyuancomm.impl.channel.huawei.LoginDialog
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBall
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatBallMenu
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatCenterService
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatCenterServiceManager
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatFeature
import cn.evmevex.support.DensityUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.jos.JosAppsClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HuaweiChannelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = SdkTestSupport.activity()
    private val answers = mutableListOf<Pair<Int, String>>()
    private val callback: (Int, String) -> Unit = { code, msg -> answers.add(code to msg) }

    init {
        // the host's part: Robolectric binds no service by itself
        val service = Robolectric.setupService(FloatCenterService::class.java)
        // Registering the service's binder under its component makes a later bindService to
        // FloatCenterService connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FloatCenterService::class.java), service.onBind(null))
    }

    @After
    fun unpaid() {
        IapClient.setPaid(false)
        IapClient.clearOwnedPurchase()
        FirebaseAnalytics.clearLoggedEvents()
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses; the cast is
     * unchecked, so a wrong type fails where the caller uses the value.
     */
    private fun <T> field(owner: Any, name: String): T {
        val field = owner.javaClass.getDeclaredField(name)
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return field.get(owner) as T
    }

    /**
     * Set up in the host's order: application first, then initialize, whose answer lands in
     * answers.
     */
    private fun huawei() = HuaweiChannel().apply {
        initApplication(app)
        initialize(activity, false, callback)
    }

    /** Completes the purchase screen the IAP stand-in started, as the system would. */
    private fun finishPurchase(onResult: (Activity, Int, Int, Intent?) -> Unit) {
        // Taking the started activity removes it, so each purchase can be finished once.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(8888, started.requestCode)
        onResult(activity, 8888, Activity.RESULT_OK, started.intent)
    }

    @Test
    fun initializeAnswersBothWays() {
        huawei()
        assertEquals(0 to "Sdk初始化成功", answers.last())
        // Only the next init fails, so the first huawei() answers 0 and the second -1.
        JosAppsClient.failNextInit(7002)
        huawei()
        assertEquals(-1 to "Sdk初始化失败", answers.last())
    }

    @Test
    fun loginDialogSignsInWithEachProviderAndLogoutSignsOut() {
        // a channel that has initialized but not logged in skips the token updates it hears
        huawei()
        // The second channel is the one used; the first shows that an initialized channel without
        // a login ignores the token updates the second's sign-ins cause.
        val channel = huawei()
        val buttons = listOf<(LoginDialog) -> View>({ it.hwView }, { it.googleView }, { it.facebookView })
        // Each view is clicked on a new dialog; the answer must be 0 with JSON holding
        // access_token, and the dialog must have closed.
        val tokens = buttons.map { button ->
            channel.login(activity, callback)
            val dialog = ShadowDialog.getLatestDialog() as LoginDialog
            button(dialog).performClick()
            assertEquals(0, answers.last().first)
            assertTrue(!dialog.isShowing)
            JSONObject(answers.last().second).getString("access_token")
        }
        // The 8-character prefixes differ per provider, in click order.
        assertEquals(listOf("token-1-", "token-8-", "token-2-"), tokens.map { it.substring(0, 8) })
        // Only the last three SignIn events are checked, as other events may be logged before
        // them.
        val signIns = HiAnalytics.getInstance(app).events.filter { it.name == "\$SignIn" }.takeLast(3)
        assertEquals(listOf("huawei", "google", "facebook"), signIns.map { it.params.getString("\$LoanChannel") })

        channel.logout(activity, callback)
        assertEquals(0 to "用户登出成功", answers.last())
        assertEquals("\$SignOut", HiAnalytics.getInstance(app).events.last().name)

        // sign-in refused for the agreement (7400): retried after a new init, and -1 when that
        // init is refused too
        for (initRefused in listOf(false, true)) {
            channel.login(activity, callback)
            // Armed after the dialog opens, so only the sign-in from the click is refused.
            AGConnectAuth.failNextSignIn(7400)
            if (initRefused) JosAppsClient.failNextInit(7400)
            (ShadowDialog.getLatestDialog() as LoginDialog).hwView.performClick()
            assertEquals(if (initRefused) -1 else 0, answers.last().first)
            assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun payRunsTheIapStepsToTheUnpaidAnswer() {
        val channel = huawei()
        // charge starts the purchase screen for a result, carrying the order id as
        // developerPayload.
        channel.charge(activity, SdkChargeInfo().apply { orderId = "SO1"; productId = "gem_199" }, callback)
        // peek leaves the started activity for finishPurchase to take.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals("SO1", started.intent.getStringExtra("developerPayload"))
        finishPurchase(channel::onActivityResult)
        // With setPaid false the returned purchase is unpaid, so the answer is -1.
        assertEquals(-1 to "支付发生异常", answers.last())

        val count = answers.size
        // A result with any other request code adds no answer.
        channel.onActivityResult(activity, 1234, Activity.RESULT_OK, Intent())
        assertEquals(count, answers.size)
    }

    @Test
    fun payEndsWithMinusOneAndNoSpinnerWhereAnIapStepFails() {
        val channel = huawei()
        val info = SdkChargeInfo().apply { orderId = "SO1"; productId = "gem_199" }
        // Each step makes one IAP stage fail: the environment check with an area code, then a
        // purchase without a resolution to start.
        val steps = listOf<() -> Unit>(
            { IapClient.failNextEnvReady(OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) },
            { IapClient.withoutResolutionNextPurchase() },
        )
        for (fail in steps) {
            val count = answers.size
            fail()
            channel.charge(activity, info, callback)
            assertEquals(count + 1, answers.size)
            assertEquals(-1, answers.last().first)
            assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun payWithTheServerSettlesAnOwnedPurchaseFirstAndReportsThePaidOne() {
        // On channel id 3 the SDK's login shows this channel's LoginDialog.
        SdkTestSupport.startOnChannel("3")
        val server = SdkTestSupport.startServer()
        try {
            val sdk = EYuanCommSdk.getInstance()
            SdkTestSupport.initialize(activity)
            val login = Answers()
            sdk.login(activity, login)
            (ShadowDialog.getLatestDialog() as LoginDialog).hwView.performClick()
            assertEquals(0, login.await().first)
            val info = SdkChargeInfo().apply { amount = 199; productId = "gem_199" }

            val unpaid = Answers()
            sdk.charge(activity, info, unpaid)
            // The purchase screen starts only after network answers arrive on other threads, so
            // the looper is idled until it appears.
            SdkTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            finishPurchase(sdk::onActivityResult)
            assertEquals(-1, unpaid.await().first)

            // The owned purchase naming SO1 is settled first, so the server hears order_notify for
            // SO1, then for the new order SO2.
            IapClient.putOwnedPurchase("{\"developerPayload\":\"SO1\"}", "signature-owned")
            IapClient.setPaid(true)
            // Waits out the SDK's 1500 ms throttle between charges.
            Thread.sleep(1600)
            val paid = Answers()
            sdk.charge(activity, info, paid)
            SdkTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            finishPurchase(sdk::onActivityResult)
            assertEquals(0 to "支付流程完成", paid.await())
            assertEquals(listOf("SO1", "SO2"), server.requests("order_notify").map { it.getString("order_id") })
            // The purchase event reports only the new order.
            assertEquals("SO2", FirebaseAnalytics.loggedEvents.last().second!!.getString("order_id"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun floatBallMenuSwitchesLinksAndHidesThenHalfHidesWhenIdle() {
        val channel = huawei()
        val loggedOut = mutableListOf<String>()
        channel.onFloatBallLogout { _, msg -> loggedOut.add(msg) }
        channel.login(activity, callback)
        (ShadowDialog.getLatestDialog() as LoginDialog).hwView.performClick()
        // the SDK keeps the ball only for a verified user
        SdkLoginInfo.instance.userId = "100001"
        shadowOf(Looper.getMainLooper()).idle()
        channel.showFloatBall(activity)
        // The ball lives in the bound service, reached through private fields.
        val service: FloatCenterService = field(FloatCenterServiceManager.getInstance(), "service")
        val ball: FloatBall = field(service, "floatBall")
        assertEquals(View.VISIBLE, ball.visibility)

        val grid: GridView = field(field<FloatBallMenu>(ball, "ballMenu"), "menuView")
        // Builds the menu cell's view at a position and clicks it.
        fun tap(position: Int) = grid.adapter.getView(position, null, grid).performClick()
        tap(1)
        // Item 1 opens the link dialog, hiding the provider already signed in and offering the
        // other two.
        val link = ShadowDialog.getLatestDialog() as LinkDialog
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(link.hwView, link.googleView, link.facebookView).map { it.visibility })
        // tapped while the login dialog is open again (signed out): nothing to link
        channel.login(activity, callback)
        link.googleView.performClick()
        // Item 0 switches account: the logout listener gets its message once and the ball is
        // hidden.
        tap(0)
        assertEquals(listOf("浮标切换账号"), loggedOut)
        assertEquals(View.GONE, ball.visibility)

        channel.showFloatBall(activity)
        tap(2)
        assertEquals(View.VISIBLE, ball.visibility)
        // After about 10 seconds without touch the idle shrinks the ball to half hidden: its root
        // is 24 dp wide in this activity's pixels.
        Thread.sleep(10_500)
        shadowOf(Looper.getMainLooper()).idle()
        val root: View = field(ball, "rootLinearLayout")
        assertEquals(DensityUtils.dip2px(activity, 24f), root.layoutParams.width)
    }

    @Test
    fun floatBallFollowsADragAlongOneAxisAndSnapsToTheLeft() {
        // A clean SDK, so no earlier test's service or ball is reused.
        SdkTestSupport.resetSdk()
        val channel = huawei()
        SdkLoginInfo.instance.userId = "100001"
        shadowOf(Looper.getMainLooper()).idle()
        channel.showFloatBall(activity)
        val ball: FloatBall = field(field<Any>(FloatCenterServiceManager.getInstance(), "service"), "floatBall")
        val ballView: ImageView = field(ball, "ballView")
        val wlp: WindowManager.LayoutParams = field(ball, "wlp")
        // Kept to show that dragging never moves the ball vertically.
        val y = wlp.y
        // rawX is on the screen; x is within the ball, which follows the finger
        fun touch(action: Int, rawX: Float, x: Float) = ball.onTouch(ballView,
            MotionEvent.obtain(0, 0, action, rawX, y + 10f, 0).apply { offsetLocation(x - rawX, -y.toFloat()) })
        // wlp.x follows rawX minus the in-ball x at the down, 10: a move to 110 gives 100, and 112
        // gives 102, whatever x the move carries.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 110f, 110f)
        assertEquals(100, wlp.x)
        touch(MotionEvent.ACTION_MOVE, 112f, 12f)
        assertEquals(102, wlp.x)
        // On release the ball snaps to x 0 and keeps its y.
        touch(MotionEvent.ACTION_UP, 112f, 10f)
        assertEquals(0 to y, wlp.x to wlp.y)
    }

    @Test
    fun floatServiceConnectingAfterReleaseIsIgnored() {
        SdkTestSupport.resetSdk()
        // the activity is destroyed before the service connection arrives
        huawei().onDestroy(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(field<Any?>(FloatCenterServiceManager.getInstance(), "service"))
    }

    @Test
    fun menuIsReversedOnTheRightSideAndRestoredOnTheLeft() {
        val items = FloatFeature.values().map { FloatBallMenu.FloatBallMenuItem(it) }
        val menu = FloatBallMenu(activity, object : FloatBallMenu.FloatingBallMenuCallback {
            override fun onInitMenuData() = items.toMutableList()
            override fun onDismissMenu() {}
            override fun onMenuItemClick(item: FloatBallMenu.FloatBallMenuItem, position: Int) {}
        })
        val grid: GridView = field(menu, "menuView")
        fun order() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as FloatBallMenu.FloatBallMenuItem).type }
        // false lays the menu out for the right side, reversed; a second call keeps it reversed
        // rather than flipping back, and true restores declaration order.
        menu.updateLayout(false)
        menu.updateLayout(false)
        assertEquals(FloatFeature.values().reversed(), order())
        menu.updateLayout(true)
        assertEquals(FloatFeature.values().toList(), order())
    }
}
