// Stand-in for the evmevex support library's hawkeye ToastUtils.
package cn.evmevex.support.hawkeye

import android.content.Context
import android.widget.Toast

object ToastUtils {

    @JvmStatic
    fun toastInfo(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
