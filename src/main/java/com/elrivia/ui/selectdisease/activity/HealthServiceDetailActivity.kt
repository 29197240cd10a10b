/*
 * Shows one health service record. onPrepared asks HealthServiceModel to load the detail, and the
 * observer registered in onBindEvent passes each loaded ServiceRecord to setViewWithRecord.
 * setViewWithRecord fills the patient info list, the text fields and the reply area. The
 * DynamicLayout returned by getDynamicLayout is also wired so that tapping its error state calls
 * loadDetail again.
 */
package com.elrivia.ui.selectdisease.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.backgroundResource
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.setPadding
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.textColor
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.adapter.PatientInfoRecyclerAdapter2
import com.elrivia.ui.informationandservice.bean.PatientInfo
import com.elrivia.ui.selectdisease.bean.ServiceRecord
import com.elrivia.ui.selectdisease.model.HealthServiceModel
import com.elrivia.ui.selectdisease.view.Reply2View
import com.load.dynamiclayout.DynamicLayout

class HealthServiceDetailActivity : NiceViewModelActivity<HealthServiceModel>(R.layout.activity_health_service_detail) {

    override fun getDynamicLayout(): DynamicLayout? {
        return findViewById(R.id.dynamic_layout)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Turning off nested scrolling keeps the info list from dispatching its own nested scroll
        // events.
        findViewById<RecyclerView>(R.id.info_rv).isNestedScrollingEnabled = false
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.observeDetail(this) {
            setViewWithRecord(it)
        }
        // After a failed load, a tap on the error state repeats the same detail request, with no
        // new arguments or state.
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener(View.OnClickListener {
            viewModel.loadDetail()
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.loadDetail()
    }

    /**
     * Fills the screen from one record. A new PatientInfoRecyclerAdapter2 replaces any previous
     * adapter and is built from ten rows with ids "1" to "10". Each null field becomes an empty
     * string, and only the first four rows pass the extra true argument.
     */
    private fun setViewWithRecord(record: ServiceRecord) {
        findViewById<RecyclerView>(R.id.info_rv).adapter = PatientInfoRecyclerAdapter2(listOf(
                PatientInfo("1", record.name ?: "", "姓名", "请输入姓名", true),
                PatientInfo("2", record.sex?: "", "性别", "请输入性别", true),
                PatientInfo("3", record.age?: "", "年龄", "请输入年龄", true),
                PatientInfo("4", record.tell?: "", "电话", "请输入电话", true),
                PatientInfo("5", record.constitution?: "", "体质", "请输入体质"),
                PatientInfo("6", record.bloodType?: "", "血型", "请输入血型"),
                PatientInfo("7", record.address?: "", "地址", "请输入地址"),
                PatientInfo("8", record.allergy?: "", "过敏史", "请输入过敏史"),
                PatientInfo("9", record.personal?: "", "个人史", "请输入个人史"),
                PatientInfo("10", record.family?: "", "家族史", "请输入家族史")
        ))
        findViewById<AppCompatTextView>(R.id.content_tv).setString(record.health)
        findViewById<AppCompatTextView>(R.id.disease_tv).setString(record.disease)
        findViewById<AppCompatTextView>(R.id.needs_tv).setString(record.servicedemand)
        // Province and city are joined with a hyphen, so a province A and a city B show as "A-B".
        findViewById<AppCompatTextView>(R.id.region_tv).setString(record.province + "-" + record.city)
        findViewById<AppCompatTextView>(R.id.department_tv).setString(record.department)


        // With no replies, a centered text view on a green background shows a fixed message in
        // content_panel. Otherwise only the first entry of replayInfoList is shown, through
        // Reply2View.
        if (record.replayInfoList.isNullOrEmpty()) {
            findViewById<LinearLayoutCompat>(R.id.content_panel).addView((AppCompatTextView(this).apply {
                setString("暂无回复")
                textColor = Color.WHITE
                textSize = 18f
                setPadding(context.getDimensionPixelSize(R.dimen.dp_12))
                gravity = Gravity.CENTER
                backgroundResource = R.drawable.button_green
            }))
        } else {
            findViewById<LinearLayoutCompat>(R.id.content_panel).addView(Reply2View(this, rBean = record.replayInfoList.first()))
        }
    }

    override val viewModel: HealthServiceModel by viewModels()
}
