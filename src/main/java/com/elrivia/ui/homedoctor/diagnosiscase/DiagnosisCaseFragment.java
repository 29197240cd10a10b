/*
 * Shows one diagnosis case entry in a fragment; the presenter, started from onBindData, calls back
 * into showDiagnosisCase and showPatientFile to fill the layout. Entries flagged JKB show the
 * patient's problem and file. Other entries show the reply description and signature, plus the
 * cost and payment QR codes when they carry a cost. The QR section is redrawn on every resume and
 * after a case is shown, using local QR image files, sample images from the server or an empty
 * placeholder. Two buttons switch the host activity to the addition fragment or open
 * PayCodeActivity.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.ui.paycode.PayCodeActivity;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.StringUtils;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.File;
import java.util.List;

public class DiagnosisCaseFragment extends BaseMvpFragment<DiagnosisCaseContract.Presenter>
        implements DiagnosisCaseContract.View {

    static final String KEY_ID = "KEY_ID";
    static final String KEY_PATIENT = "KEY_PATIENT";

    /**
     * Packs the case id and the record file (as a Parcelable) into the arguments, so they are kept
     * when the fragment is recreated.
     */
    public static DiagnosisCaseFragment newInstance(String id, RecordFileBean bean) {

        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putParcelable(KEY_PATIENT, bean);

        DiagnosisCaseFragment fragment = new DiagnosisCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.btn_add_diagnosis_case_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Acts only when hosted by DiagnosisCaseDetailActivity; in any other activity the
                // tap is ignored.
                if (activity instanceof DiagnosisCaseDetailActivity) {
                    ((DiagnosisCaseDetailActivity) activity).switchAdditionFragment();
                }
            }
        });

        findViewById(R.id.btn_add_payment_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireContext(), PayCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        requirePresenter().start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the QR files on each resume, for example after returning from PayCodeActivity.
        showPaymentQRCodeView();
    }

    /**
     * Used for JKB entries: shows the patient file panel and hides the cost and payment sections.
     */
    private void showProblemDetailView() {
        findViewById(R.id.pf_problem).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_diagnosis_case_cost).setVisibility(View.GONE);
        findViewById(R.id.layout_diagnosis_case_payment).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_status_name)).setText("病情及咨询问题");
    }

    private void showApplyDetailView() {
        findViewById(R.id.pf_problem).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_status_name)).setText("回复文字描述");
    }

    private void showPaymentQRCodeView() {
        // Skipped before the presenter reports the view is ready, and for JKB cases, which never
        // show payment.
        if (!requirePresenter().isPrepared() || requirePresenter().isFromJKB()) {
            return;
        }

        ImageView ivWeixinCode = (ImageView) findViewById(R.id.iv_weixin_qrcode);
        ImageView ivZhifubaoCode = (ImageView) findViewById(R.id.iv_zhifubao_qrcode);

        File weixinFile = new File(URLConfig.Weixin_loc_jpg);
        File zhifubaoFile = new File(URLConfig.Zhifubao_loc_jpg);

        // One existing file is enough to show the section; both images are then loaded without
        // cache, so a replaced file is shown fresh.
        if (weixinFile.exists() || zhifubaoFile.exists()) {
            findViewById(R.id.layout_payment_qrcode).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_payment_empty).setVisibility(View.GONE);

            GlideLoader.loadNoCache(ivWeixinCode, weixinFile);
            GlideLoader.loadNoCache(ivZhifubaoCode, zhifubaoFile);
        } else {
            // With no local files, a sample record shows fixed images from the server instead of
            // the empty placeholder.
            if (requirePresenter().getRecordFile().isSample()) {
                findViewById(R.id.layout_payment_qrcode).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_payment_empty).setVisibility(View.GONE);

                GlideLoader.loadNoCache(ivWeixinCode, "http://clinic-server.example/image/wxewm.jpg");
                GlideLoader.loadNoCache(ivZhifubaoCode, "http://clinic-server.example/image/zfbewm.jpg");
            } else {
                findViewById(R.id.layout_payment_qrcode).setVisibility(View.GONE);
                findViewById(R.id.layout_payment_empty).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isPrepared() {
        // True only while the fragment's view exists.
        return getView() != null;
    }

    @Override
    public void showPatientFile(RecordFileBean recordFile) {
        PatientFileView pf = (PatientFileView) findViewById(R.id.pf_problem);
        pf.setData(recordFile);
    }

    @Override
    public void showDiagnosisCase(NiceMedicalHistoryBean bean) {
        if (bean.isFromJKB()) {
            showProblemDetailView();
        } else {
            showApplyDetailView();
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(bean.getMain_suit());

        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(Utils.formatDate(bean.getTimeLongValue()));
        // Cost and payment appear only for non-JKB entries that report a cost, and
        // showPaymentQRCodeView then fills the QR images.
        if (!bean.isFromJKB() && bean.hasCost()) {
            findViewById(R.id.layout_diagnosis_case_cost).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_diagnosis_case_payment).setVisibility(View.VISIBLE);

            TextView tvCost = (TextView) findViewById(R.id.tv_diagnosis_case_cost);
            tvCost.setText(bean.getCost());

            showPaymentQRCodeView();
        } else {
            findViewById(R.id.layout_diagnosis_case_cost).setVisibility(View.GONE);
            findViewById(R.id.layout_diagnosis_case_payment).setVisibility(View.GONE);
        }

        // The pic field holds comma-separated image entries; when it yields none, the grid's
        // visibility is left unchanged.
        List<String> imageList = StringUtils.split(bean.getPic(), ",");
        if (!imageList.isEmpty()) {
            GridView gridView = (GridView) findViewById(R.id.grid_photo_view);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ShowImageAdapter(getContext(), imageList));
        }

        if (!bean.isFromJKB()) {
            ImageView ivSign = (ImageView) findViewById(R.id.iv_sign);
            GlideLoader.load(ivSign, bean.getSign());
            ivSign.setVisibility(View.VISIBLE);
        }

        // The bottom bar is revealed only after a case has been bound.
        findViewById(R.id.layout_bottom_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_diagnosis_case;
    }
}
