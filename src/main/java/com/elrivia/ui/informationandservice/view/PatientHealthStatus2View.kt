/*
 * Shows a card with a BuySingleData's health text and, when its img field holds a JSON array of
 * strings, a five-column grid of images loaded with Glide. The JSON is parsed once in init, and a
 * parse failure or empty result hides the grid instead of building the adapter. Tapping an image
 * opens ViewPagerImageActivity with the whole list and the tapped index.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.ocr.ui.R as OcrR
import com.bumptech.glide.Glide
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.ViewPagerImageActivity
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate
import com.elrivia.utils.xadapter.Xadapter
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@SuppressLint("ViewConstructor")
class PatientHealthStatus2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    srBean: BuySingleBean.BuySingleData)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val rv:RecyclerView
    private var adapter: CommonRecyclerAdapter<String>? = null

    init {
        inflate(R.layout.view_patient_health_status2)
        super.setOrientation(VERTICAL)
        super.setBackgroundResource(R.drawable.bac_ffffff_5)
        super.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        context.dp2px(10f).apply { super.setPadding(this,this,this,this) }

        findViewById<TextView>(R.id.health_tv).text = srBean.health
        // Only category "1" replaces the title text; any other value keeps the layout's own title.
        if (srBean.category=="1")
            findViewById<TextView>(OcrR.id.title).setString("咨询问诊主要病症：")

        rv = findViewById(R.id.rv)
        // Nested scrolling is turned off so the grid does not scroll on its own inside a scrolling
        // parent.
        rv.isNestedScrollingEnabled = false
        // A malformed img string is caught, its stack trace is printed, and the result is null,
        // which is handled the same as having no images.
        val list = try {
            val imgList = srBean.img
            Gson().fromJson<List<String>>(imgList, object : TypeToken<List<String>>() {}.type)
        }catch (e:Exception){e.printStackTrace();null}

        if (list.isNullOrEmpty()) rv.visibility = View.GONE
        else initAdapter(list)
    }


    private fun initAdapter(l: List<String>){
        if (l.isEmpty()) return
        // The first call builds the adapter over l and attaches it with a five-column grid. A
        // later call only appends l through addDatas.
        if (adapter==null) {
            adapter = Xadapter<String>(context)
                    .data(l)
                    .layoutId(R.layout.item_rv_iv)
                    .bind(1){_, holder, _, rb, _ ->
                        with(holder.getView<ImageView>(R.id.iv)){
                            Glide.with(context).load(rb).into(this)
                        }

                    }.itemClickListener { i, _ ->
                        ViewPagerImageActivity.start(context,l,i)
                    }.create()
            rv.adapter = adapter
            rv.layoutManager = GridLayoutManager(context,5)
        }
        else adapter!!.addDatas(l)
    }




}
