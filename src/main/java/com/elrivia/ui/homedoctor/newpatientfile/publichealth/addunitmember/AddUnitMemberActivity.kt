/*
 * Hosts AddUnitMemberFragment inside the simple-fragment layout and hands it the UnitMember that
 * the caller passed under "editable". The member is re-wrapped with largeExtraOf and placed in the
 * fragment's arguments under the same key.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.bean.UnitMember

class AddUnitMemberActivity : NiceActivity(R.layout.activity_simple_fragment) {
    override fun onBindView(savedInstanceState: Bundle?) {
        // Adding only when the container is empty stops a second fragment from stacking on top of
        // the one the FragmentManager restores after recreation.
        if (supportFragmentManager.findFragmentById(R.id.frame_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frame_container, AddUnitMemberFragment().withBundle(
                    "editable" to intent.getLargeExtra<UnitMember>("editable").largeExtraOf()
                )).commit()
        }
    }

}
