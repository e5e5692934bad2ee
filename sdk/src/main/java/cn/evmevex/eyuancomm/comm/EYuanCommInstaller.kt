/*
 * Runs SDK startup from this content provider's onCreate, which Android calls as the app process
 * starts, so the host app does not have to call it. It sets up logging, the SDK driver, the device
 * ID lookup, MMKV and the host settings, in that order. The device ID is found asynchronously by
 * trying the Google advertising ID, then the MSA OAID, then the Android ID. Whichever one succeeds
 * is stored as the "device_id" common parameter, and only then is the initialized flag set. The
 * data methods expose nothing and return only null or zero.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.network.Host
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.support.device.DeviceInfoUtils
import cn.evmevex.support.gaid.GAIDUtils
import cn.evmevex.support.msa.MsaDeviceIdsHandler

/**
 * SDK 初始化程序
 */
class EYuanCommInstaller : ContentProvider() {
    companion object {
        /**
         * Set to true only inside the ID callbacks, after device_id has been stored. It can
         * therefore still be false when onCreate returns while the lookups are running, and only
         * this class can write it.
         */
        var initialized = false
            private set

        @JvmStatic
        fun isInitialized() = initialized
    }

    override fun onCreate(): Boolean {
        // The !! throws if the provider has no context, and the cast assumes the application
        // context is the Application object.
        val application: Application = context!!.applicationContext as Application

        // 日志初始化
        Logger.initZap(application)

        // 初始化 SDK
        CommSdkDrive.getInstance().initSdkDrive(application)

        // 初始化设备ID
        initGaid(application)

        // 初始化 MMKV
        MMKVManager.getInstance().init(application)

        // 初始化 Host
        Host.initHostModel(application)
        return true
    }

    private fun initGaid(application: Application) {
        GAIDUtils.initGoogleAdid(application) { code, msg ->
            onGaidResult(application, code, msg)
        }
    }

    private fun initOaid(application: Application) {
        MsaDeviceIdsHandler.initMsaDeviceIds(application) { code, msg, ids ->
            onOaidResult(application, code, msg, ids)
        }
    }

    /**
     * A zero code with an ID equal to the literal compared below is handled like a non-zero code
     * and falls back to OAID. Any other ID with a zero code is stored and ends initialization
     * here.
     */
    private fun onGaidResult(application: Application, code: Int, msg: String?) {
        if (code == 0) {
            if (GAIDUtils.getGoogleAdid() == "00000000-0000-0000-0000-000000000000") {
                Logger.i("谷歌框架可以访问，gaid被限制跟踪，尝试使用oaid")
                initOaid(application)
            } else {
                Logger.i("谷歌框架可以访问，请求gaid")
                CommSdkDrive.getInstance().setCommParam("device_id", GAIDUtils.getGoogleAdid())
                initialized = true
            }
        } else {
            Logger.e("谷歌框架不可访问，尝试使用oaid")
            initOaid(application)
        }
    }

    /**
     * Both branches store a device_id and mark initialization done, so this step is the last
     * fallback: a non-zero code takes the Android ID instead of the OAID.
     */
    private fun onOaidResult(application: Application, code: Int, msg: String?, ids: Map<*, *>?) {
        if (code == 0) {
            Logger.e("获取oaid成功，使用oaid替代")
            CommSdkDrive.getInstance().setCommParam("device_id", MsaDeviceIdsHandler.oaid)
        } else {
            Logger.d("获取oaid失败，msg: $msg，使用android id替代")
            CommSdkDrive.getInstance().setCommParam("device_id", DeviceInfoUtils.getAndroidDeviceId(application))
        }
        initialized = true
    }

    /**
     * These overrides satisfy the ContentProvider contract only; queries always yield null and
     * writes always report zero rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
