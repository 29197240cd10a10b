package com.calvono.publicframework.tool

/**
 * list 差异对比，返回两个集合同一位置上元素不相等的下标（只比较 baseline 长度范围内的位置）
 *
 * @param list 要比较的集合
 * @param baseline 对照的集合
 */
fun <T> eqx(list: List<T>, baseline: List<T>): List<Int> {
    val mismatchIndices = mutableListOf<Int>()
    var index = 0
    for (item in list) {
        // list=[1,2,3], baseline=[1,5] gives [1]; list's items beyond baseline are ignored.
        if (baseline.size > index && item != baseline[index]) {
            mismatchIndices.add(index)
        }
        index++
    }
    return mismatchIndices
}
