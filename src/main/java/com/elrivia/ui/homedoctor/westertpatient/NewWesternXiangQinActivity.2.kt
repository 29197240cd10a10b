package com.elrivia.ui.homedoctor.westertpatient

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.comm.ImageHelper
import com.elrivia.ui.R
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil
import com.elrivia.view.MoneyEditText
import com.elrivia.view.NoScrollGridView
import com.calvono.publicframework.activity.ImagePagerActivity

import dao.DianZiBean_Dao
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_category_Dao
import java.io.File

class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo{

    private var xiYiAdapter: NewWesternXiangQingAdapter? = null

    private var beanList: List<String> = mutableListOf()

    var adapter: ShowImageAdapter? = null

    var qianMingString: String? = null

    private var list: MutableList<Xy_medical_record_Bean>? = null

    private var dian_zi: String = ""

    /**
     * Shows the follow-up edit panel for the record at position, fills its fields and buttons,
     * then removes that record from list. The panel is made visible even when list is null and no
     * fields are filled.
     */
    fun setVisibleXiuGaiFuZhen(position: Int) {
        dian_zi = PreferencesUtil.get(this,"DianZi_QianZhang","") as String
        var bean: Xy_medical_record_Bean? = null

        bean = if (list != null) {
            list!![position]
        } else {
            null
        }
        System.out.println(" list.tostring  ; "+bean)

        val mLinearLayout: LinearLayout = this.findViewById(R.id.mLinearLayout_FuZhen)
        mLinearLayout.visibility = View.VISIBLE
        if (bean != null) {
            val treated_title: TextView? = findViewById(R.id.xiangqiang_tv_time_xy)
            treated_title?.text = (StringUtil.isNull(bean?.upload_time))

            val bingshi: EditText? = findViewById(R.id.ed_Complain)
            bingshi?.setText(StringUtil.isNull(bean?.now_disease_history))

            var physical_check: EditText = findViewById(R.id.ed_physical)
            physical_check.setText(StringUtil.isNull(bean?.physical_check))

            var assist_check: EditText = findViewById(R.id.ed_assist)
            assist_check.setText(StringUtil.isNull(bean?.assist_check))

            var western_medicine_diagnosis: EditText = findViewById(R.id.ed_xy_zhenduan)
            western_medicine_diagnosis.setText(StringUtil.isNull(bean?.western_medicine_diagnosis))

            var chinese_diagnosis: EditText = findViewById(R.id.ed_xy_zzhiliao)
            chinese_diagnosis.setText(StringUtil.isNull(bean?.western_medicine_treatment))

            var tcm_treatment: EditText = findViewById(R.id.ed_qita1)
            tcm_treatment.setText(StringUtil.isNull(bean?.chinese_therapy))

            var Teatment_Title: TextView? = this.findViewById(R.id.tv_fuzhen)
            if (Teatment_Title != null) {
                Teatment_Title.text = (Html.fromHtml(getHtmlString("前次诊疗后病情的变化", "", 3)))
            }
            var mEditText_beizhu: EditText = this.findViewById(R.id.xiyifuzhenbeizhu)
            mEditText_beizhu.setText(StringUtil.isNull(bean?.beizhu))

            // 费用为0.00时显示为空
            var mMoneyEditText_GuaHao: MoneyEditText = this.findViewById(R.id.xiangqing_et_guahao)

            // A fee of "0.00" shows as an empty field. Any other value, such as "12.50", is shown
            // as it is stored.
            mMoneyEditText_GuaHao.setText(
                    if (StringUtil.isNull(bean?.registration_fee) == "0.00")
                    {
                        ""
                    } else
                    {
                        "" + bean?.registration_fee
                    }
            )
            var mMoneyEditText_YaoFei: MoneyEditText = this.findViewById(R.id.xiangqing_et_yaofei)

            mMoneyEditText_YaoFei.setText(
                    if (StringUtil.isNull(bean?.medicine_fee) == "0.00")
                    {
                        ""
                    } else
                    {
                        "" + bean?.medicine_fee
                    }
            )
            var mMoneyEditText_ZhiLiao: MoneyEditText = this.findViewById(R.id.xiangqing_et_zhiliao)

            mMoneyEditText_ZhiLiao.setText(
                    if (StringUtil.isNull(bean?.treatment_fee) == "0.00")
                    {
                        ""
                    } else
                    {
                        "" + bean?.treatment_fee
                    }
            )
            var mMoneyEditText_JianCha: MoneyEditText = this.findViewById(R.id.xiangqing_et_jiancha)

            mMoneyEditText_JianCha.setText(
                    if (StringUtil.isNull(bean?.inspection_fee) == "0.00")
                    {
                        ""
                    } else
                    {
                        "" + bean?.inspection_fee
                    }
            )
            var mMoneyEditText_qita: MoneyEditText = this.findViewById(R.id.xiangqing_et_qita)

            mMoneyEditText_qita.setText(
                    if (StringUtil.isNull(bean?.other_fee) == "0.00")
                    {
                        ""
                    } else
                    {
                        "" + bean?.other_fee
                    }
            )

            var treatCompleteTitle: TextView? = this.findViewById(R.id.xiangqiang_tv_jz_time)
            if (treatCompleteTitle != null) {
                treatCompleteTitle?.text = (Html.fromHtml(getHtmlString("就诊时间", "", 2)))
            }
            var Teatment_Title1: TextView? = this.findViewById(R.id.tv_fuzhen)
            if (Teatment_Title1 != null) {
                Teatment_Title1.text = (Html.fromHtml(getHtmlString("前次诊疗后病情的变化", "", 3)))
            }
            var tv: TextView? = this.findViewById(R.id.xiangqiangtv_xiyizhenduan)
            if (tv != null) {
                tv.text = (Html.fromHtml(getHtmlString("西医诊断", "", 3)))
            }
            var tv1: TextView? = this.findViewById(R.id.xiangqiang_tv_xiyizhiliao)
            if (tv1 != null) {
                tv1.text = (Html.fromHtml(getHtmlString("西医治疗", "", 3)))
            }
            var singView: TextView? = this.findViewById(R.id.xiangqiang_tv_sing)
            if (singView != null) {
                singView.text = (Html.fromHtml(getHtmlString("签名", "", 3)))
            }

            // pic holds image paths separated by commas, so "a.jpg,b.jpg" gives two grid entries.
            // When pic is empty, beanList keeps its earlier value, which starts as an empty list.
            if (!StringUtil.isEmpty(bean?.pic)) {
                beanList = bean?.pic!!.split(",")
            }
            adapter = ShowImageAdapter(this, beanList)

            adapter?.isLongClickable = true
            val mGridView = this.findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView
            mGridView.adapter = adapter

            val button = this.findViewById<Button>(R.id.shangBtn) // 上传本地相册的图片的
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The picker is only opened while the grid holds fewer than 10 images. At 10 a
                    // toast is shown instead.
                    if (adapter!!.count >= 10) {
                        showToast("最多保存10张图片！")
                    } else {
                        ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 1, null)
                    }
                }
            })
            val RiCi_Paizhao_BTN = this.findViewById<Button>(R.id.paizhaoBtn)
            RiCi_Paizhao_BTN?.setOnClickListener(PaizhaoClickListener(this))

            // The tapped image's path comes from its view tag. The whole path list is passed as
            // well, so the pager opens at that image and can still move to the others.
            mGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val url = view.getTag(R.id.bean_tag) as String

                val intent = Intent(this@NewWesternXiangQinActivity, ImagePagerActivity::class.java)
                intent.putStringArrayListExtra("imagepath", ArrayList(adapter?.pics))
                intent.putExtra("url", url)
                startActivity(intent)
            }
            mGridView.onItemLongClickListener = XiangQinLongClickListener(this)

            val mButton_znzl: Button? = this.findViewById(R.id.mButton_znzl)
            mButton_znzl?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    // The template screen opens only when queryLove2 with "2" returns at least one
                    // row. Otherwise the user is told the templates have not been downloaded.
                    val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "2")
                    if (list.size > 0) {
                        val intent = Intent(this@NewWesternXiangQinActivity, Xy_moban_Activity::class.java)
                        startActivity(intent)
                    } else {
                        showToast("尚未下载模板")
                    }
                }
            })

            val mButton_znzl2: Button? = this.findViewById(R.id.mButton_znz2)
            mButton_znzl2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    // Uses the same check as the template button above before it opens the symptom
                    // template screen.
                    val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "2")
                    if (list.size > 0) {
                        val intentSymptom = Intent(this@NewWesternXiangQinActivity, Xy_mobanSymptom_Activity::class.java)
                        startActivity(intentSymptom)
                    } else {
                        showToast("尚未下载模板")
                    }
                }
            })

            var mButton: Button? = this.findViewById(R.id.mButton_baoc)

            if (mButton != null) {
                mButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The save handler keeps the bean captured here, so it still saves this
                        // record after the record has been taken out of list below.
                        save_xiugai_fuzhen(bean)
                    }
                })
            }
            setDefaultQianMing()

        }
        // This runs after the form is filled, so the record is dropped from list and from
        // xiYiAdapter only once its values are on screen. remove() takes the element rather than
        // the index, so the first entry equal to it is the one removed.
        if (position < (list!!.size)) {
            list?.remove(if (list != null) list!![position] else null)
            xiYiAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Looks for the default signature, the one where moren == 1, and loads its file into
     * image_qianming. If several are marked, the last one wins for both the image and
     * qianMingString. If none are marked, or there are no rows, nothing changes and qianMingString
     * keeps its earlier value.
     */
    private fun setDefaultQianMing() {
        val qianMing = DianZiBean_Dao.loadAll(this)
        val count = qianMing.size
        // With count 0 the range 0..-1 is empty, so the loop does not run.
        for (i in 0..(count - 1)) {
            if (qianMing[i].moren == 1) {
                Glide.with(this).load(File(qianMing[i].localAddress)).into(findViewById<View>(R.id.image_qianming) as ImageView)
                qianMingString = qianMing[i].localAddress
            }
        }
    }
}
