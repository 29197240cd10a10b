package com.elrivia.bean.kentity

/**
 * 患者的人脸照片（本地表 PatientFace 的一行）
 */
data class PatientFace(
    val id: Long,
    val name: String?,
    val idcard: String?,
    val number: String?,
    val mobile: String?,
    val path: String?
)
