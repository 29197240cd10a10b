package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

/**
 * Shows the medical-information screen. It inflates its layout, wires it through initiaView and
 * then notifies the activity through MedicalInfoCallback. setTable and getTable both use the fixed
 * table name medical_info, so keep them identical when changing either.
 */
public class MedicalInfoFrag extends OfficeBaseFrag {

    /**
     * Set in onAttach when the activity implements MedicalInfoCallback, and cleared in onDetach.
     */
    private MedicalInfoCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_info, container, false);
        initiaView(view);

        callback.onMedicalInfo();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (MedicalInfoCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    protected void setTable(Bundle bundle, String table) {
        // The table argument is ignored, and medical_info is always stored under the key "table".
        bundle.putString("table", "medical_info");
    }

    @Override
    protected String getTable() {
        return "medical_info";
    }

    public interface MedicalInfoCallback{
        void onMedicalInfo();
    }
}
