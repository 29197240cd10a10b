/*
 * Shows the drug-purchase screen. It inflates its layout, wires it through initiaView and then
 * notifies the activity through BuyDrugsCallback. setTable and getTable both use the fixed table
 * name buy_drugs, so the two values must match.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

public class BuyDrugsFrag extends OfficeBaseFrag {

    /**
     * Assigned in onAttach when the activity implements BuyDrugsCallback, and reset to null in
     * onDetach.
     */
    private BuyDrugsCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_drugs, container, false);
        initiaView(view);
        callback.onBuyDrugs();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (BuyDrugsCallback) activity;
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
        // The incoming table argument is ignored; the bundle always gets buy_drugs under the key
        // "table".
        bundle.putString("table", "buy_drugs");
    }

    @Override
    protected String getTable() {
        return "buy_drugs";
    }

    public interface BuyDrugsCallback{
        void onBuyDrugs();
    }
}
