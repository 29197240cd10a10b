/*
 * Shows a medical catalogue screen with three parts: a horizontal strip of top-level record
 * categories, a vertical list whose rows each hold a grid of entries, and a search box over all
 * categories. On creation a background thread builds a root-and-children symptom tree from
 * SymptomsDao and shows it in the vertical list. The symptom tab shows that tree again. Tapping a
 * strip category instead queries that category's children and grandchildren on the main thread and
 * shows them as titled grids. Tapping a grid or search entry starts one of three detail activities
 * and passes a breadcrumb list whose first entry is name1. The click handlers share list_name,
 * list_three and map2, and rewrite them on each click.
 */
package com.elrivia.ui.homedoctor

import android.content.Intent
import android.graphics.Color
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

import com.elrivia.adapter.CommonAdapter
import com.elrivia.ui.BaseFragment
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.westertpatient.XyTherapeuticMethodActivity
import com.elrivia.ui.homedoctor.westertpatient.Xy_moban_pop_Activity
import com.elrivia.ui.homedoctor.westertpatient.Xy_moban_xiangqing_zz_tz_Activity
import com.elrivia.utils.GuangGaoUtils
import com.elrivia.utils.StringUtil
import com.elrivia.utils.sys.NoDoubleClickUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.RecycleView.SimpleAdapter2

import dao.SymptomsBean
import dao.SymptomsDao
import dao.Xy_medical_record_category_Bean
import dao.Xy_medical_record_category_Dao
import dao.Zy_medical_template_Bean

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

/**
 * Acts as the click listener for the symptom tab and as the query listener for the search view;
 * initViews registers both.
 */
