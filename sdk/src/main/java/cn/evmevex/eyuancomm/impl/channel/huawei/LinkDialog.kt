/*
 * Builds a centered dialog with no title from the yyxx_dialog_hw_link layout and exposes its
 * close, hw, google and facebook image views for callers to wire up. All setup runs from the
 * constructor, so the lateinit view fields are assigned before any caller can read them. The
 * halfWidth flag chooses between two width rules.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.ResUtils

class LinkDialog(context: Context, private val halfWidth: Boolean) : Dialog(context) {

    /**
     * 视图
     */
    lateinit var closeView: ImageView
    lateinit var hwView: ImageView
    lateinit var googleView: ImageView
    lateinit var facebookView: ImageView

    init {
        //设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false)

        // Colour value 0 is fully transparent, so only the inflated layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // This must come before setContentView in initLayout, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        initLayout()
    }

    private fun initLayout() {
        val view = LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, "yyxx_dialog_hw_link", "layout"), null)
        setContentView(view)

        val params = window!!.attributes

        params.height = WindowManager.LayoutParams.WRAP_CONTENT//设置自适应
        if (halfWidth) {
            params.width = DensityUtils.getHeightAndWidth(context)[0] / 2

        } else {
            params.width = DensityUtils.getHeightAndWidth(context)[0] - 80
        }
        params.gravity = Gravity.CENTER
        closeView = findViewById(ResUtils.getResId(context, "yyxx_link_iv_close", "id"))
        hwView = findViewById(ResUtils.getResId(context, "yyxx_link_iv_hw", "id"))
        googleView = findViewById(ResUtils.getResId(context, "yyxx_link_iv_google", "id"))
        facebookView = findViewById(ResUtils.getResId(context, "yyxx_link_iv_facebook", "id"))
    }
}
