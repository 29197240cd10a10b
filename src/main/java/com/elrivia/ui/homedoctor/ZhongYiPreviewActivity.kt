/*
 * Shows a read-only preview of a Zy_medicalBean passed in the launching intent: a breadcrumb of
 * titles, three diagnosis and treatment text fields, and a five-row list built from the bean. Rows
 * at positions 2 to 4 can open ZyAddsubtractActivity when their flag is true, passing the raw
 * subtraction, medicine and chinese_therapy strings plus an index from 1 to 3. While the activity
 * is alive it is registered on the default EventBus, and a matching Zy_medical_template_Bean event
 * appends extra text to those three rows and resets the adapter. The bottom button forwards the
 * bean and the current rows to FileListActivity with type "zy" and closes this screen.
 */
package com.elrivia.ui.homedoctor

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.comm.TextUtil
import com.elrivia.ui.BaseActivity
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.chinesepatient.ZyAddsubtractActivity
import com.elrivia.utils.StringUtil
import dao.Zy_medical_template_Bean
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class ZhongYiPreviewActivity : BaseActivity() {
    private var mMyAdapter: MyAdapter? = null
    /**
     * Row order is fixed, so indices 2, 3 and 4 are the editable rows that both the click handler
     * and the event handler address by position.
     */
    private var list: ArrayList<ZhongYiPreviewBean> = ArrayList()
    private var data: Zy_medicalBean? = null
    private var medicine: String = ""
    private var chinese_therapy: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhongyi_preview_act)
        // Registered here and unregistered in onDestroy, so events arrive only between those two
        // calls.
        EventBus.getDefault().register(this)
        findViewById<TextView>(com.calvono.publicframework.R.id.txt_title).text = "智能诊疗"
        val view = findViewById<ImageView>(com.calvono.publicframework.R.id.img_left)
        view.visibility = View.VISIBLE
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        data = intent.getParcelableExtra<Zy_medicalBean>("data")
        val list_title = intent.getStringArrayListExtra("list_title")
        // Joins the titles with a coloured arrow fragment and leaves it off after the last one, so
        // [A, B, C] becomes A → B → C with both arrows coloured.
        if (list_title != null && !list_title.isEmpty()) {
            val size = list_title.size
            var titlesHtml = ""
            for (index in 0..size - 1) {
                titlesHtml += if (index == list_title.size - 1) {
                    list_title[index]
                } else {
                    list_title[index] + "<font color=\"#00b192\"> → </font>"
                }
            }
            val mTextView = findViewById<TextView>(R.id.mTextView)
            mTextView.text = Html.fromHtml(titlesHtml)
        }
        findViewById<Button>(R.id.but1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ZhongYiPreviewActivity, FileListActivity::class.java)
                intent.putExtra("type", "zy")
                intent.putExtra("data", data)
                // Sends the current rows, including any text appended by events, rather than
                // values rebuilt from the bean.
                intent.putParcelableArrayListExtra("list", list)
                startActivity(intent)
                finish()
            }
        })
        // Without a bean, none of the text fields, rows or adapter are set up, so the RecyclerView
        // stays empty.
        if (data != null) {
            medicine = getmedicine()
            chinese_therapy = getgetChinese_therapy()
            findViewById<TextView>(R.id.mTextView1).text = StringUtil.isNull(data?.chinese_medicine_diagnosis)
            findViewById<TextView>(R.id.mTextView2).text = StringUtil.isNull(data?.western_medicine_diagnosis)
            findViewById<TextView>(R.id.mTextView3).text = StringUtil.isNull(data?.western_medicine_treatment)
            findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
            mMyAdapter = MyAdapter()
            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mMyAdapter
            mMyAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    val bean = adapter?.data?.get(position) as ZhongYiPreviewBean
                    // The tappable view is visible only when the flag is true (see convert), and
                    // this guard repeats that check.
                    if (!bean.isjiajian!!) {
                        return
                    }
                    when (view.id) {
                        R.id.textView18 -> {
                            // Maps list position to the index extra: position 2 gives 1, position
                            // 3 gives 2 and position 4 gives 3, while positions 0 and 1 do
                            // nothing.
                            when (position) {
                                2 -> {
                                    openZyAddsubtractActivity(1)
                                }
                                3 -> {
                                    openZyAddsubtractActivity(2)
                                }
                                4 -> {
                                    openZyAddsubtractActivity(3)
                                }
                            }
                        }
                    }
                }
            })

            // Rows 0 and 1 never show the edit link. Rows 2 to 4 take their flag from a StringUtil
            // check on the raw bean field, while the text shown for rows 3 and 4 is the part
            // extracted by the helpers.
            list.add(ZhongYiPreviewBean("治法", data?.treatment_method, false))
            list.add(ZhongYiPreviewBean("主方", data?.main_party, false))
            list.add(ZhongYiPreviewBean("中药", data?.pharmacy, StringUtil.isNullBoolean(data?.subtraction)))
            list.add(ZhongYiPreviewBean("中成药", medicine, StringUtil.isNullBooleanString(data?.medicine)))
            list.add(ZhongYiPreviewBean("中医其他疗法", chinese_therapy, StringUtil.isNullBooleanString(data?.chinese_therapy)))
            mMyAdapter?.setNewData(list)
        }
    }

    private fun openZyAddsubtractActivity(index: Int) {
        val intent = Intent(this, ZyAddsubtractActivity::class.java)
        // Passes the raw, unparsed field strings, not the extracted display text. This relies on
        // data being set, and the click listener is attached only in that case.
        intent.putExtra("subtraction", data!!.subtraction)
        intent.putExtra("medicine", data!!.medicine)
        intent.putExtra("chinese_therapy", data!!.chinese_therapy)
        intent.putExtra("index", index)
        startActivity(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(_event: Zy_medical_template_Bean) {
        // Only events carrying this exact marker in chinese_medicine_diagnosis are handled; all
        // others are ignored.
        if (_event.chinese_medicine_diagnosis == "呵呵呵") {
            if (!TextUtil.isEmpty(_event.pharmacy)) {
                // Text is rebuilt from the unchanged bean each time, so a later event replaces an
                // earlier addition instead of stacking on it. Pharmacy text is joined with no
                // separator, while the other two rows use a newline.
                val pharmacyText = data!!.pharmacy + _event.pharmacy
                list.set(2, ZhongYiPreviewBean("中药", pharmacyText, StringUtil.isNullBoolean(data?.subtraction)))
            }
            if (!TextUtil.isEmpty(_event.medicine)) {
                val medicineText = getmedicine() + "\n" + _event.medicine
                list.set(3, ZhongYiPreviewBean("中成药", medicineText, StringUtil.isNullBooleanString(data?.medicine)))
            }
            if (!TextUtil.isEmpty(_event.chinese_therapy)) {
                val therapyText = getgetChinese_therapy() + "\n" + _event.chinese_therapy
                list.set(4, ZhongYiPreviewBean("中医其他疗法", therapyText, StringUtil.isNullBooleanString(data?.chinese_therapy)))
            }
            // Resets the adapter with the same list instance so the replaced rows are redrawn.
            mMyAdapter?.setNewData(list)
        }

    }

    class MyAdapter() : BaseQuickAdapter<ZhongYiPreviewBean, BaseViewHolder>(R.layout.zhongyi_item) {

        override fun convert(helper: BaseViewHolder?, item: ZhongYiPreviewBean?) {
            // setGone shows textView18 when isjiajian is true and hides it otherwise.
            // addOnClickListener routes taps on it to the activity's item-child listener.
            helper?.setText(R.id.textView16, StringUtil.isNull(item?.name))?.setGone(R.id.textView18, item?.isjiajian!!)
                    ?.setText(R.id.textView19, StringUtil.isNull(item?.title))?.addOnClickListener(R.id.textView18)
        }
    }

    private fun getmedicine(): String {
        var medicine_test = ""
        if (!TextUtil.isEmpty(data?.medicine)) {
            // With "#|" present, the text runs from index 1 up to that marker, so "|abc#|def"
            // gives "abc". Otherwise it is everything after the first "|", so "3|abc" gives "abc",
            // and a string with no "|" is returned whole because indexOf gives -1 and -1 + 1 is 0.
            if (data!!.medicine!!.contains("#|")) {
                medicine_test = data!!.medicine!!.substring(1, data!!.medicine!!.indexOf("#|"))
            } else {
                medicine_test = data!!.medicine!!.substring(data!!.medicine!!.indexOf("|") + 1)
            }
        }
        return medicine_test
    }

    private fun getgetChinese_therapy(): String? {
        var chinese_therapyStrin = ""
        if (!TextUtil.isEmpty(data?.chinese_therapy)) {
            // The end is the first "#" only when it is past index 0, otherwise the string length.
            // The start is just after the first "|", so "1|cup#x" gives "cup", and with no "|" the
            // text starts at 0.
            val endInt = if (data!!.chinese_therapy!!.indexOf("#") > 0) {
                data!!.chinese_therapy!!.indexOf("#")
            } else {
                data!!.chinese_therapy!!.length
            }
            chinese_therapyStrin = data!!.chinese_therapy!!.substring(data!!.chinese_therapy!!.indexOf("|") + 1, endInt)
        }
        return chinese_therapyStrin
    }

}
