/*
 * Builds a horizontal white card showing a purchase record's service-demand text. The layout's
 * title is replaced with a consultation label only when category is "1"; in every other case the
 * layout's own title is kept.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class ServiceNeeds2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    srBean: BuySingleBean.BuySingleData
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.view_service_needs2)
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bac_ffffff_5)
        val padding = context.dp2px(10f)
        setPadding(padding, padding, padding, padding)
        val typeStr = srBean.servicedemand
        val serviceNeedsTv = findViewById<TextView>(R.id.service_needs_tv)
        serviceNeedsTv.text = typeStr
        // This is string equality, so a null category or another value such as "2" keeps the title
        // from the layout.
        if (srBean.category == "1") {
            val title1 =  findViewById<TextView>(R.id.title)
            title1.setString("咨询问诊需求：")
        }


    }

}
