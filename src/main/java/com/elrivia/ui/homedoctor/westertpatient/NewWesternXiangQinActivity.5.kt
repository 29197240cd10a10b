/*
 * Drives the screen for a patient's Western-medicine follow-up record. initDatas reads the patient
 * bean from the intent, caches its ids and calls getDetailData. getDetailData parses the server's
 * record into shouZhenBean, shows its pictures, writes the record to Xy_medical_record_Dao and
 * posts an EventBus string half a second later. shangchuanjiankangbao may add a record, then
 * fetches the detail string; onBaseRequestComplete handles codes 339 and 3391 by copying bean into
 * shouZhenBean and, when the saved position is 1, storing the returned file id and finishing. The
 * position field must be set before those replies arrive, because it picks the branch they take.
 */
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

// The members of this piece that do not yet stand in NewWesternXiangQinActivity.kt: its
// getDetailData and shangchuanjiankangbao (the class file holds other bodies under these names),
// the hooks of the base class this piece was written against (SetLayoutId, initToolbar, initDatas,
// initListeners, onActivityCreated, onBaseRequestComplete/Error) with what only they reach
// (initCameraGridView, setDataEvent), and its onActivityResult branches for them: the project has
// neither that base class nor the services they call.
class NewWesternXiangQinActivity() : KotlinBaseActivity(), KotlinMvpTo{
    /**
     * 获取数据
     */
    private fun getDetailData() {
        // Needs id_2 from initDatas, or the !! throws. The request runs on the io scheduler, its
        // callbacks run on the main thread, and the lifecycle binding ends the stream with the
        // activity. The handle goes into signSubscription, which later requests overwrite.
        signSubscription = SignApplication.service.getxinspectionrecorddetail(id_2!!)
                .compose(this.bindToLifecycle<String>())
                .subscribeOn(Schedulers.io())//指定的是上游发送事件的线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//指定Subscriber的回调发生在主线程
                .subscribe(object : MySubscribe<String>() {

                    // On failure the adapters are still filled and both sections shown, so the
                    // screen stays usable without a server record.
                    override fun onMyError(e: Throwable) {
                        setApadterData()
                        findViewById<View>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
                        findViewById<View>(R.id.mLinearLayout_baocunhou).visibility = View.VISIBLE

                    }

                    // A null or malformed reply makes the parse or a following !! throw. The catch
                    // logs it, and the screen setup after the try still runs.
                    override fun onMyNext(t: String?) {
                        try {
                            shouZhenBean = JSON.parseObject(t, Xy_medical_record_Bean::class.java)
                            // The visit date is filled from upload_time only when the record has
                            // none, so a date sent by the server is kept.
                            if (TextUtils.isEmpty(shouZhenBean!!.jiuzhenshijian)) {
                                if (!TextUtils.isEmpty(shouZhenBean!!.upload_time)) {
                                    // Takes the first ten characters of upload_time as the visit
                                    // date, or the whole value when it is shorter.
                                    shouZhenBean!!.jiuzhenshijian = shouZhenBean!!.upload_time.take(10)
                                }
                            }
                            // With no stored pictures, the picture section is hidden.
                            if (TextUtils.isEmpty(shouZhenBean!!.pic)) {
                                findViewById<View>(R.id.shizhen).visibility = View.GONE
                            } else {
                                findViewById<View>(R.id.shizhen).visibility = View.VISIBLE
                                // Picture lists arrive with HTML-escaped quotes. For example,
                                // [&quot;a.jpg&quot;] becomes ["a.jpg"], which then parses as a
                                // JSON array of URL strings.
                                var pic = shouZhenBean!!.pic.replace("&quot;", "\"")
                                var urls= JsonUtils.toBeanList(pic, String::class.java)
                                shouZhenBean!!.urls= urls
                                shouZhenBean!!.pic = pic
                                // Sorts the URL list in natural String order before it feeds the
                                // picture grid, so its order does not depend on the server.
                                java.util.Collections.sort(shouZhenBean!!.getUrls())
                                findViewById<RecyclerView>(R.id.List_shizhen).adapter= AddImgAdapter(R.layout.item_circle_picture, shouZhenBean!!.getUrls())
                            }
                            // Records with is_new_xy "2" overwrite any existing local row; all
                            // others go through a plain insert.
                            if ("2" == shouZhenBean!!.is_new_xy ) {
                                Xy_medical_record_Dao.insertOrReplace(shouZhenBean, this@NewWesternXiangQinActivity)
                            } else {
                                Xy_medical_record_Dao.insert(shouZhenBean, this@NewWesternXiangQinActivity)
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "getxinspectionrecorddetail parse error", e)
                        }

                        setApadterData()
                        findViewById<View>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
                        findViewById<View>(R.id.mLinearLayout_baocunhou).visibility = View.VISIBLE
                        // One-shot timer: after 500 ms it posts the string on the timer's thread,
                        // then cancels itself so the thread ends.
                        val timer = Timer()
                        val task = object : TimerTask() {
                            override fun run() {
                                EventBus.getDefault().post("P2P_Load_MedicalHistory")
                                timer.cancel()
                            }
                        }

                        timer.schedule(task, 500)

                    }

                })


    }

