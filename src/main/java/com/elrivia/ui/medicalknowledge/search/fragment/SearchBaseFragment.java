/*
 * Base for search-result fragments: startSearch stores the keyword in the protected keyWord field
 * for subclasses and then passes it to requestSearch, which each subclass implements.
 */
package com.elrivia.ui.medicalknowledge.search.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.elrivia.ui.medicalknowledge.search.InterfaceKeyWords;
import com.elrivia.utils.network.NetFragment;

public abstract class SearchBaseFragment extends NetFragment implements InterfaceKeyWords {
    private Activity activity;
    protected String keyWord;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is captured before the superclass's onCreate runs.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startSearch(String searchWord) {
        keyWord = searchWord;
        requestSearch(keyWord);
    }

    public abstract void requestSearch(String keyWords);




}
