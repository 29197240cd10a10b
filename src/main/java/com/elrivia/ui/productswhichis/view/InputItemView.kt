/*
 * Builds a form row with an image, a title and an EditText whose keyboard and height are fixed
 * when the view is built. The type argument picks the keyboard: TEXT_TYPE_2 gives integers,
 * TEXT_TYPE_3 gives decimals, and any other value gives multi-line text. A lines value of 1 gives
 * a single-line field at 19f, and any other value gives that many lines at 17f. setTxt and getTxt
 * write and read the EditText directly, and getHintStr returns the constructor hint.
 */
package com.elrivia.ui.productswhichis.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.base.BaseItemView

@SuppressLint("ViewConstructor")
class InputItemView(
    /**
     * @param type 1:文本输入  2：数字输入
     * @param lines 输入框行数
     */
    context: Context, val res: Int, val title: String, val hint: String = "",
    type: Int = TEXT_TYPE_1, lines: Int = 1
) : BaseItemView(context) {

    companion object {
        const val TEXT_TYPE_1 = 1
        const val TEXT_TYPE_2 = 2
        const val TEXT_TYPE_3 = 3

    }

    /**
     * Assigned in init and public, so other code can reach the EditText directly.
     */
    lateinit var itemContextEt: EditText

    init {
        val root = inflate(context, R.layout.view_input_type, this)

        val itemPic = root.findViewById<ImageView>(R.id.item_pic)
        val itemTitle = root.findViewById<TextView>(R.id.item_title)
        itemContextEt = root.findViewById(R.id.item_context_et)
        itemTitle.text = title
        itemPic.setImageResource(res)
        // 输入类型
        when (type) {
            TEXT_TYPE_2 -> itemContextEt.inputType =
                InputType.TYPE_CLASS_NUMBER
            // For example, type 3 accepts 12.5, while type 2 accepts only whole digits such as 12.
            TEXT_TYPE_3 -> itemContextEt.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> itemContextEt.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        // For example, lines = 3 takes the else branch and gives a three-line field at 17f, and so
        // does any value other than 1.
        if (lines == 1) {
            itemContextEt.setSingleLine()
            itemContextEt.setLines(1)
            itemContextEt.textSize = 19f
        } else {
            itemContextEt.setSingleLine(false)
            itemContextEt.setLines(lines)
            itemContextEt.textSize = 17f
        }

        itemContextEt.hint = hint
    }

    override fun setTxt(txt: String) {
        itemContextEt.setText(txt)
    }

    override fun getHintStr(): String {
        return hint
    }

    override fun getTxt(): String {
        return itemContextEt.text.toString()
    }
}
