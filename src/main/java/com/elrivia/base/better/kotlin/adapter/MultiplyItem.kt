package com.elrivia.base.better.kotlin.adapter

/**
 * A row item that wraps a value (original) and names its view type; it stands among MultipleItems.
 */
interface MultiplyItem : MultipleItem {
    val original: Any?
}
