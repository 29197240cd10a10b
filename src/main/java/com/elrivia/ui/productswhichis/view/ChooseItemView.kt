/*
 * Builds a form row with an image, a title and a text field that the user fills by tapping rather
 * than typing. A tap on the content area passes this view to chooes, and the caller then writes
 * the result back with tex, setTxt or iconTex. iconTex also shows an icon that Glide loads from
 * the given source. getTxt reads back whatever text was last set. The lateinit fields are assigned
 * in init, which inflates the layout first.
 */
package com.elrivia.ui.productswhichis.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.base.BaseItemView
import com.elrivia.utils.click

@SuppressLint("ViewConstructor")
class ChooseItemView(
    /**
     * @param context 上下文
     * @param res     头像
     * @param title   标识名称
     * @param hint    输入提示
     * @param chooes  点击事件
     */
    context: Context, val res: Int, val title: String, val hint: String = "",
    chooes: (ChooseItemView) -> Unit = {}
) :
    BaseItemView(context) {

    private lateinit var itemContext: TextView
    // Only iconTex makes this icon visible, and nothing here hides it again.
    private lateinit var itemIcon: ImageView

    init {
        val root = inflate(context, R.layout.view_choose_type, this)
        val itemPic = root.findViewById<ImageView>(R.id.item_pic)
        val itemTitle = root.findViewById<TextView>(R.id.item_title)

        val itemContextLayout = root.findViewById<View>(R.id.item_context_layout)


        // The listener is set on the content layout, not on the root, and passes this view to
        // chooes.
        itemContextLayout.click { chooes(this) }

        // 标识名称
        itemContext = root.findViewById(R.id.item_context)
        itemIcon = root.findViewById(R.id.item_icon)
        itemTitle.text = title
        itemPic.setImageResource(res)
        itemContext.hint = hint
    }


    fun tex(tex: String?) {
        itemContext.text = tex
    }

    // Glide loads the icon asynchronously and shows no_pic if the load fails, while the text is
    // set at once, whatever the load's outcome.
    override fun iconTex(icon: String?, tex: String?) {
        itemIcon.visibility = View.VISIBLE
        Glide.with(context)
            .load(icon)
            .error(R.drawable.no_pic)
            .into(itemIcon)
        itemContext.text = tex
    }


    /**
     * @param txt 设置
     */
    override fun setTxt(txt: String) {
        itemContext.text = txt
    }

    override fun getHintStr(): String {
        return hint
    }

    // Returns an empty string while only the hint is showing, because the hint is not part of the
    // text.
    override fun getTxt(): String {
        return itemContext.text.toString()
    }
}
