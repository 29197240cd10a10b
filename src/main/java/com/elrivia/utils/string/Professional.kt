package com.elrivia.utils.string

/**
 * Eight default labels in Chinese; p8 is the catch-all "other".
 */
data class Professional(
    val p1: String = "医疗机构医师", //医疗机构医师
    val p2: String = "药店医师／药师",//药店医师／药师
    val p3: String = "医院药房药师", //医院药房药师
    val p4: String = "健康体检中心医师", //健康体检中心医师
    val p5: String = "养生馆医师", //养生馆医师
    val p6:String =  "保险公司专员", //保险公司专员
    val p7: String = "业务员", //业务员
    val p8: String = "其他"
)
