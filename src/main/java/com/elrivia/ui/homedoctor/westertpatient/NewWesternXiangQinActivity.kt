package com.elrivia.ui.homedoctor.westertpatient

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.comm.LoadingTip
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.MedicalHistorySendModel
import com.elrivia.ui.homedoctor.MedicalOperateModel
import com.elrivia.ui.homedoctor.UnreadModel
import com.elrivia.ui.homedoctor.UploadPresenter
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.HeadLayoutView
import dao.Xy_medical_record_Bean
import de.greenrobot.event.EventBus
import java.io.File

// Members used here and declared elsewhere in this class:
//   fun setVisibleXiuGaiFuZhen(position: Int)
//   private fun setDefaultQianMing()
//   private fun shangchuan()
//   fun setVisibleFuZhen(type: String, position: Int)
//   private fun initTime()
//   private fun setApadterData()
//   private fun showUpdateDataDialog(bean: Xy_medical_record_Bean)
//   private fun jisuan(editText: EditText, type: String): String
//   private fun initDialog(position: Int)
//   private fun intoDialog2()
//   override fun onBackPressed()
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {

    private var a = 0.0
    private var adapter: ShowImageAdapter? = null
    private var b = 0.0
    private var c = 0.0
    private var d = 0.0
    private var dianzi: String? = null
    private var e = 0.0
    private var imageUri: Uri? = null
    private var isAdd = false
    private var list: List<Xy_medical_record_Bean>? = null
    private var position = 0
    private var ppp: String? = null
    private var progressDialog: DialogProgress? = null
    private var save_name: String? = null
    private var save_name_cf: String? = null
    private var shouZhenBean: Xy_medical_record_Bean? = null
    private var dian_zi = ""
    private var time = ""
    private var qianMingString = ""
    private val model = MedicalOperateModel()

    private val TAG = "NewWesternXiangQin"
    private var mUploadPresenter: UploadPresenter? = null
    private var patientFileBean: PatientFileBean? = null
    private var sid: String? = null
    private var id: String = ""
    private var type: String = ""

    private var beanList: MutableList<String> = mutableListOf()

    private var bean: Xy_medical_record_Bean? = null
    private var xiYiAdapter: NewWesternXiangQingAdapter? = null
    private val sendModel = MedicalHistorySendModel()
    private val unreadModel = UnreadModel()

    override fun initData() {
        // Glide's disk cache must be cleared off the main thread, so it runs on a new thread.
        // Memory clearing must stay on the main thread, so it runs directly below.
        Thread(Runnable { Glide.get(this@NewWesternXiangQinActivity).clearDiskCache() }).start()
        //清理缓存用的
        Glide.get(this).clearMemory()

        EventBus.getDefault().register(this)

        findViewById<HeadLayoutView>(R.id.mHeadLayoutView)?.setTitle("西医病历详情")

        findViewById<HeadLayoutView>(R.id.mHeadLayoutView)?.setImageRight4OnClickListener(object :HeadLayoutView.OnViewClickListener{
            override fun setImgLeftOnClickListener(v: View?) {
                this@NewWesternXiangQinActivity.onBackPressed()
            }

            override fun setImgRight1OnClickListener(v: View?) {

            }

            override fun setImgRight2OnClickListener(v: View?) {

            }

            override fun setImgRight3OnClickListener(v: View?) {

            }

            override fun setImgRight4OnClickListener(v: View?) {
            }

        })

        patientFileBean = intent.getSerializableExtra("patientFileBean") as PatientFileBean?
        sid = intent.getStringExtra("sid")
        id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        ppp = intent.getStringExtra("ppp")
        // When no id is passed, sid is used as the record id, but only if sid is not blank.
        if (StringUtils.isNullOrBlank(id) && StringUtils.isNotNullOrBlank(sid)) {
            id = sid!!
        }

        when (type) {
            "0" -> {
            }
            "1" -> {
                setVisibleFuZhen(type, -1)
            }
        }
        mUploadPresenter = UploadPresenter()
        progressDialog = DialogProgress(this@NewWesternXiangQinActivity)
        progressDialog?.setText("正在保存...")
        xiYiAdapter = NewWesternXiangQingAdapter()
        xiYiAdapter?.setPatientFileBean(patientFileBean)
        val linearLayoutManagers = LinearLayoutManager(this@NewWesternXiangQinActivity)

        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = linearLayoutManagers
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = xiYiAdapter
        xiYiAdapter?.setOnItemChildClickListener { adapter, view, i ->
            bean = adapter.data.get(i) as Xy_medical_record_Bean
            Log.w("66666666666", "bean.toString   " + bean.toString())

            position = i
            when(view.id) {
                R.id.tv_xiugaifuzhen -> {
                    // The edit view for a follow-up opens only when that record's is_qq is "1".
                    if (list?.get(i)?.is_qq == "1") {
                        setVisibleXiuGaiFuZhen(i)
                    }
                }
                R.id.button_fasong -> {
                    // If the patient name or diagnosis is null, string concatenation inserts the
                    // text "null" into these file names.
                    save_name = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子病历" + "--来自云诊簿"
                    save_name_cf = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子处方" + "--来自云诊簿"
                    initDialog(i)
                }
                R.id.button_fenxi_hu -> {
                    save_name = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子病历" + "--来自云诊簿"
                    save_name_cf = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子处方" + "--来自云诊簿"
                    val intent = Intent(this@NewWesternXiangQinActivity, HealthManagerActivity::class.java)
                    intent.putExtra("id",bean?.id.toString())
                    intent.putExtra("patientBean",patientFileBean)
                    if (i == 0) {
                        intent.putExtra("type", "1")
                    } else {
                        intent.putExtra("type","1")
                    }
                    startActivity(intent)

                }
                R.id.button_daying -> {
                    save_name = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子病历" + "--来自云诊簿"
                    save_name_cf = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子处方" + "--来自云诊簿"
                    intoDialog2()
                }
                R.id.button_shanchu_hu -> {
                    // Records without an id are ignored, so the delete dialog never opens for
                    // them.
                    if (bean?.id == null)
                        return@setOnItemChildClickListener
                    bean?.let {
                        showUpdateDataDialog(it)
                    }
                }
                else -> {
                }
            }
        }

        // The second argument selects the fee field: 1 registration, 2 medicine, 3 treatment, 4
        // examination, 5 other.
        jisuan(findViewById(R.id.xiangqing_et_guahao), "1")
        jisuan(findViewById(R.id.xiangqing_et_yaofei), "2")
        jisuan(findViewById(R.id.xiangqing_et_zhiliao), "3")
        jisuan(findViewById(R.id.xiangqing_et_jiancha), "4")
        jisuan(findViewById(R.id.xiangqing_et_qita), "5")
        setDefaultQianMing()
        setApadterData()
        findViewById<TextView>(R.id.xiangqiang_tv_time_xy)?.setOnClickListener {
            initTime()
        }
    }

    private fun sendToJKB(data: Xy_medical_record_Bean) {
        LoadingTip.showProgress(this, "正在发送...")
        sendModel.sendToJKB(data, object : BaseModel.SingleCallback {
            override fun onSuccess() {
                // The progress indicator is dismissed on both success and error, so it never stays
                // on screen.
                LoadingTip.dismissProgress()
            }

            override fun onError(error: Throwable?) {
                ToastUtils.showToast(this@NewWesternXiangQinActivity,
                        if (error is MineException) error.message else "发送失败")
                LoadingTip.dismissProgress()
            }
        })
    }


    private var imageList: MutableList<String> = mutableListOf()
    private var shangImage = 0

    private fun shangchuanjiankangbao(position: Int) {
        if (DialogUtils.showNoNetDialog(this@NewWesternXiangQinActivity))
            return
        // Reset on every run so remote entries from an earlier attempt are not counted again.
        shangImage = 0
        // Position 0 is the first-visit record, which goes through shangchuan(). Later positions
        // are follow-ups.
        if (position == 0) {
            progressDialog?.show()
            shangchuan()
        } else {
            // A follow-up record cannot be uploaded before the first visit. If yuanc_id is null,
            // toString() passes the text "null" to StringUtil.isNull. A result of "0" stops here
            // with a toast.
            if (StringUtil.isNull(shouZhenBean?.yuanc_id.toString()) == "0") {
                showToast("请先上传首诊")
            } else {
                progressDialog?.show()
                // Start a fresh list so images from a previous run are not sent again.
                imageList = mutableListOf<String>()
                if (bean != null && !StringUtil.isEmpty(bean?.pic)) {
                    // pic holds image paths separated by commas.
                    val list = bean?.pic?.split(",")
                    if (list != null && list.isNotEmpty()) {
                        // Images already on the server are kept; local ones are uploaded first
                        for (i in list.indices) {
                            // Entries whose path contains the server upload prefix are already
                            // remote. They are kept as-is and counted. Anything else is treated as
                            // a local file and uploaded with type 7.
                            if (list[i].contains("http://records.example/upload/patient/")) {
                                Log.w("66666666666 ", "00000000000 ")
                                imageList.add(list[i])
                                shangImage++
                                if (shangImage == list.size) {
                                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                                }
                            } else {
                                Log.w("66666666666 ", "000000000001111111 ")
                                mUploadPresenter?.Uploadimg(7, File(list[i]), this@NewWesternXiangQinActivity, this)
                            }
                        }
                    } else {
                        // With no image entries, only the signature is uploaded.
                        mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                    }
                } else {
                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                }
            }
        }
    }

}
