package cn.evmevex.eyuancomm.test

import android.provider.Settings
import cn.evmevex.eyuancomm.comm.EYuanCommInstaller
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.support.gaid.GAIDUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun androidId() = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun commParam(key: String) = JSONObject(CommSdkDrive.instance.getCommMap()).getString(key)

    /**
     * GAIDUtils keeps its id in a process-wide object, so the id is cleared after each test and
     * the next test does not inherit it.
     */
    @After
    fun clearGaid() = GAIDUtils.setGoogleAdid(null)

    @Test
    fun installerFallsBackToAndroidIdAndReportsReady() {
        assertTrue(EYuanCommInstaller.isInitialized())
        assertEquals("a1b2c3d4e5f60718", androidId())
        assertEquals(androidId(), commParam("device_id"))
        assertEquals(app.packageName, commParam("package_name"))
    }

    @Test
    fun gaidIsUsedUnlessItIsAllZeros() {
        GAIDUtils.setGoogleAdid("00000000-0000-0000-0000-000000000000")
        Robolectric.setupContentProvider(EYuanCommInstaller::class.java)
        assertEquals(androidId(), commParam("device_id"))

        GAIDUtils.setGoogleAdid("8f1c2d3e-0000-4000-8000-123456789abc")
        Robolectric.setupContentProvider(EYuanCommInstaller::class.java)
        assertEquals("8f1c2d3e-0000-4000-8000-123456789abc", commParam("device_id"))
    }
}
