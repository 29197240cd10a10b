package com.elrivia.ui.homedoctor.westertpatient

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.comm.ImageHelper
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialogssss
import com.elrivia.ui.homedoctor.MedicalOperateModel
import com.elrivia.ui.homedoctor.UnreadModel
import com.elrivia.utils.ACache
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.byme.ViewUtils
import com.elrivia.utils.byme.permission.PermissionUtils
import com.elrivia.view.MoneyEditText
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.Timer
import java.util.TimerTask

class NewWesternXiangQinActivity() : KotlinBaseActivity(), KotlinMvpTo{

    private val TAG: String? = ""
    var sid: String? = null
    var id_2 = ""
    var shouZhenBean: Xy_medical_record_Bean? = null
    var isAdd: Boolean = false
    private var bean: Xy_medical_record_Bean? = null
    private var xiYiAdapter: NewWesternXiangQingAdapter? = null
    var adapter: ShowImageAdapter? = null
    private var list: MutableList<Xy_medical_record_Bean>? = null
    private var amount: Double = 0.toDouble()

    var patientFileBean: PatientFileBean? = null

    private val model: MedicalOperateModel = MedicalOperateModel(this)

    private val unreadModel: UnreadModel = UnreadModel(this)

    private var position: Int = 0

    var imageUri: Uri? = null

    override fun SetLayoutId(): Int = com.elrivia.ui.R.layout.activity_new_xiyi_xiangqing

    override fun initToolbar(toolbar: Toolbar) {
        initToolbarBackWithTitle(toolbar, "西医复诊记录")
    }

    override fun initDatas() {
        // Requires a "patientbean" extra. The !! below throws if it is missing.
        patientFileBean = JsonUtils.getbeanFromMap(intent, "patientbean", PatientFileBean::class.java)
        sid = patientFileBean!!.yuanc_id.toString()
        // Caches the patient's yuanc_id and the whole patient file before the detail request
        // starts.
        ACache.get(this).put("zhuxiao_id", sid!!)
        ACache.get(this).put(Const.MARK_USER_INFO, JsonUtils.toJson(patientFileBean))
        id_2 = patientFileBean!!.id.toString()
        getDetailData()
    }

    override fun initListeners() {
        val time_view = findViewById(R.id.xiangqiang_tv_time_xy) as TextView
        findViewById<View>(R.id.xiangqiang_tv_time_xy).setOnClickListener({
            StringUtil.hintKb(this)
            val dateDialog = DateDialog(this, 0)
            dateDialog.show()
            dateDialog.setListener(DateDialog.OnClickBtnListener { date ->
                time_view.text = date
                time_view.setTextColor(resources.getColor(R.color.black))
            })
        })
        initCameraGridView()
        findViewById<View>(R.id.sssss).setOnClickListener {
            var intent = Intent(this, WestertPatientHistroyActivity::class.java)
            var bundle = Bundle()
            bundle.putSerializable("patientbean", patientFileBean)
            intent.putExtras(bundle)
            startActivityForResult2(this, intent, 214)
        }
        findViewById<View>(R.id.fuzhen_tj1_but_zzhan).setOnClickListener {
            // The signature page URL is the detail base, the signature path and sid concatenated.
            var url = UrlManager.XiangQing_url + "" + UrlManager.QianMing + sid
            goUncostomPage(url, "签名", "handling_record_signature")
        }
        findViewById<View>(R.id.List_bc).setOnClickListener({
            upLoadCameraImg(permissionSetting, 2)
        })
        findViewById<View>(R.id.mButton_baoc).setOnClickListener({
            save_fz((it as TextView).text.toString(), 1)
        })


    }

