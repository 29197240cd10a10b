/*
 * Holds one diagnosis case as parsed by Gson, whose @SerializedName keys map JSON fields onto the
 * Kotlin property names, and derives display values from it. Times arrive as strings counting
 * seconds and are multiplied by 1000 to get milliseconds before formatting. Images arrive as one
 * comma-joined string. The doctor name and info getters build styled CharSequences with colors
 * read through App.getContext(), so the application context must be ready before they are called.
 * Equality and hashing use only id.
 */
package com.elrivia.ui.selectdisease.bean

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.diagnosiscase.Utils
import com.elrivia.utils.AppGlobal
import com.google.gson.annotations.SerializedName
import dao.RecordFileBean

data class DiagnosisCase(val id: Long, @SerializedName("a_id") val patientId: Long,
                         @SerializedName("patient_name") val patientName: String?,
                         val num: Int, @SerializedName("no_reading") val unread: Int,
                         val isNew: Int, @SerializedName("main_suit") val mainSuit: String?,
                         @SerializedName("now_disease_history") val disease: String?,
                         @SerializedName("remark") val needs: String?,
                         @SerializedName("company") val unit: String?, val department: String?,
                         @SerializedName("dposition") val position: String?,
                         @SerializedName("expert_in") val expertIn: String?,
                         val head: String?, @SerializedName("pic") val image: String?,
                         val sign: String?, @SerializedName("case_no") val caseNo: String?,
                         @SerializedName("case_fno") val parentCaseNo: String?,
                         @SerializedName("jkb_username") val fromUsername: String?,
                         @SerializedName("jkb_hx_account") val fromEaseMobAccount: String?,
                         @SerializedName("ysb_username") val toUsername: String?,
                         @SerializedName("name") val toRealname: String?,
                         @SerializedName("addtime") val addTime: String?,
                         @SerializedName("y_time") val recordTime: String?,
                         val isPay: Int, val status: Int, @SerializedName("w") val who: Int,
                         val comment: Int, val archives: RecordFileBean?) {


    // Splits on commas as-is, so "a,b" gives two entries and a trailing comma adds an empty last
    // entry.
    val images: List<String> get() {
        return if (image.isNullOrEmpty()) {
            emptyList()
        } else {
            image!!.split(",")
        }
    }

    // Prefers recordTime over addTime. Either one is read as seconds, so "1500000000" becomes
    // 1500000000000 ms, and a non-numeric value throws NumberFormatException.
    val timeDesc: String get() {
        return if (!recordTime.isNullOrEmpty()) {
            Utils.formatDate(recordTime!!.toLong() * 1000)
        } else if (!addTime.isNullOrEmpty()) {
            Utils.formatDate(addTime!!.toLong() * 1000)
        } else {
            ""
        }
    }

    fun getCreateTimeDesc(): String {
        return if (addTime.isNullOrEmpty()) {
            ""
        } else {
            Utils.formatDate(addTime!!.toLong() * 1000)
        }
    }

    // The two spaces are appended even when position is empty. The position text is mapped through
    // AppGlobal, then coloured and shrunk to 0.75 of the surrounding size.
    fun getDoctorNameDesc(): CharSequence {
        var builder: SpannableStringBuilder = SpannableStringBuilder(toRealname ?: "")
        builder.append("  ")

        if (!position.isNullOrEmpty()) {
            val string = SpannableString(AppGlobal.getDoctorPosition(position))
            val color = ContextCompat.getColor(App.getContext(), R.color.mainbody_font_color)
            string.setSpan(ForegroundColorSpan(color), 0, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            string.setSpan(RelativeSizeSpan(0.75f), 0, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            builder.append(string)
        }
        return builder
    }

    // Output is unit, then department if present, then a theme-coloured bar, then a fixed label
    // and patientName, each separated by two spaces; a null unit or name becomes empty text.
    fun getDoctorInfoDesc(): CharSequence {
        var builder: SpannableStringBuilder = SpannableStringBuilder(unit ?: "")
        builder.append("  ")

        if (!department.isNullOrEmpty()) {
            builder.append(department).append("  ")
        }
        val string = SpannableString("|")
        val color = ContextCompat.getColor(App.getContext(), R.color.them_color)
        string.setSpan(ForegroundColorSpan(color), 0, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        builder.append(string).append("  ").append("患者-")
                .append(patientName ?: "")
        return builder
    }

    // When who equals 1 the text gets a fixed bracketed tag; any other value puts toRealname in
    // brackets instead. mainSuit follows in both cases.
    fun getContentDesc(): String {
        val builder: StringBuilder
        if (who == 1) {
            builder = StringBuilder()
            builder.append("[我]")
        } else {
            builder = StringBuilder()
            builder.append('[').append(toRealname ?: "").append(']')
        }
        return builder.append(mainSuit ?: "").toString()
    }

    val isReply: Boolean get() {
        return 3 == status
    }

    // Comment values 5 and 1 both count as commented, while only 5 counts in isSatisfied below.
    val hasComment: Boolean get() {
        return 5 == comment || 1 == comment
    }

    val isUnread: Boolean get() {
        return 1 == isNew
    }

    val isSatisfied: Boolean get() {
        return 5 == comment
    }

    // A missing addTime gives 0 instead of throwing, but a non-numeric value still throws.
    val addTimeLongValue: Long get() {
        return if (addTime.isNullOrEmpty()) {
            0
        } else {
            addTime!!.toLong() * 1000
        }
    }

    // Only id decides equality, so two instances with the same id but a different status or unread
    // count compare equal; hashCode follows id to stay consistent with this.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiagnosisCase
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}
