/*
 * Screen that loads symptom records from the local store, groups them into categories and offers a
 * text search over the grouped entries. initData wires the header, search box, clear icon and two
 * RecyclerViews, then calls getData. getData fills the shared list, which onQueryTextChange later
 * filters. Tapping a match opens a detail screen with the symptom's fields as extras, and back
 * first clears an active query. The activity registers with EventBus in initData, unregisters in
 * onDestroy and closes itself on one specific event.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.westertpatient.adapter.Xy_mobanSymptomAdapter
import com.elrivia.ui.homedoctor.westertpatient.bean.SymptomsBeanNew

import dao.SymptomsBean
import dao.SymptomsDao
import dao.Zy_medical_template_Bean

import de.greenrobot.event.EventBus

/**
 * 临床症状智能诊断
 */
class Xy_mobanSymptom_Activity : com.elrivia.base.KotlinBaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.xy_moban_symptom_act
    }

    private var mXy_mobanSymptomAdapter: Xy_mobanSymptomAdapter? =null
    /**
     * Flat rows from the store; category rows have pid 0, and child rows point to a category's id
     * through pid.
     */
    private var symptomsBeanList: MutableList<SymptomsBean> = mutableListOf()

    //症状类型

    private val list = java.util.ArrayList<SymptomsBeanNew>()
    /**
     * Adapter for the filtered results, shown over the grouped list while a query is entered.
     */
    private var searchListAdapter: MySearchListAdapter? = null
    override fun initData() {
        findViewById<com.elrivia.view.HeadLayoutTitleView>(R.id.mHeadLayoutTitleView)?.setTitle("临床症状智能诊断")

        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBus.getDefault().register(this)

        findViewById<com.elrivia.view.HeadLayoutTitleView>(R.id.mHeadLayoutTitleView).setImageRightOnClickListener(object : com.elrivia.view.HeadLayoutTitleView.OnViewClickListener {
            override fun setImgLeftOnClickListener(view: android.view.View?) {
                onBackPressed()
            }

            override fun setImgRightOnClickListener(view: android.view.View?) {

            }
        })

        findViewById<EditText>(R.id.group_search_view).addTextChangedListener(object : com.elrivia.view.SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onQueryTextChange(s.toString())
                val ivError = findViewById<android.widget.ImageView>(R.id.ivError)
                // The clear icon is visible only while the box holds text.
                ivError.visibility = if (android.text.TextUtils.isEmpty(s)) android.view.View.GONE else android.view.View.VISIBLE
            }
        })
        findViewById<android.widget.ImageView>(R.id.ivError).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Clearing the text fires the watcher with empty input, which hides the search
                // list.
                findViewById<EditText>(R.id.group_search_view).setText(null)
            }

        })

        searchListAdapter = MySearchListAdapter()
        findViewById<RecyclerView>(R.id.fragment_listview)?.adapter =searchListAdapter

        searchListAdapter?.setOnItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: android.view.View?, i: Int) {
                val item = adapter.getItem(i) as SymptomsBean
                val intent = Intent(this@Xy_mobanSymptom_Activity, Xy_moban_xiangqing_zz_tz_Activity::class.java)
                intent.putExtra("title", item?.name)
                // The id is sent as a decimal String extra, so 42 becomes "42" rather than a Long.
                intent.putExtra("id", item.id.toLong().toString())
                intent.putExtra("handle", item?.handle)
                intent.putExtra("performance", item?.performance)
                intent.putExtra("summary", item?.summary)
                startActivity(intent)

            }

        })



        mXy_mobanSymptomAdapter = Xy_mobanSymptomAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mXy_mobanSymptomAdapter

        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false



        // Runs after the adapters exist, because getData hands its result to
        // mXy_mobanSymptomAdapter.
        getData()

    }

    private fun getData() {
            try {
                //症状类型
                symptomsBeanList =  SymptomsDao.queryLove(this,"2")
                // Two passes over the same rows: each row with pid 0 becomes a category, and an
                // inner scan collects the rows whose pid equals that category's id. For example, a
                // category with id 5 gathers every row with pid 5.
                symptomsBeanList.forEach {
                    if (it.pid == 0L){
                        val bean = SymptomsBeanNew()
                        bean.categoryName = it.name
                        // This throws if a category row has no id, and the catch below then ends
                        // the grouping early.
                        val pid = it.id!!
                        symptomsBeanList.forEach { e->
                            if (pid==e.pid){
                                bean.symptomsBeanList.add(e)
                            }
                        }
                    // Only categories are added, so a row whose pid matches no category never
                    // appears.
                    list.add(bean)
                    }
                }

                // Called from the UI thread, runOnUiThread runs the update at once.
                runOnUiThread {

                    mXy_mobanSymptomAdapter?.setNewData(list)

                }
            }catch (e: Exception){
                // Failures are only printed, and list keeps any categories added before the error.
                e.printStackTrace()
            }

    }

    private fun onQueryTextChange(
            newText: String
    ): Boolean {
        if (!android.text.TextUtils.isEmpty(newText)) {
            findViewById<RecyclerView>(R.id.fragment_listview)?.visibility = android.view.View.VISIBLE

            //分段过滤
            val searchList = ArrayList<SymptomsBean>()
            // Case-sensitive substring match over every category's children; for example, "ab"
            // matches "cab" but not "AB".
            for (i in 0 until list.size) {
                for (j in 0 until list[i].symptomsBeanList.size) {
                    val name = list[i].symptomsBeanList[j].name
                    if (name.contains("$newText")) {
                        searchList.add(list[i].symptomsBeanList[j])
                    }
                }
            }
            // The query is stored with the results so each row can be highlighted.
            searchListAdapter?.setItems(searchList, newText)
        } else { //没有搜索关键字的时候，隐藏搜索列表
            // INVISIBLE rather than GONE, so isShown in onBackPressed returns false afterwards.
            findViewById<RecyclerView>(R.id.fragment_listview)?.visibility = android.view.View.INVISIBLE
        }
        return true
    }

    @de.greenrobot.event.Subscribe(threadMode = de.greenrobot.event.ThreadMode.MainThread)
    fun onEventMainThread(event: Zy_medical_template_Bean) {

        // Only an event whose chinese_medicine_diagnosis equals this exact marker closes the
        // screen; all other events are ignored.
        if (event.chinese_medicine_diagnosis == "呵呵呵") {

            finish()

        }
    }

    override fun onBackPressed() {
        // While the search list is shown, back clears the query instead of leaving the screen.
        if (findViewById<RecyclerView>(R.id.fragment_listview)
                    .isShown) {
            findViewById<EditText>(R.id.group_search_view).setText(null)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }



    private class MySearchListAdapter : BaseQuickAdapter<SymptomsBean, BaseViewHolder>(R.layout.item_search_list) {


        /**
         * Query from the last setItems call, passed to FindUtil for each row.
         */
        private var keywords: String? = null

        fun setItems(symptomsBeanList: List<SymptomsBean>?, keywords: String?) {
            this.keywords = keywords
            setNewData(symptomsBeanList)
        }

        override fun convert(helper: BaseViewHolder, item: SymptomsBean) {
            // The row text comes from FindUtil.findSearch, given the theme colour, the item's name
            // and the current keywords.
            helper.setText(R.id.text, com.elrivia.utils.search.FindUtil.findSearch(ContextCompat.getColor(mContext,
                    R.color.them_color), item.name, keywords))
        }



    }

}