class XYMedicalTreatmentFragment : BaseFragment(), View.OnClickListener, SearchView.OnQueryTextListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = initView()
        // A view inflated with a null parent has no LayoutParams, so full-size RelativeLayout
        // params are set before the view is returned.
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    private var group_search_view: SearchView? = null
    private var mSearchListview: ListView? = null
    private var text_zz_tz: TextView? = null
    private var list_view: ListView? = null
    /**
     * Symptom tree shown by the symptom tab. It is only cleared and refilled inside getAllQuery's
     * block posted to the main thread, and showListView's adapter reads it by reference.
     */
    private val list = ArrayList<SymptomsBeanNew>()
    /**
     * Raw symptom rows, reassigned on the background thread by getAllQuery.
     */
    private var symptomsBeanList: List<SymptomsBean> = ArrayList<SymptomsBean>()
    private var zz_tz_adapter: CommonAdapter<SymptomsBean>? = null
    private var listview_one: RecyclerView? = null
    private var adapter_one: SimpleAdapter2? = null
    private var guanggao: ImageView? = null
    /**
     * Replaced by getAllQuery with every third-level category under the roots.
     */
    private var list_content: MutableList<Xy_medical_record_category_Bean> = ArrayList<Xy_medical_record_category_Bean>()
    private var list_one: List<Xy_medical_record_category_Bean>? = null
    private var list_two: List<Xy_medical_record_category_Bean>? = null
    /**
     * Every category, used by the search filter. It stays the initial empty list until the thread
     * started in initViews assigns it, so searches typed before then match nothing.
     */
    private var listall: List<Xy_medical_record_category_Bean> = ArrayList()
    private var listAdapter: ArrayAdapter<*>? = null
    /**
     * Maps each second-level category name under the tapped strip item to that category's
     * children. LinkedHashMap keeps query order; a repeated name keeps its first position but
     * holds the last list put.
     */
    internal var map2: MutableMap<String, List<Xy_medical_record_category_Bean>>? = null
    internal var list_three: List<Xy_medical_record_category_Bean>? = null
    /**
     * Breadcrumb passed as "list_title". Every click handler reuses this one list and clears it
     * before filling, so entries from an earlier click do not carry over.
     */
    internal var list_name = ArrayList<String>()
    internal var name1 = ""
    /**
     * Row keys for MyListView, copied from map2's keys in the same order.
     */
    internal val list_key = ArrayList<String>()

    fun initView(): View {
        val rootView = View.inflate(activity, R.layout.xy_medical_treatment, null)
        // initData runs before initViews, but its UI update is posted to the main thread and
        // cannot run until this call returns. By then initViews has assigned list_view.
        initData()
        initViews(rootView)
        return rootView
    }

    fun initViews(rootView: View) {
        guanggao = rootView.findViewById(R.id.guanggao) as ImageView
        val cardtype = arguments?.getString("key")
        GuangGaoUtils.initGuanggao(activity, cardtype, guanggao, ArrayList())

        group_search_view = rootView.findViewById(R.id.group_search_view) as SearchView
        mSearchListview = rootView.findViewById(R.id.lv_search) as ListView
        listview_one = rootView.findViewById(R.id.listview_one) as RecyclerView
        // onActionViewExpanded opens the field and focuses it, and clearFocus then drops that
        // focus, so the field starts open but unfocused.
        group_search_view?.onActionViewExpanded()
        group_search_view?.clearFocus()
        group_search_view?.setOnQueryTextListener(this)
        group_search_view?.queryHint = "请输入疾病关键字进行搜索"
        list_view = rootView.findViewById(R.id.list_view) as ListView
        text_zz_tz = rootView.findViewById(R.id.text_zz_tz) as TextView
        text_zz_tz?.setOnClickListener(this)
        list_one = ArrayList()
        // Root categories (pid "0"), queried on the main thread. The strip adapter and the click
        // handler below both index this same list by position.
        list_one = Xy_medical_record_category_Dao.queryLoveBYPID(activity, "0")

        Thread(Runnable { listall = Xy_medical_record_category_Dao.queryLove(activity) }).start()
        name1 = "临床症状与体征"
        adapter_one = SimpleAdapter2(list_one)
        listview_one?.adapter = adapter_one
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        listview_one?.layoutManager = linearLayoutManager
        // Selecting a strip item highlights it, deselects the symptom tab and rebuilds the
        // vertical list from that category's subtree.
        adapter_one?.setmOnItemClickListener(object : SimpleAdapter2.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int) {
                name1 = list_one!![position].name
                /**
                 * 设置指定位置的 item 居中显示
                 */
                val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
                val lastItem = linearLayoutManager.findLastVisibleItemPosition()
                // Child indexes are relative to the first visible item. Example: first 2, last 6,
                // position 3 reads children 1 and 3; with left edges 200 and 400 the strip scrolls
                // by (200 - 400) / 2 = -100.
                val left = listview_one?.getChildAt(position - firstItem)?.left
                val right = listview_one?.getChildAt(lastItem - position)?.left
                listview_one?.scrollBy((left!! - right!!) / 2, 0)

                list_view?.visibility = View.VISIBLE
                // setDefSelect plus a full notify moves the highlight to the tapped item.
                adapter_one?.setDefSelect(position)
                adapter_one?.notifyDataSetChanged()
                // Gives the symptom tab its unselected look again.
                text_zz_tz?.setBackgroundResource(R.color.white)
                text_zz_tz?.setTextColor(Color.parseColor("#000000"))
                /**
                 * 得到二级目录
                 */

                list_two = Xy_medical_record_category_Dao.queryLoveBYPID(activity, list_one?.get(position)?.id.toString())
                // A new map on each click, so rows from the previously tapped category disappear.
                map2 = LinkedHashMap()

                // Issues one main-thread query per second-level child, in addition to the query
                // for list_two above.
                for (i in list_two!!.indices) {
                    list_three = Xy_medical_record_category_Dao.queryLoveBYPID(activity, list_two?.get(i)?.id.toString())

                    if (map2 != null) {
                        map2!!.put(list_two!![i].name, list_three!!)

                    }
                }

                // list_key is cleared and refilled in map order so that row positions match the
                // map's iteration order.
                list_key.clear()
                for (s in map2!!.keys) {
                    println(s + " " + (map2 as LinkedHashMap<String, List<Xy_medical_record_category_Bean>>)[s])
                    list_key.add(s)

                }
                // Replaces list_view's adapter with rows for the keys just collected.
                MyListView()
            }

            override fun OnItemLongClick(view: View, position: Int) {

            }
        })


    }

    fun initData() {
        // Starts getAllQuery on a separate thread. Its result reaches the screen only through the
        // block that getAllQuery posts to the main thread.
        Thread(Runnable { this@XYMedicalTreatmentFragment.getAllQuery() }).start()

    }

    /**
     * Installs a new adapter on each call. Each row shows one root symptom, with a grid of that
     * root's children.
     */
    private fun showListView(_list: List<SymptomsBeanNew>) {
        list_view?.adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return _list.size
            }

            override fun getItem(position: Int): Any {
                return position
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val viewHolder: ViewHolder2
                var convertView = convertView
                // Standard holder reuse: a row view is inflated only when no recycled view is
                // given, and its holder is kept in the view's tag.
                if (convertView == null) {
                    viewHolder = ViewHolder2()
                    convertView = View.inflate(activity, R.layout.zy_type_list_item, null)
                    viewHolder.jb_dir = convertView!!.findViewById(R.id.jb_Dir) as TextView
                    viewHolder.gridView = convertView.findViewById(R.id.grid_view) as GridView
                    convertView.tag = viewHolder
                } else {
                    viewHolder = convertView.tag as ViewHolder2
                }
                val sbn = _list[position]
                viewHolder.jb_dir?.text = sbn.categoryName
                val symptomsBeanList = sbn.symptomsBeanList

                // The grid is hidden for roots that have no children.
                if (symptomsBeanList.size > 0) {
                    viewHolder.gridView?.visibility = View.VISIBLE
                    val gridviewAdapter2 = GridviewAdapterNew(symptomsBeanList)
                    viewHolder.gridView?.adapter = gridviewAdapter2
                    viewHolder.gridView?.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                            // Breadcrumb becomes [name1, symptom name]. The symptom tab does not
                            // reset name1, so the first entry is the last strip category tapped,
                            // or the default label if none has been tapped.
                            list_name.clear()
                            val intent = Intent(activity, Xy_moban_xiangqing_zz_tz_Activity::class.java)
                            list_name.add(name1)
                            list_name.add(symptomsBeanList[position].name)
                            intent.putExtra("title", symptomsBeanList[position].name)
                            intent.putStringArrayListExtra("list_title", list_name)
                            // The id is sent as a String extra, not as a number.
                            intent.putExtra("id", symptomsBeanList[position].id.toString())
                            intent.putExtra("handle", symptomsBeanList[position].handle)
                            intent.putExtra("performance", symptomsBeanList[position].performance)
                            intent.putExtra("summary", symptomsBeanList[position].summary)
                            startActivity(intent)

                        }
                    }
                } else {
                    viewHolder.gridView?.visibility = View.GONE

                }

                return convertView
            }
        }
    }

    /**
     * Rows follow list_key; each row's grid shows the map2 entry for that row's key.
     */
    private fun MyListView() {

        list_view?.adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return list_key.size
            }

            override fun getItem(position: Int): Any {
                return list_key[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val viewHolder: ViewHolder2
                var convertView = convertView
                if (convertView == null) {
                    viewHolder = ViewHolder2()
                    convertView = View.inflate(context, R.layout.zy_type_list_item, null)
                    viewHolder.jb_dir = convertView!!.findViewById(R.id.jb_Dir) as TextView
                    viewHolder.gridView = convertView.findViewById(R.id.grid_view) as GridView
                    convertView.tag = viewHolder
                } else {
                    viewHolder = convertView.tag as ViewHolder2
                }

                val str = list_key[position]
                viewHolder.jb_dir!!.text = str
                // Writes the shared list_three field on every bind. finalList_three below keeps
                // this row's list, so a click in the row still uses its own list after later binds
                // overwrite the field.
                list_three = map2?.get(str)
                if (list_three != null) {
                    val gridviewAdapter = GridviewAdapter(list_three!!)
                    viewHolder.gridView!!.adapter = gridviewAdapter
                    val finalList_three = list_three
                    viewHolder.gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // list_name is cleared and seeded with name1 before the double-click
                            // check, so a rejected tap still resets it.
                            list_name.clear()
                            list_name.add(name1)
                            if (!NoDoubleClickUtils.isDoubleClick()) {
                                // The child count is queried on the main thread at click time. An
                                // entry with children opens the template pop activity; a leaf
                                // opens the therapeutic activity, or shows a toast when its
                                // summary is empty.
                                val size = Xy_medical_record_category_Dao.queryLoveBYPID(activity, finalList_three?.get(position)?.id.toString()).size
                                if (size > 0) {
                                    val moban = finalList_three?.get(position)?.summary
                                    list_name.add(finalList_three?.get(position)?.name!!)
                                    val intent = Intent(activity, Xy_moban_pop_Activity::class.java)
                                    intent.putExtra("title", finalList_three?.get(position)?.name)
                                    intent.putExtra("summary", moban)
                                    intent.putExtra("id", finalList_three?.get(position)?.id!!.toString())
                                    intent.putStringArrayListExtra("list_title", list_name)

                                    startActivity(intent)
                                } else {
                                    val moban = finalList_three?.get(position)?.summary
                                    if (StringUtil.isEmpty(moban)) {
                                        ToastUtils.showToast(activity, "暂无数据")
                                    } else {
                                        val intent = Intent(activity, XyTherapeuticMethodActivity::class.java)
                                        intent.putExtra("id", finalList_three?.get(position)?.id.toString())
                                        list_name.add(finalList_three?.get(position)?.name!!)
                                        intent.putStringArrayListExtra("list_title", list_name)
                                        intent.putExtra("title", finalList_three?.get(position)?.name)
                                        intent.putExtra("summary", finalList_three?.get(position)?.summary)
                                        intent.putExtra("identify_diagnose", finalList_three?.get(position)?.identify_diagnose)
                                        intent.putExtra("prevent", finalList_three?.get(position)?.prevent)

                                        startActivity(intent)
                                    }
                                }

                            }
                        }
                    }
                }

                return convertView
            }
        }
    }

    /**
     * 搜索datable
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // Empty text hides the result list (else branch); any other text rebuilds it.
        if (!TextUtils.isEmpty(newText)) {
            val mListData = ArrayList<String>()
            val mListData1 = ArrayList<Xy_medical_record_category_Bean>()
            // Case-sensitive substring match by String.contains. For example, "ab" matches "xaby"
            // but not "AB". Names and beans are added to two parallel lists, so a result's
            // position also indexes its bean.
            for (i in listall.indices) {
                //判断搜索框中的内容是否包含listview某位置内容
                if (listall[i].name.contains(newText)) {
                    mListData.add(listall[i].name)
                    mListData1.add(listall[i])
                }
            }

            // A new adapter and click listener are created on every text change.
            listAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, mListData)
            mSearchListview?.adapter = listAdapter
            mSearchListview?.visibility = View.VISIBLE
            mSearchListview?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    var intent: Intent? = null
                    // Unlike the grid path, this path has no double-click gate. A leaf with an
                    // empty summary only shows a toast here, as on the grid path.
                    var size = Xy_medical_record_category_Dao.queryLoveBYPID(activity, mListData1[position].id.toString()).size
                    // Same three-way branch as the grid path: children open the pop activity, an
                    // empty summary gives a toast, anything else opens the therapeutic activity.
                    if (size > 0) {
                        val moban = mListData1[position].summary

                        list_name.clear()
                        intent = Intent(activity, Xy_moban_pop_Activity::class.java)
                        list_name.add(name1)
                        list_name.add(mListData1[position].name)
                        intent.putStringArrayListExtra("list_title", list_name)
                        intent.putExtra("title", mListData1[position].name)
                        intent.putExtra("summary", moban)
                        intent.putExtra("id", mListData1[position].id.toString())
                        startActivity(intent)
                    } else if (StringUtil.isEmpty(mListData1[position].summary)) {
                        ToastUtils.showToast(activity, "暂无数据")
                    } else {
                        intent = Intent(activity, XyTherapeuticMethodActivity::class.java)
                        list_name.clear()
                        list_name.add(name1)
                        list_name.add(mListData1[position].name)
                        intent.putExtra("id", mListData1[position].id.toString())
                        intent.putExtra("title", mListData1[position].name)
                        intent.putExtra("summary", mListData1[position].summary)
                        intent.putExtra("identify_diagnose", mListData1[position].identify_diagnose)
                        intent.putExtra("prevent", mListData1[position].prevent)
                        intent.putStringArrayListExtra("list_title", list_name)
                        startActivity(intent)
                    }
                }

            }
        } else {
            mSearchListview?.visibility = View.GONE

        }
        // Returning true marks the text change as handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false
    }


    /**
     * This runs on a background thread. It builds a two-level symptom tree: roots have pid 0, and
     * children are entries whose pid equals a root id. Deeper entries are not shown. Each run
     * builds a new list, and the shared list is replaced with it on the main thread.
     */
    private fun getAllQuery() {

        // Reassigns the shared field from the background thread.
        symptomsBeanList = SymptomsDao.queryLove(activity, "2")
        val newList = ArrayList<SymptomsBeanNew>()

        for (symptomsBean in symptomsBeanList) {
            // Only rows with pid 0 start a group. symptomsBean.id!! throws for a root whose id is
            // null.
            if (symptomsBean.pid == 0L) {
                val sbn = SymptomsBeanNew()
                sbn.categoryName = symptomsBean.name
                val finalSymptomsBean_id = symptomsBean.id!!

                // Scans the whole list once for each root: 3 roots over 50 rows means 150
                // comparisons. Children keep the order in which the query returned them.
                for (symptomsBean1 in symptomsBeanList) {
                    if (finalSymptomsBean_id == symptomsBean1.pid) {
                        sbn.symptomsBeanList.add(symptomsBean1)
                    }
                }

                newList.add(sbn)
            }
        }
        // When the fragment has no activity, activity? is null and the update is skipped. The list
        // is cleared and refilled in one main-thread block, so the adapter never sees a half-built
        // list.
        activity?.runOnUiThread {
            list.clear()
            list.addAll(newList)
            showListView(list)
        }



        // Collects third-level categories depth-first, root by root. For example, with root id 1
        // and child id 5 (pid 1), every entry with pid 5 is appended. Each level costs one query
        // per parent.
        list_content = ArrayList()
        val oneList = Xy_medical_record_category_Dao.queryLoveBYPID(activity, "0")

        for (i in oneList.indices) {
            val towList = Xy_medical_record_category_Dao.queryLoveBYPID(activity, oneList[i].id.toString())

            for (j in towList.indices) {
                val threeList = Xy_medical_record_category_Dao.queryLoveBYPID(activity, towList[j].id.toString())
                for (k in threeList.indices) {
                    list_content.add(threeList[k])
                    val fourList = Xy_medical_record_category_Dao.queryLoveBYPID(activity, threeList[k].id.toString())

                    Log.i("tag", "")
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            // This id comes from another library's R class; tapping the view with that id finishes
            // the host activity.
            com.calvono.publicframework.R.id.img_left -> activity?.finish()
            // Selects the symptom tab, shows the symptom tree again, and clears the strip
            // highlight with setDefSelect(-1).
            R.id.text_zz_tz -> {
                text_zz_tz?.setBackgroundResource(R.drawable.button_blue)
                text_zz_tz?.setTextColor(Color.parseColor("#ffffff"))
                showListView(list)
                adapter_one?.setDefSelect(-1)
                adapter_one?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Grid cells for one row of MyListView. Each cell shows a category name and reuses a
     * ViewHolder3 through the view tag.
     */
    inner class GridviewAdapter(var list_three: List<Xy_medical_record_category_Bean>) : BaseAdapter() {
        override fun getCount(): Int {
            return list_three.size
        }

        override fun getItem(position: Int): Any {
            return list_three[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder3
            var convertView = convertView
            if (convertView == null) {
                viewHolder = ViewHolder3()
                convertView = View.inflate(activity, R.layout.jb_item, null)
                viewHolder.dname = convertView!!.findViewById(R.id.text_jb_item) as TextView
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder3
            }

            val jbname = list_three[position].name

            viewHolder.dname!!.text = jbname

            return convertView
        }
    }

    /**
     * Finishes the host activity when an event's chinese_medicine_diagnosis equals a fixed marker
     * value; every other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(bean: Zy_medical_template_Bean) {
        when (bean.chinese_medicine_diagnosis) {
            "呵呵呵" -> activity?.finish()

        }
    }

    /**
     * Unregistering stops the bus from delivering events to this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Holds one list row's header text and grid. showListView and MyListView both use it.
     */
    internal inner class ViewHolder2 {
        internal var jb_dir: TextView? = null
        internal var gridView: GridView? = null
    }

    /**
     * Holds the single text view of a grid cell.
     */
    private inner class ViewHolder3 {
        internal var dname: TextView? = null
    }

    /**
     * One group of the symptom tree: a root's name and the children whose pid equals that root's
     * id.
     */
    internal class SymptomsBeanNew {
        var categoryName: String? = null
        var symptomsBeanList: MutableList<SymptomsBean> = ArrayList()
    }


    /**
     * Grid cells for the symptom tree. It matches GridviewAdapter but is typed for SymptomsBean.
     */
    inner class GridviewAdapterNew(var list: List<SymptomsBean>) : BaseAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder3
            var convertView = convertView
            if (convertView == null) {
                viewHolder = ViewHolder3()
                convertView = View.inflate(activity, R.layout.jb_item, null)
                viewHolder.dname = convertView!!.findViewById(R.id.text_jb_item) as TextView
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder3
            }

            val jbname = list[position].name
            viewHolder.dname!!.text = jbname
            return convertView
        }
    }
}
