/*
 * Builds a modal, untitled loading dialog on a transparent window: a vertical layout holding a
 * ScaleLoadingView drawn with a two-color gradient and, only when desc is non-empty, a white label
 * below it. All setup runs once in init, and the dialog registers itself as its own key listener.
 */
package cn.evmevex.eyuancomm.comm.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.ui.scaleprogress.ScaleLoadingView

/**
 * describe:自定义圆圈旋转动画Dialog
 */
class ScaleLoadingDialog(context: Context, desc: String) : Dialog(context), DialogInterface.OnKeyListener {

    /**
     * Set once in initLayout during construction and not read anywhere else in this class.
     */
    private var loadingView: ScaleLoadingView? = null

    private lateinit var layout: LinearLayout

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Has to run before initLayout adds content, because Android rejects window feature
        // requests once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initLayout(context, desc)
    }

    private fun initLayout(context: Context, desc: String) {
        // Assumes the dialog has a window, and centers that window on screen.
        val attributes = window!!.attributes

        attributes.gravity = Gravity.CENTER
        // The content fills the window.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL


        // Converts dp to pixels, so the spinner's start size and stroke width look the same on any
        // screen density.
        val initSize = DensityUtils.dip2px(context, 60f)
        val lineWidth = DensityUtils.dip2px(context, 3f)
        val colorStart: Int = Color.parseColor("#7EB944")
        val colorEnd: Int = Color.parseColor("#1DB1AD")

        loadingView = ScaleLoadingView(context, initSize, lineWidth, 5, colorStart, colorEnd)
        val loadingLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        loadingLayout.gravity = Gravity.CENTER

        layout.addView(loadingView, loadingLayout)

        // A null or empty desc adds no label, so only the spinner shows.
        if (!TextUtils.isEmpty(desc)) {
            val descView = TextView(context)
            descView.text = desc
            descView.setTextColor(Color.WHITE)

            val descLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            descLayout.gravity = Gravity.CENTER

            layout.addView(descView, descLayout)
        }

        addContentView(layout, params)
        setOnKeyListener(this)

    }

    /**
     * Other keys, and back events whose repeatCount is above zero, return false and go on to
     * default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back key events with no repeat, so back does not close the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0

    }
}
