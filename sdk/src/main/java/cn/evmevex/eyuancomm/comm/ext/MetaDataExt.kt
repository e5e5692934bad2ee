/*
 * Reads one entry from the app's own manifest meta-data, returning null for an empty key.
 */
package cn.evmevex.eyuancomm.comm.ext

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.utils.Logger

fun Context.getMetaDataValue(key: String): Any? {
    if (TextUtils.isEmpty(key)) {
        Logger.e("metaName is empty")
        return null
    }
    val applicationInfo =
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    // Gives null when there is no meta-data bundle or the key is absent.
    return applicationInfo.metaData?.get(key)
}
