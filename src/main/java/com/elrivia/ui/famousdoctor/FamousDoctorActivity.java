/*
 * Shows a screen that holds a single FamousDoctorFrag. After the base setup, initiaSubMenu hides
 * the inherited sub menu, puts the fragment into the inherited container with a switch animation,
 * and shows a custom action bar with a fixed title and a back image that closes the screen.
 */
package com.elrivia.ui.famousdoctor;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.comm.FragmentHelper;
import com.elrivia.ui.BaseFragmentActivity;
import com.elrivia.ui.R;

public class FamousDoctorActivity extends BaseFragmentActivity {

    private FamousDoctorFrag famousDoctorFrag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);



        // Both steps need the base_activity layout set above, and initiaSubMenu relies on the
        // inherited subMenu and fragContainer that the base class provides.
        initiaView();
        initiaSubMenu();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void initiaView() {
        super.initiaView(); }

    @Override
    protected void initiaSubMenu() {
        super.initiaSubMenu();
        // The sub menu is hidden and disabled, so it can neither be seen nor take touches.
        subMenu.setVisibility(View.GONE);
        subMenu.setEnabled(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        famousDoctorFrag = null;
        famousDoctorFrag = new FamousDoctorFrag();
        // The animation is set on the transaction before replace so that it applies to this
        // fragment swap.
        FragmentHelper.setFragSwitchAnimation(transaction);
        transaction.replace(fragContainer.getId(), famousDoctorFrag).commit();
        // The new_action bar is made visible here, with its title set and its left image wired to
        // finish the activity.
        View view = findViewById(R.id.new_action);
        view.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txt_title)).setText("医疗信息  就医服务");
        ImageView imgLeft = (ImageView) view.findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
