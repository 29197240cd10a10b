/*
 * Shows one patient's western-medicine record with its follow-up visits, and lets the doctor add,
 * edit, delete, upload, print and send them. initData reads the intent extras, wires the list
 * adapter and the fee watchers, and calls setApadterData, which rebuilds list from the local DAO
 * or falls back to a network fetch. The follow-up form in mLinearLayout_FuZhen is filled by
 * setVisibleFuZhen or setVisibleXiuGaiFuZhen and saved by save_fz or save_xiugai_fuzhen. Uploads
 * are a chain of UploadPresenter calls whose results come back to onSuccess by flag: 4 for the
 * patient file, 7 for each image, 10 for the signature, then 8 or 14 for the record; the fields
 * bean, position, isAdd, imageList and shangImage carry state between the steps. createHtml and
 * createPrescriptionHtml build HTML that createPDF turns into a PDF with iText XMLWorker for
 * previews and sharing.
 */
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
import com.elrivia.utils.byme.BigDecimalUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.HeadLayoutView
import dao.Xy_medical_record_Bean
import de.greenrobot.event.EventBus
import java.io.File

import android.text.Html
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.elrivia.comm.ImageHelper
import com.elrivia.utils.PreferencesUtil
import com.elrivia.view.MoneyEditText
import com.elrivia.view.NoScrollGridView
import com.calvono.publicframework.activity.ImagePagerActivity

import dao.DianZiBean_Dao
import dao.Xy_medical_record_category_Dao
import android.content.ContentValues
import com.elrivia.database.DbOperator
import com.elrivia.ui.homedoctor.patientfile.NewLookPatientFileActivity
import dao.Xy_medical_record_Dao
import dao.YcyzPrediagnosisDao
import dao.Zy_medical_record_Dao
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import com.calvono.publicframework.widget.data_pick.CustomDatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.widget.GridView
import com.alibaba.fastjson.JSON
import com.elrivia.ui.account.CommonDialogssss
import com.elrivia.utils.ACache
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.ViewUtils
import com.elrivia.utils.byme.permission.PermissionUtils
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import org.jetbrains.anko.doAsync
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

import android.arch.lifecycle.ViewModelProviders
import android.text.Editable
import android.text.TextWatcher
import com.elrivia.comm.App
import com.elrivia.comm.FileHelper
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.ui.homedoctor.PrintingPreviewActivity
import com.elrivia.utils.LayoutToBitmap
import com.elrivia.utils.byme.GlideLoader
import dao.Zy_medical_record_Bean
import dao.Zy_medical_template_Bean
import java.io.IOException

import java.text.DecimalFormat

import android.content.Context

