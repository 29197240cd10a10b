/*
 * Hosts the family doctor screen. onCreate reads the launch extras, then initiaSubMenu hides the
 * sub menu and puts a PatientFileFrag, carrying the launch key, into the fragment container. A
 * keyword search runs the database lookup on a new thread, then returns to the UI thread to either
 * show a no-results dialog or swap in a SearchPatientFrag holding the results. That fragment goes
 * on the back stack, so going back returns to the file list.
 */
package com.elrivia.ui.homedoctor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elrivia.bean.PatientFileListBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragmentActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.patientfile.PatientFileFrag;
import com.elrivia.ui.homedoctor.patientfile.SearchPatientFrag;

/**
 * 家庭医生
 */
public class HomeDoctorActivity extends BaseFragmentActivity {
    private PatientFileFrag homeDoctorFrag;
    private String img_key;// 启动方传入的 key，转交给患者档案页

    private SearchPatientFrag searchPatientFrag;

    /**
     * A launch flag read from the extras; it stays false when no extras are given.
     */
    boolean isCilick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homedoctor);
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            // Both extras are optional; without a bundle, img_key stays null and is passed on as
            // null.
            img_key = bd.getString("key");
            isCilick = bd.getBoolean("isCilick");
        }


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
    protected void initiaSubMenu() {
        super.initiaSubMenu();

        subMenu.setVisibility(View.GONE);

        subMenu.setEnabled(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        homeDoctorFrag = null;
        homeDoctorFrag = new PatientFileFrag();

        Bundle bd = new Bundle();
        bd.putString("key", img_key);
        homeDoctorFrag.setArguments(bd);

        // replace removes any fragment already in the container, and this first fragment is not
        // added to the back stack.
        ft.replace(fragContainer.getId(), homeDoctorFrag);
        ft.commit();
    }


    /**
     * 搜索请求
     */
    @Override
    protected void searchByKeyWord(final String keyWord) {
        super.searchByKeyWord(keyWord);

        LoadingTip.showProgress(this, "正在搜索......");

        //获取搜索结果
        new Thread() {
            public void run() {
                final PatientFileListBean list = DbOperator.getInstance().searchPatient(keyWord);
                HomeDoctorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A size of zero or less counts as no results.
                        if (list.getSize() <= 0) {
                            DialogHelper.showConfirmDialog(HomeDoctorActivity.this, "没有相关搜索结果，请更换搜索关键词再试试！");
                        } else {


                            searchPatientFrag = null;
                            searchPatientFrag = new SearchPatientFrag();
                            Bundle bd = new Bundle();
                            bd.putSerializable("bean", list);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            searchPatientFrag.setArguments(bd);
                            FragmentHelper.setFragSwitchAnimation(ft);
                            // addToBackStack lets back return to the patient file list.
                            // commitAllowingStateLoss is used because this callback can arrive
                            // after the activity has saved its state, where a plain commit would
                            // throw.
                            ft.replace(HomeDoctorActivity.this.fragContainer.getId(), searchPatientFrag).addToBackStack(null).commitAllowingStateLoss();
                        }

                        // Dismissed in both branches, so the progress shows only while the search
                        // runs.
                        LoadingTip.dismissProgress();
                    }
                });
            }
        }.start();
    }


}
