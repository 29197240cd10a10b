package com.calvono.publicframework.tool

/**
 * list 差异对比，返回两个集合同一位置上元素不相等的下标（只比较 q 长度范围内的位置）
 *
 * @param e 要比较的集合
 * @param q 对照的集合
 */
fun <T> eqx(e: List<T>, q: List<T>): List<Int> {
    val mismatchIndices = mutableListOf<Int>()
    var index = 0
    for (item in e) {
        // e=[1,2,3], q=[1,5] gives [1]; e's items beyond q are ignored.
        if (q.size > index && item != q[index]) {
            mismatchIndices.add(index)
        }
        index++
    }
    return mismatchIndices
}
