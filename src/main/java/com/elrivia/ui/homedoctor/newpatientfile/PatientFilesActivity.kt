package com.elrivia.ui.homedoctor.newpatientfile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.healthexam.HealthExamTabFragment
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.HealthTabFragment

/**
 * The patient files of the home screen's doctor entries: key "13" (the health-exam doctor) shows
 * the health-exam tabs, any other key (the family doctor, "12") the chronic-disease tabs.
 */
class PatientFilesActivity : NiceActivity(R.layout.activity_simple_fragment) {

    companion object {
        @JvmStatic
        fun start(context: Context, key: String) {
            context.startActivity(Intent(context, PatientFilesActivity::class.java).putExtra("key", key))
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        val tag = intent.getStringExtra("key")
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = if ("13" == tag) HealthExamTabFragment() else HealthTabFragment()
            supportFragmentManager.beginTransaction().add(R.id.frame_container, fragment, tag).commit()
        }
    }
}
