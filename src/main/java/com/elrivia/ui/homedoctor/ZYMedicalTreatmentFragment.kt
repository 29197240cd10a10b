/*
 * Shows a three-level category tree read through Zy_medical_category_Dao. Top-level entries
 * (parent id "0") appear in a horizontal RecyclerView. The selected entry's children become
 * section headers in a ListView, and each section holds a GridView of its own children. Picking a
 * top-level entry reloads map2 and list_key and rebuilds the section list. The search box
 * prefix-matches every third-level name, collected once by getAllQuery, and a tap on a leaf or a
 * search hit passes its fields through an Intent and the App instance, clears
 * SmartDiagnosisManager and opens a detail activity.
 */
package com.elrivia.ui.homedoctor

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import com.elrivia.comm.App
import com.elrivia.ui.BaseFragment
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.chinesepatient.Zy_moban_xq_Activity
import com.elrivia.ui.homedoctor.chinesepatient.ZyTherapeuticMethodActivity
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager
import com.elrivia.utils.GuangGaoUtils
import com.elrivia.utils.StringUtil
import com.elrivia.utils.sys.NoDoubleClickUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.RecycleView.SimpleAdapter

import dao.Zy_medical_category_Bean
import dao.Zy_medical_category_Dao
import dao.Zy_medical_template_Bean

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class ZYMedicalTreatmentFragment : BaseFragment(), SearchView.OnQueryTextListener {
    /**
     * list_one holds the top-level entries and list_two the children of one of them; getAllQuery
     * and the top-level click handler both reassign them.
     */
    private var list_one: List<Zy_medical_category_Bean> = ArrayList()
    private var list_two: List<Zy_medical_category_Bean> = ArrayList()
    /**
     * Scratch variable shared by several loops and by getView; it holds whichever third-level list
     * was assigned last.
     */
    internal var list_three: List<Zy_medical_category_Bean>? = ArrayList()
    private var list_view: ListView? = null

    /**
     * Maps a second-level name to its children; LinkedHashMap keeps query order, and a repeated
     * name overwrites the earlier entry, so that section shows only once.
     */
    internal var map2: MutableMap<String, List<Zy_medical_category_Bean>>? = null
    private var adapter_one: SimpleAdapter? = null
    private var listview_one: RecyclerView? = null

    /**
     * Section names in map2's key order; the ListView adapter reads it by position, so it is
     * refilled whenever map2 is replaced.
     */
    internal val list_key = ArrayList<String>()
    private var guanggao: ImageView? = null
    /**
     * Parallel to list_content: index i in both refers to the same leaf, and onQueryTextChange
     * depends on that pairing.
     */
    private val arrayList_name = ArrayList<String>()
    private var list_content: MutableList<Zy_medical_category_Bean> = ArrayList()

    //搜索框控件
    private var searchView: SearchView? = null
    private var mSearchListview: ListView? = null
    private var listAdapter: ArrayAdapter<*>? = null

    /**
     * Name of the selected top-level entry, used as the first breadcrumb in list_name.
     */
    internal var name1 = ""
    /**
     * One breadcrumb list reused by every tap; it is cleared and refilled before each Intent is
     * built.
     */
    internal var list_name = ArrayList<String>()


    /**
     * The inflater and container go unused; the view comes from initView and gets match-parent
     * RelativeLayout params here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = initView()
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        initData()

    }

    fun initView(): View {
        // Inflated with a null parent, so no layout params come from the parent, which is why
        // onCreateView sets them.
        val views = View.inflate(activity, R.layout.zy_medical_treatment, null)
        initViews(views)
        return views
    }

    fun initViews(views: View) {//初始化控件

        guanggao = views.findViewById(R.id.image_guanggao) as ImageView
        val arguments = arguments
        // Null when the fragment has no arguments; the value only chooses what GuangGaoUtils
        // shows.
        val key = arguments?.getString("key")
        GuangGaoUtils.initGuanggao(activity, key, guanggao, ArrayList<String>())

        //搜索框控件
        searchView = views.findViewById(R.id.custom_searchview) as SearchView
        mSearchListview = views.findViewById(R.id.custom_search_listview) as ListView

        // Expanding and then clearing focus shows the text field without leaving it focused.
        searchView?.onActionViewExpanded()
        searchView?.clearFocus()//失去焦点
        searchView?.setOnQueryTextListener(this)
        searchView?.queryHint = "请输入病证关键字进行搜索"//搜索框提示
        // getAllQuery only appends to arrayList_name while it replaces list_content, so this clear
        // keeps the two lists aligned when the view is rebuilt.
        arrayList_name.clear()//清历史名字
        // Afterwards list_one, list_two and list_three point at the last branch walked; the lines
        // below reload them for the first top-level entry.
        getAllQuery()//获取病症的所有模板


        list_view = views.findViewById(R.id.list_view) as ListView
        listview_one = views.findViewById(R.id.listview_one) as RecyclerView
        list_one = Zy_medical_category_Dao.queryLoveByID(activity, "0")
        // With no top-level entries list_two stays empty and no section is built.
        list_two = if (list_one.isEmpty()) ArrayList() else Zy_medical_category_Dao.queryLoveByID(activity,
                list_one[0].id!!.toString())
        map2 = LinkedHashMap()
        // The loop below puts list_two[0] under the same key again, so this entry does not change
        // the map's size.
        if (!list_two.isEmpty()) {
            list_three = Zy_medical_category_Dao.queryLoveByID(activity,
                    list_two[0].id!!.toString())
            map2?.put(list_two[0].name, list_three!!)
        }
        if (!list_one.isEmpty()) {
            name1 = list_one[0].name!!
        }
        adapter_one = SimpleAdapter(list_one)
        // Highlights position 0 to match the data loaded just above.
        adapter_one?.setDefSelect(0)
        listview_one?.adapter = adapter_one
        val layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)

        listview_one?.layoutManager = layoutManager


        //第一次进来走这里,拿了所有的数据.
        for (i in list_two.indices) {
            list_three = Zy_medical_category_Dao.queryLoveByID(activity,
                    list_two[i].id!!.toString())
            Log.i("name", list_two[i].name)//名字一样,key覆盖了.
            map2?.put(list_two[i].name!!, list_three!!)
        }

        list_key.clear()
        // If list_two is named A, B, A, map2 ends with keys A and B, A holding the third entry's
        // children, so list_key gets two names.
        for (key in map2!!.keys) {
            println("$key " + map2!![key])
            list_key.add(key)//List<中医名称>
        }

        MyListView()
        adapter_one?.setmOnItemClickListener(object : SimpleAdapter.OnItemClickListener {
            override fun OnItemClick(v: View, position: Int) {


                // Child indexes are relative to the first visible item. With start 2, end 6 and a
                // tap on 3, l is the left of child 1 (item 3), r the left of child 4 (item 6), and
                // the list scrolls by half their difference.
                val start = layoutManager.findFirstVisibleItemPosition()
                val end = layoutManager.findLastVisibleItemPosition()
                val l = listview_one?.getChildAt(position - start)?.left
                val r = listview_one?.getChildAt(end - position)?.left
                listview_one?.scrollBy((l!! - r!!) / 2, 0)//点击滑动

                // name1 is updated before the rebuild so later breadcrumbs use the new top-level
                // entry.
                name1 = list_one[position].name!!
                adapter_one?.setDefSelect(position)
                adapter_one?.notifyDataSetChanged()
                list_two = Zy_medical_category_Dao.queryLoveByID(activity,
                        list_one[position].id!!.toString())
                // A new map replaces the old one; the steps that follow must refill list_key from
                // it before MyListView reads both.
                map2 = LinkedHashMap()
                //第二次重复操作.所有数据进行拿取.
                for (i in list_two.indices) {
                    list_three = Zy_medical_category_Dao.queryLoveByID(activity,
                            list_two[i].id!!.toString())
                    map2?.put(list_two[i].name!!, list_three!!)
                }

                list_key.clear()
                //遍历map2
                for (key in map2!!.keys) {
                    println(key + " " + map2!![key])
                    list_key.add(key)
                }
                // Installs a new adapter over the refreshed list_key and map2.
                MyListView()

            }

            override fun OnItemLongClick(v: View, position: Int) {

            }


        })

    }

    /**
     * Returning false leaves submit to default handling; filtering happens in onQueryTextChange.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        return false
    }

    /**
     * Walks the whole tree with one DAO query per first- and second-level entry, adding each leaf
     * bean and its name in the same order.
     */
    private fun getAllQuery() {//获取数据

        list_content = ArrayList()
        list_one = Zy_medical_category_Dao.queryLoveByID(activity, "0")
        for (i in list_one.indices) {
            list_two = Zy_medical_category_Dao.queryLoveByID(activity, list_one[i].id!!.toString())
            for (j in list_two.indices) {
                list_three = Zy_medical_category_Dao.queryLoveByID(activity, list_two[j].id!!.toString())
                for (k in list_three!!.indices) {
                    list_content.add(list_three!![k])
                    arrayList_name.add(list_three!![k].name)//数组名添加三级目录.

                }
            }
        }


    }

    /**
     * Each row shows a section name and a grid of that section's children, looked up in map2 by
     * name when the row is bound.
     */
    private fun MyListView() {
        list_view?.adapter = (object : BaseAdapter() {
            override fun getCount(): Int {
                return list_key.size
            }

            override fun getItem(i: Int): Any {
                return list_key[i]
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val holder: ViewHolder2
                var view: View
                // A new row is inflated only when no recycled view is given; otherwise the holder
                // stored in its tag is reused.
                if (convertView == null) {
                    holder = ViewHolder2()
                    view = View.inflate(activity, R.layout.zy_type_list_item, null)
                    holder.jb_dir = view.findViewById(R.id.jb_Dir) as TextView
                    holder.gridView = view.findViewById(R.id.gd_item) as GridView
                    view.tag = holder

                } else {
                    view = convertView
                    holder = view.tag as ViewHolder2
                }
                val name = list_key[position]
                holder.jb_dir!!.text = name
                // Writes the shared list_three field, so its value after binding depends on which
                // row was bound last.
                list_three = map2?.get(name)

                if (list_three != null) {
                    val listThree = list_three!!
                    val adapter = GridviewAdapter(listThree)
                    holder.gridView!!.adapter = adapter
                    // list2 is captured for this row, so the click listener reads this section's
                    // items and not the shared field that later rows overwrite.
                    val list2 = list_three
                    holder.gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                                parent: AdapterView<*>?, view: View?,
                                position: Int, id: Long
                        ) {
                            // Repeated taps flagged by NoDoubleClickUtils are ignored.
                            val isDoubleClick = NoDoubleClickUtils.isDoubleClick()
                            if (!isDoubleClick) {
                                list_name.clear()
                                list_name.add(name1)
                                // Breadcrumb is the selected top-level name followed by the tapped
                                // leaf's name.
                                list_name.add(list2?.get(position)?.name!!)
                                val intent = Intent(activity
                                        , ZyTherapeuticMethodActivity::class.java)
                                intent.putStringArrayListExtra("list_title", list_name)
                                intent.putExtra("id", list2?.get(position)?.id!!.toString())//点击item的id传递给下一个页面
                                intent.putExtra("title", list2?.get(position)?.name)
                                intent.putExtra("summary", list2?.get(position)?.summary)
                                intent.putExtra("diagnose_point", list2?.get(position)?.diagnose_point)
                                intent.putExtra("identify_diagnose", list2?.get(position)?.identify_diagnose)
                                intent.putExtra("cause", list2?.get(position)?.cause)
                                // These three values are set on the App instance and not in the
                                // Intent, and they are set even if the summary check below stops
                                // the launch.
                                App.getInstance().health_analysis = list2?.get(position)?.health_analysis
                                App.getInstance().health_guid = list2?.get(position)?.health_guid
                                App.getInstance().health_tip = list2?.get(position)?.health_tip
                                val sub = list2?.get(position)?.summary
                                // An empty summary shows a "暂无数据" toast and opens nothing.
                                if (StringUtil.isEmpty(sub)) {
                                    ToastUtils.showToast(activity, "暂无数据")
                                } else {
                                    // SmartDiagnosisManager's state is cleared just before the new
                                    // screen starts.
                                    SmartDiagnosisManager.getInstance().clear()
                                    startActivity(intent)
                                }

                            }
                        }
                    }
                }

                return view
            }

        })
    }


    /**
     * 监听用户输入字符
     */
    override fun onQueryTextChange(s: String): Boolean {

        // Matching is startsWith on the whole name, so a query matches only names that begin with
        // it, never text in the middle.
        if (!TextUtils.isEmpty(s)) {
            val filter_list_name = ArrayList<String>()
            val filter_list_content = ArrayList<Zy_medical_category_Bean>()
            for (i in arrayList_name.indices) {
                if (arrayList_name[i].startsWith(s)) {
                    filter_list_name.add(arrayList_name[i])
                    // Uses the same index in list_content because both lists were filled in step
                    // by getAllQuery.
                    filter_list_content.add(list_content[i])
                }
            }
            // A new adapter and a new click listener are built on each keystroke.
            listAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, filter_list_name)
            mSearchListview?.adapter = listAdapter
            mSearchListview?.visibility = View.VISIBLE

            // The listener keeps this keystroke's filter_list_content, so position maps to the
            // filtered bean that was shown.
            mSearchListview?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Search hits open Zy_moban_xq_Activity, with no double-click guard and no
                    // summary check, while grid taps open ZyTherapeuticMethodActivity.
                    val intent = Intent(activity, Zy_moban_xq_Activity::class.java)

                    list_name.clear()
                    // name1 is the currently selected top-level entry, which need not be the
                    // matched leaf's own ancestor.
                    list_name.add(name1)
                    list_name.add(filter_list_content[position].name)
                    intent.putExtra("title", filter_list_content[position].name)
                    intent.putStringArrayListExtra("list_title", list_name)
                    intent.putExtra("id", filter_list_content[position].id!!.toString())//点击item的id传递给下一个页面
                    intent.putExtra("summary", filter_list_content[position].summary)
                    intent.putExtra("diagnose_point", filter_list_content[position].diagnose_point)
                    intent.putExtra("identify_diagnose", filter_list_content[position].identify_diagnose)
                    intent.putExtra("cause", filter_list_content[position].cause)
                    App.getInstance().health_analysis = (filter_list_content[position].health_analysis)
                    App.getInstance().health_guid = (filter_list_content[position].health_guid)
                    App.getInstance().health_tip = (filter_list_content[position].health_tip)

                    SmartDiagnosisManager.getInstance().clear()
                    startActivity(intent)

                 }
            }

        } else {
            // An empty query hides the results; the method returns true in both branches.
            mSearchListview?.visibility = View.GONE
        }
        return true
    }


    /**
     * Row holder for the section list, kept in the row view's tag.
     */
    private inner class ViewHolder2 {
        internal var jb_dir: TextView? = null
        internal var gridView: GridView? = null
    }

    /**
     * 病种的GridView的按钮
     */
    inner class GridviewAdapter(var list_three: List<Zy_medical_category_Bean>) : BaseAdapter() {

        /**
         * Works only on the list passed to the constructor; its list_three parameter shadows the
         * fragment's field, so later changes to that field do not reach this grid.
         */
        override fun getCount(): Int {
            return list_three.size
        }

        override fun getItem(i: Int): Any {
            return list_three[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reuses recycled cells through the ViewHolder3 kept in the tag and binds only the leaf's
         * name.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder3
            var view: View
            if (convertView == null) {
                holder = ViewHolder3()
                view = View.inflate(activity, R.layout.jb_item, null)
                holder.dname = view.findViewById(R.id.text_jb_item) as TextView
                view.tag = holder

            } else {
                view = convertView
                holder = view.tag as ViewHolder3
            }
            val value = list_three[position].name
            holder.dname!!.text = value
            return view
        }

    }

    /**
     * Holder for one grid cell's label.
     */
    private inner class ViewHolder3 {
        internal var dname: TextView? = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread; any posted Zy_medical_template_Bean finishes the hosting
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(zy_medical_template_Bean: Zy_medical_template_Bean) {
        activity?.finish()
    }

    /**
     * Empty; onActivityCreated calls it after the view has been built.
     */
    fun initData() {

    }


}
