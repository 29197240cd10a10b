/*
 * Sends the app's patient files and medical records to the clinic server as signed form requests,
 * and pulls record lists back into local DAO tables. Each upload method turns a bean into JSON
 * with Gson, renames or replaces keys, and puts the result under "data" next to "action" and
 * "type". setQianMing then adds the login credentials, a timestamp, a random string and an MD5
 * signature before ApiUtils sends the map. Results reach KotlinMvpTo.onSuccess or onError tagged
 * with the caller's api code. The companion converters turn raw server rows into local beans; the
 * fetch methods run those converters, insert rows that are not yet stored, and fall back to the
 * local tables on IOException. The shared BaseModel serves getPatient and the fetch methods, and
 * destroy clears it.
 */
package com.elrivia.ui.homedoctor

import android.content.Context
import android.util.Log

import com.common.utils.ApiUtils
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.OldResponse
import com.elrivia.base.better.ResponseFunction
import com.elrivia.base.better.http.core.OkCallback
import com.elrivia.base.better.http.core.OkFunction
import com.elrivia.base.better.http.core.OkSource
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.bean.XYDisseaseRecordBean
import com.elrivia.bean.ZYDisseaseRecordBean
import com.elrivia.comm.App
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import dao.MedicalHistoryBean
import dao.RecordFileBean
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.YcyzPrediagnosisBean
import dao.YcyzPrediagnosisDao
import dao.Zy_medical_record_Bean
import dao.Zy_medical_record_Dao
import dao.Zy_medical_record_return_Bean
import dao.Zy_medical_record_return_Dao

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class UploadPresenter {
    /**
     * Request builder shared by getPatient, getZYMedicalRecord, getXYMedicalRecord,
     * getMedicalHistories and getYCYZ; destroy releases it through onCleared.
     */
    private val model = BaseModel()

    companion object {
        // Copies one server Western-medicine row into a local Xy_medical_record_Bean, field by
        // field; the server id goes into yuanc_id and patient_id is widened to Long, while the
        // local id is never set here.
        @JvmStatic
        fun rawDataToXYMedicalRecord(z : XYDisseaseRecordBean.DataListBean) : Xy_medical_record_Bean{
            val bean =  Xy_medical_record_Bean()
            bean.setPic(z.getPic())
            bean.setHealth_analysis(z.getHealth_analysis())
            bean.setHealth_guid(z.getHealth_guid())
            bean.setHealth_tip(z.getHealth_tip())
            bean.setSign(z.getSign())
            bean.setYuanc_id(z.getId().toLong())

            bean.setChinese_therapy(z.getChinese_therapy())

            bean.setAssist_check(z.getAssist_check())
            bean.setDepartment(z.getDepartment())
            bean.setDoctor_hx_account(z.getDoctor_hx_account())
            bean.setMain_suit(z.getMain_suit())
            bean.setNow_disease_history(z.getNow_disease_history())


            bean.setPast_history(z.getPast_history())
            bean.setPhysical_check(z.getPhysical_check())
            bean.setUpload_time(z.getUpload_time())
            bean.setPatient_id(z.getPatient_id().toLong())
            bean.setWestern_medicine_diagnosis(z.getWestern_medicine_diagnosis())

            bean.setWestern_medicine_treatment(z.getWestern_medicine_treatment())

            bean.setRegistration_fee(z.getRegistration_fee())
            bean.setInspection_fee(z.getInspection_fee())
            bean.setOther_fee(z.getOther_fee())
            bean.setTreatment_fee(z.getTreatment_fee())
            bean.setMedicine_fee(z.getMedicine_fee())
            // A null pid becomes 0, and anything else is converted with toLong; for example pid
            // "12" gives 12L. getXYMedicalRecord returns only beans whose pid is 0 and just caches
            // the rest.
            bean.setPid(if(z.getPid()==null) 0 else z.getPid().toLong())
            // is_new_xy and is_new (set again below) both take the same server is_new value.
            bean.setIs_new_xy(z.getIs_new())
            bean.setApp_bh(z.getApp_bh())
            bean.setApp_pbh(z.getApp_pbh())
            bean.setJzyy(z.getJzyy())
            bean.setTel(z.getTel())
            bean.setIs_qq(z.getIs_qq())
            bean.setIs_complete(z.getIs_complete())
            bean.setType(z.getType())
            bean.setFzjl(z.getFzjl())
            bean.setIs_new(z.getIs_new())
            bean.setIs_yc(z.getIs_yc())
            bean.setCid(z.getCid())
            bean.setRemark(z.getRemark())
            bean.setIs_pay(z.getIs_pay())
            bean.setPl(z.getIs_pay())
            bean.setCjtime(z.getCjtime())
            bean.setBlxs(z.getBlxs())
            bean.setKk(z.getKk())
            bean.setP_history(z.getP_history())
            bean.setM_history(z.getM_history())
            bean.setF_history(z.getF_history())
            bean.setY_history(z.getY_history())
            bean.setXtback(z.getXtback())

            bean.setJszt(z.getJszt())
            bean.setBlzy(z.getBlzy())
            bean.setZynumber(z.getZynumber())
            // beizhu gets the same server remark that was already stored in remark; the upload
            // methods later send beizhu back to the server under the key "remark".
            bean.setBeizhu(z.getRemark())

            return bean
        }
        // Converts a Chinese-medicine row into the main Zy_medical_record_Bean; getZYMedicalRecord
        // uses it only for rows whose pid is "0", and sends the other rows through
        // rawDataToZYMedicalRecord2.
        @JvmStatic
        fun rawDataToZYMedicalRecord(z : ZYDisseaseRecordBean.DataListBean) : Zy_medical_record_Bean{
            val bean =  Zy_medical_record_Bean()
            bean.setPatient_id(z.getPatient_id().toLong())
            bean.setPic(z.getPic())
            bean.setHealth_analysis(z.getHealth_analysis())
            bean.setHealth_guid(z.getHealth_guid())
            bean.setHealth_tip(z.getHealth_tip())
            bean.setSign(z.getSign())
            bean.setYuanc_id(z.getId())
            bean.setSymptom(z.getSymptom())

            bean.setChinese_therapy(z.getChinese_therapy())

            bean.setMedicine(z.getMedicine())
            bean.setAssist_check(z.getAssist_check())
            bean.setChinese_medicine_diagnosis(z.getChinese_medicine_diagnosis())
            bean.setChinese_medicine_syndrome(z.getChinese_medicine_syndrome())


            bean.setDepartment(z.getDepartment())
            bean.setDoctor_hx_account(z.getDoctor_hx_account())
            bean.setMain_party(z.getMain_party())
            bean.setMain_suit(z.getMain_suit())
            bean.setNow_disease_history(z.getNow_disease_history())
            bean.getPatient_id()
            bean.setPast_history(z.getPast_history())
            bean.setPhysical_check(z.getPhysical_check())
            bean.setPharmacy(z.getPharmacy())
            bean.setUpload_time(z.getUpload_time())
            bean.setPatient_id(z.getPatient_id().toLong())

            bean.setTreatment_method(z.getTreatment_method())

            bean.setWestern_medicine_diagnosis(z.getWestern_medicine_diagnosis())

            bean.setWestern_medicine_treatment(z.getWestern_medicine_treatment())

            bean.setRegistration_fee(z.getRegistration_fee())
            bean.setInspection_fee(z.getInspection_fee())
            bean.setOther_fee(z.getOther_fee())
            bean.setTreatment_fee(z.getTreatment_fee())
            bean.setMedicine_fee(z.getMedicine_fee())
            bean.setIs_new_zy(z.getIs_new())
            bean.setApp_bh(z.getApp_bh())
            bean.setApp_pbh(z.getApp_pbh())
            bean.setIs_qq(z.getIs_qq())
            bean.setJzyy(z.getJzyy())
            bean.setTel(z.getTel())
            bean.setIs_complete(z.getIs_complete())
            bean.setBeizhu(z.getRemark())

            // An empty type becomes -1 and any other value is parsed; for example "3" gives 3. A
            // null type fails the equals check and Integer.parseInt(null) throws
            // NumberFormatException, as does non-numeric text.
            bean.setType(if("".equals(z.getType())) -1 else Integer.parseInt(z.getType()))


            return bean
        }

        // Builds the follow-up record bean stored in the Zy_medical_record_return table for rows
        // whose pid is not "0". Unlike rawDataToZYMedicalRecord, it keeps pid and fzjl and skips
        // patient_id and past history.
        @JvmStatic
        fun rawDataToZYMedicalRecord2(z : ZYDisseaseRecordBean.DataListBean) : Zy_medical_record_return_Bean{
            val bean =  Zy_medical_record_return_Bean()
            bean.setHealth_analysis(z.getHealth_analysis())
            bean.setHealth_guid(z.getHealth_guid())
            bean.setHealth_tip(z.getHealth_tip())
            bean.setPid(z.getPid())
            bean.setPic(z.getPic())
            bean.setFzjl(z.getFzjl())
            bean.setSign(z.getSign())
            bean.setYuanc_id(z.getId())

            bean.setSymptom(z.getSymptom())

            bean.setChinese_therapy(z.getChinese_therapy())

            bean.setMedicine(z.getMedicine())
            bean.setAssist_check(z.getAssist_check())
            bean.setChinese_medicine_diagnosis(z.getChinese_medicine_diagnosis())
            bean.setChinese_medicine_syndrome(z.getChinese_medicine_syndrome())


            bean.setDepartment(z.getDepartment())
            bean.setDoctor_hx_account(z.getDoctor_hx_account())
            bean.setMain_party(z.getMain_party())

            bean.setPhysical_check(z.getPhysical_check())
            bean.setPharmacy(z.getPharmacy())
            bean.setUpload_time(z.getUpload_time())

            bean.setTreatment_method(z.getTreatment_method())

            bean.setWestern_medicine_diagnosis(z.getWestern_medicine_diagnosis())

            bean.setWestern_medicine_treatment(z.getWestern_medicine_treatment())
            bean.setRegistration_fee(z.getRegistration_fee())
            bean.setInspection_fee(z.getInspection_fee())
            bean.setOther_fee(z.getOther_fee())
            bean.setTreatment_fee(z.getTreatment_fee())
            bean.setMedicine_fee(z.getMedicine_fee())
            bean.setIs_qq(z.getIs_qq())
            bean.setIs_new_zy(z.getIs_new())
            bean.setTel(z.getTel())
            bean.setJzyy(z.getJzyy())
            bean.setApp_bh(z.getApp_bh())
            bean.setApp_pbh(z.getApp_pbh())

            // In this bean now_disease_history carries the row's fzjl text, which is also stored
            // in fzjl above.
            bean.setNow_disease_history(z.getFzjl())
            bean.setIs_complete(z.getIs_complete())

            bean.setBeizhu(z.getRemark())

            // Every bean built by this converter gets fuZhen set to the constant "2".
            bean.setFuZhen("2")

            bean.setType(if("" == z.getType()) -1 else Integer.parseInt(z.getType()))


            return bean
        }

        // Maps a server remote pre-diagnosis row into a YcyzPrediagnosisBean. upload_time is
        // stored as jz_time and registration_fee as cost, and uploadYanBingLi renames both back
        // when sending. is_new_ycyz is always set to "0".
        @JvmStatic
        fun rawDataToYCYZ(item : YCYZisseaseRecordBean.Data): YcyzPrediagnosisBean{
            val bean = YcyzPrediagnosisBean()

            bean.setYuanc_id(item.id)
            bean.setPatient_id(item.patient_id.toLong())
            bean.setJz_time(item.upload_time)
            bean.setDepartment(item.department)
            bean.setMain_suit(item.main_suit)
            bean.setNow_disease_history(item.now_disease_history)
            bean.setPast_history(item.past_history)
            bean.setPhysical_check(item.physical_check)
            bean.setAssist_check(item.assist_check)
            bean.setPic(item.pic)
            bean.setWestern_medicine_diagnosis(item.western_medicine_diagnosis)

            bean.setWestern_medicine_treatment(item.western_medicine_treatment)
            bean.setCost(item.registration_fee)
            bean.setSign(item.sign)
            bean.setIs_new_ycyz("0")
            return bean
        }
    }



    /**
     * Uploads a PatientFileBean as a new patient file. When the bean is null, nothing is sent and
     * neither callback on kotlinMvpTo ever fires.
     */
    fun  uploadDangAn(api: Int, context: Context, kotlinMvpTo: KotlinMvpTo, tempPatientFileBean : PatientFileBean?){

        //上传档案
        var map=HashMap<String,String>()


        if(tempPatientFileBean != null) {
            val json: String = Gson().toJson(tempPatientFileBean)
            val jsonObject: JSONObject = JSONObject(json)

            // These keys are dropped from the Gson output. lxr and lxrtel come back under the
            // server names contact and contact_tell, and marriage comes back only in coded form.
            jsonObject.remove("lxr")
            jsonObject.remove("lxrtel")
            jsonObject.remove("marriage")
            jsonObject.remove("cid")
            jsonObject.remove("jkb_patient_id")
            jsonObject.remove("create_date")


            jsonObject.put("contact", tempPatientFileBean.lxr)
            jsonObject.put("contact_tell", tempPatientFileBean.lxrtel)
            // A blank marriage value leaves the key out entirely. "已婚" (married) is sent as 1, and
            // any other non-blank text is sent as 2.
            if (StringUtils.isNotNullOrBlank(tempPatientFileBean.marriage)) {
                jsonObject.put("marriage", if ("已婚" == tempPatientFileBean.marriage) 1 else 2)
            }

            var instance : DbOperator = DbOperator.getInstance()
            // ysb_username comes from the locally stored login, not from the bean.
            jsonObject.put("ysb_username", instance.getUserName())

            map.put("action", "operation_fils")
            map.put("type","add")
            map.put("data",jsonObject.toString())

            // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread)
            // delivers both lambdas on the UI thread. On success the response body is read with
            // string(); on failure the caller gets only the Throwable's text.
            ApiUtils.getApiUtils()!!.uploadDangAn(setQianMing(map, context))!!
                    .observeOn(AndroidSchedulers.mainThread())!!
                    .subscribeOn(Schedulers.io())!!
                    .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })
        }
    }
    /**
     * Uploads a RecordFileBean as a new patient file. Gson turns a null bean into the text "null",
     * and JSONObject("null") throws JSONException, so this call throws before any request is made.
     */
    fun uploadDangAn(api: Int, context: Context, kotlinMvpTo: KotlinMvpTo, tempPatientFileBean : RecordFileBean?){

        //上传档案
        var map=HashMap<String,String>()

        val json: String = Gson().toJson(tempPatientFileBean)
        val jsonObject: JSONObject = JSONObject(json)

        // Only the local id is stripped; every other field goes out under its own bean name, with
        // no contact renaming as in the PatientFileBean overload.
        jsonObject.remove("id")

        // Unlike the other overload, a blank marriage value is sent as 0 instead of being left
        // out; married is still 1 and any other text is 2.
        if (StringUtils.isNotNullOrBlank(tempPatientFileBean?.marriage)) {
            jsonObject.put("marriage", if ("已婚" == tempPatientFileBean?.marriage) 1 else 2)
        }else{
            //not null
            jsonObject.put("marriage", 0)
        }

        var instance : DbOperator = DbOperator.getInstance()
        jsonObject.put("ysb_username", instance.getUserName())

        map.put("action", "operation_fils")
        map.put("type","add")
        map.put("data",jsonObject.toString())

        ApiUtils.getApiUtils()!!.uploadDangAn(setQianMing(map, context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })
    }

    /**
     * Adds a new medical record. type 0 sends the Western bean under action xy_medical_record; any
     * other type sends zyBean under zy_medical_record, and the unused bean is ignored. The map
     * string supplies sign, pic and bid, and bid becomes the server patient_id.
     */
    fun uploadBingLi(api: Int , type : Int,  bean: Xy_medical_record_Bean?, zyBean: Zy_medical_record_Bean?,string : MutableMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo){
        //添加病历
        var map=HashMap<String,String>()
        if(type == 0){
            map.put("action","xy_medical_record")

            val json: String = Gson().toJson(bean)
            val jsonObject: JSONObject = JSONObject(json)

            // JSONObject.remove returns the value it removed, so this renames beizhu to remark in
            // one step. If beizhu is absent, put with a null value removes remark as well.
            jsonObject.put("remark", jsonObject.remove("beizhu"))
            // The local id, pic, patient_id and sign are dropped, then refilled from the login
            // info and the caller's map.
            jsonObject.remove("id")
            jsonObject.remove("pic")
            jsonObject.remove("patient_id")
            jsonObject.remove("sign")

            var instance : DbOperator = DbOperator.getInstance()
            val selectLoginInfo = instance.selectLoginInfo()

            // Index 1 of selectLoginInfo is the value setQianMing sends as username; here it also
            // becomes doctor_hx_account.
            jsonObject.put("doctor_hx_account", selectLoginInfo[1])
            jsonObject.put("sign", string["sign"])
            jsonObject.put("pic", string["pic"])
            // A key missing from string yields null, and JSONObject.put with null removes that
            // key, so the server gets no patient_id at all.
            jsonObject.put("patient_id", string["bid"])

            map.put("data",jsonObject.toString())

        }else{
            //1为中医
            map.put("action","zy_medical_record")

            val json: String = Gson().toJson(zyBean)
            val jsonObject: JSONObject = JSONObject(json)

            // The Chinese-medicine branch keeps the bean's sign key, but the put at sign below
            // replaces it, or removes it when string has no "sign".
            jsonObject.put("remark", jsonObject.remove("beizhu"))

            jsonObject.remove("id")
            jsonObject.remove("pic")
            jsonObject.remove("patient_id")


            var instance : DbOperator = DbOperator.getInstance()
            val selectLoginInfo = instance.selectLoginInfo()
            val doctor_hx_account = selectLoginInfo[1]

            jsonObject.put("sign", string["sign"])
            jsonObject.put("doctor_hx_account", doctor_hx_account)

            jsonObject.put("pic", string["pic"])
            jsonObject.put("patient_id", string["bid"])

            map.put("data",jsonObject.toString())

        }

        // Both branches create records, so type is "add" no matter which action was chosen.
        map.put("type","add")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) },
                        { t -> kotlinMvpTo.onError(api, t.toString()) })
    }
    /**
     * Adds a remote pre-diagnosis record under action yc_medical_record. It reverses the renames
     * done by rawDataToYCYZ and otherwise follows the same signing and callback path as
     * uploadBingLi.
     */
    fun uploadYanBingLi(api: Int , bean: YcyzPrediagnosisBean?,string : MutableMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo){
        //添加病历
        var map=HashMap<String,String>()

        val json: String = Gson().toJson(bean)
        val jsonObject: JSONObject = JSONObject(json)

        jsonObject.remove("id")
        jsonObject.remove("pic")
        jsonObject.remove("patient_id")
        jsonObject.remove("sign")
        // cost is local-only and is sent again below as registration_fee.
        jsonObject.remove("cost")

        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()

        jsonObject.put("doctor_hx_account", selectLoginInfo[1])
        jsonObject.put("sign", string["sign"])
        jsonObject.put("pic", string["pic"])
        // cid is the bean's patient_id as text. With a null bean the safe call yields null, and
        // Kotlin's toString on null gives the four-letter string "null".
        jsonObject.put("cid", bean?.getPatient_id().toString())
        jsonObject.put("patient_id", string["bid"])
        // jz_time is restored to the server name upload_time.
        jsonObject.put("upload_time", bean?.getJz_time())
        jsonObject.put("registration_fee", bean?.getCost())

        map.put("action","yc_medical_record")
        map.put("data",jsonObject.toString())
        map.put("type","add")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) },
                        { t -> kotlinMvpTo.onError(api, t.toString()) })
    }

    /**
     * Uploads an image file as a multipart POST through OkHttpUtils instead of ApiUtils, signing
     * it with its own credentials rather than through setQianMing.
     */
    fun  Uploadimg(api: Int, file : File, context: Context, kotlinMvpTo: KotlinMvpTo){
        Log.e("TAG", "upload:"+file.absolutePath)
        //已是网络地址，直接返回去掉开头斜杠后的地址
        if(file.absolutePath.startsWith("/http")){
            kotlinMvpTo.onSuccess(api, file.absolutePath.substring(1).replaceFirst(":/", "://"))
            return
        }
        //上传图片
        var builder = OkHttpUtils.post()
        builder.url("https://api.clinic.example/api/Uploadimg.php")
        // An 8-character random string is used here, while setQianMing uses 10; the signature is
        // the MD5 of the timestamp and the random string inside fixed framing text.
        var randomString = FileHelper.getRandomString(8)
        var timestamp = FileHelper.getTimestamp(context)
        var signature = FileHelper.toMD5("#YOUR_SIGN_SECRET|$timestamp|$randomString|YOUR_SIGN_SECRET#")

        var instance : DbOperator = DbOperator.getInstance()
        var loginInfo  = instance.selectLoginInfo()
        val username = loginInfo[1]
        // Index 2 of the login info is sent as pwd, and index 1 as username, matching setQianMing.
        val pwd = loginInfo[2]
        val imieStatus = FileHelper.getImieStatus(context)
        builder.addFile("file",file.name,file)
        builder.addParams("username",username)
        builder.addParams("pwd",pwd)
        builder.addParams("serial_number",imieStatus)
        builder.addParams("timestamp",timestamp)
        builder.addParams("randomstr",randomString)
        builder.addParams("signature",signature)
        builder.addParams("type","6")

        Log.w("  ****  : ", " url : " + "https://api.clinic.example/api/Uploadimg.php")

        Log.w("  ****  : ", " file : " + file.name)

        Log.w("  ****  : ", " username : " + username)
        Log.w("  ****  : ", " serial_number : " + imieStatus)
        Log.w("  ****  : ", " timestamp : " + timestamp)
        Log.w("  ****  : ", " randomstr : " + randomString)
        Log.w("  ****  : ", " type : " + signature)

        var excute = builder.build()
        // Connect, read and write timeouts are each 50000 ms.
        excute.connTimeOut(50000).readTimeOut(50000).writeTimeOut(50000)
        excute.execute(object : StringCallback() {
            // Transport failures reach the caller only as the exception's text, under the same api
            // code used for success.
            public override fun onError(call: Call, e: Exception, id: Int) {
                kotlinMvpTo.onError(api, e.toString())
                Log.w("  ****  : ", " 000 Exception : " + e.toString())
            }
            public override fun onResponse(response: String, id: Int) {
                // The raw response string is passed on unparsed; whether it reports success is
                // left to the KotlinMvpTo implementation.
                kotlinMvpTo.onSuccess(api, response)
                Log.w(" ****   : ", " 000 Success : " + response)
            }
        })
    }
    //为请求参数添加登录信息和签名
    public fun setQianMing(params: HashMap<String, String>, context: Context) : HashMap<String, String> {
        // Adds credentials and a signature to params and returns that same map, so the caller's
        // map is changed too, and any of these six keys it already held are overwritten. The
        // signature depends only on the timestamp and the 10-character random string, not on the
        // other parameters.
        val imieStatus = FileHelper.getImieStatus(context)
        var timestamp = FileHelper.getTimestamp(context)

        var randomstr = FileHelper.getRandomString(10)
        var signature = FileHelper.toMD5("#YOUR_SIGN_SECRET|$timestamp|$randomstr|YOUR_SIGN_SECRET#")

        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()
        // Index 1 and index 2 of the stored login row are sent as username and pwd.
        val username = selectLoginInfo[1]
        val pwd = selectLoginInfo[2]


        params.put("timestamp", timestamp)
        params.put("randomstr", randomstr)
        params.put("username", username)
        params.put("pwd", pwd)
        params.put("serial_number", imieStatus)
        params.put("signature", signature)

        return params
    }

    /**
     * Adds a Western-medicine follow-up record. A non-zero post takes pid from string["pid"],
     * while 0 sends pid "0". Unlike uploadBingLi, beizhu is not removed, so the payload carries
     * both beizhu and remark.
     */
    fun uploadXYFZBingLi(api: Int,post:Int,bean: Xy_medical_record_Bean?,string : HashMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo){


        //添加病历
        var map=HashMap<String,String>()
        Log.w("66666666666 " , "00000000000 NNNNNNNNNNNNNNNNN pic  " + string["pic"])
        map.put("action","xy_medical_record")

        val json: String = Gson().toJson(bean)
        val jsonObject: JSONObject = JSONObject(json)

        jsonObject.remove("id")
        jsonObject.remove("pic")
        jsonObject.remove("patient_id")
        jsonObject.remove("sign")
        // pid is stripped so that the bean's own numeric pid never reaches the server; the put
        // below always decides it.
        jsonObject.remove("pid")


        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()

        jsonObject.put("doctor_hx_account", selectLoginInfo[1])
        jsonObject.put("sign", string["sign"])
        jsonObject.put("pic", string["pic"])
        jsonObject.put("remark", bean?.getBeizhu())
        jsonObject.put("patient_id", string["bid"])
        // For example, post 1 with string["pid"] = "57" sends pid "57", and post 0 sends "0"
        // whatever the map holds. A non-zero post without a "pid" entry drops the key, because put
        // with null removes it.
        if(post != 0) {
            jsonObject.put("pid", string["pid"])
            //并列复诊能获得pid
        }else{
            //普通复诊的话 应传0
            jsonObject.put("pid", "0")

        }
        Log.e("TAG", jsonObject.optString("pid"))

        map.put("data",jsonObject.toString())
        map.put("type","add")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })

    }

    /**
     * Changes an existing Western-medicine follow-up record. It builds the same payload as
     * uploadXYFZBingLi, adds cid, and sends type "modify" instead of "add".
     */
    fun updateXYFZBingLi(api: Int,post:Int,bean: Xy_medical_record_Bean?,string : HashMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo) {


        //修改病历
        var map=HashMap<String,String>()

        map.put("action","xy_medical_record")

        val json: String = Gson().toJson(bean)
        val jsonObject: JSONObject = JSONObject(json)

        jsonObject.remove("id")
        jsonObject.remove("pic")
        jsonObject.remove("patient_id")
        jsonObject.remove("sign")
        jsonObject.remove("pid")


        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()

        jsonObject.put("doctor_hx_account", selectLoginInfo[1])
        jsonObject.put("sign", string["sign"])
        jsonObject.put("pic", string["pic"])
        jsonObject.put("remark", bean?.getBeizhu())
        jsonObject.put("patient_id", string["bid"])
        // cid carries yuanc_id, the server id that rawDataToXYMedicalRecord copied from the
        // downloaded row; a null bean makes it null, which removes the key.
        jsonObject.put("cid", bean?.getYuanc_id())

        if(post != 0) {
            //并列复诊能获得pid
            jsonObject.put("pid", string["pid"])
        }else{
            //普通复诊的话 应传0
            jsonObject.put("pid", "0")

        }

        map.put("data",jsonObject.toString())
        map.put("type","modify")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })

    }
    /**
     * Adds a combined Western and Chinese follow-up record under action xyzy_medical_record.
     * Unlike uploadXYFZBingLi, there is no post switch, so pid always comes from the caller's map.
     */
    fun    uploadXYZYFZBingLi(api: Int, bean: Xy_medical_record_Bean?,string : HashMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo){
        //添加病历
        var map=HashMap<String,String>()

        map.put("action","xyzy_medical_record")
        Log.w("66666666666 " , "00000000000 NNNNNNNNNNNNNNNNN action  " + map.get("action"))


        val json: String = Gson().toJson(bean)
        val jsonObject: JSONObject = JSONObject(json)

        jsonObject.remove("id")
        jsonObject.remove("pic")
        jsonObject.remove("patient_id")
        jsonObject.remove("sign")
        jsonObject.remove("pid")



        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()

        jsonObject.put("doctor_hx_account", selectLoginInfo[1])
        jsonObject.put("sign", string["sign"])
        jsonObject.put("pic", string["pic"])
        jsonObject.put("remark", bean?.getBeizhu())
        jsonObject.put("patient_id", string["bid"])

        // A missing "pid" entry gives null, and put then removes the key, so no pid is sent at all
        // instead of "0".
        jsonObject.put("pid", string["pid"])


        map.put("data",jsonObject.toString())
        map.put("type","add")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })

    }
    /**
     * The modify form of uploadXYZYFZBingLi; cid is set from the bean's yuanc_id, and pid again
     * comes only from the caller's map.
     */
    fun updateXYZYFZBingLi(api: Int, bean: Xy_medical_record_Bean?,string : HashMap<String, String> , context: Context, kotlinMvpTo: KotlinMvpTo){
        //修改病历
        var map=HashMap<String,String>()

        map.put("action","xyzy_medical_record")

        val json: String = Gson().toJson(bean)
        val jsonObject: JSONObject = JSONObject(json)

        jsonObject.remove("id")
        jsonObject.remove("pic")
        jsonObject.remove("patient_id")
        jsonObject.remove("sign")
        jsonObject.remove("pid")


        var instance : DbOperator = DbOperator.getInstance()
        val selectLoginInfo = instance.selectLoginInfo()

        jsonObject.put("doctor_hx_account", selectLoginInfo[1])

        jsonObject.put("sign", string["sign"])
        jsonObject.put("pic", string["pic"])
        jsonObject.put("remark", bean?.getBeizhu())
        jsonObject.put("patient_id", string["bid"])
        jsonObject.put("cid", bean?.getYuanc_id())

        jsonObject.put("pid", string["pid"])

        map.put("data",jsonObject.toString())
        map.put("type","modify")

        ApiUtils.getApiUtils()!!.uploadBingLi(setQianMing(map,context))!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribeOn(Schedulers.io())!!
                .subscribe({ l -> kotlinMvpTo.onSuccess(api, l.string()) }, { t -> kotlinMvpTo.onError(api, t.toString()) })
    }

    /**
     * Passes teardown to the shared BaseModel through onCleared.
     */
    fun destroy(){
        model.onCleared()
    }

    /**
     * Fetches one patient by server id asynchronously and reports through callback using the
     * model's doOnSuccess and doOnError helpers.
     */
    fun getPatient(id:String,callback: BaseModel.Callback<PatientFileBean>){

        // A named subclass fixes the type argument PatientFileBean in its generic superclass,
        // where it can be read at runtime.
        class PatientResponseFunction : ResponseFunction<PatientFileBean>() {
        }
        model
                .newPost("http://api.clinic.example/api/Submit.php?")
                .addFormParameter("action", "patient")
                .addFormParameter("type", "select_id")
                .addFormParameter("id", id)
                .addFormParameter("new", 1)

                .mapResponseEvenError(PatientResponseFunction(), OkFunction<Throwable, OkSource<PatientFileBean>> {
                    // Only an IOException falls back to the locally stored patient with this id.
                    // Any other error, or a patient that is not stored locally, is passed on as an
                    // error.
                    if (it is IOException) {
                        val patientFileBean = DbOperator.getInstance().selectPatient(id)
                        if (patientFileBean != null) {
                            return@OkFunction OkSource.just(patientFileBean)
                        }
                    }
                    OkSource.error(it)
                })

                .enqueue(object : OkCallback<PatientFileBean> {
                    override fun onSuccess(result: PatientFileBean) {
                        model.doOnSuccess(callback, result)
                    }

                    override fun onError(error: Throwable) {
                        model.doOnError(callback, error)
                    }
                })
    }

    /**
     * Fetches a patient's Chinese-medicine records synchronously. Page 1 with pagesize
     * Int.MAX_VALUE asks for every row in a single page. When safeExecute yields null, an empty
     * list is returned.
     */
    fun getZYMedicalRecord(patient_id: String) : List<Zy_medical_record_Bean> {
        //page	Number	否	当前页
        //pagesize	Number	否	每页数量
        return model
                .newPost("http://api.clinic.example/api/Submit.php?")
                .addFormParameter("action", "zy_medical_record")
                .addFormParameter("jkb_patient_id", patient_id)
                .addFormParameter("new", 1)
                .addFormParameter("page", 1)
                .addFormParameter("pagesize", Int.MAX_VALUE)

                .mapResponseEvenError<List<Zy_medical_record_Bean>>(OkFunction<Response, OkSource<List<Zy_medical_record_Bean>>> {
                    // A null body passes null to JsonUtils.fromJson; the body text can be read
                    // only once, so it is parsed here in one go.
                    val oldResponse: OldResponse<List<ZYDisseaseRecordBean.DataListBean>> =
                            JsonUtils.fromJson(it.body?.string(), object : TypeToken<OldResponse<List<ZYDisseaseRecordBean.DataListBean>>>() {})
                    val medicalRecordBeans = mutableListOf<Zy_medical_record_Bean>()
                    // When isOk is false, the result becomes a MineException carrying the server's
                    // msg, so no rows are cached.
                    if (oldResponse.isOk) {
                        for (rawRecord in oldResponse.data) {
                            // Rows with pid "0" are returned and stored in the main Zy table. All
                            // other rows are only cached in the return table and never appear in
                            // the result.
                            if("0" == rawRecord.getPid()) {
                                val record = rawDataToZYMedicalRecord(rawRecord)
                                medicalRecordBeans.add(record)
                                // A row is inserted only when its id is not stored yet; rows
                                // already in the table are not updated with the newer server data.
                                if (Zy_medical_record_Dao.isNotExistsByID(App.getContext(), rawRecord.getId())) {
                                    Zy_medical_record_Dao.insertLove(record, App.getContext())
                                }
                            }else{
                                val record = rawDataToZYMedicalRecord2(rawRecord)
                                if (Zy_medical_record_return_Dao.isNotExistsByID(App.getContext(), rawRecord.id)) {
                                    Zy_medical_record_return_Dao.insertLove(record, App.getContext())
                                }
                            }
                        }
                        OkSource.just(medicalRecordBeans)
                    } else OkSource.error(MineException(oldResponse.msg))
                }, OkFunction<Throwable, OkSource<List<Zy_medical_record_Bean>>> {
                    // If the network fails, the result comes from the local table queried by
                    // patient_id; any other error, or a null query result, becomes the error.
                    if (it is IOException) {
                        val medicalRecordBeans = Zy_medical_record_Dao.queryLove(App.getContext(), patient_id)
                        if (medicalRecordBeans != null) {
                            return@OkFunction OkSource.just(medicalRecordBeans)
                        }
                    }
                    OkSource.error(it)
                }).safeExecute()?: mutableListOf()
    }

    /**
     * Fetches a patient's Western-medicine records synchronously with the same paging as
     * getZYMedicalRecord. Here every row goes into one table, and the pid only decides what is
     * returned.
     */
    fun getXYMedicalRecord(patient_id: String) : List<Xy_medical_record_Bean> {
        //page	Number	否	当前页
        //pagesize	Number	否	每页数量
        return model
                .newPost("http://api.clinic.example/api/Submit.php?")
                .addFormParameter("action", "xy_medical_record")
                .addFormParameter("jkb_patient_id", patient_id)
                .addFormParameter("new", 1)
                .addFormParameter("page", 1)
                .addFormParameter("pagesize", Int.MAX_VALUE)

                .mapResponseEvenError<List<Xy_medical_record_Bean>>(OkFunction<Response, OkSource<List<Xy_medical_record_Bean>>> {
                    val oldResponse: OldResponse<List<XYDisseaseRecordBean.DataListBean>> =
                            JsonUtils.fromJson(it.body?.string(), object : TypeToken<OldResponse<List<XYDisseaseRecordBean.DataListBean>>>() {})
                    val medicalRecordBeans = mutableListOf<Xy_medical_record_Bean>()
                    if (oldResponse.isOk) {
                        for (rawRecord in oldResponse.data) {
                            val record = rawDataToXYMedicalRecord(rawRecord)
                            // A row is cached only when its id is not stored yet, whatever its
                            // pid.
                            val notExistsByID = Xy_medical_record_Dao.isNotExistsByID(App.getContext(), rawRecord.getId())
                            if (notExistsByID) {
                                Xy_medical_record_Dao.insertLove(record, App.getContext())
                            }
                            // For example, a row with a null pid was turned into 0L and is
                            // returned, while pid 12 is cached but left out of the result.
                            if(record.getPid() == 0L) {
                                medicalRecordBeans.add(record)
                            }
                        }
                        OkSource.just(medicalRecordBeans)
                    } else OkSource.error(MineException(oldResponse.msg))
                }, OkFunction<Throwable, OkSource<List<Xy_medical_record_Bean>>> {
                    // The offline fallback reads every locally stored Western record for the
                    // patient, with no pid filter applied.
                    if (it is IOException) {
                        val medicalRecordBeans = Xy_medical_record_Dao.queryBYPatient_id(App.getContext(), patient_id)
                        if (medicalRecordBeans != null) {
                            return@OkFunction OkSource.just(medicalRecordBeans)
                        }
                    }
                    OkSource.error(it)
                }).safeExecute()?: mutableListOf()
    }

    /**
     * Asks for the same xy_medical_record action but with new set to 2, and supplies no response
     * mapping or offline fallback. Whatever safeExecute yields is returned, or an empty list when
     * that is null.
     */
    fun getMedicalHistories(patient_id: String) : List<MedicalHistoryBean> {
        //page	Number	否	当前页
        //pagesize	Number	否	每页数量
        return model
                .newPost("http://api.clinic.example/api/Submit.php?")
                .addFormParameter("action", "xy_medical_record")
                .addFormParameter("jkb_patient_id",patient_id)
                .addFormParameter("new", 2)
                .addFormParameter("page", 1)
                .addFormParameter("pagesize", Int.MAX_VALUE)
                .safeExecute()?:mutableListOf()
    }

    /**
     * Fetches remote pre-diagnosis records synchronously. Every row is converted and returned, and
     * rows whose id is not stored yet are cached.
     */
    fun getYCYZ(patient_id: String) : List<YcyzPrediagnosisBean> {
        //page	Number	否	当前页
        //pagesize	Number	否	每页数量
        return model
                .newPost("http://api.clinic.example/api/Submit.php?")
                .addFormParameter("action", "yc_medical_record")
                .addFormParameter("jkb_patient_id",patient_id)
                .addFormParameter("new", 1)
                .addFormParameter("page", 1)
                .addFormParameter("pagesize", Int.MAX_VALUE)
                .mapResponseEvenError<List<YcyzPrediagnosisBean>>(OkFunction<Response, OkSource<List<YcyzPrediagnosisBean>>> {
                    // If isOk is false, the result becomes a MineException with the server's msg
                    // and nothing is cached.
                    val oldResponse: OldResponse<List<YCYZisseaseRecordBean.Data>> =
                            JsonUtils.fromJson(it.body?.string(), object : TypeToken<OldResponse<List<YCYZisseaseRecordBean.Data>>>() {})
                    val medicalRecordBeans = mutableListOf<YcyzPrediagnosisBean>()
                    if (oldResponse.isOk) {
                        for (item in oldResponse.data) {
                            val bean = rawDataToYCYZ(item)
                            medicalRecordBeans.add(bean)

                            if (YcyzPrediagnosisDao.isNotExistsByID(App.getContext(), item.id)) {
                                YcyzPrediagnosisDao.insertLove(bean, App.getContext())
                            }
                        }
                        OkSource.just(medicalRecordBeans)
                    } else OkSource.error(MineException(oldResponse.msg))
                }, OkFunction<Throwable, OkSource<List<YcyzPrediagnosisBean>>> {
                    if (it is IOException) {
                        // If the network fails, the locally stored records matching patient_id are
                        // returned instead; any other error, or a null result, is passed on.
                        val YcyzPrediagnosisBeanList = YcyzPrediagnosisDao.queryLoveByPid(App.getContext(), patient_id)
                        if (YcyzPrediagnosisBeanList != null) {
                            return@OkFunction OkSource.just(YcyzPrediagnosisBeanList)
                        }
                    }
                    OkSource.error(it)
                }).safeExecute()?:mutableListOf()
    }


}
