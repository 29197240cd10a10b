package com.elrivia.ui.productswhichis.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.base.BaseItemView
import com.elrivia.utils.click

@SuppressLint("ViewConstructor")
class ChooseItemLinesView(
    /**
     * @param context 上下文
     * @param res     头像
     * @param title   标识名称
     * @param hint    输入提示
     * @param chooes  点击事件
     */
    context: Context, val res: Int, val title: String, val hint: String = "",
    chooes: (ChooseItemLinesView) -> Unit = {}
) :
    BaseItemView(context) {

    private lateinit var itemContext: TextView

    init {
        val root = inflate(context, R.layout.view_choose_type_lines, this)
        val itemPic = root.findViewById<ImageView>(R.id.item_pic)
        val itemTitle = root.findViewById<TextView>(R.id.item_title)
        val itemContextLayout = root.findViewById<View>(R.id.item_context_layout)


        // The listener is set on the content layout, not on the root, and passes this view to
        // chooes, so the caller can call tex or setTxt on it.
        itemContextLayout.click { chooes(this) }

        // 标识名称
        itemContext = root.findViewById(R.id.item_context)
        itemTitle.text = title
        itemPic.setImageResource(res)
        itemContext.hint = hint
    }

    // A null clears the text; setTxt takes only a non-null string.
    fun tex(tex: String?) {
        itemContext.text = tex
    }

    /**
     * @param txt 设置
     */
    override fun setTxt(txt: String) {
        itemContext.text = txt
    }

    override fun getHintStr(): String = hint

    // Returns the shown text, empty until tex or setTxt runs; the hint is never part of it.
    override fun getTxt(): String {
        return itemContext.text.toString()
    }

}
