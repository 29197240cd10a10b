/*
 * Defines the patient face table, which links a patient's name, id card, number and mobile to the
 * stored path of a face image.
 */
package com.elrivia.data.table

import com.elrivia.base.better.kotlin.sqlite.db.TEXT
import com.elrivia.base.better.kotlin.sqlite.db.INTEGER
import com.elrivia.base.better.kotlin.sqlite.db.PRIMARY_KEY
import com.elrivia.base.better.kotlin.sqlite.db.AUTOINCREMENT
import com.elrivia.base.better.kotlin.sqlite.db.UNIQUE
import com.elrivia.base.better.kotlin.sqlite.db.NOT_NULL
import com.elrivia.base.better.kotlin.sqlite.db.and

/**
 * 患者的人脸表
 */
object PatientFaceTable {
    const val NAME = "PatientFace"
    val ID = "id" and INTEGER + PRIMARY_KEY + AUTOINCREMENT
    val PATIENTNAME = "name" and TEXT
    /**
     * UNIQUE with NOT_NULL allows at most one row per id card, and every row must have one.
     */
    val IDCARD = "id_card" and TEXT + UNIQUE + NOT_NULL //患者身份证号
    val NUMBER = "number" and TEXT //患者 id
    val MOBILE = "mobile" and TEXT //患者手机号码
    val FACEPATH = "face_path" and TEXT + NOT_NULL //患者人脸图片存放地址
}
