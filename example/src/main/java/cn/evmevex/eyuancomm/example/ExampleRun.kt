package cn.evmevex.eyuancomm.example

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import android.os.Process
import android.provider.Settings
import cn.evmevex.eyuancomm.comm.network.Host
import cn.evmevex.eyuancomm.impl.channel.huawei.LoginDialog
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatCenterService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import stubs.server.SdkServerStandIn

/**
 * Runs the example game under Robolectric against the server stand-in. The application is
 * created lazily, at buildActivity, so the device's Android ID can be set before it starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ExampleRun {

    @Test
    fun play() {
        // the Android ID a device would have, which Robolectric leaves unset; no app exists yet, so
        // there is no resolver to pass (Robolectric keeps Settings in memory and needs none)
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2a9c31d07e84b6")
        // the install-time permission a device grants, which Robolectric does not
        val grant = ShadowInstrumentation::class.java.getDeclaredMethod(
            "grantPermissions", Int::class.java, Int::class.java, Array<String>::class.java
        )
        grant.isAccessible = true
        grant.invoke(
            Shadow.extract(ShadowInstrumentation.getInstrumentation()),
            Process.myPid(), Process.myUid(), arrayOf(Manifest.permission.INTERNET)
        )
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Robolectric binds no service by itself: hand the float ball's service to bindService
        val app = activity.application
        val floatService = Robolectric.setupService(FloatCenterService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FloatCenterService::class.java), floatService.onBind(null))
        val server = SdkServerStandIn.start()
        Host.HOST = server.url()
        try {
            activity.play { idleUntil(activity, it) }
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    private fun idleUntil(activity: Activity, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no answer within 10 s" }
            // the player taps the Huawei button of the huawei channel's login dialog
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is LoginDialog && dialog.isShowing) {
                dialog.hwView.performClick()
            }
            // and closes a purchase screen the channel opened, which answers the game's activity
            shadowOf(activity).nextStartedActivityForResult?.let {
                shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, it.intent)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
