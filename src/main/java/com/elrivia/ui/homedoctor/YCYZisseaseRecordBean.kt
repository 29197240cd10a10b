/*
 * Holds one record-list response: a status code, a message and a list of nested Data entries, each
 * a flat set of String fields. Both are Kotlin data classes, so equals, hashCode, copy and the
 * component functions come from the constructor properties, while toString is written by hand.
 */
package com.elrivia.ui.homedoctor

/**
 * All three properties are mutable and non-null, and equality compares dataList element by element
 * through Data's equals.
 */
data class YCYZisseaseRecordBean(
    var dataList: List<Data>,
    var msg: String,
    var status: Int
) {
    /**
     * dataList is printed through List.toString, which calls each Data.toString. For example, an
     * empty list, msg "ok" and status 0 give YCYZisseaseRecordBean(dataList=[], msg='ok',
     * status=0).
     */
    override fun toString(): String {
        return "YCYZisseaseRecordBean(dataList=$dataList, msg='$msg', status=$status)"
    }

    /**
     * Every field is a non-null String, including the fees and flags, so numbers are kept as text.
     */
    data class Data(
        var assist_check: String,
        var chinese_therapy: String,
        var department: String,
        var doctor_hx_account: String,
        var fzjl: String,
        var health_analysis: String,
        var health_guid: String,
        var health_tip: String,
        var id: String,
        var inspection_fee: String,
        var is_new: String,
        var is_yc: String,
        var main_suit: String,
        var medicine_fee: String,
        var now_disease_history: String,
        var other_fee: String,
        var past_history: String,
        var patient_id: String,
        var physical_check: String,
        var pic: String,
        var pid: String,
        var registration_fee: String,
        var sign: String,
        var treatment_fee: String,
        var upload_time: String,
        var western_medicine_diagnosis: String,
        var western_medicine_treatment: String,
        var cid: String,

        ) {
        /**
         * Prints all 28 properties in declaration order, each in single quotes; any quote
         * characters inside a value are printed unescaped.
         */
        override fun toString(): String {
            return "Data(assist_check='$assist_check', chinese_therapy='$chinese_therapy', department='$department', " +
                    "doctor_hx_account='$doctor_hx_account', fzjl='$fzjl', health_analysis='$health_analysis', " +
                    "health_guid='$health_guid', health_tip='$health_tip', id='$id', inspection_fee='$inspection_fee', " +
                    "is_new='$is_new', is_yc='$is_yc', main_suit='$main_suit', medicine_fee='$medicine_fee', " +
                    "now_disease_history='$now_disease_history', other_fee='$other_fee', past_history='$past_history', " +
                    "patient_id='$patient_id', physical_check='$physical_check', pic='$pic', pid='$pid', " +
                    "registration_fee='$registration_fee', sign='$sign', treatment_fee='$treatment_fee', " +
                    "upload_time='$upload_time', western_medicine_diagnosis='$western_medicine_diagnosis', " +
                    "western_medicine_treatment='$western_medicine_treatment', cid='$cid')"
        }
    }
}
