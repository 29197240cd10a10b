package com.elrivia.ui.consulting

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R
import com.elrivia.ui.new_fragment.NewConsultationListFragment

class ConsultRecordsActivity : NiceActivity(R.layout.activity_simple_fragment) {

    override fun onBindView(savedInstanceState: Bundle?) {
        val fragmentManager: FragmentManager = supportFragmentManager

        var fragment: Fragment? = fragmentManager.findFragmentByTag(NewConsultationListFragment::class.java.canonicalName)
        if (null == fragment) {
            fragment = NewConsultationListFragment::class.java.newInstance() as Fragment
            fragment.arguments = Bundle()
                .apply {

                }
        }

        val transaction = fragmentManager.beginTransaction()

        fragmentManager.fragments.forEach {
            if (it != fragment) transaction.hide(it)
        }

        if (fragment.isAdded.not()) {
            transaction.add(
                R.id.frame_container,
                fragment,
                NewConsultationListFragment::class.java.canonicalName
            )
        } else {
            transaction.show(fragment)
        }
        transaction.commit()
    }
}
