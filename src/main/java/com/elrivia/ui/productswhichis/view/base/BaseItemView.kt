/*
 * A base for form row views built on FrameLayout. Subclasses must supply hint and text access,
 * while the picture, radio and icon/text hooks do nothing by default and getPicList returns a new
 * empty list.
 */
package com.elrivia.ui.productswhichis.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BaseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    abstract fun getHintStr(): String
    abstract fun getTxt(): String
    abstract fun setTxt(txt: String)
    open fun setIv(url1: String?, url2: String?) {}
    open fun getPicList(): ArrayList<String> = ArrayList()
    open fun setRadio(p: Int) {}
    open fun iconTex(icon: String?, tex: String?) {}
}
