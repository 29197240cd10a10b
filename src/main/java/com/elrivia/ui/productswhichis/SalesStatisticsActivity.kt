/*
 * Shows a supplier's sales statistics by hosting a SalesStatisticsFragment and feeding it three
 * filters: a product id, a start time and an end time. The product comes from a picker list that
 * is fetched from the server on the first tap and cached. The time range comes from six tabs, five
 * of them computed from the current clock and one chosen in a date picker. Every change of product
 * or range passes all three current values to the fragment's sh. Totals come back to this screen
 * as an SSAEvent on the event bus and are written into three text views.
 */
package com.elrivia.ui.productswhichis

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.MyHealthProductBean
import com.elrivia.bean.ProductPickerItem
import com.elrivia.bean.event.SSAEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.fragment.SalesStatisticsFragment
import com.elrivia.ui.productswhichis.utils.CustomPeriodPicker
import com.elrivia.utils.OneLink
import com.elrivia.utils.click
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_sales_statistics.*
import okhttp3.Call

class SalesStatisticsActivity : KtBaseActivity(R.layout.activity_sales_statistics, true),
    View.OnClickListener {
    /**
     * Read from the launching intent. It becomes an empty string when the extra is missing, and it
     * is sent both to the fragment and to the product request.
     */
    private var supplierId = ""
    private lateinit var fragment: SalesStatisticsFragment
    private lateinit var tabViews: List<TextView>
    override fun initToolbar() = bar("销售统计")

    /**
     * These three values are shared by the product picker and the tabs. Picking a product keeps
     * the current times, and changing the tab keeps the current product. All three start empty,
     * and the first tab sets both times back to empty.
     */
    private var goodsId = ""
    private var timeStart = ""
    private var timeEnd = ""

    override fun initView() {
        supplierId = intent.getStringExtra("supplierId").orEmpty()
        val drawable1 = resources.getDrawable(R.drawable.xl)
        // setCompoundDrawables draws a drawable only if its bounds are already set, so the arrow
        // gets a 40 by 40 pixel box here.
        drawable1.setBounds(0, 0, 40, 40)
        att1.setCompoundDrawables(null, null, drawable1, null)

        // The first tab starts selected to match the empty start and end times, but the fragment
        // gets no sh call for it at startup.
        tv1.isSelected = true

        // The fragment must be created before any click listener is set, because selectTab and
        // show call fragment.sh, and reading an unset lateinit property throws.
        fragment = SalesStatisticsFragment.newInstance(supplierId)
        supportFragmentManager.beginTransaction().add(R.id.frameLayoutxx, fragment)
            .commit()

        name1.setOnClickListener(this)
        att1.setOnClickListener(this)
        // The order of this list must match the positions used in selectTab, since that method
        // marks the view at the given index as selected.
        tabViews = mutableListOf(tv1, tv2, tv3, tv4, tv5, tv6)
        tabViews.click {
            when (it.id) {
                R.id.tv1 -> selectTab(0)
                R.id.tv2 -> selectTab(1)
                R.id.tv3 -> selectTab(2)
                R.id.tv4 -> selectTab(3)
                R.id.tv5 -> selectTab(4)
                R.id.tv6 -> selectTab(5)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.name1, R.id.att1 -> {
                // The product list is fetched once and then cached. onError only shows a message, so
                // after a failed request list stays null and the next tap tries again.
                if (list == null) {
                    val data: MutableMap<String, Any> = mutableMapOf(
                        "type" to "2",
                        "supplier_id" to "${supplierId}",
                        "status" to "2")
                    val postData = mutableMapOf(
                        "action" to "goods",
                        "page" to "${1}",
                        "pagesize" to "${20}"
                    )
                    // data always holds three entries here, so the filter is always sent as a JSON
                    // string under the "data" key.
                    if (data.isNotEmpty()) {
                        val json = Gson().toJson(data)
                        postData["data"] = json
                    }
                    // The entries of postData are copied on top of the map returned by MapUtils,
                    // so a key present in both takes the value from postData.
                    val map = MapUtils.getMap(this)
                    for ((key, value) in postData)
                        map[key] = value
                    Log.v("SalesStatistics", "map  = " + Gson().toJson(map))
                    OkHttpUtils
                        .post()
                        .apply {
                            for ((key, value) in map)
                                addParams(key, value)
                        }
                        .url("https://www.health-service.example/api/jkb.php?")
                        .build()
                        .execute(object : StringCallback() {
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                Log.v("SalesStatistics", "error = " + e?.message)
                                Toast.makeText(this@SalesStatisticsActivity, "加载失败", Toast.LENGTH_SHORT).show()
                            }

                            override fun onResponse(response: String?, id: Int) {
                                Log.v("SalesStatistics", "response = " + response)
                                // If the response cannot be parsed, bean is null and nothing is
                                // cached, so the next tap sends the request again.
                                val bean = try {
                                    Gson().fromJson(response, MyHealthProductBean::class.java)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                bean?.let {
                                    list = it.ps
                                    show()
                                }
                            }
                        })
                } else show()
            }
        }
    }

    private var list: ArrayList<ProductPickerItem>? = null
    /**
     * Does nothing while list is null. Otherwise it opens the picker on the cached list, fills the
     * header with the chosen item and refreshes the fragment using the current time range.
     */
    private fun show() {
        list?.let {
            OneLink.show(this, it) {
                Glide.with(this).load(it?.image)
                    .error(R.drawable.pic_information_icon).into(pic1)
                name1.text = it?.goods_name
                att1.text = it?.specifications
                // A missing product id is stored as an empty string.
                goodsId = it?.product_id ?: ""
                Log.v("SalesStatistics", "gId = " + goodsId)
                fragment.sh(goodsId, timeStart, timeEnd)
            }
        }
    }


    private val dateTimeFormat = "yyyy-MM-dd HH:mm:ss"
    private val dateFormat = "yyyy-MM-dd"

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { i, v -> v.isSelected = i == position }
        val format = SimpleDateFormat(dateTimeFormat, Locale.PRC)
        val calendar = Calendar.getInstance(Locale.CHINA)
        // date is formatted before the calendar is changed, so it holds the current moment and
        // becomes timeEnd for tabs 1 to 4.
        var date = format.format(calendar.time)
        when (position) {
            0 -> {/*全部*/
                time.visibility = View.GONE
                timeStart = ""
                timeEnd = ""
                fragment.sh(goodsId, timeStart, timeEnd)
            }
            // At 14:30:00 on some day D, this gives a start of D 00:00:00 and an end of D
            // 14:30:00. Milliseconds are not reset, but the format drops them.
            1 -> {/*今日*/
                time.visibility = View.VISIBLE
                time.text = dateRange(1, 0)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                timeEnd = date
                date = format.format(calendar.time)
                timeStart = date
                fragment.sh(goodsId, timeStart, timeEnd)
            }
            // The start is midnight six days back, so the range covers seven calendar days
            // including today. The label from dateRange(1, 6) shows the same days.
            2 -> {/*最近一周*/
                time.visibility = View.VISIBLE
                time.text = dateRange(1, 6)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.add(Calendar.DATE, -6)
                timeEnd = date
                date = format.format(calendar.time)
                timeStart = date
                fragment.sh(goodsId, timeStart, timeEnd)
            }
            // Calendar.add with MONTH clamps the day to the length of the target month. For
            // example, starting from the 31st of a month that follows a 30-day month gives a start
            // on the 30th.
            3 -> {/*最近一个月*/
                time.visibility = View.VISIBLE
                time.text = dateRange(2, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.add(Calendar.MONTH, -1)
                timeEnd = date
                date = format.format(calendar.time)
                timeStart = date
                fragment.sh(goodsId, timeStart, timeEnd)
            }
            4 -> {/*最近三个月*/
                time.visibility = View.VISIBLE
                time.text = dateRange(2, 3)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.add(Calendar.MONTH, -3)
                timeEnd = date
                date = format.format(calendar.time)
                timeStart = date
                fragment.sh(goodsId, timeStart, timeEnd)
            }
            // The picker returns two date strings. They are widened to whole days, from 00:00:00
            // on the start date to 23:59:59 on the end date.
            5 -> {/*自定义*/
                time.visibility = View.VISIBLE
                CustomPeriodPicker.show(this) { start, end ->
                    time.text = "$start ～ $end"
                    timeStart = "$start 00:00:00"
                    timeEnd = "$end 23:59:59"
                    fragment.sh(goodsId, timeStart, timeEnd)
                }
            }
        }
    }

    /**
     * Builds the label "start ～ end" from dates only. Type 1 moves the start back i days and type
     * 2 moves it back i months. Any other type leaves the start equal to today. For example,
     * dateRange(1, 6) on the 10th of a month gives the 4th through the 10th.
     */
    private fun dateRange(type: Int, i: Int): String {
        val format = SimpleDateFormat(dateFormat, Locale.PRC)//yyyy-MM-dd
        val calendar = Calendar.getInstance(Locale.CHINA)
        val end = format.format(calendar.time)
        val calendar1 = Calendar.getInstance(Locale.CHINA)//起始日期
        when (type) {
            1 -> calendar1.add(Calendar.DATE, -i)//天
            2 -> calendar1.add(Calendar.MONTH, -i)//月
        }
        val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.PRC)//yyyy-MM-dd
        val start = simpleDateFormat.format(calendar1.time)
        return "$start ～ $end"
    }

    override fun lazyLoad() {

    }

    /**
     * This runs on the main thread because it writes to views. totalBuyMoney must be a number string, or
     * toFloat throws. It is shown rounded to two decimals.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: SSAEvent) {
        num1.text = event.numberOfPieces
        num2.text = event.totalBuyNumber
        num3.text = "%.2f".format(event.totalBuyMoney.toFloat())
    }
}
