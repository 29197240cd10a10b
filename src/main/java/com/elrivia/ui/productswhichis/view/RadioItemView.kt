/*
 * Builds a form row with an image, a title and three radio buttons, and reports the choice as a
 * string index. getTxt checks the buttons in order and returns "0" or "1" for the first or second
 * button, and "2" otherwise. setRadio maps 0 and 1 to the first two buttons and any other value to
 * the third. setTxt does nothing, and the hint is always empty.
 */
package com.elrivia.ui.productswhichis.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.base.BaseItemView

@SuppressLint("ViewConstructor")
class RadioItemView(
    /**
     * @param context 上下文
     * @param res     头像
     * @param title   标识名称
     */
    context: Context, val res: Int, val title: String
) : BaseItemView(context) {

    private lateinit var itemRadio1: RadioButton
    private lateinit var itemRadio2: RadioButton
    private lateinit var itemRadio3: RadioButton


    init {
        val root = inflate(context, R.layout.view_radio_type, this)

        val itemPic = root.findViewById<ImageView>(R.id.item_pic)
        val itemTitle = root.findViewById<TextView>(R.id.item_title)
        itemRadio1 = root.findViewById(R.id.item_radio1)
        itemRadio2 = root.findViewById(R.id.item_radio2)
        itemRadio3 = root.findViewById(R.id.item_radio3)

        itemTitle.text = title
        itemPic.setImageResource(res)
    }

    /**
     * @param txt 设置
     */
    override fun setTxt(txt: String) {

    }

    override fun getHintStr(): String {
        return ""
    }

    /**
     * Gives "2" when the third button is checked and also when no button is checked, and gives the
     * earlier index if more than one is checked.
     */
    override fun getTxt(): String {
        return if (itemRadio1.isChecked)
            "0"
        else if (itemRadio2.isChecked)
            "1"
        else "2"
    }

    /**
     * For example, setRadio(5) or setRadio(-1) checks the third button, so getTxt then returns
     * "2".
     */
    override fun setRadio(p: Int) {
        when (p) {
            0 -> itemRadio1.isChecked = true
            1 -> itemRadio2.isChecked = true
            else -> itemRadio3.isChecked = true
        }
    }
}
