/*
 * Generic response envelope holding status and message strings plus a payload of type T, all
 * printed by toString.
 */
package com.elrivia.api

import javax.annotation.Nullable

data class KotlinBaseBean<T>(@Nullable var status: String, @Nullable var msg: String, @Nullable var dataList: T) {
    override fun toString(): String {
        return "KotlinBaseBean(status='$status', msg='$msg', dataList=$dataList)"
    }
}
