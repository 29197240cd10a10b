package com.elrivia.bean

class MyHealthProductDigitalStatusBean {
    var status: Int? = null
    var msg: String? = null
    /**
     * xsz, dsh and shjj must hold integer text, or list throws NumberFormatException.
     */
    var xsz: String? = null

    var dsh: String? = null

    var shjj: String? = null

    // Parsed values of xsz, dsh and shjj; a missing value counts as 0
    val list: List<Int>
        get() = mutableListOf(xsz?.toInt() ?: 0,
            dsh?.toInt() ?: 0,
            shjj?.toInt() ?: 0)
}
