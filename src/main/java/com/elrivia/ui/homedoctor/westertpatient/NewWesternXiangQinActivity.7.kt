package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.bean.PatientFileBean
import com.elrivia.utils.StringUtil
import dao.Xy_medical_record_Bean
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Builds the prescription page from patientFileBean and bean. Both are read as nullable, and any
 * field left null prints empty.
 */
class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
    private var hospital_code: String? = null
    private var doctor_id: String? = null
    var patient_id: String? = null
    var record_id: String? = null
    var patientFileBean: PatientFileBean? = null
    private var bean: Xy_medical_record_Bean? = null
    private var amount = 0.0
    fun createHtml(): String {
        // Stamps the page with the current time in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //设置日期格式
        var now = sdf.format(Date())
        var buf = StringBuilder()
        var age = 0
        try {
            if (patientFileBean?.birthday != null) {
                var sdf = SimpleDateFormat("yyyy-MM")
                var d1 = sdf.parse(patientFileBean?.birthday)
                var d2 = Date()
                // Counts calendar years only, ignoring the month. Someone born in December counts
                // a year older from January onward. An unparsable birthday leaves age at 0.
                age = d2.getYear() - d1.getYear()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        var decimalFormat = DecimalFormat("######0.00")
        var registration_fee = bean?.registration_fee
        var inspection_fee = bean?.inspection_fee
        var medicine_fee = bean?.medicine_fee
        var other_fee = bean?.other_fee
        var treatment_fee = bean?.treatment_fee
        // Missing or empty fees stay 0.0, so they add nothing to the total. The table cells still
        // show each fee's raw string.
        var aa = 0.0
        var bb = 0.0
        var cc = 0.0
        var dd = 0.0
        var ee = 0.0
        if (!StringUtil.isEmpty(registration_fee)) {
            // A non-empty fee that is not numeric throws NumberFormatException out of createHtml.
            // Nothing here catches it.
            aa = registration_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(inspection_fee)) {
            bb = inspection_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(medicine_fee)) {
            cc = medicine_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(other_fee)) {
            dd = other_fee?.toDouble()!!
        }
        if (!StringUtil.isEmpty(treatment_fee)) {
            ee = treatment_fee?.toDouble()!!
        }
        var total = (aa + bb + cc + dd + ee).toDouble()
        // Rounds to two places through a format-and-parse round trip. For example, 0.1 + 0.2 =
        // 0.30000000000000004 becomes "0.30" and then 0.3. Because the result is a Double,
        // trailing zeros are not printed.
        total = decimalFormat.format(total).toDouble()
        var west = bean?.western_medicine_treatment
        var chinese = bean?.chinese_therapy
        if (west != null) {
            // Escaping must come before the newline swap. Otherwise the inserted <br/> tags would
            // be escaped and shown as text.
            west = htmlText(west).replace("\n", "<br/>")
        }
        if (chinese != null) {
            chinese = htmlText(chinese).replace("\n", "<br/>")
        }
        var html = "<html> " +
                "<head>" +
                "<style>" +
                "*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                ".w5 { \twidth:50%; }" +
                ".w9 { \twidth:80%; }" +
                " </style>" +
                "</head>" +
                " <body>" +

                "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'>" +
                "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr>" +
                "</table>" +

                "<table class='tb'> " +
                "<tr> " +
                "<td class='w1'>编号</td> " +
                "<td colspan='2' class='w3'>" + htmlText(patientFileBean?.number) + " </td>" +
                "<td colspan='3' class='w5'>时间：" + now + "</td> </tr> " +
                "<tr> " +
                "<td class='w1'>姓名</td> " +
                "<td>" + htmlText(patientFileBean?.patient_name) + " </td>" +
                "<td>性别</td>" +
                "<td>" + htmlText(patientFileBean?.sex) + "</td> " +
                "<td>年龄</td>" +
                "<td>" + age + "</td> " +
                "</tr> " +

                "<tr> " +
                "<td class='w1'>地址</td> " +
                "<td colspan='5' class='w9'>" + htmlText(patientFileBean?.address) + " </td> " +
                "</tr> " +

                "<tr><td class='w1'>西医诊断</td> " +
                "<td colspan='5' class='w9'>" + htmlText(bean?.western_medicine_diagnosis) + "</td> </tr> " +
                "</table>" +

                "<table style='border-bottom:1px solid #000;'>" +
                "<tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> " +
                "<div style='width:500px;'>" + west + "</div>" +
                "<div style='width:500px;'>" + chinese + "</div>" +
                "<div style='width:500px;'>备注：" + htmlText(bean?.beizhu) + "</div>" +
                "</td> </tr></table> " +

                "<table style='border-bottom:1px solid #000;width:100%;height:40px;'>" +
                "<tr>" +
                "<td style='padding:10px 0;'align='left' >医师签名： </td><td></td>" + "<td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td>" + "<td style='padding:10px 0;'align='left'>复核：</td><td></td>" +
                "</tr>" + "<tr style='background:#000;'><td colspan='6'></td></tr>"+
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> " +
                "<td align='left'>" + htmlText(bean?.registration_fee) + "</td>" +
                "<td style='padding:10px 0;'align='left'>药费：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.medicine_fee) + "</td> " +
                "<td style='padding:10px 0;'align='left'>治疗费：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.treatment_fee) + "</td> " +
                "</tr> " +
                "<tr style='background:#000;'><td colspan='6'></td></tr>"+
                 "<tr><td colspan='6'></td></tr>"+
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>检查费：￥</td> " +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.inspection_fee) + "</td>" +
                "<td style='padding:10px 0;'align='left'>其他：￥</td>" +
                "<td style='padding:10px 0;'align='left'>" + htmlText(bean?.other_fee) + "</td> " +
                "<td style='padding:10px 0;'align='left'>合计：￥</td>" +
                "<td>" + total + "</td> " +
                "</tr>" +
                "<tr style='background:#000;'><td colspan='6'></td></tr> " +
                "</table>" +
                "</body> " +
                "</html>"
        buf.append(html)
        var x =  buf.toString()
        // Removes every "null" substring from the whole page, not only from missing values. Text a
        // patient or doctor typed that contains "null" loses it too.
        var xx = x.replace("null","")
        return xx
    }

    /**
     * Returns "" for null so absent fields print nothing. '&' is replaced first. Done later, it
     * would re-escape the '&' inside the entities produced by the other replacements.
     */
    private fun htmlText(value: Any?): String {
        if (value == null) return ""
        return value.toString()
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }

}
