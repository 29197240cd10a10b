/*
 * Builds a horizontal white card for a purchase record. It shows a location built from province
 * and city, plus a second field whose use depends on category. Only category "1" retitles both
 * fields for consultation and fills the second field with the department; any other category hides
 * that field.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.utils.dp2px
import com.elrivia.utils.formatAddressStr
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class ServiceAgencies2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    srBean: BuySingleBean.BuySingleData
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.view_service_agencies2)
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bac_ffffff_5)
        val padding = context.dp2px(10f)
        setPadding(padding, padding, padding, padding)

        val linear_btn2 = findViewById<View>(R.id.linear_btn2)

        val btn1 = findViewById<TextView>(R.id.btn1)
        btn1.text = formatAddressStr(srBean.province,srBean.city)


        // Any category other than "1", including null, hides the department field and keeps the
        // titles from the layout.
        when (srBean.category) {
            "1" -> {
                val serviceAgenciesTitle = findViewById<TextView>(R.id.service_city_title)
                serviceAgenciesTitle.setString("咨询问诊城市：")
                val serviceDepartmentTitle = findViewById<TextView>(R.id.service_department_title)
                serviceDepartmentTitle.setString("咨询问诊科室：")
                val btn2 = findViewById<TextView>(R.id.btn2)
                btn2.text = srBean.department
                if (srBean.department.isNullOrBlank()) {
                    // INVISIBLE rather than GONE still reserves the field's space, so the row
                    // keeps its layout whether or not a department is shown.
                    linear_btn2.visibility = View.INVISIBLE
                }
            }
            else -> {
                linear_btn2.visibility = View.INVISIBLE
            }
        }


    }
}
