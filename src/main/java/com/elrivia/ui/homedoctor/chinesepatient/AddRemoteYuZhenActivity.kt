/*
 * Collects a remote pre-diagnosis for the patient passed in the "bean" extra. It either starts a
 * new entry or, when the "type" extra is 3, fills the form from the YcyzPrediagnosisDao row named
 * by the "id" extra. initData sets up views and listeners, then showTempData lays any draft cached
 * under "yc_yz_diagnosis" over the form. upload checks the required fields, builds a
 * NiceMedicalHistoryBean and passes it to MedicalHistoryAdditionModel.save; on success the record
 * is stored through MedicalHistoryDao, the draft is cleared and the detail screen opens. Image
 * paths live in the ShowImageAdapter and the signature path lives in dianzi, and both feed the
 * saved bean and the draft.
 */
package com.elrivia.ui.homedoctor.chinesepatient

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.EditText
import com.bumptech.glide.Glide
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.comm.DialogHelper
import com.elrivia.comm.FileHelper
import com.elrivia.comm.LoadingTip
import com.elrivia.comm.URLConfig
import com.elrivia.database.DbOperator
import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorPicker
import com.elrivia.ui.homedoctor.UploadPresenter
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryAdditionModel
import com.elrivia.utils.ACache
import com.elrivia.utils.DateUtils
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.FileUtils
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.GlideLoader
import com.elrivia.utils.byme.PhotoSelector
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.byme.ViewUtils
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.HeadLayoutTitleView
import com.calvono.publicframework.activity.ImagePagerActivity
import com.calvono.publicframework.widget.data_pick.CustomDatePicker
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import dao.MedicalHistoryDao
import dao.NiceMedicalHistoryBean
import dao.RecordFileBean
import dao.YcyzPrediagnosisBean
import dao.YcyzPrediagnosisDao
import kotlinx.android.synthetic.main.yuzhen_activity.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

/**
 * 此类描述的是：远诊预诊添加/编辑
 */
class AddRemoteYuZhenActivity : KotlinBaseActivity(), KotlinMvpTo {
    override fun attachLayoutRes(): Int = R.layout.yuzhen_activity
    /**
     * Patient record read from the "bean" extra; its id becomes a_id on the saved bean and is also
     * passed to model.save and the detail screen.
     */
    private var mPatientFileBean: RecordFileBean? = null
    var photoSelector: PhotoSelector? = null
    /**
     * Counts image-upload replies (flag 11); it is compared with the number of comma-separated
     * paths in the built bean's pic to detect the last image reply.
     */
    private var shangImage: Int = 0
    /**
     * Set by upload just before saving; the flag 11 and 12 callbacks and the success handler read
     * pic, sign and id from it.
     */
    private var mYcyzPrediagnosisBean: NiceMedicalHistoryBean? = null
    private var imageUri: Uri? = null
    /**
     * 3 selects edit mode; any other value, including the default 0, selects add mode.
     */
    private var type: Int = 0

