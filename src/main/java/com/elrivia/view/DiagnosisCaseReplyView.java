/*
 * A reply form for one diagnosis case, identified by mPid, with a text field, a signature image
 * and, on a first reply, a fee line and a received-payment checkbox. send checks the user's
 * integral balance on a first reply and then sendInternal validates the form and saves through
 * mReplyModel, or calls sendDirectly if the model already reports a save. On success the returned
 * number is used to load the full case through mCaseModel, whose result is handed to
 * OnSendSuccessListener, and the form is reset. The signature path lives in the image view's tag
 * and the user's price in the checkbox's tag; both models receive onCleared when the view leaves
 * the window.
 */
package com.elrivia.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.ui.homedoctor.diagnosiscase.DiagnosisCaseModel;
import com.elrivia.ui.homedoctor.diagnosiscase.DiagnosisCaseReplyModel;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;

import dao.NiceMedicalHistoryBean;

import java.util.List;

public class DiagnosisCaseReplyView extends LinearLayout implements View.OnClickListener {
    private final String mPid;
    private final DiagnosisCaseReplyModel mReplyModel = new DiagnosisCaseReplyModel();
    private final DiagnosisCaseModel mCaseModel = new DiagnosisCaseModel();

    private EditText mEtContent;
    private CheckBox mGatherChecker;
    private ImageView mIvSign;
    private TextView mTvFee;
    private OnSendSuccessListener mListener;
    /**
     * Drives both the integral check in send and the required payment confirmation in
     * sendInternal.
     */
    private boolean isFirstReply = false;

