/*
 * A form row with a title, an icon and two picture slots, each tied to a fixed file in external
 * storage. Tapping a slot hands that slot's file to the matching callback. When the caller later
 * passes that file's absolute path to setPic, the slot shows the local image and is marked filled.
 * setIv instead loads remote URLs with Glide and does not mark slots filled, and getPicList
 * reports file names only for slots filled through setPic, in slot order.
 */
package com.elrivia.ui.productswhichis.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.base.BaseItemView
import com.elrivia.utils.click
import java.io.File

@SuppressLint("ViewConstructor")
class TwoPicItemView(
    context: Context, val res: Int, val title: String,
    block1: (File) -> Unit,
    block2: (File) -> Unit
) : BaseItemView(context) {
    /**
     * These names and files are shared by every instance, so all rows of this type point at the
     * same two files.
     */
    companion object {
        @JvmStatic
        val AddProduct1FileName = "AddProduct1.png"
        @JvmStatic
        val AddProduct2FileName = "AddProduct2.png"
        @JvmStatic
        val AddProduct1File = File(Environment.getExternalStorageDirectory(), AddProduct1FileName)
        @JvmStatic
        val AddProduct2File = File(Environment.getExternalStorageDirectory(), AddProduct2FileName)
    }

    /**
     * This row holds only pictures, so the text members of the base contract do nothing and getTxt
     * always returns an empty string.
     */
    override fun getHintStr() = ""
    override fun getTxt() = ""
    override fun setTxt(txt: String) {}

    private val item_pic_1: ImageView
    private val item_pic_tv_1: TextView
    private val item_pic_2: ImageView
    private val item_pic_tv_2: TextView
    /**
     * Only setPic sets these flags and nothing clears them, so once a slot is shown it stays in
     * getPicList.
     */
    private var hasPic1 = false
    private var hasPic2 = false

    init {
        val view = View.inflate(context, R.layout.view_two_pic_type, this)
        val item_pic = view.findViewById<ImageView>(R.id.item_pic)
        val item_title = view.findViewById<TextView>(R.id.item_title)
        item_pic_1 = view.findViewById(R.id.item_pic_1)
        item_pic_tv_1 = view.findViewById(R.id.item_pic_tv_1)
        item_pic_2 = view.findViewById(R.id.item_pic_2)
        item_pic_tv_2 = view.findViewById(R.id.item_pic_tv_2)
        item_title.setText(title)
        item_pic.setImageResource(res)

        // Each callback gets the target file. The caller must then call setPic with that file's
        // absolute path for the slot to show the image.
        item_pic_1.click { block1(AddProduct1File) }
        item_pic_2.click { block2(AddProduct2File) }
    }

    // Only paths of the two known picture files are shown; anything else is ignored.
    fun setPic(path: String?) {
        when (path) {
            // Matching is an exact string comparison of absolute paths, so null matches no branch.
            AddProduct1File.absolutePath -> {
                hasPic1 = true
                setPicture(AddProduct1File.absolutePath, item_pic_tv_1, item_pic_1)
            }
            AddProduct2File.absolutePath -> {
                hasPic2 = true
                setPicture(AddProduct2File.absolutePath, item_pic_tv_2, item_pic_2)
            }
        }
    }

    /**
     * A blank path restores the placeholder and hint text. Setting a resource first clears the
     * ImageView's stored URI, so setImageURI reloads the file even when the path has not changed.
     */
    private fun setPicture(path: String?, tv: TextView, iv: ImageView) {
        if (path.isNullOrBlank()) {
            tv.visibility = View.VISIBLE
            iv.setImageResource(R.drawable.add_pic_information_icon)
        } else {
            tv.visibility = View.INVISIBLE
            iv.setImageResource(R.color.transparent)
            iv.setImageURI(Uri.parse(path))
        }
    }

    /**
     * Each slot is handled on its own: a null or blank URL shows the placeholder, and a load
     * failure shows no_pic. The hasPic flags are not touched.
     */
    override fun setIv(url1: String?, url2: String?) {
        if (url1.isNullOrBlank()) {
            item_pic_tv_1.visibility = View.VISIBLE
            item_pic_1.setImageResource(R.drawable.add_pic_information_icon)
        } else {
            item_pic_tv_1.visibility = View.INVISIBLE
            item_pic_1.setImageResource(R.color.transparent)
            Glide.with(context).load(url1).error(R.drawable.no_pic).into(item_pic_1)
        }
        if (url2.isNullOrBlank()) {
            item_pic_tv_2.visibility = View.VISIBLE
            item_pic_2.setImageResource(R.drawable.add_pic_information_icon)
        } else {
            item_pic_tv_2.visibility = View.INVISIBLE
            item_pic_2.setImageResource(R.color.transparent)
            Glide.with(context).load(url2).error(R.drawable.no_pic).into(item_pic_2)
        }
    }

    /**
     * This returns file names, not paths. For example, if only slot 2 was filled, the result is
     * ["AddProduct2.png"].
     */
    override fun getPicList(): ArrayList<String> {
        val picList = ArrayList<String>()
        if (hasPic1) picList.add(AddProduct1FileName)
        if (hasPic2) picList.add(AddProduct2FileName)
        return picList
    }
}
