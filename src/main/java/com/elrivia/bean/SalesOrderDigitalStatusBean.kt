/*
 * Parses six string counts into integers and totals them.
 */
package com.elrivia.bean

class SalesOrderDigitalStatusBean {
    var a: String? = null
    var b: String? = null
    var c: String? = null
    var d: String? = null
    var e: String? = null
    var f: String? = null
    var msg: String? = null
    var status: Int? = null

    // The six counts as numbers, a missing count taken as 0
    fun getList(): List<Int> {
        // toInt throws NumberFormatException on any non-numeric value, including "".
        return mutableListOf<Int>(
                a?.toInt() ?: 0,
                b?.toInt() ?: 0,
                c?.toInt() ?: 0,
                d?.toInt() ?: 0,
                e?.toInt() ?: 0,
                f?.toInt() ?: 0)
    }

    /**
     * Rebuilt on every read. For example, a="3", b=null and the rest "1" sum to 7.
     */
    val sum:Int
        get() {
            return getList().sum()
        }
}
