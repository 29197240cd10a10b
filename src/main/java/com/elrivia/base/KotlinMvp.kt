/*
 * Result callbacks taking an int flag, with a parsed KotlinBaseBean on success or a message on
 * error.
 */
package com.elrivia.base

import com.elrivia.api.KotlinBaseBean

interface KotlinMvp<T> {

    fun onSuccess(flag: Int, obj: KotlinBaseBean<T>)
    fun onError(flag: Int, message: String)

}
