/*
 * Inflates the farment4 layout and makes its open_home_doctor view start NewHomeDoctorActivity.
 * The fragment holds no state of its own.
 */
package com.elrivia.ui.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.NewHomeDoctorActivity;

/**
 * Fourth tab of MainHuActivity: the way into the records hub, NewHomeDoctorActivity.
 */
public class Farment4 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.farment4, container, false);
        rootView.findViewById(R.id.open_home_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is the hosting activity, which the fragment needs to be attached
                // to when the click arrives.
                startActivity(new Intent(getActivity(), NewHomeDoctorActivity.class));
            }
        });
        return rootView;
    }
}
