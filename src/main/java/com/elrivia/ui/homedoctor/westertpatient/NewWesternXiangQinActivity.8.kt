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
// The members of this piece that do not yet stand in NewWesternXiangQinActivity.kt: the
// hooks of the base class this piece was written against, which the project does not have.
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
    override fun initView() {
        // A missing extra gives null, because the cast is to a nullable type.
        patientFileBean = intent.getSerializableExtra("files") as PatientFileBean?
        shouZhenBean = intent.getSerializableExtra("bean") as Xy_medical_record_Bean?
        getDetailData()
    }

    override fun setListener() {

    }

    override fun startProgressDialog() {
    }

    override fun stopProgressDialog() {
    }
}
