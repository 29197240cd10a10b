/*
 * Contract for a group of NiceOkFaker requests that can be counted and canceled.
 */
package com.elrivia.base.better.kotlin

interface NiceOkFakerScope {
    fun count(): Int
    fun addRequest(faker: NiceOkFaker)
    fun cancel(faker: NiceOkFaker):Boolean
    fun cancelByTag(tag: Any)
    fun cancelAll()
}
