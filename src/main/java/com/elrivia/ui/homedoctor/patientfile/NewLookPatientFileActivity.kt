package com.elrivia.ui.homedoctor.patientfile

import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.comm.LoadingTip
import com.elrivia.database.DbOperator
import com.elrivia.ui.R
import com.elrivia.ui.dianzi.DianZiActivity
import com.elrivia.ui.homedoctor.UnreadModel
import com.elrivia.ui.homedoctor.UploadPresenter
import com.elrivia.ui.homedoctor.chinesepatient.AddChineseDiseaseRecorActivity
import com.elrivia.ui.homedoctor.chinesepatient.ChineseHospitalizedXiangQingActivity
import com.elrivia.ui.homedoctor.chinesepatient.ChineseXiangQinActivity
import com.elrivia.ui.homedoctor.chinesepatient.RemoteYuZhenXiangQinActivity
import com.elrivia.ui.homedoctor.westertpatient.AddDiseaseRecordActivity
import com.elrivia.ui.homedoctor.westertpatient.NewWesternXiangQinActivity
import com.elrivia.ui.homedoctor.westertpatient.WesternHospitalizedXiangQinActivity
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.RecyclerViewSpacesItemDecoration
import com.elrivia.utils.StringUtil
import com.elrivia.utils.TimeUtils
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.byme.TextFormatter
import com.elrivia.view.HeadLayoutView

import dao.MedicalHistoryBean
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.YcyzPrediagnosisBean
import dao.YcyzPrediagnosisDao
import dao.Zy_medical_record_Bean
import dao.Zy_medical_record_Dao
import dao.Zy_medical_record_return_Dao

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.look_patient_file_new.*

import org.json.JSONObject

class NewLookPatientFileActivity : KotlinBaseActivity(), KotlinMvpTo {


    var list: ArrayList<NewLookPatentBean> = ArrayList()

    var dz_list_bean: List<MedicalHistoryBean>? = null
    var zy_list_bean: List<Zy_medical_record_Bean>? = null

    var xy_list_bean: List<Xy_medical_record_Bean>? = null

    var yc_list_bean: List<YcyzPrediagnosisBean>? = null


    private var zy_medical_record_Bean: Zy_medical_record_Bean? = null
    private var xy_medical_record_Bean: Xy_medical_record_Bean? = null
    private var ycyzPrediagnosisBean: YcyzPrediagnosisBean? = null


    /**
     * 0：电子病历
     * 1：中医
     * 2：西医
     * 3：云传医嘱
     */
    private var tabType = 1


    var mNewLookPatentAdapter: NewLookPatentAdapter? = null

    private var data: NewLookPatentBean? = null
    private var shangImage = 0//当前图片数

    private var imageList: MutableList<String> = ArrayList()//图片路径集合
    private var httpjkb_patient_id = ""
    private var progressDialog: DialogProgress? = null

    /** 是否是示例档案，默认是false   */
    private var isSample = false
    var mUploadPresenter: UploadPresenter? = null

    private val model = UnreadModel()

