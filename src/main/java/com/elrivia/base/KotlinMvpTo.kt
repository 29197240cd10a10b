/*
 * Same callback shape as KotlinMvp, but success delivers a raw String.
 */
package com.elrivia.base

interface KotlinMvpTo {

    fun onSuccess(flag: Int, obj: String)
    fun onError(flag: Int, message: String)

}