    /**
     * Current signature file path shown in edit_qm; upload refuses to save while it is empty.
     */
    var dianzi: String? = null
    /**
     * Read from the "DianZi_QianZhang" preference at start-up and handed to the signature picker
     * dialog as its initial value.
     */
    var dian_zi: String = ""//签名文件名
    /**
     * Image paths given to the adapter when it is built; in edit mode they are replaced by the
     * stored pic split on commas.
     */
    private var beanList: MutableList<String> = ArrayList()
    /**
     * Local table id of the row being edited, parsed to Long in doOnSuccess.
     */
    private var id_2: String = ""
    /**
     * Remote image URLs appended by getimageList; entries are only added here, so repeated replies
     * accumulate.
     */
    private var imageList: MutableList<String> = ArrayList()
    private val mUploadPresenter = UploadPresenter()
    private val model = MedicalHistoryAdditionModel()
    var adapter: ShowImageAdapter? = null
    /**
     * The adapter must exist before setOnClickListener, gridView.setAdapter and showTempData run,
     * because the upload buttons dereference it and the draft restores images only when it is
     * non-null.
     */
    override fun initData() {
        val mHeadLayoutTitleView = findViewById<HeadLayoutTitleView>(R.id.mHeadLayoutTitleView)
        mHeadLayoutTitleView?.setImageRightOnClickListener(object : HeadLayoutTitleView.OnViewClickListener {
            override fun setImgLeftOnClickListener(v: View?) {
                onBackPressed()
            }

            override fun setImgRightOnClickListener(v: View?) {}
        })
        mPatientFileBean = intent.getParcelableExtra("bean")
        //初始化当前时间
        val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val instance = Calendar.getInstance(Locale.CHINA)
        tv_time.text = simpleDate.format(instance.time)
        patient_file_view.setData(mPatientFileBean)

        type = intent.getIntExtra("type", 0)
        // The preference is cast to String, so a stored non-string value would throw here.
        dian_zi = PreferencesUtil.get(this, "DianZi_QianZhang", "") as String
        if (type != 3) {//添加远诊预诊
            mHeadLayoutTitleView?.setTitle("远程医疗 慢病管理")
            adapter = ShowImageAdapter(this, beanList)
            adapter?.setLongClickable(true)
            //电子签名本地路径
            dianzi = String(dian_zi.toByteArray(), Charsets.UTF_8)
            Glide.with(this).load(File(dianzi)).into(edit_qm)
            Log.i("YuZhen", "dianzi 111 ---> $dianzi")

            btn_save.setOnClickListener {
                upload()
            }


        } else {//修改远诊预诊
            mHeadLayoutTitleView?.setTitle("修改远程预诊")
            id_2 = intent.getStringExtra("id")//表id

            // Edit mode looks up the stored row by the id extra; if none is found, the form keeps
            // its defaults.
            val bean = YcyzPrediagnosisDao.queryLoveByYuanId(this, id_2)
            if (bean != null) {
                tv_time.setText(StringUtil.isNull(bean.jz_time))
                tv_ks.setText(StringUtil.isNull(bean.department))
                setEditText(tv_complain, bean.main_suit)//主诉
                setEditText(tv_present, bean.now_disease_history) //现病史
                setEditText(tv_physical_check, bean.physical_check)//体格检查
                // Stored pictures are one comma-joined string, e.g. "a.jpg,b.jpg" becomes two
                // entries.
                if (bean.pic != null && bean.pic != "") {
                    val imgpath = bean.pic
                    val array = imgpath.split(",")
                    beanList = array as MutableList<String>
                }
                setEditText(tv_xy_zzhiliao, bean.western_medicine_diagnosis)//初步诊断
                setEditText(tv_qita_liaofa, bean.western_medicine_treatment)//诊疗小结
                setEditText(et_qita, bean.cost)//其他费用
                dianzi = bean.sign
                Log.i("YuZhen", "dianzi 000 ---> $dianzi")
                Glide.with(this).load(File(dianzi)).into(edit_qm)
            }

            // Built only after beanList may have been replaced, so the grid shows the stored
            // images.
            adapter = ShowImageAdapter(this, beanList)
            adapter?.setLongClickable(true)

            btn_save.setOnClickListener {
                upload()
            }
        }
        setOnClickListener()
        gridView.setAdapter(adapter)
        // Runs last, so a cached draft overrides both the defaults and the edit-mode values for
        // every field it sets.
        showTempData()
    }

    private fun setEditText(editText: EditText, msg: String?) {
        editText.setText(StringUtil.isNull(msg))
    }

