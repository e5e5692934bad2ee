package cn.evmevex.eyuancomm.example

import android.net.Uri
import cn.evmevex.eyuancomm.comm.EYuanCommSdkApplication

/**
 * The game's application. On a device Android creates the SDK's providers before onCreate; under
 * Robolectric none is created at start-up, so a plain ContentResolver call on each authority
 * creates them first (on a device the call just finds them running).
 */
class ExampleApp : EYuanCommSdkApplication() {
    override fun onCreate() {
        for (name in listOf("FacebookInitProvider", "EYuanCommInstaller")) {
            contentResolver.getType(Uri.parse("content://$packageName.$name"))
        }
        super.onCreate()
    }
}
