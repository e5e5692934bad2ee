// Stand-in for the evmevex support library's DeviceInfoUtils (Android ID).
package cn.evmevex.support.device

import android.content.Context
import android.provider.Settings

object DeviceInfoUtils {

    /** Settings.Secure.ANDROID_ID, or "" when there is none. */
    @JvmStatic
    fun getAndroidDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
