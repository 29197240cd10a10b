/*
 * Builds one editable row for a price, a payment type and a remark, and passes them to the sure
 * callback when sureTv is clicked. The background alternates with pos. When ie is set, layered
 * drawables are used and the side lines are hidden. The checkbox states are combined into a bit
 * field with the three masks below, and ListItemView2 reads the stored value back with the same
 * masks.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.elrivia.ui.R
import com.elrivia.utils.click
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate
import com.elrivia.utils.showToast

@SuppressLint("ViewConstructor")
class ListItemView constructor(context: Context,
                               attrs: AttributeSet? = null,
                               defStyleAttr: Int = 0,
                               val pos: Int=0,
                               ie:Boolean= false,
                               sure:(List<Pair<String, String>>)->Unit={}):LinearLayout(context,attrs, defStyleAttr) {

    // These bit values are OR-ed into pay_type: provincial 4, city 2, cash 1. Each mix of boxes
    // gives its own number from 1 to 7.
    private val provincialMask = 0b100
    private val cityMask = 0b10
    private val cashMask = 0b1
    init {
        inflate(R.layout.view_list_item)
        super.setOrientation(HORIZONTAL)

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

        val priceEt = findViewById<EditText>(R.id.price_et)
        val provincialCb = findViewById<PayCheckBoxView>(R.id.provincial)
        val cityCb = findViewById<PayCheckBoxView>(R.id.city)
        val cashCb = findViewById<PayCheckBoxView>(R.id.cash)
        val remarkEt = findViewById<EditText>(R.id.remark_et)
        findViewById<View>(R.id.sureTv).click {

            val price = priceEt.text.toString()
            var payType = 0
            if (provincialCb.isChecked)payType=payType.or(provincialMask)
            if (cityCb.isChecked)payType=payType.or(cityMask)
            if (cashCb.isChecked)payType=payType.or(cashMask)
            // Price is checked first. A blank price only shows a toast and returns, so the
            // payment-type check below never runs. Example: with provincial and cash checked,
            // 0b100 or 0b1 gives 5, which is sent as "5".
            if (price.isBlank()){"请输入价格".showToast(context);return@click}
            if (payType>0)sure(listOf("price" to price,"pay_type" to payType.toString(),"remark" to remarkEt.text.toString()))
            else "请选择付款方式".showToast(context)
        }
    }


}
