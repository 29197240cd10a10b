/*
 * Shows a dialog listing patient records, each row pairing a teal label with its value for a time
 * line and a second text line. Construction copies the given beans into the dialog's own list,
 * inflates the layout, wires the close icon, binds the list to a PatientAdapter and sets a message
 * text that includes the record count. The title and message setters can override these
 * afterwards, and the child-click setter receives taps on each row's copy view.
 */
package com.elrivia.view

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.patientfile.NewLookPatentBean
import com.elrivia.utils.StringUtil
import dao.Xy_medical_record_Bean
import dao.Zy_medical_record_Bean

class PatientDialog constructor(context: Context?, patentList: ArrayList<NewLookPatentBean>?) : Dialog(context, R.style.mdialog) {
    private val list = ArrayList<NewLookPatentBean>()
    private var zy_list_bean: List<Zy_medical_record_Bean> = ArrayList()
    private var xy_list_bean: List<Xy_medical_record_Bean> = ArrayList()

    private var tv_title_name: TextView? = null
    private var tv_msg: TextView? = null
    private var mPatientAdapter: PatientAdapter? = null

    init {
        setViewAndData(context, patentList)
    }

    private fun setViewAndData(context: Context?, patentList: ArrayList<NewLookPatentBean>?) {
        // setContentView must run before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.pitient_dialog)
        tv_title_name = findViewById(R.id.tv_title_name)
        tv_msg = findViewById(R.id.tv_msg)
        findViewById<ImageView>(R.id.image_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PatientDialog.dismiss()
            }
        })
        // A null or empty list leaves the dialog empty; later changes to the caller's list do not
        // affect the dialog's copy.
        if (patentList != null && patentList.isNotEmpty()) {
            list.addAll(patentList)
        }

        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)
        mPatientAdapter = PatientAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mPatientAdapter


        mPatientAdapter?.setNewData(list)

        // The default message embeds the record count, e.g. 3 beans give 3 in the text;
        // setMsgString replaces it.
        tv_msg?.text = "现在共有" + list.size + "条病历"
    }

    fun setTitleString(s: String?) {
        tv_title_name?.text = StringUtil.isNull(s)
    }

    fun setMsgString(s: String?) {
        tv_msg?.text = StringUtil.isNull(s)
    }

    /**
     * The adapter is created during construction, so this works any time after; it receives clicks
     * on the tv_copy view registered in convert.
     */
    fun setAdapterOnItemChildClickListener(mOnItemClickListener: BaseQuickAdapter.OnItemChildClickListener) {
        mPatientAdapter?.setOnItemChildClickListener(mOnItemClickListener)
    }

    class PatientAdapter constructor() : BaseQuickAdapter<NewLookPatentBean, BaseViewHolder>(R.layout.patient_item) {
        override fun convert(helper: BaseViewHolder?, item: NewLookPatentBean?) {
            // Both lines are built as HTML from a label field and a value field of the same bean.
            helper?.getView<TextView>(R.id.tv_shangchuan_time)?.text = Html.fromHtml(getHtmlString(item?.time_key_name, item?.time))
            helper?.getView<TextView>(R.id.tv_zd)?.text = Html.fromHtml(getHtmlString(item?.msg_key_name, item?.msg))
            helper?.addOnClickListener(R.id.tv_copy)
        }

        /**
         * The color parameter carries the label text, not a color; the label is drawn in #00b192
         * followed by a full-width colon, and the value in #333333.
         */
        private fun getHtmlString(color: String?, msg: String?): String {
            return "<font color=\"#00b192\">" + StringUtil.isNull(color) + "：" + "</font>" + "<font color=\"#333333\">" + StringUtil.isNull(msg) + "</font>"
        }
    }
}
