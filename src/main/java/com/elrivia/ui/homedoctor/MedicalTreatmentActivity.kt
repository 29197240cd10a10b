/*
 * Hosts two fragments in R.id.frameLayout and switches between them with a RadioGroup: radio_left
 * shows XYMedicalTreatmentFragment and radio_right shows ZYMedicalTreatmentFragment. Each switch
 * opens a new transaction, hides whichever fragments exist, adds the target only the first time it
 * is needed, then shows it and commits. Both fragments therefore stay attached while hidden
 * instead of being recreated. The transaction field is shared by onCreate, the listener and
 * hideFragment, so hideFragment must run after beginTransaction and before commit. The KotlinMvpTo
 * callbacks have empty bodies.
 */
package com.elrivia.ui.homedoctor

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.elrivia.base.KotlinMvpTo
import com.elrivia.ui.BaseActivity
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.patientfile.PatientFileFrag

class MedicalTreatmentActivity : BaseActivity(), KotlinMvpTo {


    private var xy: XYMedicalTreatmentFragment? = null
    private var zy: ZYMedicalTreatmentFragment?=null
    private var homeDoctorFrag: PatientFileFrag? = null
    /**
     * Holds the transaction that hideFragment writes into; a committed transaction cannot be
     * reused, so a fresh one is begun before every switch.
     */
    private var transaction: FragmentTransaction? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.medical_treatent_act)

        val tv_title:TextView = findViewById<View>(com.calvono.publicframework.R.id.txt_title) as TextView
        tv_title.setText("智能诊疗")
        val img_left:ImageView = findViewById<View>(com.calvono.publicframework.R.id.img_left) as ImageView
        img_left.setVisibility(View.VISIBLE)
        img_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        val radioGroup:RadioGroup = findViewById<RadioGroup>(R.id.radiogroup)
        // The check happens before the listener is attached, so it does not fire the listener;
        // onCreate shows xy itself below.
        radioGroup.check(R.id.radio_left)


        val fragmentManager = supportFragmentManager
        // Reuse fragments the manager restored after recreation instead of adding new copies.
        xy = fragmentManager.fragments.filterIsInstance<XYMedicalTreatmentFragment>().firstOrNull()
        // A restored zy is hidden by hideFragment below and shown again only when radio_right is
        // chosen.
        zy = fragmentManager.fragments.filterIsInstance<ZYMedicalTreatmentFragment>().firstOrNull()
        transaction = fragmentManager.beginTransaction()
        if (xy == null) {
            xy = XYMedicalTreatmentFragment()
            transaction?.add(R.id.frameLayout,xy!!)
        }
        // Also hides a restored zy, so that only xy is visible at start.
        hideFragment()
        transaction?.show(xy!!)
        transaction?.commit()

        val radioGroup1:RadioGroup = findViewById<RadioGroup>(R.id.radiogroup)
        radioGroup1.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                transaction = fragmentManager.beginTransaction()
                hideFragment()
                // Any other checkedId falls through, leaving both fragments hidden when the
                // transaction commits.
                when (checkedId) {
                    R.id.radio_left -> {
                        if (xy == null) {
                            xy = XYMedicalTreatmentFragment()
                            transaction?.add(R.id.frameLayout, xy!!)
                        }
                        transaction?.show(xy!!)
                    }
                    R.id.radio_right -> {
                        if (zy == null) {
                            zy = ZYMedicalTreatmentFragment()
                            transaction?.add(R.id.frameLayout, zy!!)
                        }
                        transaction?.show(zy!!)
                    }
                }
                transaction?.commit()
            }
        })
    }

    /**
     * Adds a hide for each fragment created so far to the current transaction; a null fragment is
     * skipped, and nothing happens until the caller commits.
     */
    private fun hideFragment() {
        if (xy != null) {
            transaction?.hide(xy!!)
        }
        if (zy != null){
            transaction?.hide(zy!!)
        }
    }


    override fun onSuccess(flag: Int, obj: String) {
    }

    override fun onError(flag: Int, message: String) {
    }

}