    /**
     * Holds only the most recent request; each new request replaces the reference.
     */
    private var signSubscription: Subscription? = null
    /**
     * When isAdd is set, the dialog reads "saving" and addPatient runs on a background thread
     * without being awaited. The detail fetch below starts at once either way. When isAdd is
     * unset, position 1 shows "sending" and any other position shows "loading".
     */
    private fun shangchuanjiankangbao(position: Int) {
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
        // Stored for onBaseRequestComplete, whose 339/3391 branch reads it after the reply.
        this.position = position
        // id_2 must parse as a Long, or toLong throws before any request is made.
        signSubscription = getWesternMedicalDetailString(this.id_2!!.toLong(), 17353)
                .setSubscribe(object : MySubscribe<Any>() {

                    override fun onMyNext(t: Any?) {
                        // Each reply is pushed on with sendWestDetailPush before the position
                        // check, so this runs for every position.
                        SignApplication.getServiceCommand().pushCenter().sendWestDetailPush(t, 49)
                        // Only position 0 acts after the push, and only after a 500 ms delay. With
                        // no record yet, it opens NewMainSignActivity with the detail string,
                        // parent id, patient bean and fanhuicode 2, then dismisses the dialog.
                        // Otherwise it resubmits shouZhenBean in the background under
                        // REQ_CODE_339+4, and the dialog stays open.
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

    /**
     * The detail layout shared by every view lookup in this class.
     */
    override fun SetLayoutId(): Int = com.elrivia.ui.R.layout.activity_new_xiyi_xiangqing

    override fun initToolbar(toolbar: Toolbar) {
        initToolbarBackWithTitle(toolbar, "西医复诊记录")
    }

    /**
     * The order matters: patientFileBean must be non-null, and sid and id_2 must be set before
     * getDetailData reads id_2. sid is cached under "zhuxiao_id", and the patient JSON under
     * MARK_USER_INFO.
     */
    override fun initDatas() {
        patientFileBean = JsonUtils.getbeanFromMap(intent, "patientbean", PatientFileBean::class.java)
        sid = patientFileBean!!.yuanc_id.toString()
        ACache.get(this).put("zhuxiao_id", sid!!)
        ACache.get(this).put(Const.MARK_USER_INFO, JsonUtils.toJson(patientFileBean))
        id_2 = patientFileBean!!.id.toString()
        getDetailData()
    }

    override fun initListeners() {
        // Tapping the date hides the keyboard and opens a DateDialog. A chosen date replaces the
        // text and turns it black.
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
        // Opens the history screen with request code 214; onActivityResult handles that code when
        // the result is RESULT_OK.
        findViewById<View>(R.id.sssss).setOnClickListener {
            var intent = Intent(this, WestertPatientHistroyActivity::class.java)
            var bundle = Bundle()
            bundle.putSerializable("patientbean", patientFileBean)
            intent.putExtras(bundle)
            startActivityForResult2(this, intent, 214)
        }
        findViewById<View>(R.id.fuzhen_tj1_but_zzhan).setOnClickListener {
            // The signature page URL ends with sid, so initDatas must have run first.
            var url = UrlManager.XiangQing_url + "" + UrlManager.QianMing + sid
            goUncostomPage(url, "签名", "handling_record_signature")
        }
        findViewById<View>(R.id.List_bc).setOnClickListener({
            // Tapping the grid view itself also starts a camera upload with mode 2, in addition to
            // the adapter's own add button.
            upLoadCameraImg(permissionSetting, 2)
        })
        findViewById<View>(R.id.mButton_baoc).setOnClickListener({
            // Passes the button's own label and the value 1 to save_fz.
            save_fz((it as TextView).text.toString(), 1)
        })


    }

    /**
     * Each call creates a new ShowImageAdapter and replaces the adapter field, so earlier images
     * are no longer shown.
     */
    fun initCameraGridView() {
        adapter = ShowImageAdapter(this)
        val gridView = findViewById(R.id.List_bc) as GridView
        gridView.numColumns = 3
        // image_lenth is refreshed from the adapter each time add is pressed. The 10-image check
        // in onXBtnClick_Add compares against that live count.
        var image_lenth = 0
        var mycode = ResultCode.MY_CODE_New
        if (adapter?.imageList != null && adapter?.imageList?.size!= 0) {
            image_lenth = adapter?.count!!
        }
        // The grid starts with its delete marks hidden.
        adapter!!.setMyVisible(View.INVISIBLE, mycode)
        adapter!!.onXBtnListener = object : ShowImageAdapter.OnXBtnListener {
            override fun onXBtnClick_See(view: View, position: Int) {
                // The see button toggles the delete marks between VISIBLE and INVISIBLE, but only
                // when the grid holds items.
                if (adapter!!.count > 0) {
                    if (adapter!!.myvisibility == View.VISIBLE) {
                        adapter!!.setMyVisible(View.INVISIBLE, mycode)
                    } else {
                        adapter!!.setMyVisible(View.VISIBLE, mycode);
                    }
                }

            }

            override fun onXBtnClick_Add(view: View, position: Int) {
                // The count is used only when imageList is non-null and non-empty, otherwise 0.
                // For example, with 9 images the picker opens and can bring the total to 10; at 10
                // the toast shows instead.
                image_lenth = if (adapter?.imageList != null && adapter?.imageList?.size != 0) adapter!!.count else 0
                if (image_lenth < 10) {
                    SelectPicturePop.showSelectPicturePop(this@NewWesternXiangQinActivity)
                    SelectPicturePop.setCallback(object : SelectPicturePop.NotifyParentDataSetCallback {

                        override fun onDateSet(type: Int) {
                            // Type 0 takes a photo, type 1 picks from the gallery, and any other
                            // type does nothing.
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


            // Belongs to this listener object. Once a delete happens while the marks are visible,
            // it stays true for every later delete.
            var isShow: Boolean = false
            override fun onXBtnClick_Sc(view: View, position: Int) {
                if (adapter!!.myvisibility == View.VISIBLE) {
                    isShow = true
                }
                // After the delete and refresh, the current mark visibility is applied again, so
                // the marks stay as they were.
                adapter!!.deleteByWhere(position, isShow)
                adapter!!.notifyDataSetChanged()
                adapter!!.setMyVisible(adapter!!.myvisibility, mycode);
            }
        }

        // The adapter is attached only after its listener is set.
        gridView.adapter = adapter
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

    }

    /**
     * Runs on the main thread for each posted Xy_medical_record_Bean and ignores beans whose
     * basic_info is blank.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private fun setDataEvent(bean: Xy_medical_record_Bean) {
        if (!isNotBlank(bean.basic_info)) return
        initBasicInfo(bean.basic_info)
    }

    override fun onBaseRequestComplete(message: Any?, reqCode: Int) {
        when(reqCode){
            // A successful save clears isAdd, so a later shangchuanjiankangbao call does not add
            // again. If bean exists, its fields are copied into shouZhenBean, which is created
            // first when missing.
            339, 3391 -> {//保存成功
                isAdd = false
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

                // When the grid holds images, they become the record's pictures. The grid below
                // has nested scrolling off, so it scrolls with the page in three columns.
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


                // Expects both shouZhenBean and bean to be non-null by now. The patient-file
                // values then replace the account, name, id and phone copied above.
                shouZhenBean!!.doctor_hx_account = patientFileBean!!.doctor_hx_account
                shouZhenBean!!.upload_time = bean!!.upload_time
                shouZhenBean!!.patient_name = patientFileBean!!.username
                shouZhenBean!!.patient_id = patientFileBean!!.yuanc_id.toString()
                shouZhenBean!!.tel = patientFileBean!!.tel
                // Position 0 stops here. Position 1 shows a toast, stores the reply's file id,
                // saves the history and closes the screen.
                when (this.position) {
                    0 -> {

                    }
                    1 -> {
                        showToast("发送成功")
                        if (message is String && !TextUtils.isEmpty(message.toString())) {
                            // Expects a reply shaped like {"content":{"bizfile_ids":"..."}}. That
                            // string becomes bean's biz_file_id before bean is inserted locally.
                            var jsonObject = JSONObject.parse(message as String) as JSONObject
                            var biz_file_id = jsonObject.getJSONObject("content").get("bizfile_ids") as String
                            bean!!.biz_file_id = biz_file_id
                            Xy_medical_record_Dao.insert(bean, this)
                        }

                        model.saveMedicalHistory(shouZhenBean)
                        finish()
                    }

                }
            }

            // Code 49 has no handling of its own.
            49 -> {

            }
        }

        // For every request code, shouZhenBean then points at bean itself, and the tab area
        // switches to the saved-record layout.
        shouZhenBean = bean

        setTabsValue(R.layout.layout_xiyi_xiangqiang_baocun)
    }

    override fun onBaseRequestError(t: Throwable, reqCode: Int) {
        // Errors that checkIsOrderError handles stop here.
        if (MineException.checkIsOrderError(this, t)) return
        when(reqCode){
            339,3391 -> {
                // A 339/3391 error whose message reads 200 is treated as success and shows
                // nothing. Other errors show their message, or "操作失败" when it is empty.
                if (StringUtil.toInt(t.message) == 200) return
                showToast(if (TextUtils.isEmpty(t.message)) "操作失败" else t.message)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The inner branch compares resultCode with itself, so any result sets the visit time
            // to today's date.
            com.elrivia.ui.MainActivity.resultCodes ->{
                when (resultCode) {
                    resultCode ->{
                        findViewById<TextView>(R.id.xiangqiang_tv_time_xy).text = UiUtils.getTimeFormatYMD2(System.currentTimeMillis())
                    }
                }
            }

            214 -> when (resultCode) {
                // A successful return clears isAdd, shows the cached signature image if its file
                // exists, sets the fee list's visibility, then closes the screen.
                RESULT_OK -> {
                    isAdd = false
                    val image_view = findViewById(R.id.shiguan) as ImageView //签名
                    // The image path is read from ACache under "handling_prescription". A missing
                    // key or a deleted file leaves the image unchanged.
                    val pic = ACache.get(this).getAsString("handling_prescription")
                    if (pic != null) {
                        var file = File(pic)
                        if (file.exists()) {
                            // GIF files go through the GIF loader so they animate; all other files
                            // use the plain loader.
                            when (UiUtils.isGif(file.toString())) {
                                true -> ImageLoadMnager.loadImageGif(this@NewWesternXiangQinActivity, file, image_view)
                                false -> ImageLoadMnager.loadImage(this@NewWesternXiangQinActivity, file.toString(), image_view)
                            }
                            this.qianMingString = sign

                        }
                    }

                    // The fee list is hidden only when amount is exactly 0.0.
                    when (amount == 0.0) {
                        true -> findViewById(R.id.List_fy).visibility = View.GONE
                        false -> findViewById(R.id.List_fy).visibility = View.VISIBLE
                    }

                    finish()
                }
            }
        }
    }
}
