/*
 * Reply form for a diagnosis case, made of a content field, a cost field and a signature image.
 * The signature's file path is kept as the image view's tag, and the presenter reads all three
 * values through the getters. Send is delegated to the presenter. On success the new record id is
 * handed to the hosting DiagnosisCaseDetailActivity so it can add a page for it.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TextFormatter;

import java.util.List;

public class DiagnosisCaseReplyFragment extends BaseMvpFragment<DiagnosisCaseContract.ReplayPresenter>
        implements DiagnosisCaseContract.ReplayView {
    private EditText mEtContent;
    private EditText mEtCost;
    private ImageView mIvSign;
    /**
     * Must equal the "KEY_ID" string the reply presenter reads from the arguments.
     */
    static final String KEY_ID = "KEY_ID";


    public static DiagnosisCaseReplyFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        DiagnosisCaseReplyFragment fragment = new DiagnosisCaseReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_diagnosis_case_replay;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        this.mEtContent = findViewById(R.id.edit_diagnosis_case_content);
        this.mEtCost = findViewById(R.id.edit_diagnosis_case_cost);
        this.mIvSign = findViewById(R.id.image_doctor_signature);
        // Preselects the stored default signature path, or "" when none is stored, so the tag is
        // set from the start.
        loadSign(this.mIvSign, (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang",""));
        TextView title_first = findViewById(R.id.title_first);
        TextView title_sign = findViewById(R.id.title_sign);
        // Both labels keep their text but are passed through formatRequireText.
        title_first.setText(TextFormatter.formatRequireText(title_first.getText().toString()));
        title_sign.setText(TextFormatter.formatRequireText(title_sign.getText().toString()));
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        this.mIvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignSelector(mIvSign);
            }
        });
    }

    @Override
    public void onSendSuccess(String id) {
        //刷新会诊内容
        FragmentActivity activity = getActivity();
        // Only the detail activity can show the new reply, and under any other host a successful
        // send has no visible effect.
        if (activity instanceof DiagnosisCaseDetailActivity) {
            DiagnosisCaseDetailActivity detailActivity = (DiagnosisCaseDetailActivity) activity;
            detailActivity.addFragment(id);
        }
    }

    @Override
    public void showSignEmptyDialog() {
        DialogUtils.alertDialog(getActivity())
                .setTitle("提示")
                .setMessage("您还未录入电子签名，前往录入电子签名")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(requireContext(), DianZiActivity.class));
                    }
                })
                .show();
    }

    @Override
    public void send() {
        requirePresenter().send();
    }

    @Override
    public String getContent() {
        return mEtContent.getText().toString();
    }

    @Override
    public String getCost() {
        return mEtCost.getText().toString();
    }

    @Override
    public String getSign() {
        // Returns the path stored by loadSign, which is "" when no default signature exists and
        // nothing has been picked.
        return StringUtils.valueOf(mIvSign.getTag());
    }

    private void showSignSelector(final ImageView ivSign) {
        // Lists the signature images on storage, and when there are none it offers to record one
        // instead of opening an empty picker.
        List<String> data = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        if (data.isEmpty()) {
            showSignEmptyDialog();
            return;
        }

        // Passed to the picker as the initially highlighted choice.
        String defaultSign = (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", "");

        //选择签名
        DialogHelper.noticeRecyclerViewDialog(requireContext(), data, defaultSign
                , new DialogHelper.SimpleNoticeDialogCallback() {
                    @Override
                    public void onClicked(Object data) {
                        // The picked entry becomes both the shown image and the tag that getSign
                        // returns.
                        loadSign(ivSign, String.valueOf(data));
                    }
                });
    }

    private void loadSign(ImageView imageView, String filepath) {
        GlideLoader.load(imageView,filepath);
        // The path, not the image, is kept so that the model can upload that file on save.
        imageView.setTag(filepath);
    }
}
