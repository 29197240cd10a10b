package com.elrivia.base.better.kotlin.adapter

/**
 * A row item that wraps a value (original) and names its view type.
 */
interface MultiplyItem {
    val type: Int

    val original: Any?
}
