/*
 * Pairs a page number with nullable data; create takes the data first, then the page.
 */
package com.elrivia.base.better.kotlin.helper

import java.io.Serializable

open class Paged<T>(val page:Int,val data:T?):Serializable{
    companion object {
        fun <T>create(data: T?,page:Int): Paged<T> {
            return Paged<T>(page,data)
        }
    }
}
