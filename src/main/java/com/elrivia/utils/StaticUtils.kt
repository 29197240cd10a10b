/*
 * Small Android helpers for UI code: toasts, click listeners, margins, unit conversion, timestamp
 * formatting, crop and dial intents, address strings and wiring a ViewPager to a TabLayout. Most
 * helpers stand alone, and several delegate to others here: margin(m) calls the four-side margin,
 * setBottomMargin goes through the bottomMargin property, and the Context versions of dp2px and
 * sp2px call the top-level ones. The only shared state is the debounced click data, which is kept
 * in each view's tags: clickWithTrigger stores the delay first, and clickEnable later reads it
 * together with the last click time.
 */
package com.elrivia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.net.Uri
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import com.bigkoo.pickerview.model.IPickerViewData
import com.elrivia.ui.R
import com.fingerth.commonadapter.recycleradapter.Holder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

inline fun String.showToast(context: Context?, duration: Int = Toast.LENGTH_SHORT) {
    // Inside run, this is the context and this@showToast is the message; a null context shows
    // nothing.
    context?.run { Toast.makeText(this, this@showToast, duration).show() }
}

/**
 * A null message still shows a toast, with empty text.
 */
inline fun showToast(msg: String?, context: Context?) = msg.orEmpty().showToast(context)

inline fun View.click(crossinline block: () -> Unit) = setOnClickListener { block() }

/**
 * The same as view.click { }.
 */
@JvmName("clickView")
inline fun click(view: View, crossinline block: () -> Unit) = view.click(block)

inline fun TabLayout.setup(vp: ViewPager) = setupWithViewPager(vp)

/**
 * 设置活动window透明度。
 */
inline fun Window.alpha(a: Float) {
    val lp = attributes
    lp.alpha = a
    // Writing the params back through the attributes setter is what makes the window apply the new
    // alpha.
    attributes = lp
}

/**
 * Each view gets its own listener, and the listener passes the clicked view to block.
 */
inline fun List<View>.click(crossinline block: (View) -> Unit) = forEach { it.setOnClickListener { block(it) } }

/**
 * 为当前View设置四边相同的margin值。
 */
inline fun View.margin(m: Int) {
    margin(m, m, m, m)
}

/**
 * 为当前View设置四边不同的margin值。
 */
inline fun View.margin(l: Int, t: Int, r: Int, b: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        // Runs only when layoutParams is a MarginLayoutParams; otherwise the call does nothing.
        leftMargin = l
        topMargin = t
        rightMargin = r
        bottomMargin = b
        // Asks for a new layout pass so the new margins take effect.
        requestLayout()
    }
}

inline fun Path.walk(vararg points: Pair<Float, Float>) {
    for (i in points.indices) {
        // The first point starts the figure and each later one adds a line; close then joins the
        // last point back to the first, so (0,0),(10,0),(10,10) gives a triangle.
        if (0 == i) moveTo(points[i].first, points[i].second)
        else lineTo(points[i].first, points[i].second)
    }
    close()
}

/**
 * Reads 0 when the view has no margin params, and writes are then ignored.
 */
inline var View.bottomMargin: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = value
            requestLayout()
        }
    }

/**
 * bottomMargin in function form, as callers also write it: view.setBottomMargin(m).
 */
@JvmName("bottomMarginOf")
fun View.setBottomMargin(bottom: Int) {
    bottomMargin = bottom
}

/**
 * Kept in a view tag, so each view has its own value; it is 0 before the first click, so the first
 * click always passes.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0L
    set(value) {
        setTag(R.id.triggerLastTimeKey, value)
    }

/**
 * Defaults to -1 when no delay was stored, so every click passes.
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else -1L
    set(value) {
        setTag(R.id.triggerDelayKey, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // The last time is updated even when a click is rejected, so repeated taps keep the block
    // going: with an 800 ms delay, taps at t, t+500 and t+1100 give pass, reject, reject.
    val isEnable = currentClickTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentClickTime
    return isEnable
}

fun <T : View> T.clickWithTrigger(delay: Long = 800L, block: T.() -> Unit) {
    // Stores the delay on the view before setting the listener; calling this again replaces both.
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable())
            block(this)
    }
}

/**
 * 打开下一个界面。
 */
