/*
 * Builds a vertical white card that shows one patient's details from a
 * BuySingleBean.BuySingleData. A fixed list of labelled fields is built from the bean and handed
 * to PatientInfoRecyclerAdapter2. The phone icon dials the bean's tell value, and the chat icon
 * starts HxLogin with userInfo, the bean's hx and its name. Inside init, the layout is inflated
 * before any findViewById lookup.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.bean.AccountData
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.adapter.PatientInfoRecyclerAdapter2
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.bean.PatientInfo
import com.elrivia.utils.HxLogin
import com.elrivia.utils.call
import com.elrivia.utils.click
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class PatientInformation2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                                        srBean: BuySingleBean.BuySingleData, userInfo: AccountData?) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Built once at construction, so later changes to srBean are not shown; allergy, personal and
     * family fall back to "" when null, and the ten entries carry the ids "1" to "10".
     */
    private val list = listOf(
            PatientInfo("1", srBean.name, "姓名", "请输入姓名", true),
            PatientInfo("2", srBean.sex, "性别", "请输入性别", true),
            PatientInfo("3", srBean.age, "年龄", "请输入年龄", true),
            PatientInfo("4", srBean.tell, "电话", "请输入电话", true),
            PatientInfo("5", srBean.constitution, "体质", "请输入体质"),
            PatientInfo("6", srBean.blood_type, "血型", "请输入血型"),
            PatientInfo("7", srBean.address, "地址", "请输入地址"),
            PatientInfo("8", srBean.allergy ?: "", "过敏史", "请输入过敏史"),
            PatientInfo("9", srBean.personal ?: "", "个人史", "请输入个人史"),
            PatientInfo("10", srBean.family ?: "", "家族史", "请输入家族史"))

    /**
     * A val with no initializer, so init must assign it exactly once.
     */
    private val rv: RecyclerView

    init {
        // Has to come first: the findViewById calls below only find children after this layout is
        // added.
        inflate(R.layout.view_patient_information2)

        orientation = LinearLayout.VERTICAL

        setBackgroundResource(R.drawable.bac_ffffff_5)

        val dp10 = context.dp2px(10f)
        // Gives 10dp on the left and right, 12dp on top and no bottom padding.
        setPadding(dp10, context.dp2px(12f), dp10, 0)

        val chat = findViewById<TextView>(R.id.weChatIcon)
        val callPhoneIcon = findViewById<View>(R.id.callPhoneIcon)

        click(callPhoneIcon) {
            call(context, srBean.tell)
        }
        click(chat) {
            val login = HxLogin()
            // The cast requires the view to be created with an Activity context.
            login.doHxLogin(context as Activity, userInfo, srBean.hx, srBean.name)
        }

        rv = findViewById(R.id.patient_information_rv)
        // Turned off so the list does not take part in nested scrolling on its own.
        rv.isNestedScrollingEnabled = false
        val adapter = PatientInfoRecyclerAdapter2(list)
        rv.adapter = adapter
    }

}