    public DiagnosisCaseReplyView(Context context, String pid) {
        super(context);
        this.mPid = pid;
        inflate(context, R.layout.item_diagnosis_case_send, this);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.linear_layout_bg);
        setOrientation(VERTICAL);
        mEtContent = findViewById(R.id.edit_diagnosis_case_reply);
        mGatherChecker = findViewById(R.id.checker_is_gathered);
        mIvSign = findViewById(R.id.iv_sign);
        // The stored signature path, empty when none was saved; loadSign records it as the image
        // tag that sendInternal later checks.
        String sign = (String) PreferencesUtil.get(getContext(), "DianZi_QianZhang", "");
        loadSign(mIvSign, sign);
        mIvSign.setOnClickListener(this);
        findViewById(com.calvono.publicframework.R.id.btn_send).setOnClickListener(this);
        mTvFee = findViewById(R.id.fee_desc_tv);
        String price = getPrice();
        // For example a price of "50" gives "指导服务费(50元)"; a null or blank price shows the label
        // without an amount.
        String feeDesc = StringUtils.isNullOrBlank(price) ? "指导服务费" : "指导服务费(" + price + "元)";
        mTvFee.setText(feeDesc);
        // The price rides on the checkbox tag so sendInternal can attach it as the other fee.
        mGatherChecker.setTag(price);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.calvono.publicframework.R.id.btn_send) {
            send();
        } else if (id == R.id.iv_sign) {
            showSignSelector(mIvSign);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mReplyModel.onCleared();
        mCaseModel.onCleared();
    }

    private String getPrice() {
        UserBean user = UserManager.INSTANCE.getUser();
        return user == null ? null : user.getPrice();
    }

    public void setFirstReply(boolean firstReply) {
        isFirstReply = firstReply;
        // INVISIBLE rather than GONE keeps the space these views take in the layout.
        mTvFee.setVisibility(firstReply ? View.VISIBLE : View.INVISIBLE);
        mGatherChecker.setVisibility(firstReply ? View.VISIBLE : View.INVISIBLE);
    }

    public void send() {
        if (isFirstReply) {
            IntegralHelper helper = new IntegralHelper();
            helper.obtain(new OkCallback<Integer>() {
                @Override
                public void onSuccess(@NonNull Integer integral) {
                    // A balance of -1000 or lower blocks the reply; -1000 is refused while -999
                    // proceeds.
                    if (integral.intValue() <= -1000) {
                        Toaster.toast(getContext(), "积分不足，无法回复");
                    } else {
                        sendInternal();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toaster.toast(getContext(), "发送失败");
                }
            });
        } else {
            sendInternal();
        }
    }

    private void sendInternal() {
        // Both outcomes dismiss the progress shown before each request.
        BaseModel.Callback<String> callback = new BaseModel.Callback<String>() {
            @Override
            public void onSuccess(@NonNull String number) {
                LoadingTip.dismissProgress();
                loadDiagnosisCase(number);
                // The form is cleared as soon as the send succeeds, without waiting for the case
                // load to finish.
                reset();
            }

            @Override
            public void onError(Throwable e) {
                LoadingTip.dismissProgress();
                Toaster.toast(getContext(), "发送失败");
            }
        };
        // When the model reports an earlier save, the form is neither read nor validated and
        // sendDirectly is used; reset clears this state after a successful send.
        if (mReplyModel.isSaved()) {
            LoadingTip.showProgress(getContext(), "正在发送...");
            mReplyModel.sendDirectly(callback);
            return;
        }
        String content = StringUtils.valueOf(mEtContent.getText());
        String price = StringUtils.valueOf(mGatherChecker.getTag());
        String sign = StringUtils.valueOf(mIvSign.getTag());
        // Checks run in order content, signature, payment confirmation, and each returns before
        // any progress is shown.
        if (StringUtils.isBlank(content)) {
            Toaster.toast(getContext(), "请输入回复内容");
            return;
        }
        if (StringUtils.isBlank(sign)) {
            showTipDialog(null, "您还未录入电子签名，前往录入电子签名", DianZiActivity.class);
            return;
        }
        if (isFirstReply && !mGatherChecker.isChecked()) {
            Toaster.toast(getContext(), "请确认已收款后再回复");
            return;
        }
        NiceMedicalHistoryBean bean = new NiceMedicalHistoryBean();
        bean.setMain_suit(content);
        bean.setSign(sign);
        // The fee is attached whenever the user's price is non-blank, whether or not this is a
        // first reply.
        if (StringUtils.isNotBlank(price)) {
            bean.setOther_fee(price);
        }
        LoadingTip.showProgress(getContext(), "正在发送...");
        // The first-reply flag is handed to the model before save so the save request can use it.
        mReplyModel.setFirstReply(isFirstReply);
        mReplyModel.save(bean, mPid, callback);
    }

    private void loadDiagnosisCase(String number) {
        mCaseModel.loadDiagnosisCase(number, new BaseModel.SimpleCallback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean bean) {
                // The listener is optional; without one the loaded case is dropped.
                if (mListener != null)
                    mListener.onSuccess(bean);
            }
        });
    }

    private void showSignSelector(final ImageView ivSign) {
        // Signatures are image files in the local signature folder; an empty list prompts the user
        // to record one instead.
        List<String> signList = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        if (signList.isEmpty()) {
            showTipDialog(null, "您还未录入电子签名，前往录入电子签名", DianZiActivity.class);
            return;
        }
        String currentAdvice = (String) PreferencesUtil.get(getContext(), "DianZi_QianZhang", "");
        DialogHelper.noticeRecyclerViewDialog(getContext(), signList, currentAdvice, new DialogHelper.SimpleNoticeDialogCallback() {
            @Override
            public void onClicked(Object advice) {
                // The choice becomes the new image and tag but is not written back to preferences.
                loadSign(ivSign, String.valueOf(advice));
            }
        });
    }

    private void loadSign(ImageView imageView, String sign) {
        GlideLoader.load(imageView, sign);
        // The tag, not the image, is what sendInternal reads as the signature.
        imageView.setTag(sign);
    }

    /**
     * When forButton is non-null, Cancel re-checks it; both callers here pass null. Confirm opens
     * intentClass from this view's context.
     */
    private void showTipDialog(final CompoundButton forButton, String message, final Class<? extends Activity> intentClass) {
        DialogUtils.alertDialog(getContext())
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        if (forButton != null)
                            forButton.setChecked(true);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        getContext().startActivity(new Intent(getContext(), intentClass));
                    }
                })
                .show();
    }

    /**
     * The signature tag and price tag are kept, so they carry over to the next reply.
     */
    private void reset() {
        mReplyModel.reset();
        mEtContent.setText(null);
        mGatherChecker.setChecked(false);
    }

    public void setOnSendSuccessListener(OnSendSuccessListener listener) {
        mListener = listener;
    }

    public interface OnSendSuccessListener {
        void onSuccess(NiceMedicalHistoryBean caseDetail);
    }
}
