package com.elrivia.ui.homedoctor.westertpatient

import android.content.ContentValues
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.bean.PatientFileBean
import com.elrivia.database.DbOperator
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.UploadPresenter
import com.elrivia.ui.homedoctor.patientfile.NewLookPatientFileActivity
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.StringUtil
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.MoneyEditText
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.YcyzPrediagnosisDao
import dao.Zy_medical_record_Dao
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

// Western-medicine record detail screen: saves follow-up visit edits and
// uploads the patient file, images, signature and record to the server.
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
    private val TAG = NewWesternXiangQinActivity::class.java.simpleName
    internal var shouZhenBean: Xy_medical_record_Bean? = null
    internal var patientFileBean: PatientFileBean? = null
    private var bean: Xy_medical_record_Bean? = null
    private var mUploadPresenter: UploadPresenter? = null
    private var progressDialog: DialogProgress? = null
    private var position: Int = 0
    private var isAdd: Boolean = false
    private var e: Double = 0.0
    internal var adapter: ShowImageAdapter? = null
    private var list: List<Xy_medical_record_Bean>? = null
    internal var qianMingString: String? = null
    private var imageList: List<String> = ArrayList()
    private var shangImage = 0

    /**
     * The parameter bean shadows the field; this.bean below always means the field. The parameter
     * receives the edits, and the field supplies the row identity.
     */
    private fun save_xiugai_fuzhen(bean: Xy_medical_record_Bean?) {

        val time = (findViewById(R.id.xiangqiang_tv_time_xy) as TextView).text.toString()
        Log.e(TAG, time)
        // Time, complaint, diagnosis and treatment are required. Each one missing shows a toast
        // and returns before anything is written.
        if (StringUtil.isEmpty(time)) {
            showToast("请选择时间！")
            return
        }
        val ed_complain = (findViewById(R.id.ed_Complain) as EditText).text.toString()
        if (StringUtil.isEmpty(ed_complain)) {
            showToast("请填写前次诊断后病情的变化")
            return
        }
        val ed_xy_zhenduan = (findViewById(R.id.ed_xy_zhenduan) as EditText).text.toString()
        if (StringUtil.isEmpty(ed_xy_zhenduan)) {
            showToast("请填写西医诊断！")
            return
        }
        val ed_xy_zzhiliao = (findViewById(R.id.ed_xy_zzhiliao) as EditText).text.toString()
        if (StringUtil.isEmpty(ed_xy_zzhiliao)) {
            showToast("请填写西医治疗！")
            return
        }
        // The stored image list is replaced only when the adapter returns a non-empty string, so
        // an empty adapter keeps the earlier pictures.
        if (adapter?.all != null && "" != adapter?.all) {
            bean!!.pic = adapter?.all
        }
        bean?.sign = qianMingString
        bean?.upload_time = time
        bean!!.doctor_hx_account = patientFileBean?.doctor_hx_account
        bean?.now_disease_history = ed_complain
        bean?.western_medicine_diagnosis = ed_xy_zhenduan
        bean?.western_medicine_treatment = ed_xy_zzhiliao
        // Optional fields overwrite the stored value only when non-empty, so clearing a box in the
        // form keeps the old value.
        val physical_check = (findViewById(R.id.ed_physical) as EditText).text.toString()
        if (!StringUtil.isEmpty(physical_check)) {
            bean?.physical_check = physical_check
        }
        val assist_check = (findViewById(R.id.ed_assist) as EditText).text.toString()
        if (!StringUtil.isEmpty(assist_check)) {
            bean?.assist_check = (findViewById(R.id.ed_assist) as EditText).text.toString()
        }
        val chinese_therapy = (findViewById(R.id.ed_qita1) as EditText).text.toString()
        if (!StringUtil.isEmpty(chinese_therapy)) {
            bean?.chinese_therapy = (findViewById(R.id.ed_qita1) as EditText).text.toString()
        }
        val registration_fee = (findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString()
        if (!StringUtil.isEmpty(registration_fee)) {
            bean?.registration_fee = (findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString()
        }
        val medicine_fee = (findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString()
        if (!StringUtil.isEmpty(medicine_fee)) {
            bean?.medicine_fee = (findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString()
        }
        val treatment_fee = (findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString()
        if (!StringUtil.isEmpty(treatment_fee)) {
            bean?.treatment_fee = (findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString()
        }
        val inspection_fee = (findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString()
        if (!StringUtil.isEmpty(inspection_fee)) {
            bean?.inspection_fee = (findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString()
        }
        val other_fee = (findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString()
        if (!StringUtil.isEmpty(other_fee)) {
            bean?.other_fee = (findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString()
        }
        val xiyifuzhenbeizhu = (findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString()

        if (!StringUtil.isEmpty(xiyifuzhenbeizhu)) {
            bean?.beizhu = (findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString()
        }
        // Copying the identity and sync fields from the field bean makes updateLove hit the same
        // local row and keeps its server linkage.
        if (this.bean != null) {
            try {
                bean?.id = this.bean!!.id
                bean?.department = this.bean!!.department
                bean?.is_new_xy = "2"
                bean?.pid = this.bean!!.pid
                bean?.is_qq = this.bean!!.is_qq
                bean?.yuanc_id = this.bean!!.yuanc_id
                bean?.app_pbh = this.bean!!.app_pbh
                bean?.app_bh = this.bean!!.app_bh
                bean?.patient_id = this.bean!!.patient_id
                bean?.tel = this.bean!!.tel
                bean?.is_complete = this.bean!!.is_complete
                Xy_medical_record_Dao.updateLove(bean, this)
                showToast("复诊修改成功")
                (findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout).visibility = View.GONE
                hideSoftInput()
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("复诊修改失败")
            }

        }
        // Runs even when this.bean is null or the update failed, so the list is always refreshed.
        setApadterData()
    }

    /**
     * 上传图片
     */
    private fun shangchuan() {
        // The counter and collected URLs are reset so a repeated upload does not count responses
        // from an earlier run.
        shangImage = 0
        imageList = ArrayList()
        Log.d(TAG, "patientFileBean.number  : " + patientFileBean?.number)
        // A patient file without a number has not reached the server yet. It is uploaded first
        // (flag 4), and that success calls this method again.
        if (StringUtil.isEmpty(patientFileBean?.number)) {
            mUploadPresenter?.uploadDangAn(4, this, this, patientFileBean)
        } else {

            if (bean != null && !StringUtil.isEmpty(bean?.pic)) {
                val shuzu = bean?.pic?.split(",")
                if (shuzu != null && !shuzu.isEmpty()) {
                    for (i in shuzu.indices) {
                        // Every path in the comma-separated pic string gets its own flag-7 upload.
                        // The signature follows only after all of them answer.
                        mUploadPresenter?.Uploadimg(7, File(shuzu[i]), this, this)
                    }
                } else {
                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
                }
            } else {
                mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
            }
        }
    }

    /**
     * Flags chain as 4 -> 7 (per image) -> 10 (signature) -> 8 (new record) or 14 (update).
     */
    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {
            4 -> try {
                val json = JSONObject(obj)
                val status = json.optInt("status")
                if (status == 1) {
                    val data = json.getJSONObject("dataList")
                    val jkb_patient_id = data.optString("jkb_patient_id")
                    val p_number = data.optString("p_number")
                    val id = data.optString("id")

                    val values = ContentValues()
                    values.put("bid", jkb_patient_id)
                    values.put("_cid", jkb_patient_id)
                    values.put("number", p_number)
                    values.put("_jkb_patient_id", jkb_patient_id)

                    // This block runs later on the UI thread, so the surrounding catch does not
                    // cover it.
                    this@NewWesternXiangQinActivity.runOnUiThread {
                        // Local records are looked up by the old patient id before it is
                        // overwritten below; reversing the order would find nothing to re-point.
                        val list_zhong = Zy_medical_record_Dao.queryLove(this@NewWesternXiangQinActivity, patientFileBean?.jkb_patient_id)
                        val list_xi = Xy_medical_record_Dao.queryBYPatient_id(this@NewWesternXiangQinActivity, patientFileBean?.jkb_patient_id)
                        val list_patient = YcyzPrediagnosisDao.queryLoveByPid(this@NewWesternXiangQinActivity, patientFileBean!!.jkb_patient_id)

                        patientFileBean?.jkb_patient_id = jkb_patient_id
                        DbOperator.getInstance()!!.updateData2("patient_file", values, id)
                        for (zy_bean in list_zhong) {
                            // Every Chinese, Western and prediagnosis record is moved to the
                            // server-assigned id. The id must parse as a Long.
                            zy_bean.patient_id = java.lang.Long.parseLong(jkb_patient_id)
                            Zy_medical_record_Dao.updateLove(zy_bean, this@NewWesternXiangQinActivity)
                        }

                        for (xy_bean in list_xi) {
                            xy_bean.patient_id = java.lang.Long.parseLong(jkb_patient_id)
                            Xy_medical_record_Dao.updateLove(xy_bean, this@NewWesternXiangQinActivity)
                        }
                        for (xy_bean in list_patient) {
                            xy_bean.patient_id = java.lang.Long.parseLong(jkb_patient_id)
                            YcyzPrediagnosisDao.updateLove(xy_bean, this@NewWesternXiangQinActivity)
                        }
                        NewLookPatientFileActivity.setData(jkb_patient_id)
                        patientFileBean?.bid = jkb_patient_id
                        patientFileBean?.number = p_number
                        shangchuan()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            7 -> {
                val shuzu = bean?.pic?.split(",")
                // Counts finished image uploads. With pic "a.jpg,b.jpg", the second response makes
                // the count equal 2 and starts the signature upload.
                shangImage++
                if (shuzu != null && shuzu.size == shangImage) {
                    getimageList(obj)
                    // A signature already stored as a server URL has the prefix stripped back to a
                    // local path before it is uploaded again.
                    if (bean!!.sign.contains("http:/www.records-server.example/upload/patient/")) {
                        val qianming_url = bean!!.sign.replace("http:/www.records-server.example/upload/patient/", "")
                        mUploadPresenter?.Uploadimg(10, File(qianming_url), this, this)
                    } else {
                        mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
                    }

                } else {
                    getimageList(obj)
                }
            }

            10 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    val data = json.optJSONObject("dataList")
                    val qianming_url = data.optString("pic_path")
                    val map = HashMap<String, String>()
                    map["pic"] = "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList)
                    // The returned path is relative and is joined to the server host here.
                    map["sign"] = "http://www.records-server.example$qianming_url"
                    map["bid"] = patientFileBean?.jkb_patient_id.toString()
                    // pid is sent only when position is non-zero, taken from
                    // shouZhenBean.yuanc_id.
                    if (position != 0) {
                        map["pid"] = shouZhenBean?.yuanc_id.toString()
                    }

                    var is_qq: String? = null
                    if (!StringUtil.isEmpty(bean?.is_qq)) {
                        is_qq = bean?.is_qq
                    }
                    // is_qq "1" sends an update (flag 14); any other value, including null or
                    // empty, sends a new upload (flag 8).
                    if (is_qq != null && is_qq == "1") {
                        mUploadPresenter?.updateXYFZBingLi(14, position, bean, map, this, this)
                    } else {
                        mUploadPresenter?.uploadXYFZBingLi(8, position, bean, map, this, this)
                    }
                }
            }

            8 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    // dataList carries the server record id as a string. It is stored as yuanc_id
                    // before the local row is updated.
                    val yuanchuang_id = json.getString("dataList")
                    if (yuanchuang_id != null) {
                        bean?.yuanc_id = java.lang.Long.parseLong(yuanchuang_id)
                    }
                    // In add mode, uploadSuccess takes over instead of the local update and toast.
                    if (isAdd) {
                        if (bean != null)
                            uploadSuccess(bean!!)
                    } else {
                        Xy_medical_record_Dao.updateLove(bean, this)
                        showToast("发送成功")
                        setApadterData()
                    }

                }
                // Dismissed whatever the status, so a rejected upload still closes the dialog.
                progressDialog?.dismiss()
            }

            14 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    json.getString("dataList")
                    // is_qq becomes "3" after a successful update.
                    bean?.is_qq = "3"
                    Xy_medical_record_Dao.updateLove(bean, this)
                    showToast("上传成功")
                    setApadterData()
                }
                progressDialog?.dismiss()
            }

        }
    }

    override fun onError(flag: Int, message: String) {
        // Every flag shares this handler, so a failure in any step of the chain ends it with the
        // same toast.
        ToastUtils.showToast(this, "网络不畅，请更换网络")
        if (progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }
}