    fun initCameraGridView() {
        adapter = ShowImageAdapter(this)
        val gridView = findViewById(R.id.List_bc) as GridView
        gridView.numColumns = 3
        // image_lenth is captured once, when the adapter is created, and never updated. The
        // 10-image check in onXBtnClick_Add compares against this captured value, not the live
        // count.
        var image_lenth = 0
        var mycode = ResultCode.MY_CODE_New
        if (adapter?.imageList != null && adapter?.imageList?.size!= 0) {
            image_lenth = adapter?.count!!
        }
        adapter!!.setMyVisible(View.INVISIBLE, mycode)
        adapter!!.onXBtnListener = object : ShowImageAdapter.OnXBtnListener {
            override fun onXBtnClick_See(view: View, position: Int) {
                // Toggles the delete marks only when there is at least one image.
                if (adapter!!.count > 0) {
                    if (adapter!!.myvisibility == View.VISIBLE) {
                        adapter!!.setMyVisible(View.INVISIBLE, mycode)
                    } else {
                        adapter!!.setMyVisible(View.VISIBLE, mycode);
                    }
                }

            }

            override fun onXBtnClick_Add(view: View, position: Int) {
                if (image_lenth < 10) {
                    SelectPicturePop.showSelectPicturePop(this@NewWesternXiangQinActivity)
                    SelectPicturePop.setCallback(object : SelectPicturePop.NotifyParentDataSetCallback {

                        override fun onDateSet(type: Int) {
                            when (type) {
                                0 -> {
                                    upLoadImgPopCam(permissionSetting, 2)

                                }
                                1 -> {
                                    upLoadImgPopPhoto(permissionSetting, 2)
                                }
                            }
                        }
                    })
                } else {
                    showToast("最多保存10张图片！")
                }

            }


            var isShow: Boolean = false
            // isShow latches to true the first time delete is pressed while the X marks are
            // visible. After that it is never reset for this listener.
            override fun onXBtnClick_Sc(view: View, position: Int) {
                if (adapter!!.myvisibility == View.VISIBLE) {
                    isShow = true
                }
                adapter!!.deleteByWhere(position, isShow)
                adapter!!.notifyDataSetChanged()
                adapter!!.setMyVisible(adapter!!.myvisibility, mycode);
            }
        }

        gridView.adapter = adapter
    }

    val permissionSetting : String by lazy { getString(R.string.permission_setting) }

