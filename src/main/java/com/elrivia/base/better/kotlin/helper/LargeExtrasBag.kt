/*
 * Keeps values in one process-wide map until fetched; get removes the entry, so a second get
 * returns null.
 */
package com.elrivia.base.better.kotlin.helper

internal object LargeExtrasBag{
    private val dataMap by lazy { mutableMapOf<String,Any?>() }
    fun add(extra:LargeExtra) :String{
       return extra.name.apply {
           dataMap.put(this,extra.value)
       }
    }

    fun get(key:String) = dataMap.remove(key)


}
