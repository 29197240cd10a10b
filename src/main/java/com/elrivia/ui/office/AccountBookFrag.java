/*
 * Shows the account-book screen. It inflates its layout, wires it through initiaView and then
 * notifies the hosting activity through AccountBookCallback. setTable and getTable both use the
 * fixed table name account_book, so the two must stay in step.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

public class AccountBookFrag extends OfficeBaseFrag {

    /**
     * Set in onAttach when the activity implements AccountBookCallback, and cleared in onDetach.
     */
    private AccountBookCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_book, container, false);
        initiaView(view);
        callback.onAccountBook();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (AccountBookCallback) activity;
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
        // The passed table argument is ignored; the bundle always gets account_book under the key
        // "table".
        bundle.putString("table", "account_book");
    }

    @Override
    protected String getTable() {
        return "account_book";
    }

    public interface AccountBookCallback{
        void onAccountBook();
    }
}
