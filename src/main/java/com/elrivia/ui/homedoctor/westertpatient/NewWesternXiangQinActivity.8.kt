package com.elrivia.ui.homedoctor.westertpatient

import android.content.Context
import android.content.Intent

import android.view.inputmethod.InputMethodManager
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.bean.PatientFileBean
import com.elrivia.comm.MyFont
import com.elrivia.ui.R
import com.elrivia.utils.StringUtil
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.elrivia.utils.sys.ToastUtils
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.tool.xml.XMLWorkerHelper
import dao.Xy_medical_record_Bean
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

// Details of a western-medicine record: builds the prescription HTML, renders it to a PDF
// in temporary storage, and handles the detail-data request, list refresh and back-press
// behaviour.
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
    var patientFileBean: PatientFileBean? = null
    var shouZhenBean: Xy_medical_record_Bean? = null
    var save_name_cf: String? = null
    private var list: MutableList<Xy_medical_record_Bean>? = null
    private var bean: Xy_medical_record_Bean? = null
    private var e = 0.0
    private var xiYiAdapter: NewWesternXiangQingAdapter? = null
    private var ppp: String? = null

    fun createPrescriptionHtml(): String {
        val pid = bean?.pid.toString()
        // If bean or pid is null, toString() yields the text "null", which is neither empty nor
        // "0", so that case takes this first layout.
        val str: String = if (!StringUtil.isEmpty(pid) && "0" != pid) {
            val date3 =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            val replace2 = bean?.western_medicine_treatment?.replace("\n", "<br/>")
            val replace3 = bean?.chinese_therapy?.replace("\n", "<br/>")
            var marriage = "未婚"
            // "0" shows as unknown, "1" or "已婚" as married; any other value, including null, shows
            // as unmarried.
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
        // Null values concatenated into the template appear as the text "null"; removing that text
        // leaves those cells blank.
        return str.replace("null", "")
    }

    @Throws(IOException::class)
    fun saveHtmlToTempFile(html: String): File? {
        var out: File? = null
        getTempDir()?.let {
            try {
                File.createTempFile("pdf", ".pdf", it)
                out = createPDF(
                    html,
                    File(it, save_name_cf + ".pdf").path
                )
            } finally {

            }
        }
        // Null when the temp directory is unavailable or when createPDF fails.
        return out
    }

    fun createPDF(rawHTML: String, fileName: String): File? {
        val outFile: File = File(fileName)
        try {
            // The page is 380 x 600 PDF points (1/72 inch each) with 1-point margins, so content
            // spans almost the full page.
            val pageSize = Rectangle(380F, 600F)
            val document = Document(pageSize);
            document.setMargins(1F, 1F, 1F, 1F);
            // The writer must be attached before open(), because open() starts writing to the
            // file.
            val writer = PdfWriter.getInstance(document, FileOutputStream(outFile));
            document.open();

            // The HTML is encoded as UTF-8 and parsed with the default charset, which on Android
            // is UTF-8, so the Chinese text survives.
            val inputStream = ByteArrayInputStream(rawHTML.toByteArray(Charsets.UTF_8));
            XMLWorkerHelper.getInstance()
                .parseXHtml(writer, document, inputStream, null, Charset.defaultCharset(), MyFont.getInstance());
            // close() completes the PDF output. When an exception is caught, close() is never
            // reached and null is returned instead of the file.
            document.close()
            return outFile
        } catch (e: FileNotFoundException) {
            e.printStackTrace();
        } catch (e: DocumentException) {
            e.printStackTrace();
        } catch (e: IOException) {
            e.printStackTrace();
        }
        return null;
    }

    fun getTempDir(): File? {
        val out = File(cacheDir, "temp")
        // Null only when the directory is missing and cannot be created; callers then skip PDF
        // creation.
        if (!out.exists() && !out.mkdirs()) {
            return null
        }
        return out
    }

    /**
     * 收起软键盘
     */
    fun hideSoftInput() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing is hidden when no view has focus.
        currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    private fun getDetailData() {
        // Without a network, only a toast is shown and no request is started.
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showLongToast(this, "请连接网络!")
            return
        }
        val url: StringBuilder = StringBuilder("http://www.clinic-records.example/api/Submit.php?")
        val run = DetailDataRunnable(this, url)
        // The request runs on a separate thread so the main thread is not blocked.
        Thread(run).start()
    }

    /**
     * Appends to the list rather than replacing it, so rows from repeated calls accumulate. The
     * list is created on first use.
     */
    internal fun fresh(lt: List<Xy_medical_record_Bean>) {
        if (list == null) {
            list = ArrayList<Xy_medical_record_Bean>()
        }
        list!!.addAll(lt)
        // The sign is passed before the data so the adapter already has it when the new rows are
        // bound.
        xiYiAdapter?.setSign( shouZhenBean?.sign)
        xiYiAdapter?.setNewData(list!!)
    }

    override fun attachLayoutRes(): Int = R.layout.new_western_xingqin_act
    override fun initView() {
        // A missing extra gives null, because the cast is to a nullable type.
        patientFileBean = intent.getSerializableExtra("files") as PatientFileBean?
        shouZhenBean = intent.getSerializableExtra("bean") as Xy_medical_record_Bean?
        getDetailData()
    }

    override fun setListener() {

    }

    override fun showToast(msg: String) {
        // An empty message is shown as a timeout notice.
        ToastUtils.showToast(this, msg.ifEmpty { "请求超时" })
    }

    override fun startProgressDialog() {
    }

    override fun stopProgressDialog() {
    }

    override fun onBackPressed() {
        if (hasUnsavedData()) {
            showExitTipDialog()
        } else {
            val intent = Intent()
            // Result code 4 carries "position" back to the caller; ppp may still be null here.
            intent.putExtra("position", ppp)
            setResult(4, intent)
            finish()
        }
    }
}