import android.view.inputmethod.InputMethodManager
import com.elrivia.comm.MyFont
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.tool.xml.XMLWorkerHelper
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.charset.Charset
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
    /**
     * Image grid adapter of the follow-up form. setVisibleFuZhen and setVisibleXiuGaiFuZhen
     * replace it, the add buttons stop at 10 images by its count, and its all value becomes pic
     * when a visit is saved or drafted.
     */
    var adapter: ShowImageAdapter? = null
    private var b = 0.0
    private var c = 0.0
    private var d = 0.0
    /**
     * Signature path of the record loaded into the form by setVisibleFuZhen; when it is non-null
     * it is drawn into image_qianming.
     */
    internal var dianzi: String? = null
    private var e = 0.0
    /**
     * Camera output Uri reported by ImageHelper's TakePictureCallback; onActivityResult uses it
     * for request code 2 and then sets it back to null.
     */
    var imageUri: Uri? = null
    /**
     * Set to true by save_fz, so that a successful record upload (flag 8) ends in uploadSuccess,
     * which inserts or updates the row, instead of only updating the existing row and reloading.
     */
    private var isAdd = false
    /**
     * Records shown by xiYiAdapter. setApadterData rebuilds it as the first visit plus its
     * follow-ups, the two form openers remove the record being edited, and fresh appends to it.
     */
    private var list: MutableList<Xy_medical_record_Bean>? = null
    /**
     * Adapter index of the last clicked record; save_fz forces it to 1. shangchuanjiankangbao
     * treats 0 as the first visit, flag 10 sends pid only when it is not 0, and
     * deleteMedicalHistory deletes the whole list when it is 0.
     */
    private var position = 0
    /**
     * Value of the ppp extra, returned unchanged as the position extra of result code 4 in
     * onBackPressed.
     */
    private var callerPosition: String? = null
    /**
     * Created in initData with the saving text; shown while an upload chain runs and closed by
     * flags 8 and 14 or by onError.
     */
    private var progressDialog: DialogProgress? = null
    /**
     * Both names are rebuilt from patient name and diagnosis on each send, analyse or print click;
     * createFile saves its row image under save_name and saveHtmlToTempFile names the PDF after
     * save_name_cf.
     */
    var save_name: String? = null
    var save_name_cf: String? = null
    /**
     * First visit of this record, loaded by setApadterData through id_2. save_fz copies its
     * app_bh, yuanc_id, department, patient_id and tel into a new follow-up, and flag 10 sends its
     * yuanc_id as pid.
     */
    var shouZhenBean: Xy_medical_record_Bean? = null
    /**
     * Holds the DianZi_QianZhang preference string, read again each time the follow-up form opens.
     */
    private var dian_zi = ""
    /**
     * Current time at minute precision, set by setVisibleFuZhen and written into the visit time
     * field when that field is empty.
     */
    private var time = ""
    /**
     * Local path of the default signature chosen by setDefaultQianMing; every bean saved or
     * drafted from the form takes it as sign.
     */
    var qianMingString: String? = ""
    /**
     * Runs the server delete; released in onDestroy together with sendModel and unreadModel.
     */
    private val model = MedicalOperateModel()

    private val TAG = "NewWesternXiangQin"
    /**
     * Issues every upload; each result comes back through onSuccess or onError with the flag given
     * to the call.
     */
    private var mUploadPresenter: UploadPresenter? = null
    /**
     * Patient the record belongs to, from the patientFileBean extra. Flag 4 rewrites its
     * jkb_patient_id, bid and number after the patient file has been uploaded.
     */
    var patientFileBean: PatientFileBean? = null
    /**
     * Value of the sid extra: the id when id is blank, the yuanc_id that setVisibleFuZhen looks
     * up, and the fallback pid in setApadterData.
     */
    var sid: String? = null
    /**
     * Value of the id extra, or sid when the extra is blank; initData copies it into id_2.
     */
    private var id: String = ""
    /**
     * Value of the type extra. "1" opens the add-follow-up form at start, and "3" makes
     * uploadSuccess update an existing row instead of inserting one.
     */
    private var type: String = ""

    /**
     * Image paths of the record in the form, split from its comma-separated pic and handed to a
     * new ShowImageAdapter.
     */
    private var beanList: List<String> = mutableListOf()

    /**
     * Record the current action works on: set from the adapter on every child click, replaced by a
     * fresh bean in save_fz, and read by each step of the upload chain.
     */
    private var bean: Xy_medical_record_Bean? = null
    /**
     * Adapter of mRecyclerView; its child clicks set bean and position before any dialog, upload
     * or delete starts.
     */
    private var xiYiAdapter: NewWesternXiangQingAdapter? = null
    /**
     * Sends a record in sendToJKB; released in onDestroy.
     */
    private val sendModel = MedicalHistorySendModel()
    /**
     * Marks the first visit as read at the end of setApadterData; released in onDestroy.
     */
    private val unreadModel = UnreadModel()

    /**
     * Reads the extras, wires the header, the list adapter and the fee watchers, then loads the
     * records. setApadterData needs id_2, which is set from id just before, and the adapter is
     * placed on the RecyclerView before setApadterData hands it data.
     */
    override fun initData() {
        // Glide's disk cache may only be cleared off the main thread, so that call gets its own
        // Thread, while clearMemory below must run on the main thread.
        Thread(Runnable { Glide.get(this@NewWesternXiangQinActivity).clearDiskCache() }).start()
        //清理缓存用的
        Glide.get(this).clearMemory()

        // Registers the two @Subscribe handlers at the end of the class; onStop and onDestroy
        // unregister.
        EventBus.getDefault().register(this)

        // A layout without mHeadLayoutView skips the title through the safe call.
        findViewById<HeadLayoutView>(R.id.mHeadLayoutView)?.setTitle("西医病历详情")

        // Only the left image acts; it goes through onBackPressed, so the unsaved-input check and
        // result code 4 apply to the header button too.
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

        // The cast accepts null, so patientFileBean stays null when the caller passes no extra,
        // and later code reads it with safe calls.
        patientFileBean = intent.getSerializableExtra("patientFileBean") as PatientFileBean?
        sid = intent.getStringExtra("sid")
        id = intent.getStringExtra("id") ?: ""
        type = intent.getStringExtra("type") ?: ""
        callerPosition = intent.getStringExtra("ppp")
        // A caller that passes only sid gets sid as the record id; id "" with sid "42" makes id
        // "42".
        if (StringUtils.isNullOrBlank(id) && StringUtils.isNotNullOrBlank(sid)) {
            id = sid!!
        }
        // the local record that setApadterData reads (id_2) is the one the caller names
        id_2 = id

        // Only "1" changes the start: setVisibleFuZhen opens the form in add mode under the
        // original record. "0" and every other value show just the list.
        when (type) {
            "0" -> {
            }
            "1" -> {
                // -1 selects the add-mode title and is later passed on to save_fz.
                setVisibleFuZhen(type, -1)
            }
        }
        // These objects must exist before any click can start an upload, because the upload code
        // and onSuccess use them without creating them.
        mUploadPresenter = UploadPresenter()
        progressDialog = DialogProgress(this@NewWesternXiangQinActivity)
        progressDialog?.setText("正在保存...")
        xiYiAdapter = NewWesternXiangQingAdapter()
        xiYiAdapter?.setPatientFileBean(patientFileBean)
        val linearLayoutManagers = LinearLayoutManager(this@NewWesternXiangQinActivity)

        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = linearLayoutManagers
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = xiYiAdapter
        // Every child click first stores the clicked record in bean and its index in position; the
        // uploads and deletes started from here read those fields instead of arguments.
        xiYiAdapter?.setOnItemChildClickListener { adapter, view, i ->
            bean = adapter.data.get(i) as Xy_medical_record_Bean
            Log.w("66666666666", "bean.toString   " + bean.toString())

            position = i
            when(view.id) {
                R.id.tv_xiugaifuzhen -> {
                    // Editing opens only for a record whose is_qq is "1"; a successful update in
                    // flag 14 sets it to "3".
                    if (list?.get(i)?.is_qq == "1") {
                        setVisibleXiuGaiFuZhen(i)
                    }
                }
                R.id.button_fasong -> {
                    // With no patient the name part becomes the text null, because Kotlin prints
                    // null when a nullable string is concatenated.
                    save_name = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子病历" + "--来自云诊簿"
                    save_name_cf = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子处方" + "--来自云诊簿"
                    initDialog(i)
                }
                R.id.button_fenxi_hu -> {
                    save_name = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子病历" + "--来自云诊簿"
                    save_name_cf = patientFileBean?.patient_name + "-" + bean?.western_medicine_diagnosis + "的电子处方" + "--来自云诊簿"
                    // Opens HealthManagerActivity with the clicked record's id and the patient;
                    // type is "1" for every row.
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
                    // Print chooser; the HTML builders read bean, which this click has just set.
                    intoDialog2()
                }
                R.id.button_shanchu_hu -> {
                    // A record without a local id cannot be removed from the DAO, so the click is
                    // ignored.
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

        // Fee watchers: each field writes its own slot (1 registration, 2 medicine, 3 treatment, 4
        // inspection, 5 other) and refreshes the total in xiangqing_et_heji.
        jisuan(findViewById(R.id.xiangqing_et_guahao), "1")
        jisuan(findViewById(R.id.xiangqing_et_yaofei), "2")
        jisuan(findViewById(R.id.xiangqing_et_zhiliao), "3")
        jisuan(findViewById(R.id.xiangqing_et_jiancha), "4")
        jisuan(findViewById(R.id.xiangqing_et_qita), "5")
        // The default signature is loaded before the records, so a new visit entered in the form
        // starts with it.
        setDefaultQianMing()
        setApadterData()
        // Tapping the visit time opens the date-time picker, which writes back into the same
        // TextView.
        findViewById<TextView>(R.id.xiangqiang_tv_time_xy)?.setOnClickListener {
            initTime()
        }
    }

    private fun sendToJKB(data: Xy_medical_record_Bean) {
        // Shows a progress tip, sends the record through sendModel and hides the tip on either
        // outcome; an error shows the MineException message, or a generic failure text for any
        // other error.
        LoadingTip.showProgress(this, "正在发送...")
        sendModel.sendToJKB(data, object : BaseModel.SingleCallback() {
            override fun onSuccess() {
                LoadingTip.dismissProgress()
            }

            override fun onError(error: Throwable?) {
                ToastUtils.showToast(this@NewWesternXiangQinActivity,
                        if (error is MineException) error.message else "发送失败")
                LoadingTip.dismissProgress()
            }
        })
    }


    /**
     * Server paths collected during an upload chain, one per image, in the order results arrive;
     * flag 10 turns them into the pic value sent with the record.
     */
    private var imageList: MutableList<String> = mutableListOf()
    /**
     * Counts images handled in the current chain; when it equals the number of entries in
     * bean.pic, the signature upload (flag 10) starts.
     */
    private var shangImage = 0

    /**
     * Starts an upload chain for bean. Index 0 means the first visit and goes through shangchuan,
     * which may upload the patient file first; any other index is a follow-up, refused until the
     * first visit has a server id in yuanc_id.
     */
    private fun shangchuanjiankangbao(position: Int) {
        // With no network the dialog is shown and nothing is uploaded.
        if (DialogUtils.showNoNetDialog(this@NewWesternXiangQinActivity))
            return
        // Reset before either branch, so flag 7 counts from zero.
        shangImage = 0
        if (position == 0) {
            progressDialog?.show()
            shangchuan()
        } else {
            // A first visit whose yuanc_id reads as "0" has not been uploaded, so a follow-up
            // would have no pid to attach to.
            if (StringUtil.isNull(shouZhenBean?.yuanc_id.toString()) == "0") {
                showToast("请先上传首诊")
            } else {
                progressDialog?.show()
                // A new list for each chain, so paths from an earlier chain are not sent again.
                imageList = mutableListOf<String>()
                // With no bean or an empty pic, the signature upload starts directly.
                if (bean != null && !StringUtil.isEmpty(bean?.pic)) {
                    val list = bean?.pic?.split(",")
                    if (list != null && list.isNotEmpty()) {
                        // Images already on the server are kept; local ones are uploaded first
                        for (i in list.indices) {
                            // For pic "srvA,localB", srvA is counted at once (shangImage 1 of 2)
                            // and only localB is uploaded with flag 7; its result brings
                            // shangImage to 2 and starts the signature upload. If every entry is
                            // already on the server, the last one starts the signature upload
                            // here.
                            if (list[i].contains("http://records.example/upload/patient/")) {
                                Log.w("66666666666 ", "00000000000 ")
                                imageList.add(list[i])
                                shangImage++
                                if (shangImage == list.size) {
                                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                                }
                            } else {
                                Log.w("66666666666 ", "000000000001111111 ")
                                // The flag 7 result arrives in onSuccess, which appends the
                                // returned path to imageList and counts toward shangImage.
                                mUploadPresenter?.Uploadimg(7, File(list[i]), this@NewWesternXiangQinActivity, this)
                            }
                        }
                    } else {
                        // No entries after splitting; the signature goes next, and File needs a
                        // non-null sign.
                        mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                    }
                } else {
                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this@NewWesternXiangQinActivity, this)
                }
            }
        }
    }

    /**
     * Opens the follow-up form to edit list[position]: copies its fields into the inputs, rebuilds
     * the image grid and rewires the buttons so that saving goes to save_xiugai_fuzhen with this
     * record. Finally the record leaves list, so until the next setApadterData it appears only in
     * the form.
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

        // The form is shown before it is filled, and also when no record was found.
        val mLinearLayout: LinearLayout = this.findViewById(R.id.mLinearLayout_FuZhen)
        mLinearLayout.visibility = View.VISIBLE
        // Everything from here to the default signature is skipped when no record was found; the
        // list check below still runs.
        if (bean != null) {
            val treated_title: TextView? = findViewById(R.id.xiangqiang_tv_time_xy)
            // Each input gets the record's value through StringUtil.isNull; save_xiugai_fuzhen
            // reads them back from the same view ids.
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

            // The check compares the whole string, so "0" or "0.0" still appear; only "0.00"
            // becomes empty.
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

            // The visit time label uses mode 2 of getHtmlString; the other labels use mode 3,
            // which adds no value text.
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

            // pic is a comma-separated list of paths; for "a.jpg,b.jpg" the grid gets two entries.
            if (!StringUtil.isEmpty(bean?.pic)) {
                beanList = bean?.pic!!.split(",")
            }
            // A new adapter for each opening; the adapter field keeps it, and the add buttons and
            // the save read that field.
            adapter = ShowImageAdapter(this, beanList)

            adapter?.isLongClickable = true
            val mGridView = this.findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView
            mGridView.adapter = adapter

            val button = this.findViewById<Button>(R.id.shangBtn) // 上传本地相册的图片的
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ten images is the cap; the gallery opens with request code 1, whose result
                    // onActivityResult takes from the returned intent.
                    if (adapter!!.count >= 10) {
                        showToast("最多保存10张图片！")
                    } else {
                        ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 1, null)
                    }
                }
            })
            val RiCi_Paizhao_BTN = this.findViewById<Button>(R.id.paizhaoBtn)
            RiCi_Paizhao_BTN?.setOnClickListener(AddImageClickListener(this))

            // Tapping a thumbnail opens ImagePagerActivity with every path in the grid and the
            // tapped one, read from the view's bean_tag tag.
            mGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val url = view.getTag(R.id.bean_tag) as String

                val intent = Intent(this@NewWesternXiangQinActivity, ImagePagerActivity::class.java)
                intent.putStringArrayListExtra("imagepath", ArrayList(adapter?.pics))
                intent.putExtra("url", url)
                startActivity(intent)
            }
            // This form uses ImageLongClickListener for long presses, while setVisibleFuZhen uses
            // ItemLongClickListener.
            mGridView.onItemLongClickListener = ImageLongClickListener(this)

            val mButton_znzl: Button? = this.findViewById(R.id.mButton_znzl)
            mButton_znzl?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    // The template screen opens only when queryLove2 with "2" returns rows;
                    // otherwise a toast asks to download templates.
                    val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "2")
                    if (list.size > 0) {
                        val intent = Intent(this@NewWesternXiangQinActivity, Xy_moban_Activity::class.java)
                        startActivity(intent)
                    } else {
                        showToast("尚未下载模板")
                    }
                }
            })

            // Same check for the symptom template screen.
            val mButton_znzl2: Button? = this.findViewById(R.id.mButton_znz2)
            mButton_znzl2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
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
                        // Saving from this form updates the same record locally; it does not
                        // upload.
                        save_xiugai_fuzhen(bean)
                    }
                })
            }
            // Reloads the default signature, so the edited record is saved with the current
            // default rather than its own sign.
            setDefaultQianMing()

        }
        // The edited record leaves the list and the adapter is notified; save_xiugai_fuzhen ends
        // with setApadterData, which rebuilds list from the database and brings it back.
        if (position < (list!!.size)) {
            list?.remove(if (list != null) list!![position] else null)
            xiYiAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Scans all stored signatures and shows the one whose moren is 1; if several are marked the
     * last wins, and with none qianMingString keeps its old value. For no rows the range 0..-1 is
     * empty.
     */
    private fun setDefaultQianMing() {
        val qianMing = DianZiBean_Dao.loadAll(this)
        val count = qianMing.size
        for (i in 0..(count - 1)) {
            if (qianMing[i].moren == 1) {
                Glide.with(this).load(File(qianMing[i].localAddress)).into(findViewById<View>(R.id.image_qianming) as ImageView)
                qianMingString = qianMing[i].localAddress
            }
        }
    }

    /**
     * Saves edits to an existing follow-up locally. The four required inputs are checked in order
     * (time, change since last visit, diagnosis, treatment) and the first empty one stops with a
     * toast. Optional inputs overwrite only when non-empty, so clearing one keeps the stored
     * value.
     */
    private fun save_xiugai_fuzhen(bean: Xy_medical_record_Bean?) {

        // The time is read from the TextView that the picker writes to.
        val time = (findViewById(R.id.xiangqiang_tv_time_xy) as TextView).text.toString()
        Log.e(TAG, time)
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
        // Images replace pic only when the grid has some, so removing every image keeps the old
        // pic.
        if (adapter?.all != null && "" != adapter?.all) {
            bean!!.pic = adapter?.all
        }
        bean?.sign = qianMingString
        bean?.upload_time = time
        bean!!.doctor_hx_account = patientFileBean?.doctor_hx_account
        bean?.now_disease_history = ed_complain
        bean?.western_medicine_diagnosis = ed_xy_zhenduan
        bean?.western_medicine_treatment = ed_xy_zzhiliao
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
        // Identity fields come from this.bean, the row clicked to start editing, so the DAO update
        // targets that row, and is_new_xy becomes "2". Without a clicked row nothing is written
        // and only the list reloads.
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
                // Any exception from the DAO is caught and reported as a failed edit; the form
                // then stays open.
                Xy_medical_record_Dao.updateLove(bean, this)
                showToast("复诊修改成功")
                (findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout).visibility = View.GONE
                hideSoftInput()
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("复诊修改失败")
            }

        }
        // Reloads in every case, which also restores the row removed when the form opened.
        setApadterData()
    }

    /**
     * 上传图片
     */
    private fun shangchuan() {
        // Uploads a first visit. A patient without a number is uploaded first (flag 4), and that
        // handler calls shangchuan again once the number is stored. Since it can be re-entered
        // that way, it clears the counter and the path list itself.
        shangImage = 0
        imageList = ArrayList()
        Log.d(TAG, "patientFileBean.number  : " + patientFileBean?.number)
        // number is filled only by flag 4, so images wait until the patient file exists on the
        // server.
        if (StringUtil.isEmpty(patientFileBean?.number)) {
            mUploadPresenter?.uploadDangAn(4, this, this, patientFileBean)
        } else {

            if (bean != null && !StringUtil.isEmpty(bean?.pic)) {
                val shuzu = bean?.pic?.split(",")
                if (shuzu != null && !shuzu.isEmpty()) {
                    // One flag 7 request per comma-separated entry; for pic "a,b,c" three requests
                    // go out and the third result starts the signature upload.
                    for (i in shuzu.indices) {
                        mUploadPresenter?.Uploadimg(7, File(shuzu[i]), this, this)
                    }
                } else {
                    // No images: the signature is uploaded at once.
                    mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
                }
            } else {
                mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
            }
        }
    }

    /**
     * Continues the upload chain by flag: 4 patient file, 7 image, 10 signature, then 8 for a new
     * record or 14 for an update. Each step reads the shared fields bean, position, imageList and
     * shangImage left by the step before.
     */
    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {
            // Flag 4: on status 1 the server's jkb_patient_id, p_number and row id are stored
            // locally; any exception is printed and the chain stops there.
            4 -> try {
                val json = JSONObject(obj)
                val status = json.optInt("status")
                if (status == 1) {
                    // getJSONObject throws when dataList is missing, and the catch prints it.
                    val data = json.getJSONObject("dataList")
                    val jkb_patient_id = data.optString("jkb_patient_id")
                    val p_number = data.optString("p_number")
                    val id = data.optString("id")

                    // Written to the local patient_file row whose id the server returned;
                    // jkb_patient_id goes into bid, _cid and _jkb_patient_id.
                    val values = ContentValues()
                    values.put("bid", jkb_patient_id)
                    values.put("_cid", jkb_patient_id)
                    values.put("number", p_number)
                    values.put("_jkb_patient_id", jkb_patient_id)

                    // The DAO updates and the call back into shangchuan run on the main thread.
                    this@NewWesternXiangQinActivity.runOnUiThread {
                        // All three lists are queried by the old jkb_patient_id, so they are read
                        // before patientFileBean takes the new one; afterwards every TCM record,
                        // western record and prediagnosis of the patient points to the new id.
                        val list_zhong = Zy_medical_record_Dao.queryLove(this@NewWesternXiangQinActivity, patientFileBean?.jkb_patient_id)
                        val list_xi = Xy_medical_record_Dao.queryBYPatient_id(this@NewWesternXiangQinActivity, patientFileBean?.jkb_patient_id)
                        val list_patient = YcyzPrediagnosisDao.queryLoveByPid(this@NewWesternXiangQinActivity, patientFileBean!!.jkb_patient_id)

                        patientFileBean?.jkb_patient_id = jkb_patient_id
                        DbOperator.getInstance()!!.updateData2("patient_file", values, id)
                        for (zy_bean in list_zhong) {
                            // parseLong needs a numeric id from the server; other text throws
                            // NumberFormatException.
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
                        // Passes the new patient id to NewLookPatientFileActivity through its
                        // static setData.
                        NewLookPatientFileActivity.setData(jkb_patient_id)
                        patientFileBean?.bid = jkb_patient_id
                        patientFileBean?.number = p_number
                        // number is now set, so shangchuan skips the patient-file step and
                        // proceeds to the images.
                        shangchuan()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Flag 7: one image is done. The count is compared with the entries in bean.pic, which
            // in the follow-up path already includes the entries counted as server URLs.
            7 -> {
                val shuzu = bean?.pic?.split(",")
                shangImage++
                if (shuzu != null && shuzu.size == shangImage) {
                    getimageList(obj)
                    // A sign that contains the server prefix has that prefix removed, and the rest
                    // is used as the file path to upload.
                    if (bean!!.sign.contains("http:/www.records-server.example/upload/patient/")) {
                        val qianming_url = bean!!.sign.replace("http:/www.records-server.example/upload/patient/", "")
                        mUploadPresenter?.Uploadimg(10, File(qianming_url), this, this)
                    } else {
                        mUploadPresenter?.Uploadimg(10, File(bean?.sign), this, this)
                    }

                } else {
                    // Not the last image yet: only its path is recorded.
                    getimageList(obj)
                }
            }

            // Flag 10: signature uploaded. On status 1 the record fields are built: pic from
            // imageList, sign as the server host plus the returned pic_path, bid as the patient's
            // jkb_patient_id.
            10 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    val data = json.optJSONObject("dataList")
                    val qianming_url = data.optString("pic_path")
                    val map = HashMap<String, String>()
                    // StringUtil.getDouHaoGeKaiAndHTTP turns imageList into the single pic value
                    // sent with the record.
                    map["pic"] = "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList)
                    map["sign"] = "http://www.records-server.example$qianming_url"
                    map["bid"] = patientFileBean?.jkb_patient_id.toString()
                    // A follow-up (position not 0) is tied to the first visit through pid; the
                    // first visit is sent without pid.
                    if (position != 0) {
                        map["pid"] = shouZhenBean?.yuanc_id.toString()
                    }

                    var is_qq: String? = null
                    if (!StringUtil.isEmpty(bean?.is_qq)) {
                        is_qq = bean?.is_qq
                    }
                    // A record whose is_qq is "1" already exists on the server and is updated
                    // (flag 14); anything else, null included, is uploaded as new (flag 8).
                    if (is_qq != null && is_qq == "1") {
                        mUploadPresenter?.updateXYFZBingLi(14, position, bean, map, this, this)
                    } else {
                        mUploadPresenter?.uploadXYFZBingLi(8, position, bean, map, this, this)
                    }
                }
            }

            // Flag 8: record uploaded. The progress dialog is closed whatever the status.
            8 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    // dataList holds the server id; parseLong needs it to be numeric.
                    val yuanchuang_id = json.getString("dataList")
                    if (yuanchuang_id != null) {
                        bean?.yuanc_id = java.lang.Long.parseLong(yuanchuang_id)
                    }
                    // From save_fz (isAdd) the record is stored through uploadSuccess; otherwise
                    // the existing row gets its new yuanc_id and the list is reloaded.
                    if (isAdd) {
                        if (bean != null)
                            uploadSuccess(bean!!)
                    } else {
                        Xy_medical_record_Dao.updateLove(bean, this)
                        showToast("发送成功")
                        setApadterData()
                    }

                }
                progressDialog?.dismiss()
            }

            // Flag 14: server update done; is_qq becomes "3", which no longer offers the edit
            // action, and the row is saved locally.
            14 -> {
                val json = JSONObject(obj)
                val status = json.getInt("status")
                if (status == 1) {
                    json.getString("dataList")
                    bean?.is_qq = "3"
                    Xy_medical_record_Dao.updateLove(bean, this)
                    showToast("上传成功")
                    setApadterData()
                }
                progressDialog?.dismiss()
            }

        }
    }

    /**
     * Any failing step ends the chain: a generic network toast appears and the dialog closes.
     * shangImage and imageList are left as they are until the next chain resets them.
     */
    override fun onError(flag: Int, message: String) {
        ToastUtils.showToast(this, "网络不畅，请更换网络")
        // The !! relies on initData having created the dialog.
        if (progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

	//取出图片路径并加入图片列表
	fun getimageList(obj: String): MutableList<String> {

		// Appends the pic_path from an upload response's dataList to imageList and returns that
		// shared list. Text that is not JSON throws JSONException, and a response without a
		// dataList object makes json_list null, so optString throws.
		val dataList = JSONObject(obj)
		val json_list = dataList.optJSONObject("dataList")
		val optString = json_list.optString("pic_path")

		// Paths pile up in call order; the list is cleared only when a chain starts.
		imageList.add(optString)

		return imageList

	}

	//是否有复诊,控制收费的显示位置
	fun setVisibleFuZhen(type: String, position: Int) {
		//是否有复诊
		val bean = Xy_medical_record_Dao.queryByYuanc_id(this,sid)
		// Opens the follow-up form for adding, or for editing with type "3", using the record
		// whose yuanc_id is sid. The xy_add fee rows show and the placeholder hides when that
		// record is missing or has no app_bh, and the reverse otherwise. In edit mode the row at
		// position leaves list and the found record fills the form; in add mode the found record
		// becomes shouZhenBean. Save goes to save_fz with the same type and position.
		if (bean == null || StringUtils.isBlank(bean.app_bh)) {
			findViewById<LinearLayout>(R.id.ll_qian_yaofei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_zhiliaofei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_jianchafei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_qita_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_heji_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_zhanwei_xy_add).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.ll_qian_yaofei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_zhiliaofei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_jianchafei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_qita_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_heji_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_zhanwei_xy_add).visibility = View.VISIBLE

		}

		dian_zi = PreferencesUtil.get(
				this,
				"DianZi_QianZhang",
				"") as String
		// The form becomes visible before it is filled.
		findViewById<LinearLayout>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
		when (type) {
			"3" -> {
				// Edit mode hides the row at position from the list while the form is open.
				list?.remove(if (null == list) null else list!![position])
				if (xiYiAdapter != null) {
					xiYiAdapter!!.notifyDataSetChanged()
				}

				Log.w("  ****bean.toString  ", bean.toString())
			    //    设置收费数据
				if (null != bean) {
					// Each input is filled from the record found by sid, fees as stored, unlike
					// setVisibleXiuGaiFuZhen, which blanks "0.00".
					var textView = findViewById<TextView>(R.id.xiangqiang_tv_time_xy)
                    if(textView!=null)textView?.setText(StringUtil.isNull(bean?.upload_time))
					var ed_xiaXiang = findViewById<EditText>(R.id.ed_Complain)
					ed_xiaXiang?.setText(StringUtil.isNull(bean?.now_disease_history))

					var ed_physical = findViewById<EditText>(R.id.ed_physical).setText(StringUtil.isNull(bean?.physical_check))
					//辅助检查
					var ed_assist = findViewById<EditText>(R.id.ed_assist).setText(StringUtil.isNull(bean?.assist_check))
					//西医诊断
					var ed_xy_zhenduan= findViewById<EditText>(R.id.ed_xy_zhenduan).setText(StringUtil.isNull(bean?.western_medicine_diagnosis))
					//西医治疗
					var ed_xy_zzhiliao= findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(StringUtil.isNull(bean?.western_medicine_treatment))
					//中医保健
					var ed_qita1=  findViewById<EditText>(R.id.ed_qita1).setText(StringUtil.isNull(bean?.chinese_therapy))

					//挂号费
					var xiangqing_et_guahao= findViewById<MoneyEditText>(R.id.xiangqing_et_guahao).setText(StringUtil.isNull(bean?.registration_fee))
					//药费
					var xiangqing_et_yaofei = findViewById<MoneyEditText>(R.id.xiangqing_et_yaofei).setText(StringUtil.isNull(bean?.medicine_fee))
					//诊疗费
					var xiangqing_et_zhiliao = findViewById<MoneyEditText>(R.id.xiangqing_et_zhiliao).setText(StringUtil.isNull(bean?.treatment_fee))
					//检查费
					var xiangqing_et_jiancha = findViewById<MoneyEditText>(R.id.xiangqing_et_jiancha).setText(StringUtil.isNull(bean?.inspection_fee))
					//其他费
					var xiangqing_et_qita= findViewById<MoneyEditText>(R.id.xiangqing_et_qita).setText(StringUtil.isNull(bean?.other_fee))

					var xiyifuzhenbeizhu= findViewById<EditText>(R.id.xiyifuzhenbeizhu).setText(StringUtil.isNull(bean?.getBeizhu()))

					//签名
					dianzi = bean?.sign
					Log.w(TAG, " sign : " + dianzi)
					// The signature image is loaded from the record's local path; File needs that
					// path to be non-null, hence the check.
					if (dianzi != null) Glide.with(this).load(File(dianzi!!)).into(findViewById<ImageView>(R.id.image_qianming)!!)
					//图片
					if (!StringUtil.isEmpty(bean?.pic)) {
						// The record's comma-separated pic becomes the grid's list below.
						beanList = bean?.pic!!.split(",")
					}
				}
			}
			else -> {
				// Add mode: the record found by sid is treated as the first visit, so save_fz ties
				// the new follow-up to it.
				shouZhenBean = Xy_medical_record_Dao.queryByYuanc_id(this,sid)
				dianzi = shouZhenBean?.sign
				Log.w(TAG, " sign :" + if (shouZhenBean == null) null else shouZhenBean!!.sign)
				if (dianzi != null) {
					Glide.with(this).load(File(dianzi!!)).into(findViewById<ImageView>(R.id.image_qianming)!!)
				}
			}
		}

		// -1 means add mode; any index means editing that follow-up.
		if (position == -1) {
			findViewById<TextView>(R.id.tv_titles).text = "以上为原电子病历，以下为添加复诊"
		} else {
			findViewById<TextView>(R.id.tv_titles).text = "修改复诊"
		}

		//就诊时间
		findViewById<TextView>(R.id.xiangqiang_tv_jz_time)?.text = Html.fromHtml(getHtmlString("就诊时间", "", 2))

		//前次诊疗后病情的变化
		findViewById<TextView>(R.id.tv_fuzhen)?.text = Html.fromHtml(getHtmlString("前次诊疗后病情的变化", "", 3))
		//西医诊断
		findViewById<TextView>(R.id.xiangqiangtv_xiyizhenduan)?.text = Html.fromHtml(getHtmlString("西医诊断", "", 3))
		//西医治疗
		findViewById<TextView>(R.id.xiangqiang_tv_xiyizhiliao)?.text = Html.fromHtml(getHtmlString("西医治疗", "", 3))
		//签名
		findViewById<TextView>(R.id.xiangqiang_tv_sing)?.text = Html.fromHtml(getHtmlString("签名", "", 3))

		//添加View

		adapter = ShowImageAdapter(this, beanList)
		// A new adapter replaces the field, so images added earlier on this screen leave the form.
		adapter?.setLongClickable(true)
		val gridView = (findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView)
		gridView.adapter = adapter
		// Calendar in Locale.CHINA, formatted to minutes in the same pattern that initTime uses.
		val cd = Calendar.getInstance(Locale.CHINA)// 获取当前日期
		val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
		time = sdf.format(cd.time)
		//时间，为空时填入当前时间

		if ((findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text.toString() != null) {
			if ((findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text.toString().equals(
					"")) {
				(findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text = time
			}
		} else {
			(findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text = time
		}

		//一、图片添加点击按钮
		findViewById<Button>(R.id.shangBtn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Same 10-image cap as in the edit form.
				if (adapter!!.count >= 10) {
					showToast("最多保存10张图片！")
				} else {
					ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 1, null)
				}
			}
		})
		findViewById<Button>(R.id.paizhaoBtn)?.setOnClickListener(AddImageClickListener(this@NewWesternXiangQinActivity))

		//二、图片展示的单击事件
		(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).onItemClickListener = object : AdapterView.OnItemClickListener {
			// Same preview as in the edit form: every grid path plus the tapped one from the
			// bean_tag tag.
			override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
				val path = view.getTag(R.id.bean_tag) as String
				val intent = Intent(this@NewWesternXiangQinActivity, ImagePagerActivity::class.java)
				intent.putStringArrayListExtra("imagepath", ArrayList(adapter!!.getPics()!!))
				intent.putExtra("url", path)
				startActivity(intent)
			}
		}
		//三、图片展示的长按事件
		(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).onItemLongClickListener = ItemLongClickListener(this@NewWesternXiangQinActivity)

		//展示医生的模板
		findViewById<Button>(R.id.mButton_znzl)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "" + 2)
				if (list.size > 0) {
					val intent = Intent(this@NewWesternXiangQinActivity, Xy_moban_Activity::class.java)
					startActivity(intent)

				} else {
					showToast("尚未下载模板")
				}
			}
		})

		//展示症状描述
		findViewById<Button>(R.id.mButton_znz2)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "" + 2)
				if (list.size > 0) {
					val intent = Intent(this@NewWesternXiangQinActivity, Xy_mobanSymptom_Activity::class.java)
					startActivity(intent)

				} else {
					showToast("尚未下载模板")
				}
			}
		})

		//返回保存复诊
		findViewById<Button>(R.id.mButton_baoc)?.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				// type and position are the ones this method received; initData passes type and
				// -1.
				save_fz(type, position)
			}

		})

		//签字
		findViewById<ImageView>(R.id.image_qianming)?.setOnClickListener(SignatureClickListener(this))



		//收费备注的监听事件
		jisuan(findViewById<View>(R.id.xiangqing_et_guahao) as MoneyEditText, "1")
		// These attach another watcher to each fee field besides those from initData; each watcher
		// recomputes the same total.
		jisuan(findViewById<View>(R.id.xiangqing_et_yaofei) as MoneyEditText, "2")
		jisuan(findViewById<View>(R.id.xiangqing_et_zhiliao) as MoneyEditText, "3")
		jisuan(findViewById<View>(R.id.xiangqing_et_jiancha) as MoneyEditText, "4")
		jisuan(findViewById<View>(R.id.xiangqing_et_qita) as MoneyEditText, "5")
		// The draft is restored after the watchers exist, so restored fees also update the total.
		showTempData()

	}

	/**
	 * 弹出就诊时间选择器，选中后写入就诊时间
	 */
	private fun initTime() {
		// Opens CustomDatePicker at the current time with hour and minute wheels that loop,
		// bounded by the two fixed range strings. A non-empty choice replaces the visit time text;
		// an empty one is ignored.
		val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
		val date = Date(System.currentTimeMillis())
		val now = formatter.format(date)
		val datePicker = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
			override fun handle(time: String) { // 回调接口，获得选中的时间
				if (!TextUtils.isEmpty(time))
					findViewById<TextView>(R.id.xiangqiang_tv_time_xy).text = time

			}
		}, "2010-01-01 00:01", "2099-12-31 23:59")
		datePicker.showSpecificTime(true) // 显示时和分
		datePicker.setIsLoop(true) // 允许循环滚动
		datePicker.show(now)
	}

	/**
	 * Long press on a thumbnail asks for confirmation before removing that image; the activity is
	 * kept to build the dialog and the new adapter.
	 */
	internal inner class ItemLongClickListener : AdapterView.OnItemLongClickListener {
		private var activity: Activity? = null

		constructor(activity: Activity) {
			this.activity = activity
		}

		/**
		 * position is the grid index of the pressed image.
		 */
		override fun onItemLongClick(arg0: AdapterView<*>, arg1: View, position: Int, id: Long): Boolean {
			val mBuilder = AlertDialog.Builder(activity)
			mBuilder.setTitle("注意")
			mBuilder.setMessage("确定要删除此图片？")
			//确认删除图片
			mBuilder.setPositiveButton("确定") { dialog, which ->
				val list = ArrayList<String>()
				// The image leaves the adapter held in the adapter field, which the save reads;
				// the grid then gets a fresh ShowImageAdapter, while the field keeps the old,
				// already reduced adapter.
				adapter!!.removeImage(position)
				// Remaining items are copied in order from the reduced adapter.
				for (i in 0 until adapter!!.count) list.add(adapter!!.getItem(i))
				(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).adapter = ShowImageAdapter(activity, list)
				(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).invalidate()
			}
			//取消删除
			mBuilder.setNegativeButton("取消") { dialog, which ->
				if (dialog != null) {
					dialog.dismiss()
				}
			}
			mBuilder.create().show()
			// Returning true consumes the long press, so the grid does not also report a tap.
			return true
		}
	}

    /**
     * Id of the first visit in the local database; setApadterData reads the first visit by this id
     * and follow-ups whose pid equals it.
     */
    var id_2 = ""

    /**
     * Two writers share it: initXyBaoC sums the first visit's fees into it, and the feeType "5"
     * watcher in jisuan stores the other fee in it and adds it to the total.
     */
    private var amount: Double = 0.toDouble()

    /**
     * Resolved on first access, once the activity has resources.
     */
    val permissionSetting : String by lazy { getString(R.string.permission_setting) }

    /**
     * Asks for image permissions, then opens the camera mode 2 unless the grid already holds 10
     * images; the reported Uri is kept for onActivityResult.
     */
    private fun upLoadCameraImg(tips: String, request: Int) {
        PermissionUtils.getPermissionImage(this,  request, object : PermissionUtils.PermissionCallback {

            override fun onPermissions() {

                if(adapter!!.count>=10){
                    showToast("最多保存10张图片！")
                }else {
                    ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 2, object : ImageHelper.TakePictureCallback {
                        override fun onGetImageName(file: Uri?) {
                            imageUri = file
                        }
                    })
                }
            }

        })

    }

    /**
     * Same permission flow, but opens mode 1, the one the add button uses, without the 10-image
     * check.
     */
    private fun upLoadImgPopCam(tips: String, request: Int) {
        PermissionUtils.getPermissionImage(this,  request, object : PermissionUtils.PermissionCallback {

            override fun onPermissions() {
                    ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 1, object : ImageHelper.TakePictureCallback {
                        override fun onGetImageName(file: Uri?) {
                            imageUri = file
                        }
                    })
            }

        })

    }

    /**
     * Same flow and cap check as upLoadCameraImg, also opening mode 2.
     */
    private fun upLoadImgPopPhoto(tips: String, request: Int) {
        PermissionUtils.getPermissionImage(this,  request, object : PermissionUtils.PermissionCallback {

            override fun onPermissions() {

                if(adapter!!.count>=10){
                    showToast("最多保存10张图片！")
                }else {
                    ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 2, object : ImageHelper.TakePictureCallback {
                        override fun onGetImageName(file: Uri?) {
                            imageUri = file
                        }
                    })

                }
            }

        })

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unregisters from EventBus; registration happens only in initData.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Sets showMedicalHistoryEvent to "0" in ACache, releases the three models and unregisters
     * again.
     */
    override fun onDestroy() {
        ACache.get(this).put("showMedicalHistoryEvent", "0")
        super.onDestroy()
        model.onCleared()
        sendModel.onCleared()
        unreadModel.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 获取数据
     */
    private fun getDetailData() {
        // Fetches the record from the server when it is not stored locally. Without network a long
        // toast appears and nothing starts; otherwise DetailDataFetcher runs on its own Thread.
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showLongToast(this, "请连接网络!")
            return
        }
        // Only the base URL is built here; DetailDataFetcher receives the builder.
        val url: StringBuilder = StringBuilder("http://www.clinic-records.example/api/Submit.php?")
        val run = DetailDataFetcher(this, url)
        Thread(run).start()
    }

    /**
     * 给适配器设置数据，显示
     */
    private fun setApadterData() {
        // Rebuilds list from the local database and gives it to xiYiAdapter. When no first visit
        // is stored under id_2, the network fetch starts and the adapter is left as it was.
        list = ArrayList()
        try {// 查询本地数据库中的病历
            // An exception while querying is printed and the method goes on with whatever list
            // holds at that point.
            shouZhenBean = Xy_medical_record_Dao.queryByid(this, id_2)
            if (shouZhenBean == null) {
                getDetailData()
                return
            }
            // 查询复诊记录
            list = Xy_medical_record_Dao.queryBYPID(this, id_2)
            // Follow-ups are looked up by pid id_2 first, then by sid when that gives null or
            // nothing.
            if (list == null) {
                list = Xy_medical_record_Dao.queryBYPID(this, sid)
            } else if (list != null && list!!.size == 0) {
                list = Xy_medical_record_Dao.queryBYPID(this, sid)
            }

            if (list == null || list!!.size == 0) {
                // With no follow-ups the list holds only the first visit; if both queries returned
                // null, list stays null and the adapter gets null.
                list?.add(shouZhenBean!!)
            } else {
                list!!.add(0, shouZhenBean!!)
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // A first visit with an app_bh relabels the save button; otherwise the adapter gets the
        // first visit's signature.
        if (StringUtils.isNotBlank(shouZhenBean?.app_bh)) {
            var mButton_baoc = findViewById(R.id.mButton_baoc) as Button
            mButton_baoc.setText("确定保存并发送至健康宝")
        } else {
            xiYiAdapter?.setSign(shouZhenBean?.sign)
        }

        System.out.println("00000000000 setApadterData size 1111  : " + list?.size)
        // Sorted by the upload_time strings; in the yyyy-MM-dd HH:mm form the fields are fixed
        // width and largest first, so string order is time order, and a null time sorts first. The
        // first visit stays at index 0 only while it is the oldest.
        list?.let {
            if (it.size > 1) {
                it.sortBy { record -> record.upload_time }
            }
        }
        // setNewData replaces the adapter's rows with list.
        xiYiAdapter?.setNewData(list)
        // Only first visits with is_new_xy "1" or "2" are marked read, by their yuanc_id with the
        // argument 2.
        if ("1"== shouZhenBean?.is_new_xy||"2"== shouZhenBean?.is_new_xy) {
            unreadModel.setRead(shouZhenBean?.yuanc_id.toString(), 2)
        }
    }

    /**
     * For request code 10, once every requested permission is granted, the camera opens in mode 2
     * unless 10 images are already there; nothing happens before the grid adapter exists.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            //权限均已授予
            if (!PermissionUtils.hasDeniedPermissions(permissions, this)) {
                if(adapter!= null){
                    if(adapter!!.count>=10){
                        showToast("最多保存10张图片！")
                    }else {
                        ImageHelper.selectPicture(this as Activity, 2, object : ImageHelper.TakePictureCallback {
                            override fun onGetImageName(file: Uri?) {
                                imageUri = file
                            }
                        })

                    }
                }



            }
        }
    }

    /**
     * 删除--
     */
    private fun showUpdateDataDialog(bean: Xy_medical_record_Bean) {
        // Confirmation before deleting; pid 0 marks a first visit, so the text asks about the
        // whole record, otherwise about one follow-up. Only the left button acts.
        var dialog = CommonDialogssss(this, R.style.dialog)
        if (bean.pid == 0L) {
            dialog.setContent("您确定要删除该病历吗？")
        } else {
            dialog.setContent("您确定要删除该复诊吗？")
        }
        dialog.setLeftBtnText("确定")
        dialog.setRightBtnText("取消")
        dialog.setListener(object : CommonDialogssss.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                deleteMedicalHistory(bean)
            }

            override fun onRightBtnClick(dialog: Dialog) {

            }
        })
        dialog.show()

    }

    private fun deleteMedicalHistory(bean: Xy_medical_record_Bean) {

        // Deletes on the server by yuanc_id first, which must be non-null, and locally only on
        // success. Index 0 deletes every row in list and closes the screen; any other index
        // deletes this row and removes it from the adapter. A failure changes nothing locally.
        model.deleteMedicalHistory(bean.yuanc_id!!.toString(), object : BaseModel.SingleCallback(){
            override fun onSuccess() {
                if (position == 0) {
                    Xy_medical_record_Dao.deleteInTx(this@NewWesternXiangQinActivity, list)
                    showToast("病历删除成功")
                    finish()
                } else {
                    Xy_medical_record_Dao.deleteLove(bean.id!!, this@NewWesternXiangQinActivity)
                    showToast("复诊删除成功")
                    xiYiAdapter?.remove(bean)
                }
            }

            override fun onError(e: Throwable?) {
                // A MineException message is shown as it is; other errors get a generic text.
                showToast(if (e is MineException) e.message!! else "删除失败")
            }

        })


    }

    /**
     * 保存
     */
    private fun save_fz(type: String, position: Int) {
        // Validates the form, builds a new follow-up from it and uploads it. Time, change since
        // last visit, diagnosis and treatment are required, in that order; optional inputs are
        // copied only when non-empty.
        val time_view = findViewById(R.id.xiangqiang_tv_time_xy) as TextView
        var time = time_view.text.toString()
        Log.e(TAG, time)
        if (StringUtil.isEmpty(time)) {
            showToast("请选择时间！")
            return
        }
        var edHistory = findViewById(R.id.ed_Complain) as EditText
        val HistoryText = edHistory.text.toString()
        if (StringUtil.isEmpty(HistoryText)) {
            showToast("请填写复诊记录")
            return
        }
        var edZhenduan = findViewById(R.id.ed_xy_zhenduan) as EditText
        val ZhenduanText = edZhenduan.text.toString()
        if (StringUtil.isEmpty(ZhenduanText)) {
            showToast("请填写西医诊断！")
            return
        }
        var edZhiliao = findViewById(R.id.ed_xy_zzhiliao) as EditText
        val ZhiliaoText = edZhiliao.text.toString()
        if (StringUtil.isEmpty(ZhiliaoText)) {
            showToast("请填写西医治疗！")
            return
        }
        // A fresh bean replaces the field, so the upload chain and uploadSuccess work on this new
        // record rather than on the clicked one.
        bean = Xy_medical_record_Bean()
        // Images go into pic only when the grid has some.
        if (adapter?.all != null) {
            if ("" != adapter?.all) {
                bean!!.pic = adapter?.all
            }
        }
        // The default signature, not the first visit's, signs the new follow-up.
        bean!!.sign = qianMingString
        bean!!.upload_time = time
        bean!!.doctor_hx_account = patientFileBean?.doctor_hx_account
        bean!!.now_disease_history = HistoryText
        bean!!.western_medicine_diagnosis = ZhenduanText
        bean!!.western_medicine_treatment = ZhiliaoText
        val ed_phy = findViewById(R.id.ed_physical) as EditText
        val physical = ed_phy.text.toString()
        if (!StringUtil.isEmpty(physical)) {
            bean!!.physical_check = physical
        }
        if (!StringUtil.isEmpty((findViewById(R.id.ed_assist) as EditText).text.toString())) {
            bean!!.assist_check = (findViewById(R.id.ed_assist) as EditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.ed_qita1) as EditText).text.toString())) {
            bean!!.chinese_therapy = (findViewById(R.id.ed_qita1) as EditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString())) {
            bean!!.registration_fee = (findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString()
        }

        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString())) {
            bean!!.medicine_fee = (findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString())) {
            bean!!.treatment_fee = (findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString())) {
            bean!!.inspection_fee = (findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString())) {
            bean!!.other_fee = (findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString())) {
            bean!!.beizhu = (findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString()
        }
        bean!!.fuZhen = "2"
        // The follow-up takes the first visit's app_bh as app_pbh and its server id yuanc_id as
        // pid; without a first visit these stay unset.
        if (this.shouZhenBean != null) {
            bean!!.app_pbh = this.shouZhenBean!!.app_bh
            bean!!.pid = this.shouZhenBean!!.yuanc_id
            bean!!.department = this.shouZhenBean!!.department
            bean!!.patient_id = this.shouZhenBean!!.patient_id
            bean!!.tel = this.shouZhenBean!!.tel
        }
        // isAdd makes the upload chain (flag 8 in onSuccess) finish with uploadSuccess. position 1
        // uploads the record as a follow-up of the first visit.
        this.isAdd = true
        this.position = 1
        shangchuanjiankangbao(this.position)


    }

    /**
     * 退出前提示病历信息未保存
     */
    private fun showExitTipDialog() {
        // Three choices: cancel keeps the screen, the temporary-save button stores a draft in
        // ACache and closes, and confirm closes without saving.
        AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("您输入的病历信息未保存，是否确认退出? ")
                .setNeutralButton("取消", null)
                .setNegativeButton("暂时保存", DialogInterface.OnClickListener { _, _ ->
                    saveTempData()
                    finish()
                })
                .setPositiveButton("确认退出", DialogInterface.OnClickListener { _, _ ->
                    finish()
                })
                .show()
    }

    /**
     * 复诊区域中是否有未保存的输入
     */
    private fun hasUnsavedData(): Boolean {
        // True only while the follow-up form is shown and at least one EditText inside it holds
        // non-blank text; isShown is also false when an ancestor is hidden.
        val fuzhenLayout = findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout
        if (!fuzhenLayout.isShown) {
            return false
        }
        val editTexts = ArrayList<EditText>()
        // ViewUtils.findEditTexts fills editTexts from the form layout.
        ViewUtils.findEditTexts(findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout, editTexts)
        for (editText in editTexts) {
            if (StringUtils.isNotBlank(editText.text.toString())) {
                return true
            }
        }
        return false
    }

    /**
     * 用当前输入生成暂存的病历
     */
    private fun createTempData(): Xy_medical_record_Bean {
        // Copies the form into a new bean the way save_fz does, but without validation or links to
        // the first visit; required fields are stored even when empty.
        val time_view = findViewById(R.id.xiangqiang_tv_time_xy) as TextView
        val time = time_view.text.toString()
        val HistoryText = (findViewById(R.id.ed_Complain) as EditText).text.toString()
        val ZhenduanText = (findViewById(R.id.ed_xy_zhenduan) as EditText).text.toString()
        val ZhiliaoText = (findViewById(R.id.ed_xy_zzhiliao) as EditText).text.toString()
        val tempBean = Xy_medical_record_Bean()
        if (adapter?.all != null) {
            if ("" != adapter?.all) {
                tempBean.pic = adapter?.all
            }
        }
        tempBean.sign = qianMingString
        tempBean.upload_time = time
        tempBean.now_disease_history = HistoryText
        tempBean.western_medicine_diagnosis = ZhenduanText
        tempBean.western_medicine_treatment = ZhiliaoText
        val physical = (findViewById(R.id.ed_physical) as EditText).text.toString()
        if (!StringUtil.isEmpty(physical)) {
            tempBean.physical_check = physical
        }
        if (!StringUtil.isEmpty((findViewById(R.id.ed_assist) as EditText).text.toString())) {
            tempBean.assist_check = (findViewById(R.id.ed_assist) as EditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.ed_qita1) as EditText).text.toString())) {
            tempBean.chinese_therapy = (findViewById(R.id.ed_qita1) as EditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString())) {
            tempBean.registration_fee = (findViewById(R.id.xiangqing_et_guahao) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString())) {
            tempBean.medicine_fee = (findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString())) {
            tempBean.treatment_fee = (findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString())) {
            tempBean.inspection_fee = (findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString())) {
            tempBean.other_fee = (findViewById(R.id.xiangqing_et_qita) as MoneyEditText).text.toString()
        }
        if (!StringUtil.isEmpty((findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString())) {
            tempBean.beizhu = (findViewById(R.id.xiyifuzhenbeizhu) as EditText).text.toString()
        }
        return tempBean
    }

    /**
     * 暂存当前输入的病历
     */
    private fun saveTempData() {
        // Drafts are stored as JSON under xy_medical_record_return; showTempData restores them,
        // and a new save in uploadSuccess removes them.
        val tempBean = createTempData()
        ACache.get(this).put("xy_medical_record_return", JsonUtils.toJson(tempBean))
    }

    /**
     * 替换复诊区域的布局
     */
    fun setTabsValue(layoutId: Int) {
        // Replaces the form's contents with the inflated layoutId; for
        // layout_xiyi_xiangqiang_baocun the fee summary is filled by initXyBaoC, other layouts are
        // only shown.
        var linearLayout: LinearLayout? = null
        if (linearLayout == null) {
            linearLayout = findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout
        }

        val layoutInflater = LayoutInflater.from(this)
        // Old children are removed, so only the new layout shows.
        linearLayout.removeAllViews()
        var fuzhenView1 = layoutInflater.inflate(layoutId, null)
        linearLayout.addView(fuzhenView1)
        when (layoutId) {
            R.layout.layout_xiyi_xiangqiang_baocun -> {
                linearLayout.let {
                    this.initXyBaoC(fuzhenView1)
                    return
                }
            }

        }
        var list_s = ArrayList<String>()

    }

    /**
     * Shows the first visit's five fees and their sum. Empty fees become hints; the rest are
     * written with a label prefix and added to amount through BigDecimalUtils.mul with "1".
     * Registration "5.00" and medicine "12.50" with the rest empty give a button text ending in
     * 17.5元, since a Double drops the trailing zero.
     */
    private fun initXyBaoC(view: View) {

        // Nothing happens without a first visit.
        if (shouZhenBean == null) {
            return
        }
        // amount restarts at 0, so repeated calls do not add up.
        amount = 0.0

        val guahao = findViewById(R.id.xiangqing_et_guahao) as MoneyEditText

        if (TextUtils.isEmpty(shouZhenBean!!.registration_fee)) {
            guahao.hint = "挂号费0.00"
        } else {
            guahao.setText("挂号费" + shouZhenBean!!.registration_fee)
            amount = (amount + BigDecimalUtils.mul(shouZhenBean!!.registration_fee, 1.toString()))
        }

        val yaofei = findViewById(R.id.xiangqing_et_yaofei) as MoneyEditText
        if (TextUtils.isEmpty(shouZhenBean!!.medicine_fee)) {
            yaofei.hint = "药费0.00"
        } else {
            yaofei.setText("药费" + shouZhenBean!!.medicine_fee)
            amount = (amount + BigDecimalUtils.mul(shouZhenBean!!.medicine_fee, 1.toString()))

        }

        val zhiliao = findViewById(R.id.xiangqing_et_zhiliao) as MoneyEditText
        if (TextUtils.isEmpty(shouZhenBean!!.treatment_fee)) {
            zhiliao.hint = "治疗费0.00"
        } else {
            zhiliao.setText("治疗费" + shouZhenBean!!.treatment_fee)
            amount = (amount + BigDecimalUtils.mul(shouZhenBean!!.treatment_fee, 1.toString()))

        }

        val jiancha = findViewById(R.id.xiangqing_et_jiancha) as MoneyEditText
        if (TextUtils.isEmpty(shouZhenBean!!.inspection_fee)) {
            jiancha.hint = "检查费0.00"
        } else {
            jiancha.setText("检查费" + shouZhenBean!!.inspection_fee)
            amount = (amount + BigDecimalUtils.mul(shouZhenBean!!.inspection_fee, 1.toString()))

        }

        val qita = findViewById(R.id.xiangqing_et_qita) as MoneyEditText
        if (TextUtils.isEmpty(shouZhenBean!!.other_fee)) {
            qita.hint = "其他费0.00"
        } else {
            qita.setText("其他费" + shouZhenBean!!.other_fee)
            amount = (amount + BigDecimalUtils.mul(shouZhenBean!!.other_fee, 1.toString()))

        }

        var mButton_xiangqing = view.findViewById(R.id.mButton_xiangqing) as Button
        mButton_xiangqing.setText("费用总计：" + (amount) + "元")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Adds a picked or captured image to the grid. Request 1 takes the Uri from the returned
        // intent, request 2 the Uri kept in imageUri, cleared so it is used once.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var uri: Uri? = null
            when (requestCode) {
                1 -> uri = data?.data
                2 ->
                    if (imageUri != null) {
                        uri = imageUri
                        imageUri = null
                    }
            }
            if (uri != null) {
                val imagePath = FileHelper.uri2Path(this, uri)
                val avatarFile = File(imagePath)
                // A file is added when it exists and has 1 to 10485760 bytes; a larger one gets a
                // toast, and a missing or empty one is dropped silently.
                if (avatarFile.exists() && avatarFile.isFile && avatarFile.length() > 0 && avatarFile.length() <= 1024 * 1024 * 10L) {
                    adapter?.addImage(imagePath)
                } else if (avatarFile.exists() && avatarFile.isFile && avatarFile.length() > 1024 * 1024 * 10L) {
                    showToast("每张图片最大不能超过10兆！")
                }
            }
        }
    }

    private var signSubscription: Subscription? = null

    lateinit var expert: String

    private var location: String = ""

    private lateinit var location_id: String

    //挂号费
    private var registrationFee: Double = 0.0

    //药费
    private var medicineFee: Double = 0.0

    //治疗费
    private var treatmentFee: Double = 0.0

    //检查费
    private var examFee: Double = 0.0

    /**
     * Restores the draft saved by saveTempData into the form. The JSON is read with the
     * Zy_medical_record_Bean class and only the fields copied below are used; fee text set here
     * fires the jisuan watchers.
     */
    private fun showTempData() {
        val localString: String? by lazy {
            ACache.get(this).getAsString("xy_medical_record_return")
        }
        if (StringUtils.isNotBlank(localString)) {
            // When parsing gives null, nothing is restored.
            val somebean = JsonUtils.fromJson(localString, Zy_medical_record_Bean::class.java)
            if (somebean != null) {
                findViewById<EditText>(R.id.ed_Complain).setText(somebean.now_disease_history) //主诉
                findViewById<EditText>(R.id.ed_xy_zhenduan).setText(somebean.western_medicine_diagnosis) //诊断
                findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(somebean.western_medicine_treatment) //治疗意见

                val isPicNotBlank = StringUtils.isNotBlank(somebean.pic)
                // Images are applied only when the grid adapter exists.
                if (isPicNotBlank && adapter != null) {
                    adapter?.setImages(somebean.pic.split(","))
                } //图片
                // The draft's signature is drawn, but qianMingString is unchanged, so a save still
                // uses the default.
                if (!somebean.sign.isNullOrBlank()) {
                    GlideLoader.load(findViewById<ImageView>(R.id.image_qianming), somebean.sign)      //签名
                }
                findViewById<EditText>(R.id.ed_physical).setText(somebean.physical_check)
                findViewById<EditText>(R.id.ed_assist).setText(somebean.assist_check)
                findViewById<EditText>(R.id.ed_qita1).setText(somebean.chinese_therapy)
                findViewById<MoneyEditText>(R.id.xiangqing_et_guahao).setText(somebean.registration_fee) //费用
                findViewById<MoneyEditText>(R.id.xiangqing_et_yaofei).setText(somebean.medicine_fee) //费用
                findViewById<MoneyEditText>(R.id.xiangqing_et_zhiliao).setText(somebean.treatment_fee) //费用
                findViewById<MoneyEditText>(R.id.xiangqing_et_jiancha).setText(somebean.inspection_fee) //费用
                findViewById<MoneyEditText>(R.id.xiangqing_et_qita).setText(somebean.other_fee) //费用
                findViewById<EditText>(R.id.xiyifuzhenbeizhu).setText(somebean.beizhu) //备注
            }
        }
    }

    /**
     * Stores the uploaded record locally. With type "3" it copies the identity fields from bean
     * and updates the row; any other type drops the draft and inserts a new row. Each branch hides
     * the form on success and shows a toast on failure.
     */
    private fun uploadSuccess(xy_medical_record_bean: Xy_medical_record_Bean) {
        when (type) {
            "3" -> {
                if (bean != null) {
                    xy_medical_record_bean.id = bean?.id
                    xy_medical_record_bean.department = bean?.department
                    xy_medical_record_bean.is_new_xy = "2"
                    xy_medical_record_bean.pid = bean?.pid
                    xy_medical_record_bean.is_qq = bean?.is_qq
                    xy_medical_record_bean.yuanc_id = bean?.yuanc_id
                    xy_medical_record_bean.app_pbh = bean?.app_pbh
                    xy_medical_record_bean.app_bh = bean?.app_bh
                    xy_medical_record_bean.patient_id = bean?.patient_id
                    xy_medical_record_bean.tel = bean?.tel
                    xy_medical_record_bean.is_complete = bean?.is_complete

                    try {
                        Xy_medical_record_Dao.updateLove(xy_medical_record_bean, this)
                        showToast("复诊修改成功")
                        findViewById<LinearLayout>(R.id.mLinearLayout_FuZhen).visibility = View.GONE
                        hideSoftInput()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast("复诊修改失败")
                    }
                }
            }

            else -> {
                try {
                    // The draft is removed before inserting, so even a failed insert discards it.
                    ACache.get(this).remove("xy_medical_record_return")
                    Xy_medical_record_Dao.insertLove(xy_medical_record_bean, this)
                    hideSoftInput()
                    showToast("保存成功")
                    findViewById<LinearLayout>(R.id.mLinearLayout_FuZhen).visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("保存失败")
                }
            }
        }
        // Reloads after either branch so the list shows the stored record.
        setApadterData()
    }

    /**
     * Applies a template chosen in another screen, only for events whose
     * chinese_medicine_diagnosis carries the fixed marker text. The event's
     * western_medicine_treatment fills the diagnosis field; entries of App's map_end_cuancan with
     * is_yy "0" go to treatment, all others to the other-therapy field, one line each.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(event: Zy_medical_template_Bean) {
        if (event.chinese_medicine_diagnosis == "呵呵呵") {
            val map_end_cuancan = App.getInstance().map_end_cuancan  //获取模板数据
            val zhenduan = event.western_medicine_treatment //诊断
            var zy_fuyaotongzhi = ""
            var zy_fuyaotongzhi2 = ""

            // Line order follows the map's key order; two "0" entries with yy_yongyao A and B give
            // "A\nB\n".
            for (key in map_end_cuancan.keys) {
                Log.i("aaaaa", key + map_end_cuancan[key])
                if (map_end_cuancan[key]?.is_yy == "0") {
                    val yang = map_end_cuancan[key]?.yy_yongyao
                    zy_fuyaotongzhi = "$zy_fuyaotongzhi$yang\n"
                } else {
                    val yin = map_end_cuancan[key]?.yy_yongyao
                    zy_fuyaotongzhi2 = "$zy_fuyaotongzhi2$yin\n"
                }
            }
            // The three fields are overwritten, not appended to.
            findViewById<EditText>(R.id.ed_xy_zhenduan).setText(zhenduan)
            findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(zy_fuyaotongzhi)
            findViewById<EditText>(R.id.ed_qita1).setText(zy_fuyaotongzhi2)
        }

    }

    // 首诊的数据源
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onXy_medical_record_Bean(event: Xy_medical_record_Bean) {
        // A first visit posted from elsewhere replaces shouZhenBean, then the list is rebuilt.
        shouZhenBean = event
        setApadterData()
    }

    /**
     * Attaches a watcher that keeps one fee's slot of the running total up to date. The
     * one-element array lets the anonymous watcher write heji; the value returned is what it holds
     * when the watcher is attached, the empty string.
     */
    private fun jisuan(ed: EditText, feeType: String): String {
        val heji = arrayOf("")
        //计算 金额问题
        ed.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        var reText = editable.toString()
                        if (reText == "0.00") {
                            reText = "0"
                        }

                        try {
                            if (!StringUtil.isEmpty(editable.toString())) {
                                when (feeType) {
                                    "1" -> registrationFee = reText.toDouble()
                                    "2" -> medicineFee = reText.toDouble()
                                    "3" -> treatmentFee = reText.toDouble()
                                    "4" -> examFee = reText.toDouble()
                                    "5" -> amount = reText.toDouble()
                                }
                            } else {
                                // Empty input counts as 0 for its slot.
                                when (feeType) {
                                    "1" -> registrationFee = 0.00
                                    "2" -> medicineFee = 0.00
                                    "3" -> treatmentFee = 0.00
                                    "4" -> examFee = 0.00
                                    "5" -> amount = 0.00
                                }

                            }
                            // The total is the plain Double sum of the five slots: registration 5
                            // and medicine 12.5 with the rest empty give 17.5. When all five
                            // inputs are blank, the total field is cleared instead.
                            heji[0] = (registrationFee + medicineFee + treatmentFee + examFee + amount).toString()
                            findViewById<TextView>(R.id.xiangqing_et_heji).text = if (isAllFeeEmpty()) {
                                null
                            } else {
                                heji[0]
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
        )

        return heji[0]
    }

    /**
     * True only when each of the five fee inputs is blank, which lets jisuan clear the total
     * instead of showing 0.0.
     */
    private fun isAllFeeEmpty(): Boolean {
        val guahao = findViewById<MoneyEditText>(R.id.xiangqing_et_guahao).text.toString()
        val yaofei = findViewById<MoneyEditText>(R.id.xiangqing_et_yaofei).text.toString()
        val zhiliao = findViewById<MoneyEditText>(R.id.xiangqing_et_zhiliao).text.toString()
        val jiancha = findViewById<MoneyEditText>(R.id.xiangqing_et_jiancha).text.toString()
        val qita = findViewById<MoneyEditText>(R.id.xiangqing_et_qita).text.toString()
        return guahao.isBlank() && yaofei.isBlank() && zhiliao.isBlank() && jiancha.isBlank() && qita.isBlank()
    }

    /**
     * Builds HTML for the Html.fromHtml labels; the first parameter is the label text. Mode 1
     * gives label, a full-width colon and msg; mode 2 a leading asterisk, the label and msg; mode
     * 3 the asterisk and the label only; any other mode an empty string.
     */
    private fun getHtmlString(color: String, msg: String, xing: Int): String {
        return when (xing) {
            1 -> {
                "<font color=\"#00b192\">" + StringUtil.isNull(color) + "：</font>" + "<font color=\"#333333\">" + StringUtil.isNull(msg) + "</font>"
            }
            2 -> {
                "<font color=\"#FF0000\">* </font>" + " <font color=\"#00b192\">" + color + "</font>" + "<font color=\"#333333\">" + StringUtil.isNull(msg) + "</font>"
            }
            3 -> {
                "<font color=\"#FF0000\">* </font>" + "<font color=\"#00b192\">" + color + "</font> "
            }
            else -> ""
        }
    }

    /**
     * Writes bean as a PDF through createHtml and saveHtmlToTempFile, then renders the adapter's
     * row view at position to a bitmap saved under save_name. Returns the PDF, or null when
     * writing it failed.
     */
    fun createFile(position: Int): File? {
        val html = createHtml()

        var myFile: File? = null
        try {
            // An IOException leaves myFile null; the row image is still generated.
            myFile = saveHtmlToTempFile(html)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 生成图片
        LayoutToBitmap.saveCroppedImage(LayoutToBitmap.getBitmap(xiYiAdapter?.getDispayView(position)), save_name)
        return myFile
    }

    /**
     * Opens the send chooser; the flag passed is true when the adapter's first row has a non-blank
     * app_bh, and false when there are no rows.
     */
    private fun initDialog(position: Int) {
        var boo = false
        if (xiYiAdapter?.itemCount ?: 0 > 0) {
            xiYiAdapter?.getItem(0)?.app_bh?.let {
                boo = StringUtils.isNotBlank(it)
            }
        }
        DialogUtils.showSendSelectorDialog(this, boo, ShareSelectListener(this, position))
    }

    private fun intoDialog2() {
        // Print chooser: option 0 previews the createHtml document, option 1 the
        // createPrescriptionHtml document with type 1. Both write a PDF first and pass its path
        // and bean's signature path to PrintingPreviewActivity; an IOException is printed and
        // nothing opens.
        DialogUtils.showPrintSelectorDialog(this, object : AnySelectorDialog.OnSelectListener {
            override fun onSelected(dialog: AnySelectorDialog?, position: Int): Boolean {
                when (position) {
                    0 -> try {
                        val html = createHtml()
                        val myFile = saveHtmlToTempFile(html)
                        var intent: Intent? = Intent(this@NewWesternXiangQinActivity, PrintingPreviewActivity::class.java)
                        // FileName carries the PDF path, FileImage the signature path.
                        intent!!.putExtra("FileName", myFile?.path)
                        //把图片路径传进去
                        intent.putExtra("FileImage", bean?.sign)
                        startActivity(intent)
                        intent = null
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    1 -> try {
                        val html = createPrescriptionHtml()
                        val myFile = saveHtmlToTempFile(html)
                        val intent = Intent(this@NewWesternXiangQinActivity, PrintingPreviewActivity::class.java)
                        intent.putExtra("FileName", myFile?.path)
                        intent.putExtra("type", 1)
                        //把图片路径传进去
                        intent.putExtra("FileImage", bean?.sign)
                        startActivity(intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                return false
            }
        })
    }

    private var hospital_code: String? = null

    private var doctor_id: String? = null

    var patient_id: String? = null

    var record_id: String? = null

    /**
     * Builds printable HTML from bean and patientFileBean: patient details with age, diagnosis,
     * treatment block, signature line, and fee rows with their total.
     */
    fun createHtml(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //设置日期格式
        var now = sdf.format(Date())
        var buf = StringBuilder()
        var age = 0
        try {
            // Age is a difference of years only: birthday is parsed as yyyy-MM and months are
            // ignored, so a December birthday ten years back already gives 10 in January. An
            // unparsable birthday leaves 0.
            if (patientFileBean?.birthday != null) {
                var sdf = SimpleDateFormat("yyyy-MM")
                var birthDate = sdf.parse(patientFileBean?.birthday)
                var today = Date()
                age = today.getYear() - birthDate.getYear()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Empty fees count as 0; a fee that is not a number throws NumberFormatException out of
        // this method, since these lines are outside the try.
        var decimalFormat = DecimalFormat("######0.00")
        var registration_fee = bean?.registration_fee
        var inspection_fee = bean?.inspection_fee
        var medicine_fee = bean?.medicine_fee
        var other_fee = bean?.other_fee
        var treatment_fee = bean?.treatment_fee
        var aa = 0.0
        var bb = 0.0
        var cc = 0.0
        var dd = 0.0
        var ee = 0.0
        if (!StringUtil.isEmpty(registration_fee)) {
            aa = registration_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(inspection_fee)) {
            bb = inspection_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(medicine_fee)) {
            cc = medicine_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(other_fee)) {
            dd = other_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(treatment_fee)) {
            ee = treatment_fee?.toDouble()!!
        }
        var total = (aa + bb + cc + dd + ee).toDouble()
        // Rounded to two decimals through DecimalFormat and back to Double, so 5.00 plus 12.50
        // prints as 17.5.
        total = decimalFormat.format(total).toDouble()
        var west = bean?.western_medicine_treatment
        var chinese = bean?.chinese_therapy
        if (west != null) {
            // Escaped before newlines become <br/>, so the inserted tags survive while typed
            // markup is shown as text.
            west = htmlText(west).replace("\n", "<br/>")
        }
        if (chinese != null) {
            chinese = htmlText(chinese).replace("\n", "<br/>")
        }
        // Patient and record values go through htmlText; total and age are numbers.
        var html = "<html> " +
                "<head>" +
                "<style>" +
                "*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                ".w5 { \twidth:50%; }" +
                ".w9 { \twidth:80%; }" +
                " </style>" +
                "</head>" +
                " <body>" +

                "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'>" +
                "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr>" +
                "</table>" +

                "<table class='tb'> " +
                "<tr> " +
                "<td class='w1'>编号</td> " +
                "<td colspan='2' class='w3'>" + htmlText(patientFileBean?.number) + " </td>" +
                "<td colspan='3' class='w5'>时间：" + now + "</td> </tr> " +
                "<tr> " +
                "<td class='w1'>姓名</td> " +
                "<td>" + htmlText(patientFileBean?.patient_name) + " </td>" +
                "<td>性别</td>" +
                "<td>" + htmlText(patientFileBean?.sex) + "</td> " +
                "<td>年龄</td>" +
                "<td>" + age + "</td> " +
                "</tr> " +

                "<tr> " +
                "<td class='w1'>地址</td> " +
                "<td colspan='5' class='w9'>" + htmlText(patientFileBean?.address) + " </td> " +
                "</tr> " +

                "<tr><td class='w1'>西医诊断</td> " +
                "<td colspan='5' class='w9'>" + htmlText(bean?.western_medicine_diagnosis) + "</td> </tr> " +
                "</table>" +

                "<table style='border-bottom:1px solid #000;'>" +
                "<tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> " +
                "<div style='width:500px;'>" + west + "</div>" +
                "<div style='width:500px;'>" + chinese + "</div>" +
                "<div style='width:500px;'>备注：" + htmlText(bean?.beizhu) + "</div>" +
                "</td> </tr></table> " +

                "<table style='border-bottom:1px solid #000;width:100%;height:40px;'>" +
                "<tr>" +
                "<td style='padding:10px 0;'align='left' >医师签名： </td><td></td>" + "<td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td>" + "<td style='padding:10px 0;'align='left'>复核：</td><td></td>" +
                "</tr>" + "<tr style='background:#000;'><td colspan='6'></td></tr>"+
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> " +
                "<td align='left'>" + htmlText(bean?.registration_fee) + "</td>" +
                "<td style='padding:10px 0;'align='left'>药费：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.medicine_fee) + "</td> " +
                "<td style='padding:10px 0;'align='left'>治疗费：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.treatment_fee) + "</td> " +
                "</tr> " +
                "<tr style='background:#000;'><td colspan='6'></td></tr>"+
                 "<tr><td colspan='6'></td></tr>"+
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>检查费：￥</td> " +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.inspection_fee) + "</td>" +
                "<td style='padding:10px 0;'align='left'>其他：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.other_fee) + "</td> " +
                "<td style='padding:10px 0;'align='left'>合计：￥</td>" +
                "<td>" + total + "</td> " +
                "</tr>" +
                "<tr style='background:#000;'><td colspan='6'></td></tr> " +
                "</table>" +
                "</body> " +
                "</html>"
        buf.append(html)
        var x =  buf.toString()
        // Every occurrence of the text null is removed, which blanks unset values but also removes
        // those letters from typed text.
        return x.replace("null","")
    }

    /**
     * Escapes the five HTML-special characters, & first so the entities produced afterwards are
     * not escaped again; "a<b" becomes "a&lt;b", and null becomes an empty string.
     */
    private fun htmlText(value: Any?): String {
        if (value == null) return ""
        return value.toString()
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }

    fun createPrescriptionHtml(): String {
        // Any pid other than "0" selects the follow-up layout, with the change since last visit;
        // pid "0" selects the first-visit layout with main complaint and present history.
        val pid = bean?.pid.toString()
        val str: String = if (!StringUtil.isEmpty(pid) && "0" != pid) {
            val date3 =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            val replace2 = bean?.western_medicine_treatment?.replace("\n", "<br/>")
            val replace3 = bean?.chinese_therapy?.replace("\n", "<br/>")
            var marriage = "未婚"
            // Marriage text: "0" gives unknown, "1" or the married text gives married, anything
            // else, null included, unmarried.
            when (patientFileBean?.marriage) {
                "0" -> marriage = "未知"
                "已婚" -> marriage = "已婚"
                "1" -> marriage = "已婚"
            }
            ("<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body>" + "<table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table>" + "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientFileBean?.number + " </td>" + "<td colspan='3' class='w5'>时间：" + date3 + "</td> </tr> " + "<tr> <td class='w1'>姓名</td> <td>" + patientFileBean?.patient_name + " </td>" + "<td>性别</td><td>" + patientFileBean?.sex + "</td> <td>出生年月</td><td>" + patientFileBean?.birthday + "</td> </tr> " + "<tr> <td class='w1'>体质</td> <td>" + patientFileBean?.constitution + " </td>" + "<td>血型</td><td>" + patientFileBean?.blood_type + "</td> <td>婚否</td><td>" + marriage + "</td> </tr> " + "<tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientFileBean?.address + " </td> </tr> " + "<tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientFileBean?.allergy + " </td> </tr> " + "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientFileBean?.family_history + " </td> </tr> " + "<tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientFileBean?.personalHistory + " </td> </tr> " + "<tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientFileBean?.diseaseHistory + " </td> </tr> " + "<tr><td colspan='6' style='height:270px;' valign='top'>" + "<div style='width:500px;'>就诊时间：" + bean?.upload_time + "</div>" + "<div style='width:500px;'>前次诊疗后病情的变化：" + bean?.now_disease_history + "</div>" + "<div style='width:500px;'>体格检查：" + bean?.physical_check + "</div>" + "<div style='width:500px;'>辅助检查：" + bean?.assist_check + "</div>" + "<div style='width:500px;'>西医诊断：" + bean?.western_medicine_diagnosis + "</div>" + "<div style='width:500px;'>西医治疗：" + "<br/>" + replace2 + "</div>" + "<div style='width:500px;'>其他疗法：" + "<br/>" + replace3 + "</div></td> </tr>" + "<tr><td colspan='4'></td><td colspan='2'>" + "医师签名：" + "</td></tr> </table> " + "</body> </html>")
        } else {
            val date3 =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            val replace2 = bean?.western_medicine_treatment?.replace("\n", "<br/>")
            val replace3 = bean?.chinese_therapy?.replace("\n", "<br/>")
            var marriage = "未婚"
            when (patientFileBean?.marriage) {
                "0" -> marriage = "未知"
                "已婚" -> marriage = "已婚"
                "1" -> marriage = "已婚"
            }
            ("<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body>" + "<table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table>" + "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientFileBean?.number + " </td>" + "<td colspan='3' class='w5'>时间：" + date3 + "</td> </tr> " + "<tr> <td class='w1'>姓名</td> <td>" + patientFileBean?.patient_name + " </td>" + "<td>性别</td><td>" + patientFileBean?.sex + "</td> <td>出生年月</td><td>" + patientFileBean?.birthday + "</td> </tr> " + "<tr> <td class='w1'>体质</td> <td>" + patientFileBean?.constitution + " </td>" + "<td>血型</td><td>" + patientFileBean?.blood_type + "</td> <td>婚否</td><td>" + marriage + "</td> </tr> " + "<tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientFileBean?.address + " </td> </tr> " + "<tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientFileBean?.allergy + " </td> </tr> " + "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientFileBean?.family_history + " </td> </tr> " + "<tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientFileBean?.personalHistory + " </td> </tr> " + "<tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientFileBean?.diseaseHistory + " </td> </tr> " + "<tr><td colspan='6' style='height:270px;' valign='top'>" + "<div style='width:500px;'>就诊时间：" + bean?.upload_time + "</div>" + "<div style='width:500px;'>主诉：" + bean?.main_suit + "</div>" + "<div style='width:500px;'>现病史：" + bean?.now_disease_history + "</div>" + "<div style='width:500px;'>体格检查：" + bean?.physical_check + "</div>" + "<div style='width:500px;'>辅助检查：" + bean?.assist_check + "</div>" + "<div style='width:500px;'>西医诊断：" + bean?.western_medicine_diagnosis + "</div>" + "<div style='width:500px;'>西医治疗：" + "<br/>" + replace2 + "</div>" + "<div style='width:500px;'>其他疗法：" + "<br/>" + replace3 + "</div></td> </tr>" + "<tr><td colspan='4'></td><td colspan='2'>" + "医师签名：" + "</td></tr> </table> " + "</body> </html>")
        }
        // As in createHtml, the text null is removed everywhere.
        return str.replace("null", "")
    }

    /**
     * Turns html into a PDF in cacheDir/temp and returns it, or null when the directory cannot be
     * made or createPDF fails. The file name is reused, so a later call overwrites the earlier
     * file.
     */
    @Throws(IOException::class)
    fun saveHtmlToTempFile(html: String): File? {
        var out: File? = null
        getTempDir()?.let {
            try {
                File.createTempFile("pdf", ".pdf", it)
                // The path is save_name_cf plus .pdf; with a null name the file is called
                // null.pdf.
                out = createPDF(
                    html,
                    File(it, save_name_cf + ".pdf").path
                )
            } finally {

            }
        }
        return out
    }

    /**
     * Renders XHTML to a PDF page of 380 by 600 points with 1-point margins using iText's
     * XMLWorker and the MyFont font provider. File, document and IO errors are printed and give
     * null.
     */
    fun createPDF(rawHTML: String, fileName: String): File? {
        val outFile: File = File(fileName)
        try {
            val pageSize = Rectangle(380F, 600F)
            val document = Document(pageSize);
            document.setMargins(1F, 1F, 1F, 1F);
            // FileOutputStream creates the file or truncates an existing one.
            val writer = PdfWriter.getInstance(document, FileOutputStream(outFile));
            document.open();

            // The bytes are UTF-8 and are parsed with Charset.defaultCharset(), which is UTF-8 on
            // Android, so the Chinese labels come through.
            val inputStream = ByteArrayInputStream(rawHTML.toByteArray(Charsets.UTF_8));
            XMLWorkerHelper.getInstance()
                .parseXHtml(writer, document, inputStream, null, Charset.defaultCharset(), MyFont.getInstance());
            document.close()
            return outFile
        } catch (e: FileNotFoundException) {
            e.printStackTrace();
        } catch (e: DocumentException) {
            e.printStackTrace();
        } catch (e: IOException) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * cacheDir/temp, created on demand; null only when it is missing and cannot be created.
     */
    fun getTempDir(): File? {
        val out = File(cacheDir, "temp")
        if (!out.exists() && !out.mkdirs()) {
            return null
        }
        return out
    }

    /**
     * 收起软键盘
     */
    fun hideSoftInput() {
        // Hides the keyboard for the focused view; with nothing focused it does nothing.
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Appends records to list, creating it when null, and gives list to the adapter with the first
     * visit's signature. It does not clear first, so records passed twice appear twice.
     */
    internal fun fresh(lt: List<Xy_medical_record_Bean>) {
        if (list == null) {
            list = ArrayList<Xy_medical_record_Bean>()
        }
        list!!.addAll(lt)
        xiYiAdapter?.setSign( shouZhenBean?.sign)
        xiYiAdapter?.setNewData(list!!)
    }

    override fun attachLayoutRes(): Int = R.layout.new_western_xingqin_act

    // Hooks of the base class this code was first written against. KotlinBaseActivity runs
    // initData instead, so here they are plain members.
    fun initView() {
        // Reads the files and bean extras, not the patientFileBean extra that initData reads, then
        // starts the network fetch.
        patientFileBean = intent.getSerializableExtra("files") as PatientFileBean?
        shouZhenBean = intent.getSerializableExtra("bean") as Xy_medical_record_Bean?
        getDetailData()
    }

    fun setListener() {

    }

    fun startProgressDialog() {
    }

    fun stopProgressDialog() {
    }

    override fun showToast(msg: String) {
        // An empty message is replaced by the request-timeout text, so an empty server message
        // still shows something.
        ToastUtils.showToast(this, msg.ifEmpty { "请求超时" })
    }

    override fun onBackPressed() {
        // Unsaved input in the open form asks first; otherwise the screen returns result code 4
        // and closes.
        if (hasUnsavedData()) {
            showExitTipDialog()
        } else {
            val intent = Intent()
            // Result code 4 carries "position" back to the caller; callerPosition may be null here.
            intent.putExtra("position", callerPosition)
            // Only this path sets a result; leaving through the exit dialog finishes without one.
            setResult(4, intent)
            finish()
        }
    }
}
