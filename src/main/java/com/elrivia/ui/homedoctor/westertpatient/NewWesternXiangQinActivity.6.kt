package com.elrivia.ui.homedoctor.westertpatient

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.comm.App
import com.elrivia.comm.FileHelper
import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.ui.homedoctor.MedicalHistorySendModel
import com.elrivia.ui.homedoctor.MedicalOperateModel
import com.elrivia.ui.homedoctor.PrintingPreviewActivity
import com.elrivia.ui.homedoctor.UnreadModel
import com.elrivia.utils.ACache
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.LayoutToBitmap
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.GlideLoader
import com.elrivia.utils.byme.StringUtils
import com.elrivia.view.MoneyEditText
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.Zy_medical_record_Bean
import dao.Zy_medical_template_Bean
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.io.File
import java.io.IOException

/**
 * Screen for viewing and editing a Western-medicine record and its follow-up visits. It subscribes
 * to EventBus, so it must unregister in onDestroy.
 */
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {

    lateinit var expert: String
    var imageUri: Uri? = null

    var shouZhenBean: Xy_medical_record_Bean? = null

    var save_name: String? = null

    var adapter: ShowImageAdapter? = null
    private var location: String = ""


    private val model: MedicalOperateModel by lazy {
        ViewModelProviders.of(this).get(MedicalOperateModel::class.java)
    }
    private val sendModel: MedicalHistorySendModel by lazy {
        ViewModelProviders.of(this).get(MedicalHistorySendModel::class.java)
    }
    private val unreadModel: UnreadModel by lazy {
        ViewModelProviders.of(this).get(UnreadModel::class.java)
    }


    private lateinit var location_id: String
    private var bean: Xy_medical_record_Bean? = null
    private var xiYiAdapter: NewWesternXiangQingAdapter? = null
    //挂号费
    private var registrationFee: Double = 0.0
    //药费
    private var medicineFee: Double = 0.0
    //治疗费
    private var treatmentFee: Double = 0.0
    //检查费
    private var examFee: Double = 0.0
    //其他费
    private var amount: Double = 0.0
    /**
     * When this is "3", uploadSuccess updates the existing record. Any other value makes it insert
     * a new one.
     */
    private var type: String = ""


    private fun showTempData() {
        // The lazy delegate reads the cache only when first used, which is in the blank check
        // below.
        val localString: String by lazy {
            ACache.get(this).getAsString("xy_medical_record_return")
        }
        if (StringUtils.isNotBlank(localString)) {
            val somebean = JsonUtils.fromJson(localString, Zy_medical_record_Bean::class.java)
            if (somebean != null) {
                findViewById<EditText>(R.id.ed_Complain).setText(somebean.now_disease_history) //主诉
                findViewById<EditText>(R.id.ed_xy_zhenduan).setText(somebean.western_medicine_diagnosis) //诊断
                findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(somebean.western_medicine_treatment) //治疗意见

                val isPicNotBlank = StringUtils.isNotBlank(somebean.pic)
                // Images are restored only if the adapter already exists. If it does not, the
                // cached pic list is skipped.
                if (isPicNotBlank && adapter != null) {
                    adapter?.setImages(somebean.pic.split(","))
                } //图片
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

    private fun uploadSuccess(xy_medical_record_bean: Xy_medical_record_Bean) {
        when (type) {
            "3" -> {
                // The identity fields are copied from bean so that the update hits the existing
                // row. If bean is null, nothing is saved and no toast is shown, but the list is
                // still refreshed.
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
                    // The draft is removed before the insert, so if the insert fails the draft is
                    // already gone. The "3" path never removes it.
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
        setApadterData()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
        sendModel.onCleared()
        unreadModel.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(event: Zy_medical_template_Bean) {
        // Only template events carrying this exact marker are applied. All other events of this
        // type are ignored.
        if (event.chinese_medicine_diagnosis == "呵呵呵") {
            val map_end_cuancan = App.getInstance().map_end_cuancan  //获取模板数据
            val zhenduan = event.western_medicine_treatment //诊断
            var zy_fuyaotongzhi = ""
            var zy_fuyaotongzhi2 = ""

            for (key in map_end_cuancan.keys) {
                Log.i("aaaaa", key + map_end_cuancan[key])
                // Entries with is_yy "0" go to the treatment field. Everything else goes to
                // ed_qita1, including entries with a null is_yy. Each item ends with "\n", so
                // items "A" and "B" give "A\nB\n". A null yy_yongyao is appended as the text
                // "null".
                if (map_end_cuancan[key]?.is_yy == "0") {
                    val yang = map_end_cuancan[key]?.yy_yongyao
                    zy_fuyaotongzhi = "$zy_fuyaotongzhi$yang\n"
                } else {
                    val yin = map_end_cuancan[key]?.yy_yongyao
                    zy_fuyaotongzhi2 = "$zy_fuyaotongzhi2$yin\n"
                }
            }
            findViewById<EditText>(R.id.ed_xy_zhenduan).setText(zhenduan)
            findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(zy_fuyaotongzhi)
            findViewById<EditText>(R.id.ed_qita1).setText(zy_fuyaotongzhi2)
        }

    }

    // 首诊的数据源
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onXy_medical_record_Bean(event: Xy_medical_record_Bean) {
        shouZhenBean = event
        setApadterData()
    }

    /**
     * Adds a watcher that keeps one fee in sync with ed, chosen by feeType "1" to "5", and
     * refreshes the total. The array lets the watcher write the total into a captured holder. The
     * value returned is the one held when the watcher is added, before any edit.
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
                        // Treats the formatted zero "0.00" as a plain "0".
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
                                when (feeType) {
                                    "1" -> registrationFee = 0.00
                                    "2" -> medicineFee = 0.00
                                    "3" -> treatmentFee = 0.00
                                    "4" -> examFee = 0.00
                                    "5" -> amount = 0.00
                                }

                            }
                            // Example: 10 + 2.5 + 0 + 0 + 0 gives "12.5". When all five inputs are
                            // blank, the total field is cleared instead of showing 0.0.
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

    private fun isAllFeeEmpty(): Boolean {
        val guahao = findViewById<MoneyEditText>(R.id.xiangqing_et_guahao).text.toString()
        val yaofei = findViewById<MoneyEditText>(R.id.xiangqing_et_yaofei).text.toString()
        val zhiliao = findViewById<MoneyEditText>(R.id.xiangqing_et_zhiliao).text.toString()
        val jiancha = findViewById<MoneyEditText>(R.id.xiangqing_et_jiancha).text.toString()
        val qita = findViewById<MoneyEditText>(R.id.xiangqing_et_qita).text.toString()
        // Text made only of whitespace counts as empty.
        return guahao.isBlank() && yaofei.isBlank() && zhiliao.isBlank() && jiancha.isBlank() && qita.isBlank()
    }

    /**
     * Builds a label and value pair as HTML. Despite its name, color is inserted as text. Case 1
     * gives label, full-width colon and msg. Case 2 adds a red asterisk and drops the colon. Case
     * 3 shows only the asterisk and label and ignores msg. Any other xing gives "".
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


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var uri: Uri? = null
            when (requestCode) {
                // Request 1 takes the picked content URI from the result. Request 2 uses imageUri,
                // which was set before the capture. It is cleared so each capture is used only
                // once.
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
                // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. Missing or empty files are
                // dropped without a message.
                if (avatarFile.exists() && avatarFile.isFile && avatarFile.length() > 0 && avatarFile.length() <= 1024 * 1024 * 10L) {
                    adapter?.addImage(imagePath)
                } else if (avatarFile.exists() && avatarFile.isFile && avatarFile.length() > 1024 * 1024 * 10L) {
                    showToast("每张图片最大不能超过10兆！")
                }
            }
        }
    }


    /**
     * The HTML file is null if writing it fails. The bitmap of the item view is still saved under
     * save_name either way.
     */
    fun createFile(position: Int): File? {
        val html = createHtml()

        var myFile: File? = null
        try {
            myFile = saveHtmlToTempFile(html)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 生成图片
        LayoutToBitmap.saveCroppedImage(LayoutToBitmap.getBitmap(xiYiAdapter?.getDispayView(position)), save_name)
        return myFile
    }

    private fun initDialog(position: Int) {
        var boo = false
        // boo is true only when the first item has a non-blank app_bh. With an empty list it stays
        // false.
        if (xiYiAdapter?.itemCount ?: 0 > 0) {
            xiYiAdapter?.getItem(0)?.app_bh?.let {
                boo = StringUtils.isNotBlank(it)
            }
        }
        DialogUtils.showSendSelectorDialog(this, boo, InitDialogListener(this, position))
    }

    private fun intoDialog2() {
        DialogUtils.showPrintSelectorDialog(this, object : AnySelectorDialog.OnSelectListener {
            override fun onSelected(dialog: AnySelectorDialog?, position: Int): Boolean {
                // Position 0 previews the record HTML. Position 1 previews the prescription HTML
                // and passes type 1. Both pass the signature path from bean, which may be null.
                when (position) {
                    0 -> try {
                        val html = createHtml()
                        val myFile = saveHtmlToTempFile(html)
                        var intent: Intent? = Intent(this@NewWesternXiangQinActivity, PrintingPreviewActivity::class.java)
                        intent!!.putExtra("FileName", myFile.path)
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
                        intent.putExtra("FileName", myFile.path)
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
}
