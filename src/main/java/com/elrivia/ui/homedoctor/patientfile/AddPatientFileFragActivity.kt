/*
 * Hosts either the add or the modify patient-record fragment in the container tihuan, chosen by
 * the intent's "type" extra (0 add, 1 modify, default 0). In add mode, a right-hand "save" text
 * calls save() on the held AddPatientFileFrag. In modify mode, the PatientFileBean from the "bean"
 * extra is passed to ModifyPatientFileFrag as its arguments. Back presses go to the add fragment
 * when it is showing; otherwise the activity finishes.
 */
package com.elrivia.ui.homedoctor.patientfile

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.bean.PatientFileBean
import com.calvono.publicframework.R

/**
 * 跳到 添加档案界面
 */
class AddPatientFileFragActivity: KotlinBaseActivity() {
    /**
     * Held so the save text in the title bar can call save(); it stays null outside mode 0, so the
     * safe call then does nothing.
     */
    private var addPatientFileFrag: AddPatientFileFrag? = null
    private var modifyPatientFileFrag: ModifyPatientFileFrag? = null
    override fun initData()  {
        // Any type other than 0 or 1 matches no branch, so no fragment is added and the title bar
        // is left as the layout sets it.
        when(intent.getIntExtra("type",0)) {
            0 -> {
                findViewById<TextView>(R.id.txt_title).text = "新添档案"
                val imgLeft = findViewById<ImageView>(R.id.img_left)
                imgLeft.visibility = View.VISIBLE
                imgLeft.setOnClickListener { onBackPressed() }
                val txtRight = findViewById<TextView>(com.elrivia.ui.R.id.txt_right)
                txtRight.visibility = View.VISIBLE
                txtRight.text = "保存"
                txtRight.setTextColor(resources.getColor(com.elrivia.ui.R.color.them_color))

                txtRight.setBackgroundResource(com.elrivia.ui.R.drawable.bac_ffffff_05)
                val dp6 = resources.getDimensionPixelSize(com.elrivia.ui.R.dimen.dp_6)
                txtRight.setPadding(dp6,dp6,dp6,dp6)

                txtRight.setOnClickListener {
                    addPatientFileFrag?.save()
                }
                addPatientFileFrag = AddPatientFileFrag()
                supportFragmentManager.beginTransaction()
                        .replace(com.elrivia.ui.R.id.tihuan, addPatientFileFrag as Fragment)
                        .addToBackStack(null)
                        .commit()
            }
            1 -> {
                findViewById<TextView>(R.id.txt_title).text = "修改档案"
                val imgLeft = findViewById<ImageView>(R.id.img_left)
                imgLeft.visibility = View.VISIBLE
                imgLeft.setOnClickListener { onBackPressed() }

                // The cast throws if the "bean" extra is missing or is not a PatientFileBean.
                val bean = intent.getSerializableExtra("bean") as PatientFileBean
                modifyPatientFileFrag = null
                modifyPatientFileFrag = ModifyPatientFileFrag()
                val bundle = Bundle()
                bundle.putSerializable("bean", bean)
                modifyPatientFileFrag?.arguments = bundle
                supportFragmentManager.beginTransaction()
                        .replace(com.elrivia.ui.R.id.tihuan, modifyPatientFileFrag as Fragment)
                        .addToBackStack(null)
                        .commit()
            }

        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(com.elrivia.ui.R.id.tihuan)
        // Only the add fragment handles back itself. The modify fragment, or an empty container,
        // finishes the activity directly. The superclass is never called, so the back-stack entry
        // added in initData is not popped by back.
        if(fragment is AddPatientFileFrag) {
            fragment.onBackPressed()
            return
        }
        finish()
    }

    override fun attachLayoutRes(): Int {
        return com.elrivia.ui.R.layout.addpatientfrag
    }
}
