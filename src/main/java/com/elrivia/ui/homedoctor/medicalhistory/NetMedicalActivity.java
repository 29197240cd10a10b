/*
 * Screen that hosts a PingTaiFragment in its frame container, with a static start helper that does
 * nothing when given a null context.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.new_fragment.PingTaiFragment;
import com.elrivia.utils.byme.FragmentUtils;

public class NetMedicalActivity extends BaseActivity {

    public static void start(Context context) {
        if (context == null) return;

        Intent intent = new Intent(context, NetMedicalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInState) {
        // An existing fragment in the container, for example one restored after recreation, is
        // reused so a second copy is not added on top.
        PingTaiFragment netMedicalFragment = (PingTaiFragment)getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (netMedicalFragment == null) {
            netMedicalFragment = PingTaiFragment.newInstance(null);
            FragmentUtils.addFragment(getSupportFragmentManager(), netMedicalFragment, R.id.frame_container);
        }
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_net_medical;
    }
}
