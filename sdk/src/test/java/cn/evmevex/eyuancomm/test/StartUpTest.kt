package cn.evmevex.eyuancomm.test

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun installerFallsBackToAndroidIdAndReportsReady() {
        val app = RuntimeEnvironment.getApplication()
        val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        assertTrue(EYuanCommInstaller.isInitialized())
        val params = JSONObject(CommSdkDrive.instance.getCommMap())
        assertEquals(androidId, params.getString("device_id"))
        assertEquals(app.packageName, params.getString("package_name"))
    }
}
