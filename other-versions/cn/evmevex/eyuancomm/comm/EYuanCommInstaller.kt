/*
 * Runs SDK setup from a ContentProvider's onCreate, which Android calls before
 * Application.onCreate once the provider is declared in the manifest, so host code does not have
 * to start it. It initialises logging, the SDK driver, MMKV storage, network config and event
 * tracing in that order. It then resolves a device id through callbacks: Google ad id first, then
 * the MSA OAID, then the Android id. The chosen id becomes the "device_id" common param, and the
 * shared deviceIdReady flag is raised. The query, insert, update, delete and getType overrides
 * return null or 0, so the provider serves no data.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.network.NetworkConfig
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.utils.LogUtils
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.support.device.DeviceInfoUtils
import cn.evmevex.support.gaid.GAIDUtils
import cn.evmevex.support.msa.MsaDeviceIdsHandler

class EYuanCommInstaller : ContentProvider() {


    override fun onCreate(): Boolean {
        // The `!!` throws if the provider has no context. The application context is cast because
        // every initialiser below takes an Application.
        val application = context!!.applicationContext as Application
        LogUtils.init(application)
        CommSdkDrive.getInstance().initSdkDrive(application)
        // initGaid reports through a callback that may run after the lines below. Its callback
        // writes through CommSdkDrive, which was initialised on the line before.
        initGaid(application)
        MMKVManager.getInstance().init(application)
        NetworkConfig.init(application)
        // Whenever a trace id is read, it is stored as the "aid" common param and persisted under
        // "adjust_id". This needs MMKV, which is initialised two lines earlier.
        TraceEventManager.getInstance().initialize(application) { id: String ->
            LogUtils.d("onTraceIdRead: $id")
            CommSdkDrive.getInstance().setCommParam("aid", id)
            MMKVManager.getInstance().mmkv.encode("adjust_id", id)
        }

        return true
    }

    /**
     * Code 0 with any id other than the fixed constant sets device_id and the flag directly. Code
     * 0 with that constant, or any non-zero code, hands off to initOaid, which then sets both.
     */
    private fun initGaid(application: Application) {
        GAIDUtils.initGoogleAdid(application) { code: Int, msg: String? ->
            if (code == 0) {
                if (GAIDUtils.getGoogleAdid() == "00000000-0000-0000-0000-000000000000") {
                    LogUtils.i("谷歌框架可以访问，gaid被限制跟踪，尝试使用oaid")
                    initOaid(application)
                } else {
                    // gaid请求成功，则使用，失败，则使用oaid
                    LogUtils.i("谷歌框架可以访问，请求gaid")
                    CommSdkDrive.getInstance().setCommParam("device_id", GAIDUtils.getGoogleAdid())
                    deviceIdReady = true
                }
            } else {
                LogUtils.w("谷歌框架不可访问，尝试使用oaid")
                initOaid(application)
            }
        }
    }

    /**
     * Last fallback stage. Code 0 takes MsaDeviceIdsHandler.oaid, and any other code takes the
     * Android device id, so both branches write device_id. The ids map passed in is not read.
     */
    private fun initOaid(application: Application) {
        MsaDeviceIdsHandler.initMsaDeviceIds(
            application
        ) { code: Int, msg: String?, ids: Map<String, String> ->
            if (code == 0) {
                LogUtils.w("获取oaid成功，使用oaid替代")
                CommSdkDrive.getInstance().setCommParam("device_id", MsaDeviceIdsHandler.oaid)
            } else {
                LogUtils.d("获取oaid失败，msg: $msg，使用android id替代")
                CommSdkDrive.getInstance().setCommParam(
                    "device_id",
                    DeviceInfoUtils.getAndroidDeviceId(application)
                )
            }
            // Runs after either branch, so a true flag means one of the three sources has already
            // written device_id.
            deviceIdReady = true
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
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

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {

        /**
         * Starts false and is set only by the id callbacks above. The private setter leaves other
         * classes read-only access, and polling it is the only shown way to learn device_id is
         * set.
         */
        var deviceIdReady: Boolean = false
            private set

    }
}
