package cn.evmevex.eyuancomm.test

import android.Manifest
import android.app.Activity
import android.content.res.AssetManager
import android.os.Looper
import android.provider.Settings
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.SdkProxy
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.network.Host
import cn.evmevex.eyuancomm.impl.channel.huawei.floatview.FloatCenterServiceManager
import com.facebook.internal.FacebookInitProvider
import com.huawei.agconnect.auth.AGConnectAuth
import org.robolectric.RuntimeEnvironment
import stubs.server.SdkServerStandIn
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
        clearField(AGConnectAuth.getInstance(), "tokenListeners")
        for (name in listOf("service", "activity", "callback")) {
            val field = FloatCenterServiceManager::class.java.getDeclaredField(name)
            field.isAccessible = true
            field.set(FloatCenterServiceManager.getInstance(), null)
        }
    }

    private fun clearField(owner: Any, name: String) {
        val field = owner.javaClass.getDeclaredField(name)
        field.isAccessible = true
        (field.get(owner) as MutableCollection<*>).clear()
    }

    /**
     * Starts the SDK as an application of the given channel id would.
     */
    fun startOnChannel(channelId: String) {
        val app = RuntimeEnvironment.getApplication()
        resetSdk()
        startInstaller()
        SdkProxy.create(channelId)
        EYuanCommSdk.getInstance().attachBaseContext(app, app)
        EYuanCommSdk.getInstance().initApplication(app)
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Starts the server stand-in and points the SDK at it.
     */
    fun startServer(): SdkServerStandIn {
        val server = SdkServerStandIn.start()
        Host.HOST = server.url()
        return server
    }

    /**
     * Initializes the SDK against the server and waits for its answer.
     */
    fun initialize(activity: Activity) {
        val answers = Answers()
        EYuanCommSdk.getInstance().initialize(activity, false, answers)
        check(answers.await().first == 0) { "initialize failed: ${answers.list}" }
    }

    fun startInstaller() {
        // the device's Android ID, which Robolectric leaves unset, and the install-time permission
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Robolectric.setupContentProvider(EYuanCommInstaller::class.java)
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from Volley's threads).
     */
    fun idleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/**
 * Collects what the SDK answers a game's callback.
 */
class Answers : ICallback {
    val list: MutableList<Pair<Int, String>> = mutableListOf()

    override fun onResult(code: Int, msg: String) {
        list.add(code to msg)
    }

    fun await(): Pair<Int, String> {
        SdkTestSupport.idleUntil { list.isNotEmpty() }
        return list.last()
    }
}

/**
 * Another game's settings: an asset pack built from src/test/variants.
 */
fun variantAssets(name: String): AssetManager {
    val assets = AssetManager::class.java.getConstructor().newInstance()
    val pack = System.getProperty("variants.dir") + "/" + name + ".ap_"
    AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, pack)
    return assets
}

/**
 * A game's activity whose assets are the variant named by its intent.
 */
class VariantActivity : Activity() {
    override fun getAssets(): AssetManager = variantAssets(intent.getStringExtra("variant")!!)
}
