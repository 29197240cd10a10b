/*
 * Shows a saved ReplyData as a read-only row. Price and remark go into text views, and the numeric
 * pay type is split back into the three checkboxes with the same bit masks ListItemView uses to
 * build it. The background follows the same pos and ie rules as ListItemView, so both kinds of row
 * match in a list.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.ReplyData
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class ListItemView2 constructor(context: Context,
                                attrs: AttributeSet? = null,
                                defStyleAttr: Int = 0,
                                val pos: Int=0,
                                ie:Boolean= false,
                                private val reply: ReplyData):LinearLayout(context,attrs, defStyleAttr) {

    private val provincialMask = 0b100
    private val cityMask = 0b10
    private val cashMask = 0b1
    init {
        inflate(R.layout.view_list_item2)
        super.setOrientation(HORIZONTAL)

        // With ie set, the side lines are hidden and layered drawables are used. Otherwise an odd
        // pos is tinted and an even pos is white.
        if (ie) {
            findViewById<View>(R.id.left_line).visibility = View.INVISIBLE
            findViewById<View>(R.id.right_line).visibility = View.INVISIBLE
            when {
                pos % 2 != 0 -> super.setBackgroundResource(R.drawable.layer_white_c8_2)
                else -> super.setBackgroundResource(R.drawable.layer_white_c8)
            }

        }else {
            when {
                pos % 2 != 0 -> super.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e9f5f3))
                else -> super.setBackgroundColor(Color.WHITE)
            }
        }

        super.setMinimumHeight(context.dp2px( 48f))

        val priceTv = findViewById<TextView>(R.id.price_tv)
        val provincialCb = findViewById<PayCheckBoxView>(R.id.provincial)
        val cityCb = findViewById<PayCheckBoxView>(R.id.city)
        val cashCb = findViewById<PayCheckBoxView>(R.id.cash)
        val remarkTv = findViewById<TextView>(R.id.remark_tv)

        priceTv.text = reply.price
        remarkTv.text = reply.remark
        val payType = reply.getPay_type()
        // Each mask is tested on its own. For pay type 6: 6 and 4 = 4, so provincial is on; 6 and
        // 2 = 2, so city is on; 6 and 1 = 0, so cash is off.
        provincialCb.isChecked = payType and provincialMask > 0
        cityCb.isChecked = payType and cityMask > 0
        cashCb.isChecked = payType and cashMask > 0


    }


}