    private fun setOnClickListener() {
        tv_time?.setOnClickListener {
            //就医时间
            val mDateTimePicker = CustomDatePicker(this, CustomDatePicker.ResultHandler { time ->
                if (time != null) {
                    tv_time.text = time
                }
            }, "2010-01-01 00:01", "2099-12-31 23:59")
            mDateTimePicker.showSpecificTime(true) // 显示时和分
            mDateTimePicker.setIsLoop(true) // 允许循环滚动
            mDateTimePicker.show(DateUtils.format(Date(), "yyyy-MM-dd HH:mm"))
        }
        // Fixed list of seven departments; the chosen text is written straight into tv_ks.
        val listState = ArrayList<String>()
        listState.add("内科")
        listState.add("儿科")
        listState.add("妇科")
        listState.add("外科")
        listState.add("皮肤科")
        listState.add("五官科")
        listState.add("其他")
        tv_ks?.setOnClickListener {
            AnySelectorPicker.show(this, "请选择科室", listState).setOnSelectListener {
                tv_ks.text = it
            }
        }
        uploadBtn.setOnClickListener {
            // The count is checked before the selector opens, so at 9 images one more can still be
            // added, which gives the 10-image limit.
            if (adapter!!.count >= 10) {
                showToast("最多保存10张图片！")
            } else {
                if (photoSelector == null) {
                    // The selector is created lazily and shared by the album and camera buttons.
                    // Its listener drops files larger than 10 * 1024 * 1024 = 10,485,760 bytes and
                    // files that do not exist.
                    photoSelector = PhotoSelector.with(this).listener(PhotoSelector.OnActivityResultListener { requestCode, data ->
                        if (FileHelper.checkFileLengthOver(data, 10 * 1024 * 1024L)) {
                            return@OnActivityResultListener
                        }
                        if (data.exists()) {
                            adapter?.addImage(data.absolutePath)
                        }
                    })
                }
                // The chosen file reaches the listener only because onActivityResult forwards
                // results to photoSelector.
                photoSelector?.openAlbumForResult()
            }
        }
        takePhotoBtn?.setOnClickListener {
            if (adapter!!.count >= 10) {
                showToast("最多保存10张图片！")
            } else {
                if (photoSelector == null) {
                    photoSelector = PhotoSelector.with(this).listener(PhotoSelector.OnActivityResultListener { requestCode, data ->
                        if (FileHelper.checkFileLengthOver(data, 10 * 1024 * 1024L)) {
                            return@OnActivityResultListener
                        }
                        if (data.exists()) {
                            adapter?.addImage(data.absolutePath)
                        }
                    })
                }
                photoSelector?.openCameraForResult()
            }
        }
        // Opens the pager with every adapter picture plus the tapped path read from the view's
        // bean_tag.
        gridView.setOnItemClickListener { parent, view, position, id ->
            val bean = view.getTag(R.id.bean_tag) as String
            val intent = Intent(this, ImagePagerActivity::class.java)
            intent.putStringArrayListExtra("imagepath", adapter?.pics as ArrayList<String>)
            intent.putExtra("url", bean)
            startActivity(intent)
        }
        gridView.setOnItemLongClickListener { parent, view, position, id ->
            DialogHelper.noticeDialog(this, null) { pos ->
                if (pos == 1) {
                    val bean = view.getTag(R.id.bean_tag) as String
                    adapter?.removeImage(position)
                }
            }
            true
        }
        //电子签名
        edit_qm.setOnClickListener {
            // Lists the saved signature images and moves the entry equal to dianzi to index 0, so
            // the current signature is listed first.
            var imagestr = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png)
            if (imagestr.size > 0) {//签名
                for (i in 0..(imagestr.size - 1)) {
                    Log.i("YuZhen", imagestr.get(i))
                    if (dianzi == imagestr.get(i)) {
                        val remove = imagestr.removeAt(i)
                        imagestr.add(0, remove)
                    }
                }
            }
            // Picking an entry replaces dianzi and reloads the preview; dian_zi itself is not
            // changed.
            DialogHelper.noticeRecyclerViewDialog(this, imagestr, dian_zi) { pos ->
                dianzi = imagestr.get(pos)
                Glide.with(this).load(File(dianzi)).into(edit_qm)
                Log.i("YuZhen", "dianzi 222 ---> $dianzi")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the model release its resources when the screen is destroyed.
        model.onCleared()
    }

    /**
     * Validates in a fixed order (time, hospital, complaint, present illness, diagnosis, advice,
     * signature) and stops at the first empty one with a toast. Department, physical check,
     * pictures and other fee are optional.
     */
    private fun upload() {
        val jz_time = tv_time?.text.toString()
        if (StringUtil.isEmpty(jz_time)) {
            showToast("就诊时间不能为空")
            return
        }
        val hospital = tv_hospital.text.toString()
        if (StringUtil.isEmpty(hospital)) {
            showToast("就诊医院不能为空")
            return
        }
        val main_suit = tv_complain?.text.toString() //主诉
        if (StringUtil.isEmpty(main_suit)) {
            showToast("主诉不能为空")
            return
        }
        val now_disease_history = tv_present?.text.toString()   //现病史
        if (StringUtil.isEmpty(now_disease_history)) {
            showToast("现病史不能为空")
            return
        }
        val western_medicine_diagnosis = tv_xy_zzhiliao?.text.toString() //考虑疾病
        if (StringUtil.isEmpty(western_medicine_diagnosis)) {
            showToast("考虑疾病不能为空")
            return
        }
        val western_medicine_treatment = tv_qita_liaofa?.text.toString() //建议
        if (StringUtil.isEmpty(western_medicine_treatment)) {
            showToast("建议不能为空")
            return
        }
        val qianming = dianzi//签名
        if (StringUtil.isEmpty(qianming)) {
            showToast("签名不能为空")
            return
        }
        val department = tv_ks?.text.toString()
        val physical_check = tv_physical_check?.text.toString()
        // Pictures come from the adapter, so the list reflects additions and long-press removals.
        val pic = adapter?.getAll() //上传图片

        val other_fee = et_qita?.text.toString()//其他费用

        mYcyzPrediagnosisBean = NiceMedicalHistoryBean().apply {
            a_id = mPatientFileBean?.id
            this.hospital = hospital
            this.visit_time = jz_time
            this.department = department
            this.main_suit = main_suit
            this.now_disease_history = now_disease_history
            this.inspect = physical_check
            this.pic = pic
            this.diagnosis = western_medicine_diagnosis
            this.treatment = western_medicine_treatment
            this.other_fee = other_fee
            this.sign = qianming
            // Inside apply this assigns the bean's own type field; the activity's Int type is
            // untouched because a String is assigned.
            type = "5"
        }
        // With no network, a dialog is shown and nothing is saved; the progress indicator has not
        // been shown yet.
        if (DialogUtils.showNoNetDialog(this)) return
        LoadingTip.showProgress(this, "正在保存...")

        // On success the returned record goes into MedicalHistoryDao and the draft is removed,
        // then the detail screen receives the id of the bean built here. On error the progress is
        // dismissed and a MineException message, or a generic failure text, is shown.
        model.save(mYcyzPrediagnosisBean, mPatientFileBean?.id, null, null, object : BaseModel.Callback<NiceMedicalHistoryBean> {
            override fun onSuccess(result: NiceMedicalHistoryBean) {
                MedicalHistoryDao.insert(result)
                ACache.get(this@AddRemoteYuZhenActivity).remove("yc_yz_diagnosis")
                LoadingTip.dismissProgress()
                showToast("保存成功")
                val intent1 = Intent()
                intent1.setClass(this@AddRemoteYuZhenActivity, RemoteYuZhenXiangQinActivity::class.java)
                intent1.putExtra("id", mYcyzPrediagnosisBean?.id)
                intent1.putExtra("bean", mPatientFileBean)
                startActivity(intent1)
                finish()
            }

            override fun onError(error: Throwable) {
                LoadingTip.dismissProgress()
                showToast(if (error is MineException) error.message!! else "保存失败")
            }
        })


    }

    /**
     * 显示询问弹窗
     */
    private fun showExitTipDialog() {
        // Cancel keeps the screen open. The temporary-save choice caches a draft and then
        // finishes. Confirm exit finishes without touching the cache, so any earlier draft stays.
        AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("您输入的病历信息未保存，是否确认退出? ")
            .setNeutralButton("取消", null)
            .setNegativeButton("暂时保存") { _, _ ->
                saveTempData()
                finish()
            }
            .setPositiveButton("确认退出") { _, _ -> finish() }
            .show()
    }

    /**
     * 是否存在未保存的数据
     *
     * @return 如果为true，则表示有任意一项或多项病历信息未保存
     */
    private fun hasUnsavedData(): Boolean {
        //获取文本信息
        val editTextList = ArrayList<EditText>()
        // Any EditText found under content_view with non-blank text counts as unsaved data.
        ViewUtils.findEditTexts(content_view, editTextList)
        return editTextList.any { StringUtils.isNotBlank(it.text.toString()) }
    }

    /**
     * 生成暂存数据对象
     */
    private fun createTempData(): NiceMedicalHistoryBean {
        val jz_time = tv_time?.text.toString()
        val hospital = tv_hospital.text.toString()
        val department = tv_ks?.text.toString()
        val main_suit = tv_complain?.text.toString() //主诉
        val now_disease_history = tv_present?.text.toString()   //现病史
        val western_medicine_diagnosis = tv_xy_zzhiliao?.text.toString() //考虑疾病
        val western_medicine_treatment = tv_qita_liaofa?.text.toString() //建议
        val qianming = dianzi//签名
        val physical_check = tv_physical_check?.text.toString()
        val pic = adapter?.getAll() //上传图片
        val other_fee = et_qita?.text.toString()//其他费用
        return NiceMedicalHistoryBean().apply {
            a_id = mPatientFileBean?.id
            this.hospital = hospital
            this.visit_time = jz_time
            this.department = department
            this.main_suit = main_suit
            this.now_disease_history = now_disease_history
            this.inspect = physical_check
            this.pic = pic
            this.diagnosis = western_medicine_diagnosis
            this.treatment = western_medicine_treatment
            this.other_fee = other_fee
            this.sign = qianming
        }


    }

    /**
     * 保存暂存数据
     */
    private fun saveTempData() {
        val tempData = createTempData()
        // The JSON is stored under the same key that a successful save removes and that
        // showTempData reads.
        val str = JsonUtils.toJson(tempData)
        ACache.get(this).put("yc_yz_diagnosis", str)
    }

    /**
     * 显示暂存数据
     */
    private fun showTempData() {
        // A blank or missing cache entry leaves the form as is; the visit time is not restored
        // from the draft.
        val str = ACache.get(this).getAsString("yc_yz_diagnosis")
        if (StringUtils.isNotBlank(str)) {
            val bean = JsonUtils.fromJson<NiceMedicalHistoryBean>(str, NiceMedicalHistoryBean::class.java)
            if (bean != null) {
                tv_hospital.setText(bean.hospital)
                tv_ks.setText(bean.department)
                tv_complain.setText(bean.main_suit)
                tv_present.setText(bean.now_disease_history)
                tv_xy_zzhiliao.setText(bean.diagnosis)
                tv_qita_liaofa.setText(bean.treatment)
                tv_physical_check.setText(bean.inspect)
                et_qita.setText(bean.other_fee)
                // Images are restored only when the draft's pic is non-blank, by splitting it on
                // commas into the adapter.
                if (StringUtils.isNotBlank(bean.pic) && adapter != null) {
                    adapter?.setImages(bean.pic.split(","))

                }
                // A non-blank draft signature replaces dianzi, so the restored signature is also
                // the one upload will save.
                if (!bean.sign.isNullOrBlank()) {
                    dianzi = bean.sign
                    GlideLoader.load(edit_qm, bean.sign)
                }
            }
        }
    }

    /**
     * The header's left button also routes here, so both exits get the unsaved-data prompt.
     */
    override fun onBackPressed() {
        if (hasUnsavedData()) {
            showExitTipDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 执行添加操作
     *
     * @param mYcyzPrediagnosisBean
     */
    private fun doOnSuccess(type: Int, mYcyzPrediagnosisBean: YcyzPrediagnosisBean) {
        // Outside edit mode this clears the draft, inserts into YcyzPrediagnosisDao and opens the
        // detail screen with the new row id as text plus yuanc_id. In edit mode it sets the id
        // from id_2 and updates the row.
        if (type != 3) {
            //添加

            try {
                ACache.get(this).remove("yc_yz_diagnosis")
                val loveId = YcyzPrediagnosisDao.insertLove(mYcyzPrediagnosisBean, this)
                showToast("保存成功")
                val intent1 = Intent()
                intent1.setClass(this@AddRemoteYuZhenActivity, RemoteYuZhenXiangQinActivity::class.java)
                intent1.putExtra("id", "" + loveId)//数据库id
                intent1.putExtra("sid", mYcyzPrediagnosisBean.yuanc_id)
                intent1.putExtra("bean", mPatientFileBean)
                startActivity(intent1)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("保存失败")
            }

        } else {
            //修改
            try {
                // A non-numeric id_2 throws here and is caught below, which shows the edit-failure
                // toast.
                mYcyzPrediagnosisBean.id = id_2.toLong()
                YcyzPrediagnosisDao.updateLove(mYcyzPrediagnosisBean, this)
                showToast("修改成功")
                finish()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                showToast("修改失败")
            }
        }
    }

    /**
     * Reads dataList.pic_path from the reply and appends it, prefixed with the server host, to
     * imageList; with no dataList nothing is added. The shared list is returned.
     */
    fun getimageList(obj: String): List<String> {
        val jsonObject = JSONObject(obj)
        val dataList = jsonObject.optJSONObject("dataList")
        if (dataList != null) {
            val imgpath = dataList.optString("pic_path")
            imageList.add("https://www.app-host.example$imgpath")
        }
        return imageList
    }

    /**
     * Flag 11 counts image replies. When the count reaches the number of paths in pic, the
     * signature file is uploaded with flag 12; e.g. pic "a,b" triggers it on the second reply.
     * Flag 13 dismisses the progress and shows the server's msg when status is not 1.
     */
    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {
            11 -> {//图片上传返回数据
                val imgpath1 = mYcyzPrediagnosisBean?.pic?.split(",")
                shangImage++
                if (imgpath1 != null && imgpath1.size == shangImage) {
                    getimageList(obj)
                    mUploadPresenter.Uploadimg(12, File(mYcyzPrediagnosisBean?.sign), this, this)
                } else {
                    getimageList(obj)
                }
            }
            12 -> {//签名返回数据
                val jsonObject = JSONObject(obj)
                val status = jsonObject.getInt("status")
                // Only status 1 is treated as a successful signature upload; any other status ends
                // the progress and reports failure.
                if (status == 1) {
                    val dataList = jsonObject.optJSONObject("dataList")
                    val imgpath2 = dataList.optString("pic_path") //签名地址
                    val map = HashMap<String, String>()
                    map["pic"] = "" + StringUtil.getDouHaoGeKai(imageList)
                    map["sign"] = "https://www.app-host.example$imgpath2"
                    map["bid"] = mPatientFileBean?.id.toString() + ""
                } else {
                    LoadingTip.dismissProgress()
                    showToast("签名上传失败")
                }

            }
            13 -> {
                LoadingTip.dismissProgress()
                val jsonObject = JSONObject(obj)
                val status = jsonObject.getInt("status")
                if (status != 1) {
                    val msg = jsonObject.optString("msg")
                    showToast(msg)
                }
            }

        }
    }

    /**
     * Every failure dismisses the progress first; the toast text depends on which step failed, and
     * unknown flags show nothing.
     */
    override fun onError(flag: Int, message: String) {
        LoadingTip.dismissProgress()
        when (flag) {
            11 -> showToast("图片上传失败")
            12 -> showToast("签名上传失败")
            13 -> showToast("添加失败")
        }
    }

    /**
     * Forwarding is required for the album and camera results to reach the PhotoSelector listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (photoSelector != null) {
            photoSelector!!.onActivityResult(this, requestCode, resultCode, data)
        }
    }


    /**
     * 上传之前的图片
     *
     * @param filexx
     */

    private fun uploadPic(filexx: File) {
        // The progress dialog is shown before the network check and dismissed on every exit path,
        // including the early return when offline.
        val areYouOk = DialogProgress(this)
        areYouOk.show()
        val netWorkReceiverUtils = NetWorkReceiverUtils.getInstance()
        if (!netWorkReceiverUtils.network) {
            areYouOk.dismiss()
            ToastUtils.showLongToast(this, "请连接网络!")
            return
        }
        val builder = OkHttpUtils.post()
        val url = "https://www.app-host.example/api/Uploadimg.php"
        builder.url(url)
        if (filexx != null) {
            val imageStr = FileHelper.getRandomString(8)
            val timestamp = FileHelper.getTimestamp(this)
            // The signature is an MD5 of the timestamp and 8-character random string framed by
            // fixed text; both values are also sent as separate params.
            val str = "#YOUR_SIGNING_KEY|" + timestamp + "|" + imageStr + "|YOUR_SIGNING_KEY#"
            val sign = FileHelper.toMD5(str)
            val dbOperator = DbOperator.getInstance()
            // Username and password are read from positions 1 and 2 of the stored login info.
            val helpId = dbOperator!!.selectLoginInfo()
            val username = helpId[1]
            val pwd = helpId[2]
            val num = FileHelper.getImieStatus(this)
            builder.addFile("file", filexx.name, filexx)
            builder.addParams("username", username)
            builder.addParams("pwd", pwd)
            builder.addParams("serial_number", num)
            builder.addParams("timestamp", timestamp)
            builder.addParams("randomstr", imageStr)
            builder.addParams("signature", sign)
            builder.addParams("type", "6")
        }
        // Request failures only dismiss the dialog. A reply whose dataList is itself a JSON string
        // is parsed again for pic_path, and the host-prefixed URL is added to the grid; malformed
        // JSON is only logged.
        builder.build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                areYouOk.dismiss()
            }

            override fun onResponse(response: String, id: Int) {
                areYouOk.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    val dataList = jsonObject.getString("dataList")
                    val jsonObject2 = JSONObject(dataList)
                    val pciPath = jsonObject2.getString("pic_path")
                    adapter?.addImage("https://www.app-host.example/" + pciPath)
                    adapter?.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })

    }
}
