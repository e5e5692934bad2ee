// Stand-in for the evmevex support library's DensityUtils (dp conversion and screen size).
package cn.evmevex.support

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DensityUtils {

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /** Full screen resolution as "widthxheight", e.g. "1080x1920". */
    @JvmStatic
    fun getResolutionByFullScreen(context: Context): String {
        val metrics = realMetrics(context)
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    /** [0] is the screen width, [1] the screen height, in pixels. */
    @JvmStatic
    fun getHeightAndWidth(context: Context): IntArray {
        val metrics = realMetrics(context)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    @Suppress("DEPRECATION")
    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm == null) {
            metrics.setTo(context.resources.displayMetrics)
        } else {
            wm.defaultDisplay.getRealMetrics(metrics)
        }
        return metrics
    }
}
