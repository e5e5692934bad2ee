/*
 * Inflates the yyxx_dialog_hw_login layout into a centered dialog with no title and a transparent
 * background, and exposes its hw, google and facebook image views. Unlike the link dialog, it has
 * no close view. All setup runs from the constructor, so the lateinit fields are set once it
 * returns.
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

class LoginDialog(context: Context, private val halfWidth: Boolean) : Dialog(context) {

    /**
     * 视图
     */
    lateinit var hwView: ImageView
    lateinit var googleView: ImageView
    lateinit var facebookView: ImageView

    init {
        //设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false)

        window?.setBackgroundDrawable(ColorDrawable(0))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        initLayout()
    }

    private fun initLayout() {
        val view = LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, "yyxx_dialog_hw_login", "layout"), null)
        setContentView(view)

        val params = window!!.attributes

        params.height = WindowManager.LayoutParams.WRAP_CONTENT//设置自适应
        // Width comes from the first value that DensityUtils.getHeightAndWidth returns: if it is
        // 1080, halfWidth gives 540, otherwise 1080 - 80 = 1000.
        if (halfWidth) {
            params.width = DensityUtils.getHeightAndWidth(context)[0] / 2

        } else {
            params.width = DensityUtils.getHeightAndWidth(context)[0] - 80

        }
        params.gravity = Gravity.CENTER
        // Ids are looked up by their name strings, so renaming them in the layout needs matching
        // changes here.
        hwView = view.findViewById(ResUtils.getResId(context, "yyxx_login_iv_hw", "id"))
        googleView = view.findViewById(ResUtils.getResId(context, "yyxx_login_iv_google", "id"))
        facebookView = view.findViewById(ResUtils.getResId(context, "yyxx_login_iv_facebook", "id"))
    }
}
