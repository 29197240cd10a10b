/*
 * Shows one remote pre-diagnosis record, loaded from the local DAO by the "id" extra, and lets the
 * user view its pictures, export the record layout as an image and share it, or delete the record.
 * onResume calls getdata, which re-reads the record into `data`, fills the views, the payment area
 * and the picture grid. The send button reads the record again, builds `save_name`, saves a bitmap
 * of mLinearLayout and opens the share selector built in intoDialog. Upload results come back
 * through onSuccess/onError, where the flag number tells which request finished, and `data`,
 * `shangImage` and `imageList` carry state between these callbacks.
 */
package com.elrivia.ui.homedoctor.chinesepatient

import android.app.Dialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.comm.URLConfig
import com.elrivia.database.DbOperator
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialogssss
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.ui.homedoctor.MedicalOperateModel
import com.elrivia.ui.homedoctor.UploadPresenter
import com.elrivia.ui.wxapi.MyWXApi
import com.elrivia.ui.wxapi.WXShare
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.LayoutToBitmap
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.GlideLoader
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.HeadLayoutTitleView
import com.elrivia.view.NoScrollGridView
import com.calvono.publicframework.activity.ImagePagerActivity

import dao.MedicalHistoryDao
import dao.NiceMedicalHistoryBean
import dao.RecordFileBean

import java.io.File

import kotlinx.android.synthetic.main.yuzhen_xiangqin_activity.*

import org.json.JSONObject

/**
 * 主页医生-远程预诊详情
 */
class RemoteYuZhenXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
    /**
     * Returns result code 5 with the "position" value, which came in as the "ppp" extra, so the
     * caller can tell which item this was. setResult has to come before finish for the result to
     * be delivered.
     */
    override fun onBackPressed() {
        val i = Intent()
        i.putExtra("position", position)
        setResult(5, i)
        finish()
    }

    /**
     * Counts flag-11 upload callbacks. It is compared with the number of comma-separated picture
     * paths to find the last one.
     */
    private var shangImage: Int = 0
    /**
     * lateinit: it is assigned in initData, so it must be set before any callback that dismisses
     * it runs.
     */
    private lateinit var progressDialog: DialogProgress
    private var mUploadPresenter: UploadPresenter?=null
    private var mPatientFileBean: RecordFileBean? = null
    private val model = MedicalOperateModel()
    /**
     * Record from the last queryData call. getdata and the send button set it, and the upload code
     * and callbacks read it.
     */
    private var data: NiceMedicalHistoryBean? = null
    /**
     * Base name of the exported image. intoDialog also uses it as the email subject or share text
     * and to build the file path.
     */
    private var save_name: String? = null
    private var save_name_cf: String? = null
    /**
     * Local picture paths of the current record, refilled by getdata. The grid click handler
     * copies them into the image pager.
     */
    private val beanList = ArrayList<String>()
    private var position: String? = null

    /**
     * Record id from the "id" extra. It is the key for both queryById and deleteMedicalHistory.
     */
    private var id_2:String = ""
    /**
     * Server paths returned by picture uploads, in the order the callbacks arrive. Flag 12 joins
     * them with commas.
     */
    private var imageList = ArrayList<String>()
    private var dialog: Dialog? = null
    private var adapter: ShowImageAdapter? = null
    override fun initData() {
        mHeadLayoutView?.setTitle("远程预诊详情")

        mHeadLayoutView?.setImageRightOnClickListener(object :HeadLayoutTitleView.OnViewClickListener{
            override fun setImgLeftOnClickListener(v: View?) {
                finish()
            }

            override fun setImgRightOnClickListener(v: View?) {
                TODO("Not yet implemented")
            }

        })
        mUploadPresenter =  UploadPresenter()
        progressDialog = DialogProgress(this)
        // The patient file from the "bean" extra supplies the name, email, isSample flag and id
        // used below.
        mPatientFileBean = intent.getParcelableExtra("bean")
        position = intent.getStringExtra("ppp")
        patient_file_view.setData(mPatientFileBean)
        id_2 = intent.getStringExtra("id")
        val gridView = findViewById<NoScrollGridView>(R.id.gridView)
        // Opens the image pager on the full list, starting at the path stored in the clicked
        // view's bean_tag tag. Nothing opens while beanList is empty.
        gridView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, view: View, arg2: Int, arg3: Long) {
                val bean = view.getTag(R.id.bean_tag) as String
                if (beanList != null) {
                    if (beanList!!.size != 0) {
                        val listimagepaths = ArrayList(beanList)
                        val intent = Intent(this@RemoteYuZhenXiangQinActivity, ImagePagerActivity::class.java)
                        intent.putStringArrayListExtra("imagepath", listimagepaths)
                        intent.putExtra("url", bean)
                        startActivity(intent)
                    }
                }
            }
        })

        btn_send?.setOnClickListener {
            // The record is read again so the export matches the stored row. If the row is gone,
            // the click does nothing.
            data = queryData()
            if (data != null) {
                intoDialog()

                //一键保存图片
                save_name = "" + mPatientFileBean?.patient_name + "-" + data?.visit_time + "的电子病历"+"--来自医师宝"
                save_name_cf = "" + mPatientFileBean?.patient_name + "-" + data?.visit_time + "的电子处方"+"--来自医师宝"
                // The share options later read <external
                // storage>/DoctorAideImg/CameraImg/<save_name>.jpg, so this save and those paths
                // must use the same name.
                val bitmap = LayoutToBitmap.getBitmap(findViewById(R.id.mLinearLayout))
                LayoutToBitmap.saveCroppedImage(bitmap, save_name)

                if(dialog!=null){
                    dialog!!.show()
                }
            }
        }


        btn_delete?.setOnClickListener {
            showUpdateDataDialog(id_2)
        }
    }

    //上传数据
    private fun setShangChuan() {
        if (null == mUploadPresenter) {
            mUploadPresenter =  UploadPresenter()
        }
        if (data!=null&&!StringUtil.isEmpty(data!!.pic)) {
            val split = data!!.pic?.split(",")
            if (split != null && split.isNotEmpty()) {
                val len = split!!.size
                for (i in 0 until len) {
                    if (null != mUploadPresenter)
                        mUploadPresenter?.Uploadimg(11, File(split?.get(i)), this, this@RemoteYuZhenXiangQinActivity)
                }
            } else {
                mUploadPresenter?.Uploadimg(12, File(data!!.sign), this, this@RemoteYuZhenXiangQinActivity)
            }
        } else {
            mUploadPresenter?.Uploadimg(12, File(data?.sign), this, this@RemoteYuZhenXiangQinActivity)
        }
    }

    /**
     * `flag` is the request code that was passed to Uploadimg or used by the caller, and it
     * selects how the response JSON is handled.
     */
    override fun onSuccess(flag: Int,obj: String) {
            when (flag) {
                // On status 1, the server's jkb_patient_id is written into both bid and _cid, and
                // p_number into number, for the patient_file row with the returned id. The uploads
                // start only after that, on the UI thread. Parse errors are only printed.
                4->{
                    try {
                        val jsonobject = JSONObject(obj.toString())
                        if (jsonobject.optInt("status") === 1) {
                            val dataList = jsonobject.getJSONObject("dataList")
                            var bid = dataList.optString("jkb_patient_id")
                            var pid = dataList.optString("p_number")
                            val id = dataList.optString("id")
                            var mFileValue : ContentValues= ContentValues()
                            mFileValue.put("bid",bid)
                            mFileValue.put("_cid",bid)
                            mFileValue.put("number",pid)
                            this@RemoteYuZhenXiangQinActivity.runOnUiThread {
                                DbOperator.getInstance()!!.updateData2("patient_file",mFileValue,""+id)
                                setShangChuan()
                            }
                        }
                    } catch ( e: Exception) {
                        e.printStackTrace()
                    }
                }
                11 -> {
                    val split = data?.pic?.split(",")
                    // For example, with pic "a.jpg,b.jpg", the first callback makes shangImage 1
                    // and only stores the path. The second makes it 2, which equals the split
                    // size, so the signature upload starts.
                    shangImage++
                    if (split != null && split.size === shangImage) {
                        // The returned path is stored on both branches, so imageList has every
                        // picture before the flag-12 response comes back.
                        getimageList(obj)
                        mUploadPresenter?.Uploadimg(12, File(data?.sign), this, this@RemoteYuZhenXiangQinActivity)
                    } else {
                        getimageList(obj)
                    }
                }
                12 -> {
                    // Signature response: on status 1 it builds a map of the joined picture paths,
                    // the returned signature path and the patient file id under the keys pic, sign
                    // and bid.
                    val jsonobject = JSONObject(obj.toString())
                    if (jsonobject.getInt("status") === 1) {
                        val toString = jsonobject.optJSONObject("dataList").optString("pic_path").toString()
                        val map = HashMap<String, String>()
                        map["pic"] = "" + StringUtil.getDouHaoGeKai(imageList)
                        map["sign"] = toString
                        map["bid"] = mPatientFileBean?.id.toString()

                    }
                }
                // The toast appears only on status 1, but the progress dialog is dismissed for any
                // status.
                13 -> {
                    val jsonobject = JSONObject(obj.toString())
                    if (jsonobject.getInt("status") === 1) {
                        val dataList = jsonobject.getString("dataList")
                        showToast("上传成功")
                    }
                    if(null!=progressDialog)
                        progressDialog.dismiss()
                }
        }
    }

    /**
     * Every failed request, whatever its flag, ends the same way: the progress dialog closes and a
     * network toast is shown.
     */
    override fun onError(flag: Int,message: String) {
        if(null!=progressDialog)
            progressDialog.dismiss()
        showToast("网络不畅，请更换网络")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.yuzhen_xiangqin_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls onCleared on the MedicalOperateModel that this activity created for deletion.
        model.onCleared()
    }

    /**
     * Reads dataList.pic_path from one upload response, appends it to the shared imageList and
     * returns that same list.
     */
    private fun getimageList(obj: String): MutableList<String> {
        val jsonobject = JSONObject(obj.toString())
        val toString = jsonobject.optJSONObject("dataList").optString("pic_path").toString()
        imageList.add(toString)
        return imageList
    }

    /**
     * The left button ("确定") starts the deletion, and the right button only closes the dialog.
     */
    private fun showUpdateDataDialog(id: String) {
        val dialog = CommonDialogssss(this, R.style.dialog)
        dialog.setContent("您确定要删除该预诊吗？")
        dialog.setLeftBtnText("确定")
        dialog.setRightBtnText("取消")
        dialog.setListener(object : CommonDialogssss.DialogClickListener{
            override fun onLeftBtnClick(dialog: Dialog) {
                deleteMedicalHistory(id)
            }

            override fun onRightBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * On success the screen finishes without calling setResult, so the caller does not get the
     * result code 5 that onBackPressed sends. A MineException's own message is shown. Any other
     * error shows a generic failure text.
     */
    private fun deleteMedicalHistory(id: String) {
        model.deleteMedicalHistory(id, object : BaseModel.SingleCallback() {
            override fun onSuccess() {
                showToast("预诊删除成功")
                finish()
            }

            override fun onError(error: Throwable) {
                val msg = if (error is MineException) error.message else "预诊删除失败"
                showToast(msg!!)
            }
        })
    }
    /**
     * May return null when no row matches id_2, and every caller checks for that before using the
     * result.
     */
    private fun queryData() : NiceMedicalHistoryBean? {
        return MedicalHistoryDao.queryById(id_2)

    }
    /**
     * Runs on every resume. When the record is missing, the views keep what they showed before.
     */
    private fun getdata(){
        data = queryData()
        if(data!= null) {
            val tv_hospital = findViewById<TextView>(R.id.tv_hospital)
            if (null != tv_hospital) {
                tv_hospital.text = StringUtil.isNull(data!!.hospital)
            }
            val tv_time = findViewById<TextView>(R.id.tv_time)
            if (null != tv_time) {
                tv_time.text = StringUtil.isNull(data!!.visit_time)
            }
            tv_ks.text = StringUtil.isNull(data!!.department)
            val tv_complain = findViewById<TextView>(R.id.tv_complain)
            if (null != tv_complain) {
                tv_complain.text = StringUtil.isNull(data!!.main_suit)
            }
            val tv_present = findViewById<TextView>(R.id.tv_present)
            if (null != tv_present) {
                tv_present.text = StringUtil.isNull(data!!.now_disease_history)
            }
            val tv_physical_check = findViewById<TextView>(R.id.tv_physical_check)
            if (null != tv_physical_check) {
                tv_physical_check.text = StringUtil.isNull(data!!.inspect)
            }
            val tv_xy_zzhiliao = findViewById<TextView>(R.id.tv_xy_zzhiliao)
            if (null != tv_xy_zzhiliao) {
                tv_xy_zzhiliao.text = StringUtil.isNull(data!!.diagnosis)
            }
            val tv_qita_liaofa = findViewById<TextView>(R.id.tv_qita_liaofa)
            if (null != tv_qita_liaofa) {
                tv_qita_liaofa.text = StringUtil.isNull(data!!.treatment)
            }
            val et_qita = findViewById<TextView>(R.id.et_qita)
            if (null != et_qita) {
                et_qita.text = StringUtil.isNull(data!!.other_fee)
            }
            Glide.with(this).load(data!!.sign).into(edit_qm)
            // The local payment images win if either file exists. Otherwise a sample patient gets
            // the two fixed remote images. In all other cases layout_payment is left as it is.
            val isOk = mPatientFileBean?.isSample ?: false
            val weixin = File(URLConfig.Weixin_loc_jpg)
            val zhifubao = File(URLConfig.Zhifubao_loc_jpg)
            if (weixin.exists() || zhifubao.exists()) {
                        layout_payment.visibility = View.VISIBLE
                        GlideLoader.load(weixin_img, weixin)
                        GlideLoader.load(zhifubao_img, zhifubao)
            } else if (isOk) {
                        layout_payment.visibility = View.VISIBLE
                        GlideLoader.load(weixin_img, "http://www.payimages.example/image/wxewm.jpg")
                        GlideLoader.load(zhifubao_img, "http://www.payimages.example/image/zfbewm.jpg")
            }
            // A non-empty split refreshes beanList and sets a new adapter on the grid. An empty or
            // null result hides the picture section.
            val strings = StringUtils.split(data!!.pic, ",")
            if (null != strings && !strings.isEmpty()) {
                beanList.clear()
                beanList.addAll(strings)
                adapter = ShowImageAdapter(this@RemoteYuZhenXiangQinActivity, strings)
                val gridView = findViewById<NoScrollGridView>(R.id.gridView)
                gridView.adapter = adapter
            } else {
                layout_pictures.visibility = View.GONE
            }
        }
    }

    /**
     * Reloading here means changes made on other screens show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getdata()
    }
    /**
     * Choices by index: 0 shows a placeholder toast, 1 is email, 2 is a Bluetooth chooser, 3 is
     * the WX share and 4 is a fixed external messaging component. Every branch except the early WX
     * exit reaches the final false.
     */
    private fun intoDialog() {
        val dialog = DialogUtils.showSendSelectorDialog(this, false, AnySelectorDialog.OnSelectListener { dialog, which ->
            when (which) {
                0 -> showToast("功能开发中！")

                1 //邮件发送
                -> try {
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    // Attaches the exported jpeg. Recipients come from the patient email split on
                    // ';', with trailing empty parts dropped, so "a@x;b@y;" gives two addresses.
                    // The type is set to "plain/text" afterwards, which replaces "image/jpeg". Any
                    // exception, such as no app able to handle the intent, shows the "no mail app"
                    // toast.
                    val fileSdcardImg = Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"
                    if (fileSdcardImg != null) {
                        intent.type = "image/jpeg"
                        val uri = Uri.fromFile(File(fileSdcardImg))
                        val mUris = ArrayList<Uri>()
                        mUris.add(uri)
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris)
                    }
                    val email = mPatientFileBean?.email
                    if (!StringUtil.isEmpty(email)) {
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, if (email != null) email.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null)
                    }
                    intent.type = "plain/text"
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, save_name)
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast(this, "未安装邮箱")
                }

                2  //蓝牙发送
                -> {
                    // Sends one file, the exported jpeg, through a system chooser with request
                    // code 3. FLAG_ACTIVITY_NEW_TASK is set on the inner intent.
                    val uriList = ArrayList<String>()
                    val sdcardPath = Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"
                    uriList.add(sdcardPath)
                    val uris = ArrayList<Uri>(uriList.size)
                    for (s in uriList) {
                        uris.add(Uri.fromFile(File(s)))
                    }
                    val intent_ = Intent(android.content.Intent.ACTION_SEND_MULTIPLE)
                    intent_.putExtra(android.content.Intent.EXTRA_EMAIL, "蓝牙发送")
                    intent_.putExtra(android.content.Intent.EXTRA_SUBJECT, "蓝牙发送")
                    intent_.putExtra(android.content.Intent.EXTRA_TEXT, save_name)
                    intent_.type = "text/plain"
                    intent_.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris)
                    intent_.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivityForResult(Intent.createChooser(intent_, "选择蓝牙发送:"), 3)

                }
                4  //发送到qq
                -> {
                    val intenTent = Intent(Intent.ACTION_SEND)
                    // Targets a named activity of an external package directly and passes the
                    // exported file as EXTRA_STREAM.
                    val comp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                    intenTent.component = comp
                    val file = File(Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg")
                    val uri = Uri.fromFile(file)
                    intenTent.putExtra(Intent.EXTRA_STREAM, uri)
                    intenTent.type = "*/*"
                    startActivity(Intent.createChooser(intenTent, "发送"))
                }
                3// 微信
                -> {
                    // If the WX API cannot be used, a toast is shown and the listener returns
                    // false before any share is attempted.
                    if (!MyWXApi.canUseWX()) {
                        ToastUtils.showToast(this, getString(R.string.wx_unuseful))
                        return@OnSelectListener false
                    }
                    WXShare.sharePic(Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg")
                }
                else -> {
                }
            }
            false
        })
        // Removes the item with this exact label from the selector after it is built. If creation
        // returned null, nothing happens.
        dialog?.removeItem("发送到第三方配送")
    }










}
