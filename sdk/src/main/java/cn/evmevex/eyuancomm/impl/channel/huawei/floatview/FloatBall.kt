/*
 * Shows a draggable ball in its own window over the host activity and opens a horizontal popup
 * menu from it. The constructor adds the view to the activity's WindowManager and starts a
 * repeating worker whose tick posts message 1000 to a main-looper handler, which shrinks the ball
 * to a half-width strip and tells the callback. Touch handling moves the window while dragging and
 * snaps it to a horizontal edge on release. After a drag it restarts the timer, and after a tap it
 * toggles the menu. The popup's dismiss listener clears menuOpen and restarts the timer, and
 * callers hide, show and finally remove the ball with detach, attach and release.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei.floatview

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.scheduler.ScheduledWorker
import java.util.concurrent.TimeUnit

/**
 * The ball is itself the window's root view and the touch listener for ballView; FloatBallCallback
 * supplies the menu items and the ball image for each side and size.
 */
class FloatBall(
    val activity: Activity,
    private val isLandscape: Boolean,
    private val callback: FloatBallCallback
) : FrameLayout(activity), View.OnTouchListener {
    private lateinit var wm: WindowManager
    /**
     * Shared placement: dragging and snapping write x and y here, and toggleMenu reads them to
     * position the popup.
     */
    private lateinit var wlp: WindowManager.LayoutParams
    private lateinit var rootLinearLayout: LinearLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var ballView: ImageView
    private lateinit var ballMenu: FloatBallMenu
    private lateinit var menu: PopupWindow
    /**
     * Set once a move passes the 3 px slop; ACTION_UP reads it to tell a drag from a tap.
     */
    private var dragged = false
    /**
     * Touch point relative to the ball, kept so the window follows the finger with the same grab
     * offset.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Tracks whether the popup is open; updateBallSize checks it to keep a full-size ball
     * unchanged while the menu is shown.
     */
    private var menuOpen = false
    private var halfHidden = false
    /**
     * Side the ball last snapped to; passed to the callback and to ballMenu.updateLayout.
     */
    private var onLeftSide = true
    /**
     * Written inside onInitMenuData and read only to size the popup width.
     */
    private var menuItemCount = 0
    /**
     * True when the activity window lacks FLAG_FULLSCREEN; computed once in init and not
     * rechecked.
     */
    private var notFullscreen = false

    private var timer: ScheduledWorker? = null
    /**
     * Bound to the main looper, so the hide work posted from the worker runs on the UI thread.
     */
    private val timerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Hide tick: shrink to the half-width strip, redraw as half hidden, then cancel
                // the timer; a drag release, a menu dismiss or attach starts it again.
                1000 -> {
                    updateBallSize(true)
                    callback.onUpdateBallView(ballView, onLeftSide, true)
                    if (timer != null) {
                        timer!!.cancel()
                    }
                }
            }
        }
    }

    init {
        // Masking isolates FLAG_FULLSCREEN; with the flag set the masked value equals the flag, so
        // notFullscreen is false.
        notFullscreen =
            activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != WindowManager.LayoutParams.FLAG_FULLSCREEN
        // Order matters: wm and wlp come from initLayoutParams and rootLinearLayout from
        // initViews, and all three must exist before wm.addView; the timer is created only after
        // the window is added.
        initLayoutParams()
        initViews()
        addView(rootLinearLayout)
        wm.addView(this, wlp)
        timer = ScheduledWorker(1)
        startTimer()
    }

    private fun initLayoutParams() {
        //获取window对象
        wm = activity.windowManager
        //悬浮球整体
        wlp = WindowManager.LayoutParams().apply {
            // An application window type, added through the activity's own WindowManager.
            type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            format = PixelFormat.RGBA_8888
            //没有焦点，可以点击外部
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            gravity = Gravity.TOP or Gravity.LEFT
            x = 0
            // Starts at the left edge. The y is index 1 of getHeightAndWidth halved; onTouch
            // compares x with index 0 halved.
            y = DensityUtils.getHeightAndWidth(activity)[1] / 2
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private fun initViews() {
        //创建一个包含按钮的布局
        rootLinearLayout = LinearLayout(activity)
        rootLinearLayout.layoutParams = ViewGroup.LayoutParams(
            DensityUtils.dip2px(
                activity, 48f
            ), DensityUtils.dip2px(
                activity, 48f
            )
        )
        frameLayout = FrameLayout(activity)
        frameLayout.layoutParams =
            ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

        //创建一个ImageView
        ballView = ImageView(activity)
        ballView.layoutParams = ViewGroup.LayoutParams(
            DensityUtils.dip2px(
                activity, 48f
            ), DensityUtils.dip2px(
                activity, 48f
            )
        )
        // The first image is requested full size on the left side, matching the starting x of 0.
        callback.onUpdateBallView(ballView, onLeftSide, false)
        ballView.scaleType = ImageView.ScaleType.FIT_XY
        ballView.setOnTouchListener(this)


        //将按钮加入布局
        frameLayout.addView(ballView)

        ballMenu = FloatBallMenu(activity, object : FloatBallMenu.FloatingBallMenuCallback {
            override fun onInitMenuData(): MutableList<FloatBallMenu.FloatBallMenuItem> {
                // Records the item count before handing the list on; menu.width below depends on
                // it.
                menuItemCount = callback.onInitMenuData().size
                return callback.onInitMenuData()
            }

            override fun onDismissMenu() {
                callback.onDismissMenu(this@FloatBall)
            }

            override fun onMenuItemClick(item: FloatBallMenu.FloatBallMenuItem, pos: Int) {
                callback.onMenuItemClick(this@FloatBall, item, pos)
                // Dismissing after a click also runs the dismiss listener, which resets menuOpen
                // and restarts the timer.
                menu.dismiss()
            }
        })

        //加入一个悬浮菜单
        menu = PopupWindow(activity)
        menu.contentView = ballMenu.contentView
        // One 48 dp slot plus 48 dp per item; three items give 192 dp, then converted to pixels.
        menu.width = DensityUtils.dip2px(
            activity, 48f + 48f * menuItemCount
        )
        menu.height = DensityUtils.dip2px(
            activity, 48f
        )
        // Focusable and outside-touchable with a background set, the popup closes on a tap outside
        // it and fires its dismiss listener.
        menu.isFocusable = true
        menu.setBackgroundDrawable(ColorDrawable())
        menu.isOutsideTouchable = true
        menu.setOnDismissListener {
            resetMenuState(this@FloatBall)
        }
        // Only landscape balls let the popup extend past the screen bounds.
        if (isLandscape) {
            setLayoutInScreen()
        }
        rootLinearLayout.addView(frameLayout)
    }


    private fun updateBallSize(halfHidden: Boolean) {
        // A menu opened on a full-size ball freezes the size; a half-hidden ball can still be
        // restored.
        if (menuOpen && !this.halfHidden) {
            return
        }
        this.halfHidden = halfHidden
        if (halfHidden) {
            // Half hidden: the wrapper, this view and ballView all become 24 x 48 dp, ballView
            // sharing this view's params object.
            rootLinearLayout.layoutParams = LayoutParams(
                DensityUtils.dip2px(
                    activity, 24f
                ), DensityUtils.dip2px(
                    activity, 48f
                )
            )
            this.layoutParams = LayoutParams(
                DensityUtils.dip2px(
                    activity, 24f
                ), DensityUtils.dip2px(
                    activity, 48f
                )
            )
            frameLayout.updateViewLayout(ballView, this.layoutParams)
        } else {
            rootLinearLayout.layoutParams = LayoutParams(
                DensityUtils.dip2px(
                    activity, 48f
                ), DensityUtils.dip2px(
                    activity, 48f
                )
            )
            this.layoutParams = LayoutParams(
                DensityUtils.dip2px(
                    activity, 48f
                ), DensityUtils.dip2px(
                    activity, 48f
                )
            )
            frameLayout.updateViewLayout(ballView, this.layoutParams)
        }
    }

    /**
     * Flips menuOpen and shows or hides the popup, placed 10 px right of the window's x.
     */
    private fun toggleMenu() {
        if (menuOpen) {
            menuOpen = false
            menu.dismiss()
        } else {
            menuOpen = true
            ballMenu.updateLayout(onLeftSide)
            // Status bar height is added to y in every case except a fullscreen window with
            // neither the notch property nor a display cutout.
            if (notFullscreen) {
                menu.showAtLocation(
                    ballMenu.contentView,
                    Gravity.NO_GRAVITY,
                    wlp.x + 10,
                    wlp.y + getStatusBarHeight(
                        activity
                    )
                )
            } else {
                if (isMiuiNotch) {
                    menu.showAtLocation(
                        ballMenu.contentView,
                        Gravity.NO_GRAVITY,
                        wlp.x + 10,
                        wlp.y + getStatusBarHeight(
                            activity
                        )
                    )
                } else {
                    if (hasDisplayCutout(activity)) {
                        menu.showAtLocation(
                            ballMenu.contentView,
                            Gravity.NO_GRAVITY,
                            wlp.x + 10,
                            wlp.y + getStatusBarHeight(
                                activity
                            )
                        )
                    } else {
                        menu.showAtLocation(
                            ballMenu.contentView,
                            Gravity.NO_GRAVITY,
                            wlp.x + 10,
                            wlp.y
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs with 10 and 10 in seconds; each run only posts message 1000. Once release nulls timer,
     * this does nothing.
     */
    private fun startTimer() {
        // 启动定时任务（10秒后执行）
        timer?.invokeAtFixedRate({ sendHideMessage(this) }, 10L, 10L, TimeUnit.SECONDS)
    }

    /**
     * Sets PopupWindow's private mLayoutInScreen by reflection on API 21 and above; any failure is
     * only printed and the popup keeps its default bounds.
     */
    private fun setLayoutInScreen() {
        //设置PopupWindow布局可以超过屏幕高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val field = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                field.isAccessible = true
                field[menu] = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the name is missing, and the size lookup then throws
        // Resources.NotFoundException to the caller.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Reads the hidden SystemProperties.getInt statically by reflection with default 0; only a
     * value of 1 counts, and any reflection failure yields false.
     */
    private val isMiuiNotch: Boolean
        get() {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                return (get.invoke(null, "ro.miui.notch", 0) as Int) == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    /**
     * Needs API 28; rootWindowInsets is null before the decor view is attached, which also yields
     * false.
     */
    private fun hasDisplayCutout(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val windowInsets = activity.window.decorView.rootWindowInsets
                windowInsets?.displayCutout != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else false
    }

    /**
     * Public close that also restores the full-size, non-hidden ball image.
     */
    fun dismissMenu() {
        menuOpen = false
        menu.dismiss()
        callback.onUpdateBallView(ballView, onLeftSide, false)
    }

    /**
     * Acts only on a GONE ball, restarting the hide timer and showing every layer; an INVISIBLE
     * ball is left as is.
     */
    fun attach() {
        if (visibility == GONE) {
            startTimer()
            ballView.visibility = VISIBLE
            frameLayout.visibility = VISIBLE
            rootLinearLayout.visibility = VISIBLE
            visibility = VISIBLE
        }
    }

    /**
     * Acts only on a VISIBLE ball: closes the menu, stops the timer and hides every layer, leaving
     * the window in place.
     */
    fun detach() {
        if (visibility == VISIBLE) {
            if (menuOpen) {
                menuOpen = false
                menu.dismiss()
            }
            if (timer != null) {
                timer!!.cancel()
            }
            ballView.visibility = GONE
            frameLayout.visibility = GONE
            rootLinearLayout.visibility = GONE
            visibility = GONE
        }
    }

    /**
     * Stops and drops the timer first so no hide message is scheduled, then empties the view tree
     * and removes the window from the WindowManager.
     */
    fun release() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        // An open menu's popup window goes with the ball.
        menu.dismiss()
        frameLayout.removeAllViews()
        rootLinearLayout.removeAllViews()
        removeAllViews()
        wm.removeView(this)
    }

    /**
     * Every touch cancels the hide timer, so the ball stays full while touched.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (timer != null) {
            timer!!.cancel()
        }
        val currentX = event.rawX
        val currentY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> run {
                // event.x is relative to the ball and rawX to the screen; grabbing 20 px in and
                // moving to raw x 300 gives wlp.x 280.
                val moveX = event.x
                val moveY = event.y
                // A drag starts once either axis is more than 3 px from the down point, and then
                // follows every move. Returning false leaves the event unconsumed.
                if (dragged || Math.abs(downX - moveX) > 3 || Math.abs(downY - moveY) > 3) {

                    //利用点击的位置与view的左上角相减得到距离
                    wlp.x = (currentX - downX).toInt()
                    wlp.y = (currentY - downY).toInt()
                    //从新放置view
                    wm.updateViewLayout(this, wlp)
                    dragged = true
                    if (menu.isShowing) {
                        menu.dismiss()
                        menuOpen = false
                    }
                    return false
                }
            }

            MotionEvent.ACTION_UP -> {
                // Reports the click to the view, keeping accessibility click handling working.
                v.performClick()
                // Snaps to the nearer edge by index 0 halved; with 1080 there, x 500 goes to 0
                // (left) and x 600 to 1080 (right).
                if (wlp.x <= DensityUtils.getHeightAndWidth(
                        activity
                    )[0] / 2
                ) {
                    wlp.x = 0
                    onLeftSide = true
                } else {
                    wlp.x = DensityUtils.getHeightAndWidth(
                        activity
                    )[0]
                    onLeftSide = false
                }

                wm.updateViewLayout(this, wlp)
                // A drag restarts the hide timer; a tap opens or closes the menu instead.
                if (dragged) {
                    startTimer()
                } else {
                    toggleMenu()
                }
                // Undoes a half hide; if the tap just opened the menu on a full-size ball,
                // updateBallSize returns early.
                updateBallSize(false)
                callback.onUpdateBallView(ballView, onLeftSide, false)
            }

            else -> {
            }
        }
        // Consuming ACTION_DOWN keeps the following MOVE and UP events coming to this listener.
        return true
    }

    /**
     * Run from the popup's dismiss listener, so every popup dismissal reopens the hide countdown.
     */
    private fun resetMenuState(ball: FloatBall) {
        ball.menuOpen = false
        ball.startTimer()
    }

    /**
     * Called on the worker's thread; the handler moves the work to the main thread.
     */
    private fun sendHideMessage(ball: FloatBall) {
        ball.timerHandler.sendEmptyMessage(1000)
    }

    /**
     * Host hooks: menu items on build, image updates on each side or size change, item clicks and
     * menu dismissal.
     */
    interface FloatBallCallback {
        fun onInitMenuData(): MutableList<FloatBallMenu.FloatBallMenuItem>
        fun onUpdateBallView(ballView: ImageView, onLeftSide: Boolean, halfHidden: Boolean)
        fun onMenuItemClick(ball: FloatBall, item: FloatBallMenu.FloatBallMenuItem, pos: Int)
        fun onDismissMenu(ball: FloatBall)
    }
}
