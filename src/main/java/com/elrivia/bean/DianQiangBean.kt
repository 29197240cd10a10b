/*
 * Five mutable non-null strings; as a data class, equality and copy work field by field.
 */
package com.elrivia.bean

data class DianQiangBean(
    var addtime: String,
    var autograph: String,
    var id: String,
    var is_mr: String,
    var username: String
)
