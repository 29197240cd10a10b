/*
 * Builds a horizontal white card showing a purchase record's disease text under a fixed
 * consultation title. It reuses the needs layout, so it fills the same view ids as
 * ServiceNeeds2View with different data.
 */
package com.elrivia.ui.informationandservice.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.utils.dp2px

class ServiceDisease2View (context: Context, attrs: AttributeSet? = null, srBean: BuySingleBean.BuySingleData) :
    LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_service_needs2, this)
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bac_ffffff_5)
        val padding = context.dp2px(10f)
        setPadding(padding, padding, padding, padding)
        val typeStr = srBean.disease
        val serviceNeedsTv = findViewById<TextView>(R.id.service_needs_tv)
        // A null disease leaves this text view empty.
        serviceNeedsTv.text = typeStr
            val title1 =  findViewById<TextView>(R.id.title)
            title1.setString("咨询问诊疾病或病症：")


    }

}
