/*
 * Shows patient records loaded from the local database and, when one is tapped, sends it on to a
 * record-adding screen along with data passed in by the caller. The caller's "type" extra picks
 * the route. "xy" forwards three text extras to AddDiseaseRecordActivity. "zy" forwards a
 * Zy_medicalBean and a ZhongYiPreviewBean list to AddChineseDiseaseRecorActivity. Each onResume
 * reloads from row 0 on a background thread and swaps the data on the UI thread, and a stored
 * electronic signature is required before any record is forwarded.
 */
package com.elrivia.ui.homedoctor

import android.content.Intent
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.bean.PatientFileBean
import com.elrivia.database.DbOperator
import com.elrivia.ui.R
import com.elrivia.ui.dianzi.DianZiActivity
import com.elrivia.ui.homedoctor.chinesepatient.AddChineseDiseaseRecorActivity
import com.elrivia.ui.homedoctor.westertpatient.AddDiseaseRecordActivity
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil

import kotlinx.android.synthetic.main.file_list_act.*


class FileListActivity : KotlinBaseActivity() {
    private var mFileListAdapter: FileListAdapter? = null
    // Click handling indexes this list by adapter position, so it must always be the same list the
    // adapter is showing.
    internal var beanList: List<PatientFileBean> = ArrayList()
    private var zd: String = ""
    private var xy_zl: String = ""
    private var qt_lf: String = ""

    private var datas: Zy_medicalBean? = null

    private var list: List<ZhongYiPreviewBean> = ArrayList()

    override fun attachLayoutRes(): Int = R.layout.file_list_act

    override fun initData() {
        txt_title.text = "选择患者"
        img_left.visibility = View.VISIBLE
        img_left.setOnClickListener { finish() }

        mFileListAdapter = FileListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mFileListAdapter
        // With any type other than "xy" or "zy", the fields keep their defaults and a click does
        // nothing after the signature check.
        val type = intent.getStringExtra("type")
        when (type) {
            "xy" -> {
                if ("xy" == type) {
                    zd = intent.getStringExtra("zd")
                    xy_zl = intent.getStringExtra("xy_zl")
                    qt_lf = intent.getStringExtra("qt_lf")
                }
            }
            "zy" -> {
                if ("zy" == type) {
                    datas = intent.getParcelableExtra("data")
                    list = intent!!.getParcelableArrayListExtra<ZhongYiPreviewBean>("list")
                }
            }
        }
        // The signature preference is read on every click, so a signature entered on
        // DianZiActivity counts as soon as the user comes back.
        mFileListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = beanList[position]
            val signature = PreferencesUtil.get(this@FileListActivity, "DianZi_QianZhang", "") as String
            // 未录入电子签名时先提示去录入
            if (StringUtil.isEmpty(signature)) {
                AlertDialog.Builder(this@FileListActivity).apply {
                    setTitle("提示")
                    setMessage("您还未录入电子签名，请录入电子签名后再添加病历")
                    setPositiveButton("确定") { dialog, which -> startActivity(Intent(this@FileListActivity, DianZiActivity::class.java)) }
                    setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                    show()
                }
            } else
                when (type) {
                    "xy" -> {
                        if ("xy" == type) {
                            val intent = Intent(this@FileListActivity, AddDiseaseRecordActivity::class.java)
                            intent.putExtra("bean", bean)
                            intent.putExtra("sz_id", "")
                            intent.putExtra("data", datas)
                            intent.putExtra("type", 1)
                            intent.putExtra("zd", zd)
                            intent.putExtra("xy_zl", xy_zl)
                            intent.putExtra("qt_lf", qt_lf)
                            startActivity(intent)
                            // Finishing removes this chooser, so pressing back on the record
                            // screen skips past it.
                            finish()
                        }
                    }
                    "zy" -> {
                        val intent1 = Intent(this@FileListActivity, AddChineseDiseaseRecorActivity::class.java)
                        intent1.putExtra("bean", bean)
                        intent1.putExtra("data", datas)
                        intent1.putExtra("type", 1)
                        // The cast needs an ArrayList at runtime; both the field's default and the
                        // list read from the intent are ArrayLists.
                        intent1.putParcelableArrayListExtra("list", list as ArrayList<out Parcelable>)
                        startActivity(intent1)
                        finish()
                    }
                }

        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in initData also refreshes the list whenever the user returns
        // to this screen.
        freshData(0)
    }

    private fun freshData(fromRow: Int) {

        object : Thread() {
            override fun run() {
                // The database query runs off the main thread; only handing the result to the
                // adapter is posted back to the UI thread.
                var dbOperator = DbOperator.getInstance()!!

                val fileList = dbOperator.selectPatientFileData(fromRow)

                runOnUiThread {
                    // A null or empty result leaves the previous list in place, so a refresh that
                    // finds nothing does not clear the screen.
                    if (fileList != null && fileList!!.size > 0) {
                        beanList = fileList
                        mFileListAdapter?.setNewData(beanList)
                    }
                }
            }
        }.start()

    }

    class FileListAdapter : BaseQuickAdapter<PatientFileBean, BaseViewHolder>(R.layout.patient_file_list_item_to) {

        override fun convert(helper: BaseViewHolder?, item: PatientFileBean?) {
            // The text view with id phone actually shows the address field, and the call button is
            // hidden on every row.
            helper?.setText(R.id.id, StringUtil.isNull(item?.jkb_patient_id))
                    ?.setText(R.id.name, StringUtil.isNull(item?.patient_name))
                    ?.setText(R.id.phone, StringUtil.isNull(item?.address))
                    ?.setImageResource(R.id.sex_img, getsex(item))?.getView<ImageView>(R.id.phoneBtn)?.visibility = View.INVISIBLE//打电话
        }

        /**
         * Chooses the sex icon. For example, "女" gives women, while "男", empty, null or any other
         * value gives man.
         */
        fun getsex(item: PatientFileBean?): Int {
            return if (StringUtil.isEmpty(item?.sex)) R.drawable.man
            else when (item?.sex ?: "") {
                "男" -> R.drawable.man
                "女" -> R.drawable.women
                else -> R.drawable.man
            }
        }
    }
}
