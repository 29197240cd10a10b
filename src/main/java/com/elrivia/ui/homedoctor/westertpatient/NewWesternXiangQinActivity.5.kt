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
// getDetailData and shangchuanjiankangbao (the class file holds other bodies under these names).
class NewWesternXiangQinActivity() : KotlinBaseActivity(), KotlinMvpTo{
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
