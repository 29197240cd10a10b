/*
 * Header bar that inflates its title layout into itself and forwards clicks from its left image
 * and right controls to one settable listener. Both constructors inflate through setInitView, so
 * the title, right text and right image setters find children of that inflated layout.
 */
package com.elrivia.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.ui.R

class HeadLayoutTitleView : ConstraintLayout {
    /**
     * Holds the inflate result; with attachToRoot true this is the layout itself, and it is what
     * the listener receives.
     */
    private var view: View? = null
    private var loginViewClickListener: OnViewClickListener? = null

    constructor(context: Context) : super(context) {
        setInitView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setInitView(context)
    }

    fun setInitView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.header_layout_title, this, true)
        val imgLeft = findViewById<ImageView>(R.id.img_left)
        // The listener is read when the click happens, so setting it after construction still
        // takes effect; with none set, clicks do nothing.
        imgLeft?.setOnClickListener { loginViewClickListener?.setImgLeftOnClickListener(view) }
        // The right text and the right image both report through setImgRightOnClickListener, so
        // the listener cannot tell them apart by method.
        findViewById<TextView>(R.id.mRightTextView)?.setOnClickListener { loginViewClickListener?.setImgRightOnClickListener(view) }
        findViewById<ImageView>(R.id.mRightImageView)?.setOnClickListener { loginViewClickListener?.setImgRightOnClickListener(view) }
    }

    /***
     * 设置Header 内容
     * @param name
     */
    fun setTitle(name: String) {
        findViewById<TextView>(R.id.mTextView)?.text = name
    }

    fun setRightTitle(name: String) {
        findViewById<TextView>(R.id.mRightTextView)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.mRightTextView)?.text = name
    }

    fun setRightImageView(resId: Int) {
        findViewById<ImageView>(R.id.mRightImageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mRightImageView).setImageResource(resId)
    }

    fun setImageRightOnClickListener(onViewClickListener: OnViewClickListener) {
        loginViewClickListener = onViewClickListener
    }

    fun setRightImageViewVisibility(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(R.id.mRightImageView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.mRightImageView).visibility = View.GONE
        }
    }

    interface OnViewClickListener {
        fun setImgLeftOnClickListener(v: View?)
        fun setImgRightOnClickListener(v: View?)
    }

}
