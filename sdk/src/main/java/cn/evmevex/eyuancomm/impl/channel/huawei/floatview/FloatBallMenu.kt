/*
 * Builds the floating ball's menu: it inflates a layout, sizes a single-row grid to the number of
 * entries the callback supplies, and fills each cell with an icon and label chosen by the entry's
 * feature type. Construction runs view setup before menu setup, because the adapter and column
 * count are applied to the grid that view setup finds. The menu and its adapter hold the same list
 * object, so reversing it in updateLayout changes the order the adapter reads. Clicks go back to
 * the callback with the entry and its grid position.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei.floatview

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.ResUtils

/**
 * FloatBall Menu 菜单界面控制类
 *
 */
class FloatBallMenu(val context: Context, private val callback: FloatingBallMenuCallback) {
    // 菜单要显示的内容子项数据
    private var items: MutableList<FloatBallMenuItem> = arrayListOf()
    // 顶层布局
    lateinit var contentView: View

    private lateinit var containerLayout: LinearLayout
    private lateinit var menuView: GridView

    // 是否已经处于反向状态
    private var reversed: Boolean = false

    /**
     * Order matters: setupMenu writes to menuView, a lateinit field that initViews assigns, so
     * swapping these calls would throw.
     */
    init {
        initViews()
        setupMenu()
    }

    /**
     * 初始化菜单布局
     */
    private fun initViews() {
        val layoutRes: Int = ResUtils.getResId(context, "yyxx_float_ball_menu", "layout")
        contentView = LayoutInflater.from(context).inflate(layoutRes, null)
        val containerRes: Int = ResUtils.getResId(context, "yyxx_ll_container", "id")
        containerLayout = contentView.findViewById(containerRes)
        // 设置菜单区的对齐方式为右对齐
        containerLayout.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        val menuRes: Int = ResUtils.getResId(context, "yyxx_gv_menu", "id")
        menuView = contentView.findViewById(menuRes)
        // Width is 48dp per entry, so three entries give 144dp, converted to pixels. This calls
        // onInitMenuData separately from setupMenu, so the width follows whatever size this first
        // call returns.
        val menuWidth = (DensityUtils.dip2px(context, callback.onInitMenuData().size * 48f))
        val params = LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 距离屏边的边距
        params.marginEnd = DensityUtils.dip2px(context, 2.5f)
        menuView.layoutParams = params
    }

    /**
     * 配置菜单各子项内容
     */
    private fun setupMenu() {
        items = callback.onInitMenuData()
        // One column per entry keeps every entry in a single row.
        menuView.numColumns = items.size
        // The adapter receives this same list reference rather than a copy, which is how
        // updateLayout's in-place reverse reaches it.
        menuView.adapter = FloatingBallMenuAdapter(context, items)
    }

    /**
     * 更新菜单布局状态
     * @param isLeftLocation 是否处于左边
     */
    fun updateLayout(isLeftLocation: Boolean) {
        // 显示在最上层
        menuView.bringToFront()
        // The list is reversed once on the right side, and the original order is restored on the
        // left only if a reverse was applied earlier. The reversed flag tracks that state.
        if (isLeftLocation) {
            if (reversed) {
                items.reverse()
                reversed = false
            }
            containerLayout.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            // For example, [switch, link, close] becomes [close, link, switch] on the first
            // right-side call, and later right-side calls keep that order because the flag is
            // already set.
            if (!reversed) {
                items.reverse()
                reversed = true
            }
            containerLayout.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Wraps one feature type; as a data class, two entries with the same type compare equal.
     */
    data class FloatBallMenuItem(val type: FloatFeature) {

    }

    /**
     * FloatingBall Menu GridView Adapter
     *
     */
    private inner class FloatingBallMenuAdapter(
        val context: Context,
        val items: List<FloatBallMenuItem>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = items[position]
            val itemView = View.inflate(context, ResUtils.getResId(context, "yyxx_float_ball_item", "layout"), null)
            // 顶部图片
            val icon = itemView.findViewById<ImageView>(ResUtils.getResId(context, "yyxx_iv_icon", "id"))
            // 底部文字
            val desc = itemView.findViewById<TextView>(ResUtils.getResId(context, "yyxx_tv_desc", "id"))
            // Any other feature type leaves the icon and label as the item layout inflates them.
            when(item.type){
                FloatFeature.FEATURE_SWITCH -> {
                    icon.setBackgroundResource(ResUtils.getResId(context, "yyxx_float_switch_img", "drawable"))
                    desc.text = "切換賬號"
                }
                FloatFeature.FEATURE_LINK -> {
                    icon.setBackgroundResource(ResUtils.getResId(context, "yyxx_float_link_img", "drawable"))
                    desc.text = "賬號關聯"
                }
                FloatFeature.FEATURE_CLOSE -> {
                    icon.setBackgroundResource(ResUtils.getResId(context, "yyxx_float_close_img", "drawable"))
                    desc.text = "隱藏"
                }
                else -> {}
            }
            // 子项的点击事件交由回调处理
            itemView.setOnClickListener {
                // The entry is captured when the cell is built, and position is its index in the
                // list as ordered at that moment, reversed or not.
                callback.onMenuItemClick(item, position)
            }
            return itemView
        }
    }

    /**
     * 浮标菜单回调接口
     */
    interface FloatingBallMenuCallback {

        /**
         * 初始化子项目录
         */
        fun onInitMenuData(): MutableList<FloatBallMenuItem>

        /**
         * 关闭菜单
         */
        fun onDismissMenu()

        /**
         * 事件下发
         */
        fun onMenuItemClick(item: FloatBallMenuItem, position: Int)
    }
}