inline fun <reified T : Activity> ktStartActivity(context: Context) = context.startActivity(Intent(context, T::class.java))

/**
 * block can fill the intent, for example with extras, before the activity starts.
 */
inline fun <reified T : Activity> ktStartActivity(context: Context, crossinline block: Intent.() -> Unit) = context.startActivity(Intent(context, T::class.java).apply(block))

inline fun LinearLayout.av(vararg vs: View) = vs.forEach { addView(it) }

inline fun clicks(vararg views: View, crossinline block: () -> Unit) {
    views.forEach {
        // Every view runs the same block, and the clicked view is not passed in.
        it.setOnClickListener { block() }
    }
}

/**
 * Each pair is a view id and the text to set on that view.
 */
inline fun Holder.text(vararg ps: Pair<Int, String>) = ps.forEach { setText(it.first, it.second) }

/**
 * The same as dp2px(this, dp).
 */
@JvmName("contextDp2px")
fun Context.dp2px(dp: Float): Int = dp2px(this, dp)

/**
 * The same as sp2px(this, sp).
 */
@JvmName("contextSp2px")
fun Context.sp2px(sp: Float): Int = sp2px(this, sp)

inline fun dp2px(context: Context, dp: Float): Int {
    val r = context.resources
    // The value is scaled by the display density and truncated; at density 2.75, 10 dp gives 27.5
    // and then 27.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics).toInt()
}

inline fun sp2px(context: Context, sp: Float): Int {
    val r = context.resources
    // Adding 0.5 rounds to the nearest pixel for positive values; at scaledDensity 2.75, 10 sp
    // gives 28.
    return (sp * r.displayMetrics.scaledDensity + 0.5f).toInt()
}

/**
 * 便捷调用[LayoutInflater.inflate()]方法。
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = true): View = LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * strDate holds seconds since the epoch; null or blank input gives an empty string.
 */