    override fun initData() {
        isSample = intent.getBooleanExtra("isSample", false)

        mNewLookPatentAdapter = NewLookPatentAdapter()
        mHeadLayoutView?.setTitle("客户档案")
        mUploadPresenter = UploadPresenter()
        progressDialog = DialogProgress(this)
        progressDialog?.setText("正在上传...")
        mHeadLayoutView?.setImageRight4OnClickListener(object : HeadLayoutView.OnViewClickListener {

            override fun setImgLeftOnClickListener(v: View?) {
                this@NewLookPatientFileActivity.finish()
            }

            override fun setImgRight4OnClickListener(v: View?) {

            }

            override fun setImgRight3OnClickListener(v: View?) {
            }

            override fun setImgRight2OnClickListener(v: View?) {

            }

            override fun setImgRight1OnClickListener(v: View?) {

            }
        })

        //查看详情
        xiangqin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tempPatientFileBean == null) return
                val intent = Intent(this@NewLookPatientFileActivity, LookPatientFileXiangqinActivity::class.java)
                intent.putExtra("patientFileBean", tempPatientFileBean)
                startActivity(intent)
            }

        })
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView?.adapter = mNewLookPatentAdapter


        val map: HashMap<String, Int> = HashMap()
        map["top_decoration"] = 0//列表顶部间距
        map["bottom_decoration"] = 20//列表底部间距
        map["left_decoration"] = 20//列表item之间的左间距

        map["right_decoration"] = 20//列表item之间的右间距

        mRecyclerView.addItemDecoration(RecyclerViewSpacesItemDecoration(map))


        val key = intent.getStringExtra("key")
        if (key != null) {
            when (key) {
                "12" -> {
                    this.tabType = 0
                    setTitle_to(tabType)
                    mRadioButton0.isChecked = true
                    mRadioButton3.visibility = View.GONE
                    mRadioButton4.visibility = View.GONE
                    rl_unread_3.visibility = View.GONE
                    rl_unread_4.visibility = View.GONE
                }

                "13" -> {
                    //云传医嘱
                    this.tabType = 3
                    setTitle_to(tabType)
                    mRadioButton3.isChecked = true
                    mRadioButton0.visibility = View.GONE
                    mRadioButton1.visibility = View.GONE
                    mRadioButton2.visibility = View.GONE
                    rl_unread_0.visibility = View.GONE
                    rl_unread_1.visibility = View.GONE
                    rl_unread_2.visibility = View.GONE

                }

            }
        }


        //点击事件数据
        mRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    //电子病历
                    R.id.mRadioButton0 -> {
                        this@NewLookPatientFileActivity.tabType = 0
                        ll_add.visibility = View.VISIBLE
                    }
                    //中医
                    R.id.mRadioButton1 -> {
                        this@NewLookPatientFileActivity.tabType = 1
                        ll_add.visibility = View.VISIBLE
                    }
                    //西医
                    R.id.mRadioButton2 -> {
                        this@NewLookPatientFileActivity.tabType = 2
                        ll_add.visibility = View.VISIBLE
                    }
                    //云传医嘱
                    R.id.mRadioButton3 -> {
                        this@NewLookPatientFileActivity.tabType = 3
                        ll_add.visibility = View.VISIBLE
                    }
                    //预诊方诊
                    R.id.mRadioButton4 -> {
                        this@NewLookPatientFileActivity.tabType = 4
                        ll_add.visibility = View.GONE
                    }
                }
                getSqlData(tabType)
                setTitle_to(tabType)
            }

        })

        //item点击事件数据（根据不同类型判断跳转）
        mNewLookPatentAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                data = adapter?.getItem(position) as NewLookPatentBean

                when (view.id) {
                    R.id.tv_shangchuan -> {

                        Log.w(" 66666666666  ", "R.id.button_shangchuan 00000000000  " + tempPatientFileBean?.number)

                        progressDialog?.show()
                        if (StringUtil.isEmpty(tempPatientFileBean?.number)) {
                            Log.w(" 66666666666  ", "R.id.button_shangchuan 11111111111111")

                            mUploadPresenter?.uploadDangAn(4, this@NewLookPatientFileActivity, this@NewLookPatientFileActivity, tempPatientFileBean)
                        } else setSendType() //上传病历


                    }
                    R.id.tv_look -> {
                        this@NewLookPatientFileActivity.setXiangQiang(position, "1")
                    }
                }


            }

        })

        mNewLookPatentAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                this@NewLookPatientFileActivity.setXiangQiang(position, "")

            }

        })


        mRecyclerView.setOnRefreshListener { getSqlData(tabType, false) }

    }

    /**
     * 设置详情
     */
    private fun setXiangQiang(position: Int, type: String) {
        if ("1" == type && DialogUtils.showNoNetDialog(this)) {
            return//无网络直接返回 不跳转详情
        }
        val bean = list[position]
        val intent = Intent()
        intent.putExtra("isSample", this.isSample)
        when (bean.type) {
            0 -> {
                //电子病历 暂无跳转
                if ("1" == type) {

                }
            }
            1 -> {
                //跳转至中医详情

                if ("3" == bean.netType) {

                    ChineseHospitalizedXiangQingActivity.start(this@NewLookPatientFileActivity, type, tempPatientFileBean, bean.id)
                } else {
                    intent.setClass(this@NewLookPatientFileActivity, ChineseXiangQinActivity::class.java)
                    intent.putExtra("id", bean.id)
                    intent.putExtra("sid", bean.cid)
                    intent.putExtra("patientFileBean", tempPatientFileBean)
                    intent.putExtra("type", type)
                    intent.putExtra("ppp", position.toString() + "")
                    startActivityForResult(intent, 66)
                }
            }
            2 -> {
                //跳转至西医详情
                if ("4" == bean.netType) {
                    WesternHospitalizedXiangQinActivity.start(this@NewLookPatientFileActivity, type, tempPatientFileBean, bean.id)
                } else {
                    intent.setClass(this@NewLookPatientFileActivity, NewWesternXiangQinActivity::class.java)
                    intent.putExtra("id", bean.id)
                    intent.putExtra("sid", bean.cid)
                    intent.putExtra("patientFileBean", tempPatientFileBean)
                    intent.putExtra("type", type)
                    intent.putExtra("ppp", position.toString() + "")
                    startActivityForResult(intent, 66)
                }
            }
            3 -> {
                //跳转至云传医嘱详情
                intent.setClass(this@NewLookPatientFileActivity, RemoteYuZhenXiangQinActivity::class.java)
                intent.putExtra("id", bean.id)
                intent.putExtra("sid", bean.cid)
                intent.putExtra("bean", tempPatientFileBean)
                intent.putExtra("type", bean.type!!)
                intent.putExtra("ppp", position.toString() + "")
                startActivityForResult(intent, 66)
            }
        }
    }

    private fun getSqlData(tabType: Int, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            mNewLookPatentAdapter?.setNewData(null)
            LoadingTip.showProgress(this)
        }
        Thread(Runnable {
            runOnUiThread {
                when (tabType) {
                    1 -> zyWeiDuShuLiang()
                    2 -> xyWeiDuShuLiang()
                    3 -> ycyzWeiDuShuLiang()
                    4 -> ycfzWeiDuShuLiang()
                }
                mNewLookPatentAdapter?.setNewData(list)
                LoadingTip.dismissProgress()
            }
        }).start()
    }

    private fun setTitle_to(type: Int) {
        when (type) {
            0 -> {
                tv_dianzibingli?.text = "首诊（初诊）病人新添电子病历"
                tv_add?.text = "新添电子病历"
                tv_add?.visibility = View.VISIBLE
            }
            1 -> {
                tv_dianzibingli?.text = "首诊（初诊）病人新添电子病历后智能诊疗"
                tv_add?.text = "新添电子病历"
                tv_add?.visibility = View.VISIBLE
            }
            2 -> {
                tv_dianzibingli?.text = "首诊（初诊）病人新添电子病历后智能诊疗"
                tv_add?.text = "新添电子病历"
                tv_add?.visibility = View.VISIBLE
            }
            3 -> {

                tv_dianzibingli?.text = "远程预诊"
                tv_add?.text = "新添远程预诊"
                tv_add?.visibility = View.VISIBLE

            }
            4 -> {
                tv_dianzibingli?.text = "请选择以下病历添加复诊"
                tv_add?.text = "新添加电子病历智能诊疗"
                tv_add?.visibility = View.GONE
            }
        }
        ll_add?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tempPatientFileBean == null) return
                val isnet = DialogUtils.showNoNetDialog(this@NewLookPatientFileActivity)
                if (!isnet) {//有网络
                    if (type == 0 || type == 1 || type == 2 || type == 3) {
                        setDaoActivity(type)
                    }
                }
            }
        })


    }

    private fun setDaoActivity(type: Int) {
        val DIANZI_QIANZHANG = PreferencesUtil.get(this, "DianZi_QianZhang", "") as String
        if (StringUtil.isEmpty(DIANZI_QIANZHANG)) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("提示")
            builder.setMessage("您还未录入电子签名，请录入电子签名后再添加病历")
            builder.setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                val intent = Intent(this@NewLookPatientFileActivity, DianZiActivity::class.java)
                startActivity(intent)
            })
            builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.show()
        } else {
            val intent = Intent()
            when (type) {
                1 -> {
                    //西医添加
                    intent.setClass(this, AddDiseaseRecordActivity::class.java)
                    intent.putExtra("bean", tempPatientFileBean)
                    intent.putExtra("type", 0)
                    this.startActivity(intent)
                }
                2 -> {
                    //中医添加
                    intent.setClass(this, AddChineseDiseaseRecorActivity::class.java)
                    intent.putExtra("sz_id", "")
                    intent.putExtra("bean", tempPatientFileBean)
                    this.startActivity(intent)
                }
                3 -> {
                    //云传医嘱
                    intent.action = "my_action1"
                    intent.addCategory("my_category1")
                    intent.setPackage(packageName)
                    intent.putExtra("bean", tempPatientFileBean)
                    this.startActivity(intent)
                }
            }

        }
    }


    override fun attachLayoutRes(): Int {
        return R.layout.look_patient_file_new
    }

    override fun onResume() {
        super.onResume()
        getSqlData(tabType)
        setTempPatientFileBean()
        getUnreadNumber()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
    }

    private fun getUnreadNumber() {
        setUnreadDotVisible()
        val bean = tempPatientFileBean ?: return
        model.getUnread(bean.jkb_patient_id, object : BaseModel.SimpleCallback<UnreadModel.UnreadNumber>() {
            override fun onSuccess(result: UnreadModel.UnreadNumber) {
                setUnreadDotVisible(0, result.xy_total, result.zy_total, 0, result.xy_total + result.zy_total)
            }
        })
    }

    private fun setUnreadDotVisible(dNum: Int = 0, xyNum: Int = 0, zyNum: Int = 0, yNum: Int = 0, fNum: Int = 0) {
        tv_bingli_total_i.visibility = View.GONE
        tv_huanzhe_bingli_total_i.visibility = View.GONE
        tv_huanzhe_bingli_total_ii.visibility = View.GONE
        tv_huanzhe_bingli_total_iii.visibility = View.GONE
        tv_huanzhe_bingli_total_iv.visibility = View.GONE
        if (dNum > 0) {
            tv_bingli_total_i.visibility = View.VISIBLE
            tv_bingli_total_i.text = dNum.toString()
        }
        if (xyNum > 0) {
            tv_huanzhe_bingli_total_ii.visibility = View.VISIBLE
            tv_huanzhe_bingli_total_ii.text = xyNum.toString()
        }
        if (zyNum > 0) {
            tv_huanzhe_bingli_total_i.visibility = View.VISIBLE
            tv_huanzhe_bingli_total_i.text = zyNum.toString()
        }
        if (yNum > 0) {
            tv_huanzhe_bingli_total_iii.visibility = View.VISIBLE
            tv_huanzhe_bingli_total_iii.text = yNum.toString()
        }
        if (fNum > 0) {
            tv_huanzhe_bingli_total_iv.visibility = View.VISIBLE
            tv_huanzhe_bingli_total_iv.text = fNum.toString()
        }
    }

    /**
     * 获取之前跳转页面传递的值，并赋值
     */
    private fun setTempPatientFileBean() {
        tempPatientFileBean = intent.getSerializableExtra("bean") as PatientFileBean
        tempPatientFileBean ?: return
        showData()
        val temp = tempPatientFileBean
        if (temp != null) {
            return
        }
        LoadingTip.showProgress(this)
        mUploadPresenter?.getPatient(tempPatientFileBean!!.id.toString(), object : BaseModel.Callback<PatientFileBean> {
            override fun onSuccess(result: PatientFileBean) {
                LoadingTip.dismissProgress()
                tempPatientFileBean = result
                showData()
            }

            override fun onError(error: Throwable?) {
                LoadingTip.dismissProgress()
            }
        })
    }

    private fun showData() {
        tempPatientFileBean ?: return
        setFormatText(number, "编号", tempPatientFileBean?.number)

        setFormatText(name, "姓名", tempPatientFileBean?.patient_name)

        setFormatText(sex, "性别", tempPatientFileBean?.sex)

        setFormatText(birthday, "年龄", TimeUtils.getAge(tempPatientFileBean?.birthday))

        setFormatText(body, "体质", StringUtils.checkNullOrBlank(tempPatientFileBean?.constitution, "未填内容"))

        val isM = when (tempPatientFileBean?.marriage) {
            "1" -> "已婚"
            "0" -> "未知"
            else -> "未婚"
        }
        setFormatText(marrige, "婚否", isM)

        setFormatText(bloodType, "血型", StringUtils.checkNullOrBlank(tempPatientFileBean?.blood_type, "未填内容"))

        setFormatText(allergy, "过敏史", StringUtils.checkNullOrBlank(tempPatientFileBean?.allergy, "未填内容"))

        setFormatText(familyHistory, "家族史", StringUtils.checkNullOrBlank(tempPatientFileBean?.family_history, "未填内容"))

        setFormatText(personalHistory, "个人史", StringUtils.checkNullOrBlank(tempPatientFileBean?.personalHistory, "未填内容"))

        setFormatText(diseaseHistory, "疾病史", StringUtils.checkNullOrBlank(tempPatientFileBean?.diseaseHistory, "未填内容"))
    }

    private fun setFormatText(textView: TextView, label: String, desc: String?) {
        val descColor = Color.parseColor("#333333")
        val emptyColor = Color.parseColor("#808080")
        textView.text = TextFormatter.formatText(label, desc, if ("未填内容" == desc) emptyColor else descColor)
    }


    override fun onError(flag: Int, message: String) {
        progressDialog?.dismiss()
        showToast("网络不畅，请更换网络")
    }

    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {
            //档案上传
            4 -> {
                try {
                    val json = JSONObject(obj)
                    val i = json.optInt("status")
                    if (i == 1) {
                        val dataList = json.getJSONObject("dataList")
                        this.httpjkb_patient_id = dataList.optString("jkb_patient_id")
                        val p_number = dataList.optString("p_number")
                        val local = dataList.optString("id")
                        val values = ContentValues()
                        values.put("bid", httpjkb_patient_id)
                        values.put("_cid", httpjkb_patient_id)
                        values.put("number", p_number)
                        values.put("_jkb_patient_id", httpjkb_patient_id)

                        val zy_listBeans = Zy_medical_record_Dao.queryLove(this,
                                NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id).toMutableList()

                        val xy_listBeans = Xy_medical_record_Dao.queryBYPatient_id(this,
                                NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id).toMutableList()

                        val yc_listBeans = YcyzPrediagnosisDao.queryLoveByPid(this,
                                NewLookPatientFileActivity.tempPatientFileBean!!.jkb_patient_id).toMutableList()
                        NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id = httpjkb_patient_id
                        DbOperator.getInstance()!!.updateData2("patient_file", values, local)
                        for (zy_listBean in zy_listBeans) {
                            zy_listBean.patient_id = httpjkb_patient_id.toLong()
                            Zy_medical_record_Dao.updateLove(zy_listBean, this)
                        }

                        for (bean in xy_listBeans) {
                            bean.patient_id = httpjkb_patient_id.toLong()
                            Xy_medical_record_Dao.updateLove(bean, this)
                        }
                        for (bean in yc_listBeans) {
                            bean.patient_id = httpjkb_patient_id.toLong()
                            YcyzPrediagnosisDao.updateLove(bean, this)

                        }
                        runOnUiThread {
                            tempPatientFileBean?.number = p_number
                            tempPatientFileBean?.jkb_patient_id = httpjkb_patient_id
                            number.text = Html.fromHtml(getHtmlString("编号", tempPatientFileBean?.number))
                            setSendType()
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //中医病历病历图片
            5 -> {
                val split = this.zy_medical_record_Bean?.pic?.split(",")
                shangImage++
                getimageList(obj)
                if (split != null && split.size == shangImage) {
                    mUploadPresenter?.Uploadimg(9, File(this.zy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                }

            }
            //中医病历
            6 -> {
                //中医病历
                val jsonObject = JSONObject(obj)
                val status1 = jsonObject.getInt("status")
                if (status1 == 1) {
                    val yuanc_id = jsonObject.getString("dataList")
                    this.zy_medical_record_Bean?.yuanc_id = yuanc_id
                    Zy_medical_record_Dao.updateLove(this.zy_medical_record_Bean, this)
                    showToast("上传成功")
                    getSqlData(tabType)
                } else {
                    showToast("服务器上传失败")
                }
                progressDialog?.dismiss()
            }
            //西医病历图片
            7 -> {
                val split = this.xy_medical_record_Bean?.pic?.split(",")
                shangImage++
                getimageList(obj)
                if (split != null) {
                    if (split.size == shangImage) {
                        mUploadPresenter?.Uploadimg(10, File(this.xy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                    }
                }

            }
            //西医病历
            8 -> {
                val jsonObject1 = JSONObject(obj)
                if (jsonObject1.getInt("status") == 1) {
                    val yuanc_id = jsonObject1.getString("dataList")
                    this.xy_medical_record_Bean?.yuanc_id = yuanc_id.toLong()
                    Xy_medical_record_Dao.updateLove(this.xy_medical_record_Bean, this)
                    showToast("上传成功")
                }
                progressDialog?.dismiss()
                getSqlData(tabType)

            }
            //中医图片上传成功
            9 -> {
                val jsonObject2 = JSONObject(obj)
                if (jsonObject2.getInt("status") == 1) {
                    val dataList = jsonObject2.optJSONObject("dataList")
                    val pic_path = dataList.optString("pic_path")
                    val map: MutableMap<String, String> = HashMap()
                    map["pic"] = "" + StringUtil.getDouHaoGeKai(this.imageList!!)
                    map["sign"] = "http://www.medfiles.example$pic_path"
                    map["bid"] = "" + NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id
                    mUploadPresenter?.uploadBingLi(6, 1, null, this.zy_medical_record_Bean, map, this, this)
                }

            }
            //西医图片上传成功
            10 -> {
                val jsonObject3 = JSONObject(obj)
                if (jsonObject3.getInt("status") == 1) {
                    val dataList = jsonObject3.optJSONObject("dataList")
                    val pic_path = dataList.optString("pic_path")
                    val map: MutableMap<String, String> = HashMap()
                    map["pic"] = "" + StringUtil.getDouHaoGeKai(this.imageList)
                    map["sign"] = "http://www.medfiles.example$pic_path"
                    map["bid"] = "" + NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id
                    mUploadPresenter?.uploadBingLi(8, 0, xy_medical_record_Bean, null, map, this, this)
                }

            }
            //0预诊方诊图片
            11 -> {
                val split = ycyzPrediagnosisBean?.pic?.split(",")
                shangImage++
                getimageList(obj)
                if (split != null) {
                    if (split.size == shangImage) {
                        mUploadPresenter?.Uploadimg(12, File(ycyzPrediagnosisBean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                    }
                }
            }
            //1预诊方诊图片上传成功
            12 -> {
                val jsonObject3 = JSONObject(obj)
                if (jsonObject3.getInt("status") == 1) {
                    val dataList = jsonObject3.optJSONObject("dataList")
                    val pic_path = dataList.optString("pic_path")
                    val map: MutableMap<String, String> = HashMap()
                    map["pic"] = "" + StringUtil.getDouHaoGeKai(this.imageList)
                    map["sign"] = "http://www.medfiles.example$pic_path"
                    map["bid"] = "" + NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id
                    mUploadPresenter?.uploadYanBingLi(13, ycyzPrediagnosisBean, map, this, this)
                }
            }
            //预诊方诊病历
            13 -> {
                val jsonObject13 = JSONObject(obj)
                if (jsonObject13.getInt("status") == 1) {
                    val yuanc_id = jsonObject13.getString("dataList")
                    ycyzPrediagnosisBean?.yuanc_id = yuanc_id
                    YcyzPrediagnosisDao.updateLove(ycyzPrediagnosisBean!!, this)
                    showToast("上传成功")
                }
                progressDialog?.dismiss()
                getSqlData(tabType)
            }


        }
    }

    /**
     * 病历图片上传成功后
     */
    fun getimageList(obj: String): MutableList<String> {
        val dataList = JSONObject(obj).optJSONObject("dataList")
        val pic_path = dataList.optString("pic_path")
        this.imageList!!.add("http://www.medfiles.example$pic_path")
        return imageList
    }

    /**
     * 点击上传 页面上传图片数据
     */
    fun setSendType() {
        this.shangImage = 0
        this.imageList = java.util.ArrayList()
        when (data?.type) {
            1 -> {
                //查询中医病历
                this.zy_medical_record_Bean = Zy_medical_record_Dao.queryByID(this, data?.id)
                if (zy_medical_record_Bean == null || StringUtil.isEmpty(zy_medical_record_Bean?.pic)) {
                    mUploadPresenter?.Uploadimg(9, File(zy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                } else {
                    val split = zy_medical_record_Bean?.pic?.split(",")
                    if (split != null) {
                        if (split.isNotEmpty()) {
                            for (i in 0..split.size - 1) {
                                mUploadPresenter?.Uploadimg(5, File(split[i]), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                            }
                        } else {
                            mUploadPresenter?.Uploadimg(9, File(zy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                        }
                    } else {
                        mUploadPresenter?.Uploadimg(9, File(zy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                    }
                }

            }
            2 -> {
                //查询西医病历
                xy_medical_record_Bean = Xy_medical_record_Dao.queryByid(this, data?.id)
                if (xy_medical_record_Bean == null || StringUtil.isEmpty(xy_medical_record_Bean?.pic)) {
                    mUploadPresenter?.Uploadimg(10, File(xy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                    Log.w(" 66666666666  ", "R.id.button_shangchuan tttttttttttttt")
                } else {
                    val split = xy_medical_record_Bean?.pic?.split(",")
                    if (split != null) {
                        if (split.isNotEmpty()) {
                            for (i in 0..split.size - 1) {
                                mUploadPresenter?.Uploadimg(7, File(split[i]), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                                Log.w(" 66666666666  ", "R.id.button_shangchuan 8888888888")
                            }
                        } else {
                            mUploadPresenter?.Uploadimg(10, File(xy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                            Log.w(" 66666666666  ", "R.id.button_shangchuan 99999999999999")
                        }
                    } else {
                        mUploadPresenter?.Uploadimg(10, File(xy_medical_record_Bean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                        Log.w(" 66666666666  ", "R.id.button_shangchuan 99999999999999")
                    }
                }
            }
            3 -> {
                //查询远程预诊 方诊 病历
                ycyzPrediagnosisBean = YcyzPrediagnosisDao.queryLoveByYuanId(this, data?.id)
                if (ycyzPrediagnosisBean == null || StringUtil.isEmpty(ycyzPrediagnosisBean?.pic)) {
                    mUploadPresenter?.Uploadimg(12, File(ycyzPrediagnosisBean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                } else {
                    val split = ycyzPrediagnosisBean?.pic?.split(",")
                    if (split != null) {
                        if (split.isNotEmpty()) {
                            for (i in 0..split.size - 1) {
                                mUploadPresenter?.Uploadimg(11, File(split[i]), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                            }
                            return
                        } else {
                            mUploadPresenter?.Uploadimg(12, File(ycyzPrediagnosisBean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                        }
                    } else {
                        mUploadPresenter?.Uploadimg(12, File(ycyzPrediagnosisBean?.sign), this@NewLookPatientFileActivity, this@NewLookPatientFileActivity)
                    }
                }
            }
        }
    }


    companion object {
        @JvmStatic
        var tempPatientFileBean: PatientFileBean? = null

        @JvmStatic
        fun setData(jkb_patient_id: String) {
            tempPatientFileBean?.jkb_patient_id = jkb_patient_id
        }

        private fun getHtmlString(color: String?, msg: String?): String {
            return "<font color=\"#01b192\">" + StringUtil.isNull(color) + "：</font><font color=\"#333333\">" + StringUtil.isNull(msg) + "</font>"
        }
    }


    /**
     * 返回数据给病历时  把病历是否有新数据状态还原
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("0000000", "resultCode  : $resultCode")
        try {
            val position = Integer.parseInt(data?.getStringExtra("position"))
            if (requestCode == 66) {
                if (resultCode == 3) {
                    //中医病历
                    val bean = Zy_medical_record_Bean()
                    val zy_medical_return_list = Zy_medical_record_Dao.queryLoveByID(this, "" + this.list[position].cid)
                    if (zy_medical_return_list.size > 0) {
                        val temp_bean = zy_medical_return_list[0]
                        temp_bean.is_new_zy = "2"
                        temp_bean.id = list[position].id!!.toLong()
                        Zy_medical_record_Dao.updateLove(temp_bean, this)
                    }
                    zy_list_bean = Zy_medical_record_Dao.queryLove(this, tempPatientFileBean?.jkb_patient_id.toString())
                    if (zy_list_bean != null) {
                        if (zy_list_bean?.isNotEmpty()!!) {
                            val yuanc_id = zy_list_bean?.get(position)?.yuanc_id
                            val zy_list_return_beans = Zy_medical_record_return_Dao.queryLoveByYuanCId(this, yuanc_id)
                            if (zy_list_return_beans != null && zy_list_return_beans.isNotEmpty()) {
                                for (i in 0..zy_list_return_beans.size - 1) {
                                    if ("1" == zy_list_return_beans[i]?.is_new_zy) {
                                        val temp_bean = zy_list_return_beans[i]
                                        if (temp_bean?.chinese_medicine_diagnosis != null) {
                                            if ("" != zy_list_return_beans[i]?.chinese_medicine_diagnosis) {
                                                temp_bean!!.is_new_zy = "2"
                                                Zy_medical_record_return_Dao.updateLove(temp_bean, this)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else if (resultCode == 4) {
                    //西医病历
                    val bean = Xy_medical_record_Bean()
                    val xy_medical_return_list = Xy_medical_record_Dao.queryBYID(this, "" + this.list[position].id)
                    if (xy_medical_return_list.size > 0) {
                        val temp_bean = xy_medical_return_list[0]
                        temp_bean.is_new_xy = "2"
                        temp_bean.id = list[position].id!!.toLong()
                        Xy_medical_record_Dao.updateLove(temp_bean, this)
                    }
                    val xy_list_bean = Xy_medical_record_Dao.queryBYPatient_id(this, NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id)
                    if (xy_list_bean != null && xy_list_bean.isNotEmpty()) {
                        val yuanc_id = xy_list_bean[position]?.yuanc_id
                        val temp_beans = Xy_medical_record_Dao.queryBYPID(this, "" + yuanc_id)
                        if (temp_beans != null && temp_beans.isNotEmpty()) {
                            for (i in 0..temp_beans.size - 1) {
                                Log.w("", "xy_list_return_bean.get(i).is_new_xy  : " + temp_beans[i].is_new_xy)
                                if ("1" == temp_beans[i].is_new_xy) {
                                    val westernMedicineDiagnosis = temp_beans[i].western_medicine_diagnosis
                                    if (westernMedicineDiagnosis != null) {
                                        if ("" != temp_beans[i].western_medicine_diagnosis) {
                                            temp_beans[i]?.is_new_xy = "2"
                                            Xy_medical_record_Dao.updateLove(temp_beans[i], this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (resultCode == 5) {
                    //云传医嘱
                    val bean = YcyzPrediagnosisBean()
                    val ycyz_medical_return_list = YcyzPrediagnosisDao.queryLoveByPid(this, "" + this.list[position].id)
                    if (ycyz_medical_return_list.size > 0) {
                        val temp_bean = ycyz_medical_return_list[0]
                        temp_bean.is_new_ycyz = "2"
                        temp_bean.id = list[position].id!!.toLong()
                        YcyzPrediagnosisDao.updateLove(temp_bean, this)
                    }
                    val ycyz_list_bean = YcyzPrediagnosisDao.queryLoveByPid(this, NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id!!)
                    if (ycyz_list_bean != null && ycyz_list_bean.isNotEmpty()) {
                        val yuanc_id = ycyz_list_bean[position]?.yuanc_id
                        val temp_beans = YcyzPrediagnosisDao.queryLoveByPid(this, "" + yuanc_id)
                        if (temp_beans != null && temp_beans.isNotEmpty()) {
                            for (i in 0..temp_beans.size - 1) {
                                Log.w("", "xy_list_return_bean.get(i).is_new_xy  : " + temp_beans[i].is_new_ycyz)
                                if ("1" == temp_beans[i].is_new_ycyz) {
                                    val westernMedicineDiagnosis = temp_beans[i].western_medicine_diagnosis
                                    if (westernMedicineDiagnosis != null) {
                                        if ("" != temp_beans[i].western_medicine_diagnosis) {
                                            temp_beans[i]?.is_new_ycyz = "2"
                                            YcyzPrediagnosisDao.updateLove(temp_beans[i], this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    class NewLookPatentAdapter : BaseQuickAdapter<NewLookPatentBean, BaseViewHolder> {
        constructor() : super(R.layout.disease_record_list_item)

        override fun convert(helper: BaseViewHolder?, item: NewLookPatentBean?) {
            //时间
            helper?.getView<TextView>(R.id.tv_time)?.text = Html.fromHtml(getHtmlString(item?.time_key_name, item?.time))
            //信息
            helper?.getView<TextView>(R.id.tv_msg)?.text = Html.fromHtml(getHtmlString(item?.msg_key_name, item?.msg))
            //上传按钮 是否禁用
            if (StringUtil.isEmpty(item?.cid)) {
                helper?.setGone(R.id.tv_shangchuan, true)?.setGone(R.id.view_line1, true)
            } else {
                helper?.setGone(R.id.tv_shangchuan, false)?.setGone(R.id.view_line1, false)
            }
            //本管按钮 是否禁用（病历有的再显示出来）
            if (item?.type != null && item.type!! == 3) {
                helper?.setGone(R.id.tv_look, false)?.setGone(R.id.view_line2, false)
            } else {
                helper?.setGone(R.id.tv_look, true)?.setGone(R.id.view_line2, true)
            }
            //点击事件
            helper?.addOnClickListener(R.id.tv_shangchuan)
                    ?.addOnClickListener(R.id.tv_look)

            if (item?.isnew != "1") {
                helper?.setGone(R.id.v_unread_circle_dot, false)
            } else {
                helper?.setGone(R.id.v_unread_circle_dot, true)
            }

        }

    }

    fun zyWeiDuShuLiang(): Int {
        zy_list_bean = Zy_medical_record_Dao.queryLove(this, tempPatientFileBean?.jkb_patient_id.toString())
        var zy_weidu_sum = 0

        if (zy_list_bean != null && zy_list_bean?.isNotEmpty()!!) {

            for (i in 0 until zy_list_bean?.size!!) {
                Log.w(" ********zy_list_bean  ", "" + zy_list_bean!!.get(i)?.yuanc_id + "  ****  " + zy_list_bean!!.get(i)?.is_new_zy)
                if ("1" != zy_list_bean!!.get(i)?.is_new_zy) {
                    if (zy_list_bean!!.get(i)?.yuanc_id == null || "" == zy_list_bean!!.get(i)?.yuanc_id) {
                        continue
                    }
                    val yuanc_id = zy_list_bean!!.get(i)?.yuanc_id
                    val zy_list_return_beans = Zy_medical_record_return_Dao.queryLoveByYuanCId(this, yuanc_id)
                    if (zy_list_return_beans == null || zy_list_return_beans.isEmpty()) {
                        continue
                    }
                    var flag = false
                    for (j in 0 until zy_list_return_beans.size) {
                        if ("1" == zy_list_return_beans!!.get(j)?.is_new_zy) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        continue
                    }
                }
                zy_weidu_sum++

            }
        }
        if (zy_weidu_sum == 0) {
            tv_huanzhe_bingli_total_i.visibility = View.GONE
        } else {
            tv_huanzhe_bingli_total_i.visibility = View.VISIBLE
        }
        tv_huanzhe_bingli_total_i.text = "" + zy_weidu_sum
        return zy_weidu_sum
    }

    fun xyWeiDuShuLiang(): Int {
        xy_list_bean = Xy_medical_record_Dao.queryBYPatient_id(this, tempPatientFileBean?.jkb_patient_id.toString())
        var xy_weidu_sum = 0
        if (xy_list_bean != null && xy_list_bean?.isNotEmpty()!!) {

            for (i in 0 until xy_list_bean?.size!!) {
                if ("1" != xy_list_bean!![i]?.is_new_xy) {
                    if (xy_list_bean!!.get(i)?.yuanc_id == null || "".equals(xy_list_bean!!.get(i)?.yuanc_id)) {
                        continue
                    }
                    val yuanc_id = xy_list_bean!!.get(i)?.yuanc_id
                    val xy_list_return_beans = Xy_medical_record_Dao.queryBYPID(this, "" + yuanc_id)
                    if (xy_list_return_beans == null || xy_list_return_beans.isEmpty()) {
                        continue
                    }
                    var flag = false
                    for (j in 0 until xy_list_return_beans.size) {
                        if ("1" == xy_list_return_beans!!.get(j)?.is_new_xy) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        continue
                    }
                }
                xy_weidu_sum++
            }
        }
        if (xy_weidu_sum == 0) {
            tv_huanzhe_bingli_total_ii.visibility = View.GONE
        } else {
            tv_huanzhe_bingli_total_ii.visibility = View.VISIBLE
        }
        tv_huanzhe_bingli_total_ii.text = "" + xy_weidu_sum
        return xy_weidu_sum
    }

    fun ycyzWeiDuShuLiang() {
        yc_list_bean = YcyzPrediagnosisDao.queryLoveByPid(this, tempPatientFileBean?.jkb_patient_id.toString())
        var yc_weidu_sum = 0
        if (yc_list_bean != null && yc_list_bean?.isNotEmpty()!!) {
            for (i in 0 until yc_list_bean?.size!!) {
                if ("1" != yc_list_bean!!.get(i)?.is_new_ycyz) {
                    continue
                }
                yc_weidu_sum++
            }
        }
        if (yc_weidu_sum == 0) {
            tv_huanzhe_bingli_total_iii.visibility = View.GONE
        } else {
            tv_huanzhe_bingli_total_iii.visibility = View.VISIBLE
        }
        tv_huanzhe_bingli_total_iii.text = "" + yc_weidu_sum
    }

    fun ycfzWeiDuShuLiang() {
        var zy_weidu_sum = 0
        zy_list_bean = Zy_medical_record_Dao.queryLove(this, tempPatientFileBean?.jkb_patient_id.toString())

        if (zy_list_bean != null && zy_list_bean?.isNotEmpty()!!) {
            for (i in 0 until zy_list_bean?.size!!) {
                if ("1" != zy_list_bean!![i]?.is_new_zy) {
                    if (zy_list_bean!!.get(i)?.yuanc_id == null || "" == zy_list_bean!!.get(i)?.yuanc_id) {
                        continue
                    }
                    val yuanc_id = zy_list_bean!!.get(i)?.yuanc_id
                    val zy_list_return_beans = Zy_medical_record_return_Dao.queryLoveByYuanCId(this, yuanc_id)
                    if (zy_list_return_beans == null || zy_list_return_beans.isEmpty()) {
                        continue
                    }
                    var flag = false
                    for (j in 0 until zy_list_return_beans.size) {
                        if ("1" == zy_list_return_beans!!.get(j)?.is_new_zy) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        continue
                    }
                }
                zy_weidu_sum++
            }
        }
        var xy_weidu_sum = 0
        xy_list_bean = Xy_medical_record_Dao.queryBYPatient_id(this, tempPatientFileBean?.jkb_patient_id.toString())

        if (xy_list_bean != null && xy_list_bean?.isNotEmpty()!!) {
            for (i in 0 until xy_list_bean?.size!!) {
                if ("1" != xy_list_bean!![i]?.is_new_xy) {
                    if (xy_list_bean!!.get(i)?.yuanc_id == null || "".equals(xy_list_bean!!.get(i)?.yuanc_id)) {
                        continue
                    }
                    val yuanc_id = xy_list_bean!!.get(i)?.yuanc_id
                    val xy_list_return_beans = Xy_medical_record_Dao.queryBYPID(this, "" + yuanc_id)
                    if (xy_list_return_beans == null || xy_list_return_beans.isEmpty()) {
                        continue
                    }
                    var flag = false
                    for (j in 0 until xy_list_return_beans.size) {
                        if ("1" == xy_list_return_beans!!.get(j)?.is_new_xy) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        continue
                    }
                }
                xy_weidu_sum++
            }
        }

        if (zy_weidu_sum + xy_weidu_sum == 0) {
            tv_huanzhe_bingli_total_iv.visibility = View.GONE
        } else {
            tv_huanzhe_bingli_total_iv.visibility = View.VISIBLE
        }

        tv_huanzhe_bingli_total_iv.text = "" + (zy_weidu_sum + xy_weidu_sum)

    }


}