    private fun upLoadCameraImg(tips: String, request: Int) {
        PermissionUtils.getPermissionImage(this,  request, object : PermissionUtils.PermissionCallback {

            override fun onPermissions() {

                // The limit is checked against the adapter's live count after permission is
                // granted.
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
     * Uses mode 1 and, unlike the other two pickers, does not check the 10-image limit itself.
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


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        // Unregistering in onStop means events posted while the activity is stopped are not
        // delivered here.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Resets the cached flag so later screens don't see it as set from this screen.
        ACache.get(this).put("showMedicalHistoryEvent", "0")
        super.onDestroy()
    }

    /**
     * 获取数据
     */
    private fun getDetailData() {
        signSubscription = SignApplication.service.getxinspectionrecorddetail(id_2!!)
                .compose(this.bindToLifecycle<String>())
                .subscribeOn(Schedulers.io())//指定的是上游发送事件的线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//指定Subscriber的回调发生在主线程
                .subscribe(object : MySubscribe<String>() {

                    override fun onMyError(e: Throwable) {
                        setApadterData()
                        findViewById<View>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
                        findViewById<View>(R.id.mLinearLayout_baocunhou).visibility = View.VISIBLE

                    }

                    override fun onMyNext(t: String?) {
                        try {
                            shouZhenBean = JSON.parseObject(t, Xy_medical_record_Bean::class.java)
                            if (TextUtils.isEmpty(shouZhenBean!!.jiuzhenshijian)) {
                                if (!TextUtils.isEmpty(shouZhenBean!!.upload_time)) {
                                    // Takes the first ten characters of upload_time as the visit
                                    // date. A value shorter than ten characters throws here, and
                                    // the catch below then skips the picture setup and the local
                                    // database write.
                                    shouZhenBean!!.jiuzhenshijian = shouZhenBean!!.upload_time.substring(0, 10)
                                }
                            }
                            if (TextUtils.isEmpty(shouZhenBean!!.pic)) {
                                findViewById<View>(R.id.shizhen).visibility = View.GONE
                            } else {
                                findViewById<View>(R.id.shizhen).visibility = View.VISIBLE
                                // The server returns the picture list with HTML-escaped quotes.
                                // Unescaping turns it back into a JSON array of URL strings before
                                // it is parsed.
                                var pic = shouZhenBean!!.pic.replace("&quot;", "\"")
                                var urls= JsonUtils.toBeanList(pic, String::class.java)
                                shouZhenBean!!.urls= urls
                                shouZhenBean!!.pic = pic
                                java.util.Arrays.sort(shouZhenBean!!.getUrls().toTypedArray())
                                findViewById<RecyclerView>(R.id.List_shizhen).adapter= AddImgAdapter(R.layout.item_circle_picture, shouZhenBean!!.getUrls())
                            }
                            // Records with is_new_xy "2" replace any existing local row. All
                            // others go through a plain insert.
                            if ("2" == shouZhenBean!!.is_new_xy ) {
                                Xy_medical_record_Dao.insertOrReplace(shouZhenBean, this@NewWesternXiangQinActivity)
                            } else {
                                Xy_medical_record_Dao.insert(shouZhenBean, this@NewWesternXiangQinActivity)
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "1212121221")
                        }

                        // Runs whether or not parsing succeeded. setApadterData reads the record
                        // back from the local database, so it only shows data if a row with id_2
                        // was stored above or earlier.
                        setApadterData()
                        findViewById<View>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
                        findViewById<View>(R.id.mLinearLayout_baocunhou).visibility = View.VISIBLE
                        val timer = Timer()
                        val task = object : TimerTask() {
                            override fun run() {
                                EventBus.getDefault().post("P2P_Load_MedicalHistory")
                            }
                        }

                        // The event is posted 500 ms later on the Timer's thread, not the main
                        // thread. Subscribers that need the UI must switch threads themselves.
                        timer.schedule(task, 500)

                    }

                })


    }


    /**
     * 给适配器设置数据，显示
     */
    private fun setApadterData() {
        list = ArrayList()
        try {// 查询本地数据库中的病历
            shouZhenBean = Xy_medical_record_Dao.queryByid(this, id_2)
            if (shouZhenBean == null) {
                // With no local row for id_2, the detail is requested again and the adapter is
                // left untouched. Each failed or unparsable response repeats this cycle.
                getDetailData()
                return
            }
            // 查询复诊记录
            list = Xy_medical_record_Dao.queryBYPID(this, id_2)
            // Follow-ups are first looked up by id_2. When that gives null or an empty list, they
            // are looked up by sid (the yuanc_id) instead.
            if (list == null) {
                list = Xy_medical_record_Dao.queryBYPID(this, sid)
            } else if (list != null && list!!.size == 0) {
                list = Xy_medical_record_Dao.queryBYPID(this, sid)
            }

            // If both lookups returned null, list stays null and the ?. call adds nothing, so the
            // adapter gets null. An empty list receives just the first-visit record.
            if (list == null || list!!.size == 0) {
                list?.add(shouZhenBean!!)
            } else {
                list!!.add(0, shouZhenBean!!)
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // A record that already has app_bh changes the save button's text. Otherwise the record's
        // signature is handed to the list adapter.
        if (StringUtils.isNotBlank(shouZhenBean?.app_bh)) {
            var mButton_baoc = findViewById(R.id.mButton_baoc) as Button
            mButton_baoc.setText("确定保存并发送至健康宝")
        } else {
            xiYiAdapter?.setSign(shouZhenBean?.sign)
        }

        System.out.println("00000000000 setApadterData size 1111  : " + list?.size)
        list?.let {
            if (it.size > 1) {
                // Sorts by upload_time as a string, so the order is lexicographic and records with
                // a null time come first. The first-visit record inserted at index 0 moves to
                // wherever its time falls.
                it.sortBy { record -> record.upload_time }
            }
        }
        xiYiAdapter?.setNewData(list)
        // Only records with is_new_xy "1" or "2" are marked read, using type 2.
        if ("1"== shouZhenBean?.is_new_xy||"2"== shouZhenBean?.is_new_xy) {
            unreadModel.setRead(shouZhenBean?.yuanc_id.toString(), 2)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10 is handled here. The picker calls above pass 2 as their request
        // code.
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
        var dialog = CommonDialogssss(this, R.style.dialog)
        // A pid of 0 marks a first-visit record. Any other pid is a follow-up that points to its
        // parent's yuanc_id.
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

        // The server deletion is keyed by yuanc_id, while the local single-follow-up deletion uses
        // the row id.
        model.deleteMedicalHistory(bean.yuanc_id!!.toString(), object : BaseModel.SingleCallback{
            override fun onSuccess() {
                // position is 0 until save_fz sets it to 1. At 0 the whole local history (first
                // visit plus follow-ups in list) is deleted and the screen closes. Otherwise only
                // this follow-up is removed.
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
                showToast(if (e is MineException) e.message!! else "删除失败")
            }

        })


    }

    /**
     * 保存
     */
    private fun save_fz(type: String, position: Int) {
        val time_view = findViewById(R.id.xiangqiang_tv_time_xy) as TextView
        var time = time_view.text.toString()
        Log.e(TAG, time)
        // Required fields are checked in this order: time, history, diagnosis, treatment. The
        // first empty one shows its toast and stops the save. Examination, therapy, fee and note
        // fields are optional and are only set when non-empty.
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
        bean = Xy_medical_record_Bean()
        // A picture list is attached only when the adapter's joined value is non-null and
        // non-empty.
        if (adapter?.all != null) {
            if ("" != adapter?.all) {
                bean!!.pic = adapter?.all
            }
        }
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
        // "2" marks this record as a follow-up.
        bean!!.fuZhen = "2"
        // The follow-up is linked to the first visit: pid is the parent's yuanc_id, and
        // department, patient and phone are inherited. With no first visit loaded, these stay
        // unset.
        if (this.shouZhenBean != null) {
            bean!!.app_pbh = this.shouZhenBean!!.app_bh
            bean!!.pid = this.shouZhenBean!!.yuanc_id
            bean!!.department = this.shouZhenBean!!.department
            bean!!.patient_id = this.shouZhenBean!!.patient_id
            bean!!.tel = this.shouZhenBean!!.tel
        }
        // isAdd makes shangchuanjiankangbao submit the new follow-up with REQ_CODE_339. position 1
        // selects the send branch in onBaseRequestComplete.
        this.isAdd = true
        this.position = 1
        shangchuanjiankangbao(this.position)


    }

    /**
     * 退出前提示病历信息未保存
     */
    private fun showExitTipDialog() {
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
        val fuzhenLayout = findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout
        // A hidden follow-up area never counts as unsaved. Otherwise any non-blank EditText inside
        // it does.
        if (!fuzhenLayout.isShown) {
            return false
        }
        val editTexts = ArrayList<EditText>()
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
        val tempBean = createTempData()
        // The draft is kept as JSON under "xy_medical_record_return" and replaces any earlier
        // draft.
        ACache.get(this).put("xy_medical_record_return", JsonUtils.toJson(tempBean))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    private fun setDataEvent(bean: Xy_medical_record_Bean) {
        // Only events carrying non-blank basic_info update the screen.
        if (!isNotBlank(bean.basic_info)) return
        initBasicInfo(bean.basic_info)
    }

    override fun onBaseRequestComplete(message: Any?, reqCode: Int) {
        when(reqCode){
            339, 3391 -> {//保存成功
                isAdd = false
                // Copies the submitted follow-up into shouZhenBean, creating it if none was
                // loaded.
                bean?.let {
                    if(shouZhenBean==null){
                        shouZhenBean =   Xy_medical_record_Bean()
                    }
                    shouZhenBean!!.app_bh = it.app_bh
                    shouZhenBean!!.department =it.department
                    shouZhenBean!!.patient_id =it.patient_id
                    shouZhenBean!!.tel =it.tel
                    shouZhenBean!!.tel =it.tel
                    shouZhenBean!!.beizhu =it.beizhu
                    shouZhenBean!!.sign =it.sign
                    shouZhenBean!!.now_disease_history =it.now_disease_history
                    shouZhenBean!!.western_medicine_diagnosis =it.western_medicine_diagnosis
                    shouZhenBean!!.western_medicine_treatment =it.western_medicine_treatment
                    shouZhenBean!!.assist_check =it.assist_check
                    shouZhenBean!!.physical_check =it.physical_check
                    shouZhenBean!!.chinese_therapy =it.chinese_therapy
                    shouZhenBean!!.registration_fee =it.registration_fee
                    shouZhenBean!!.medicine_fee =it.medicine_fee
                    shouZhenBean!!.treatment_fee =it.treatment_fee
                    shouZhenBean!!.inspection_fee =it.inspection_fee
                    shouZhenBean!!.other_fee =it.other_fee
                    shouZhenBean!!.fuZhen =it.fuZhen
                    shouZhenBean!!.app_pbh =it.app_pbh
                    shouZhenBean!!.department =it.department
                    shouZhenBean!!.patient_id =it.patient_id
                    shouZhenBean!!.tel =it.tel
                }

                // Pictures are replaced only when the adapter holds a non-empty list. The picture
                // grid then switches to three columns.
                if (adapter!!.all != null) {
                    if ("" != adapter!!.all) {
                        shouZhenBean!!.pic = adapter!!.all
                        shouZhenBean!!.urls = adapter!!.imageList
                        var ivImg = findViewById(R.id.List_shizhen) as RecyclerView
                        ivImg.isNestedScrollingEnabled = false
                        findViewById(R.id.shizhen).visibility = View.VISIBLE
                        ivImg.layoutManager = GridLayoutManager(this, 3)
                        ivImg.adapter = AddImgAdapter(R.layout.item_circle_picture, shouZhenBean!!.getUrls())
                    }
                }


                // These overwrite patient_id and tel copied above. The values now come from
                // patientFileBean, with patient_id set to its yuanc_id as a string.
                shouZhenBean!!.doctor_hx_account = patientFileBean!!.doctor_hx_account
                shouZhenBean!!.upload_time = bean!!.upload_time
                shouZhenBean!!.patient_name = patientFileBean!!.username
                shouZhenBean!!.patient_id = patientFileBean!!.yuanc_id.toString()
                shouZhenBean!!.tel = patientFileBean!!.tel
                when (this.position) {
                    0 -> {

                    }
                    1 -> {
                        showToast("发送成功")
                        if (message is String && !TextUtils.isEmpty(message.toString())) {
                            // Expects a JSON message whose "content" object holds "bizfile_ids" as
                            // a string. That id is stored on the follow-up before the local
                            // insert.
                            var jsonObject = JSONObject.parse(message as String) as JSONObject
                            var biz_file_id = jsonObject.getJSONObject("content").get("bizfile_ids") as String
                            bean!!.biz_file_id = biz_file_id
                            Xy_medical_record_Dao.insert(bean, this)
                        }

                        // The merged first-visit record is saved to the server only on the send
                        // path (position 1), and the screen closes right after.
                        model.saveMedicalHistory(shouZhenBean)
                        finish()
                    }

                }
            }

            49 -> {

            }
        }

        // Runs for every reqCode, including 49. Afterwards shouZhenBean refers to the last
        // follow-up built in save_fz, or null if none was built.
        shouZhenBean = bean

        setTabsValue(R.layout.layout_xiyi_xiangqiang_baocun)
    }

    override fun onBaseRequestError(t: Throwable, reqCode: Int) {
        // Errors that MineException.checkIsOrderError handles stop here before any per-request
        // toast.
        if (MineException.checkIsOrderError(this, t)) return
        when(reqCode){
            339,3391 -> {
                // A message that parses to 200 is treated as success, so no error toast is shown.
                if (StringUtil.toInt(t.message) == 200) return
                showToast(if (TextUtils.isEmpty(t.message)) "操作失败" else t.message)
            }
        }
    }

    /**
     * 替换复诊区域的布局
     */
    fun setTabsValue(layoutId: Int) {
        var linearLayout: LinearLayout? = null
        if (linearLayout == null) {
            linearLayout = findViewById(R.id.mLinearLayout_FuZhen) as LinearLayout
        }

        val layoutInflater = LayoutInflater.from(this)
        // Clears the follow-up area before inflating the new layout. Only the saved-record layout
        // gets its fee fields filled.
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


    private fun initXyBaoC(view: View) {

        // Without a first-visit or saved record there are no fees to show, and the total button
        // keeps its layout text.
        if (shouZhenBean == null) {
            return
        }
        // Reset before summing so that repeated layout swaps don't accumulate. Only fees that are
        // present count. For example, a registration fee of 5.00 and a medicine fee of 12.50 give
        // 17.5, and the button shows "费用总计：17.5元" (Double formatting, no fixed two decimals).
        amount = 0.0

        val guahao = findViewById(R.id.xiangqing_et_guahao) as MoneyEditText

        if (TextUtils.isEmpty(shouZhenBean!!.registration_fee)) {
            guahao.hint = "挂号费0.00"
        } else {
            // The field shows the label followed by the stored amount. An empty fee leaves the
            // text blank and shows a zero hint instead.
            guahao.setText("挂号费" + shouZhenBean!!.registration_fee)
            // Multiplying by "1" turns the fee string into its numeric value for the running
            // total.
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


    var qianMingString: String? = null;

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The inner when compares resultCode with itself, so any result code stamps today's
            // date into the time field.
            com.elrivia.ui.MainActivity.resultCodes ->{
                when (resultCode) {
                    resultCode ->{
                        findViewById<TextView>(R.id.xiangqiang_tv_time_xy).text = UiUtils.getTimeFormatYMD2(System.currentTimeMillis())
                    }
                }
            }

            RESULT_OK -> when (requestCode) {
                214 -> {
                    isAdd = false
                    val image_view = findViewById(R.id.shiguan) as ImageView //签名
                    // The signature image path is read from the cache. GIF files go through the
                    // GIF loader, and other files through the normal loader.
                    val pic = ACache.get(this).getAsString("handling_prescription")
                    if (pic != null) {
                        var file = File(pic)
                        if (file.exists()) {
                            when (UiUtils.isGif(file.toString())) {
                                true -> ImageLoadMnager.loadImageGif(this@NewWesternXiangQinActivity, file, image_view)
                                false -> ImageLoadMnager.loadImage(this@NewWesternXiangQinActivity, file.toString(), image_view)
                            }
                            this.qianMingString = sign

                        }
                    }

                    // The fee list stays hidden while the computed total is zero.
                    when (amount == 0.0) {
                        true -> findViewById(R.id.List_fy).visibility = View.GONE
                        false -> findViewById(R.id.List_fy).visibility = View.VISIBLE
                    }

                    finish()
                }
            }
        }
    }

    private var signSubscription: Subscription? = null
    private fun shangchuanjiankangbao(position: Int) {
        // A new follow-up is submitted on a background thread. The detail fetch below still runs
        // in both cases.
        if (isAdd) {
            showLoadingDialog("保存中...")
            bean?.let {
                doAsync {
                    SignApplication.getServiceCommand().mUserComm.addPatient(it, NetConst.REQ_CODE_339)
                }
            }

        } else when (position) {
            1 -> showLoadingDialog("发送中...")
            else -> showLoadingDialog("加载中...")
        }
        this.position = position
        // toLong throws NumberFormatException if id_2 is not numeric.
        signSubscription = getWesternMedicalDetailString(this.id_2!!.toLong(), 17353)
                .setSubscribe(object : MySubscribe<Any>() {

                    override fun onMyNext(t: Any?) {
                        SignApplication.getServiceCommand().pushCenter().sendWestDetailPush(t, 49)
                        // The position parameter, not the field, is checked here. With 0, after
                        // 500 ms, the sign screen opens if there is no first-visit record.
                        // Otherwise the existing record is resubmitted with REQ_CODE_339+4.
                        if (position == 0 ) {
                                    Handler().postDelayed(Runnable {
                                        if( shouZhenBean==null){
                                            var intent = Intent(this@NewWesternXiangQinActivity, NewMainSignActivity::class.java)
                                            intent.putExtra(Const.MEDICAL_DOCUMENTS, t as String?)
                                            intent.putExtra(Const.MEDICAL_DOCUMENTS_PARENT_ID, id_2)
                                            intent.putExtra("patientbean", patientFileBean)
                                            intent.putExtra("fanhuicode", 2)
                                            startActivityForResult2(this@NewWesternXiangQinActivity, intent, NewWesternBingLiFragment.WEST_SIGN as Int)
                                            dismissLoadingDialog()
                                        }else{
                                            doAsync {
                                                SignApplication.getServiceCommand().mUserComm.addPatient(shouZhenBean, NetConst.REQ_CODE_339+4)

                                            }
                                        }



                                    }, 500)


                        }
                    }

                })
    }


}