inline fun parseDate(strDate: String?, pattern: String = "yyyy-MM-dd HH:mm:ss") = if (strDate.isNullOrBlank()) {
    ""
} else {
    var date = 0L
    var format: SimpleDateFormat? = null
    try {
        // If toLong throws, format stays null and the result is "" rather than a date; "1" becomes
        // 1000 ms.
        date = strDate.toLong() * 1000
        format = SimpleDateFormat(pattern)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Formats in the default locale and time zone.
    format?.format(Date(date)).orEmpty()
}

/**
 * 根据屏幕比例裁剪出来的最终图片。
 *
 * @param outputX 输出图片宽度
 * @param outputY 输出图片高度
 */
inline fun startPhotoZoom(activity: Activity?, code: Int, uri: Uri?, outputX: Int = 400, outputY: Int = 400, tempFile: File) {
    val sysWidth = KtScreenUtils.getSysWidth(activity)
    // The crop box height is scaled from the screen width by the output ratio: width 1080 at
    // 400x400 gives 1080. An outputX of 0 throws ArithmeticException.
    val sysHeight = sysWidth * outputY / outputX
    // With a null activity, the intent is built but never started.
    Intent("com.android.camera.action.CROP").apply {
        setDataAndType(uri, "image/*")
        putExtra("crop", "true")//可裁剪
        putExtra("aspectX", sysWidth)
        putExtra("aspectY", sysHeight)// 裁剪框宽高比例
        putExtra("outputX", outputX)
        putExtra("outputY", outputY)// 设置输出宽高
        putExtra("scale", true)
        putExtra("return-data", false)//是否将数据保留在Bitmap中返回
        // Because return-data is false, the cropped image is written to tempFile rather than
        // returned as a Bitmap.
        putExtra("output", Uri.fromFile(tempFile))
        putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
    }.also { activity?.startActivityForResult(it, code) }
}

/**
 * 隐藏软键盘
 */
inline fun hideKeyboard(act: Activity) =
        (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(act.window.decorView.windowToken, 0)

inline fun <T : Fragment> newFrag(frag: T, block: Bundle.() -> Unit) = frag.apply {
    // Gives the fragment a new Bundle filled by block and returns the same fragment.
    arguments = Bundle().apply(block)
}

/**
 * 去掉名字重复的地址字符。
 */
inline fun formatAddressStr(province: String?, city: String?, area: String? = null) = with(StringBuilder("")) {
    // Blank parts are skipped, and city is left out when it equals province: ("A","A","B") gives
    // "A-B". With no province, the result starts with "-".
    province?.takeIf { it.isNotBlank() }?.run { append(this) }
    city?.takeIf { it.isNotBlank() }?.run { if (province != this) append("-$this") }
    area?.takeIf { it.isNotBlank() }?.run { append("-$this") }
    toString()
}

inline fun formatAddressStr2(area: String? = null, add: String? = null) = with(StringBuilder("")) {
    // The two parts are joined with no separator.
    area?.takeIf { it.isNotBlank() }?.run { append(this) }
    add?.takeIf { it.isNotBlank() }?.run { append(this) }
    toString()
}

/**
 * 拼接两级选择项的文本，两者相同时只保留一个。
 */
inline fun <T : IPickerViewData> formatDoubleLinkStr(t1: T?, t2: T?): String {
    val sb = StringBuilder("")
    t1?.pickerViewText?.takeIf { it.isNotBlank() }?.run { sb.append(this) }
    t2?.pickerViewText?.takeIf { it.isNotBlank() }?.run {
        // Compares against t1's text even when that text was blank, so (blank, "x") gives "-x".
        if (t1?.pickerViewText != this) sb.append("-$this")
    }
    return sb.toString()
}

/**
 * 为ViewPager设置Fragment并与TabLayout关联。
 */
inline fun showFragment(tabLayout: TabLayout,
                        viewPager: ViewPager,
                        manager: FragmentManager,
                        titles: List<String>,
                        isCustomView: Boolean = false,
                        mode: Int = TabLayout.MODE_FIXED,
                        noinline getTabView: (selectIndex: Int) -> View? = { null },
                        noinline changeTabSelect: (TabLayout.Tab?) -> Unit = { },
                        noinline getFragment: (index: Int) -> Fragment?) {
    viewPager.adapter = CommonFragmentPagerAdapterV2(manager, titles.toTypedArray(), getFragment)
    // Builds the tabs from the pager adapter, so tabCount below is only correct after this call.
    tabLayout.setup(viewPager)
    tabLayout.tabMode = mode
    /**
     * 选中的页面超出缓存页数时扩大缓存页数。
     */
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(pos: Int) {
            // Raises the offscreen limit to the selected index and never lowers it: selecting page
            // 3 with a limit of 1 keeps pages up to 3 cached.
            if (viewPager.offscreenPageLimit < pos) {
                viewPager.offscreenPageLimit = pos
            }
        }
    })

    if (isCustomView) {
        // getTabView gets each tab index; a null result leaves the default tab view.
        repeat(tabLayout.tabCount) { index -> tabLayout.getTabAt(index)?.customView = getTabView(index) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only registered in custom-view mode.
                changeTabSelect(tab)
            }
        })
    }
}

/**
 * 返回两个列表在相同位置上元素不同的下标。
 */
inline fun <T> eqx(e: List<T>, q: List<T>): List<Int> {
    val list = ArrayList<Int>()
    // Only indices present in both lists are checked: [1,2,3] against [1,5] gives [1].
    e.forEachIndexed { i, t -> if (q.size > i && t != q[i]) list.add(i) }
    return list
}


inline fun call(con: Context, mobile: String) {
    // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
    con.startActivity(Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:$mobile") })
}

inline fun showTranDialog(activity: Activity) = AlertDialog.Builder(activity).create().apply {
    setCanceledOnTouchOutside(false)
    // No content and no dimming behind it, and outside touches don't cancel it; the shown dialog
    // is returned.
    window!!.setDimAmount(0.0f)
    show()
}
