/*
 * Extends the adapter library's view holder with chainable setters: each one looks up a child view
 * by id, changes it and returns this same holder so calls can be strung together. When no view
 * with that id exists, the change is skipped.
 */
package com.elrivia.utils

import android.content.Context
import android.support.annotation.IdRes
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import java.io.File

class MyBaseViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Despite the name, true shows the view and false sets it to GONE.
     */
    override fun setGone(@IdRes viewId: Int, visible: Boolean): MyBaseViewHolder {
        getView<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setHtmlText(@IdRes viewId: Int, strId: String): MyBaseViewHolder {
        getView<TextView>(viewId)?.text = Html.fromHtml(strId)
        return this
    }

    fun setText(@IdRes viewId: Int, strId: String): MyBaseViewHolder {
        getView<TextView>(viewId)?.text = strId
        return this
    }

    fun setImageFile(@IdRes viewId: Int, url: String, content: Context): MyBaseViewHolder {
        // A path with no existing file hides the view instead of loading an image.
        getView<ImageView>(viewId)?.run imageView@{
            File(url).run {
                if (exists()) {
                    visibility = View.VISIBLE
                    Glide.with(content)
                            .load(this).into(this@imageView)
                } else {
                    visibility = View.GONE
                }
            }
        }
        return this
    }
}
