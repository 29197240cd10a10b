/*
 * A fragment that shows one prescription form in three modes: writing a new one to send, viewing
 * one that was sent, and viewing a received one to pass or refuse. The view is bound in
 * onBindView, and only then is the presenter started, because every Contract view method reads the
 * fields bound there. showRecipe picks the mode. The getters hand the form values back through the
 * Contract when the send, pass or refuse buttons call into the presenter. Signature images keep
 * their file path in the view's default tag and an "empty" marker in tag_extra, and onResume uses
 * that marker to reload the saved signature after the user returns from the signature screen.
 */
package com.elrivia.ui.consulting.recipe;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.base.TitleBarHelper;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.RecipeRecordBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.sys.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the Contract view and as the single click listener; every control registered with this
 * is routed through onClick by view id.
 */
public class RecipeDetailFragment extends BaseMvpFragment<Contract.RecipeDetailPresenter> implements Contract.RecipeDetailView,View.OnClickListener{

    /**
     * Argument keys; edit stores only KEY_TARGET_USR and detail stores only KEY_ID, so at most one
     * is present in a given instance.
     */
    public static final String KEY_ID = "ARG_ID";
    public static final String KEY_TARGET_USR = "KEY_TARGET_USR";

    /**
     * Mode flags for showRecipe. Edit mode unlocks the inputs and shows the send button. Send
     * detail can show a refusal reason and a resend button. Receive detail shows the pass and
     * refuse controls while the record is pending.
     */
    public static final int SHOW_EDIT = 0x00;
    public static final int SHOW_SEND_DETAIL = 0x01;
    public static final int SHOW_RECEIVE_DETAIL = 0x02;


    private TitleBarHelper mTitleHelper;
    private TextView mTvTip;
    private TextView mTvNumber;
    private ImageView mIvCheckState;
    private EditText mEtName;
    private EditText mEtAge;
    private EditText mEtOffice;
    private EditText mEtDiagnose;
    private EditText mEtAllergy;
    private EditText mEtRp;
    private RadioGroup mGroupSex;
    private RadioButton mRdMan;
    private RadioButton mRdWoman;

    private TextView mTvSendDate;
    private ImageView mIvSendSign;

    /**
     * These labels are enabled only for a passed record (status 1) or for a pending record viewed
     * by the receiver; otherwise they keep the state given by the layout.
     */
    private TextView mTvCheckDate;
    private ImageView mIvCheckSign;
    private TextView mTvCheckSignLabel;
    private TextView mTvCheckDateLabel;

    /**
     * Builds a fragment for writing a new prescription for the given user, with no record id.
     */
    public static RecipeDetailFragment edit(String targetUsr){
        Bundle bundle = new Bundle();
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        bundle.putString(KEY_TARGET_USR, targetUsr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment for an existing record, identified only by its id.
     */
    public static RecipeDetailFragment detail(String id){
        Bundle bundle = new Bundle();
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        bundle.putString(KEY_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_recipe_detail;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        // The title bar id comes from the R class of another package, not from this app's R.
        View view = findViewById(com.calvono.publicframework.R.id.title_bar);
        mTitleHelper = new TitleBarHelper(view).setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.finishActivityOnFragment(RecipeDetailFragment.this);
            }
        });
        mTvNumber = (TextView) findViewById(R.id.recipe_detail_number);
        mIvCheckState = (ImageView) findViewById(R.id.recipe_detail_check_state_image);
        mTvTip = (TextView) findViewById(R.id.recipe_detail_tip_text);
        mEtName = (EditText)findViewById(R.id.recipe_detail_name_edit);
        mEtAge = (EditText)findViewById(R.id.recipe_detail_age_edit);
        mEtOffice = (EditText)findViewById(R.id.recipe_detail_admin_office_edit);
        mEtDiagnose = (EditText)findViewById(R.id.recipe_detail_diagnose_edit);
        mEtAllergy = (EditText)findViewById(R.id.recipe_detail_allergy_edit);
        mEtRp = (EditText)findViewById(R.id.recipe_detail_edit);

        mIvSendSign = (ImageView) findViewById(R.id.recipe_detail_send_sign_image);
        mIvCheckSign = (ImageView) findViewById(R.id.recipe_detail_check_sign_image);
        mTvSendDate = (TextView) findViewById(R.id.recipe_detail_send_date_text);
        mTvCheckDate = (TextView) findViewById(R.id.recipe_detail_check_date_text);

        mTvCheckSignLabel = (TextView) findViewById(R.id.recipe_detail_check_sign_label);
        mTvCheckDateLabel = (TextView) findViewById(R.id.recipe_detail_check_date_label);

        mGroupSex = (RadioGroup) findViewById(R.id.recipe_detail_sex_group);
        mRdMan = (RadioButton) findViewById(R.id.radio_man);
        mRdWoman = (RadioButton) findViewById(R.id.radio_woman);

        // Must stay after every findViewById above, since the presenter may call back into view
        // methods that dereference these fields.
        requirePresenter().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_man:
                mGroupSex.check(R.id.radio_man);
                break;
            case R.id.text_woman:
                mGroupSex.check(R.id.radio_woman);
                break;
            case R.id.recipe_detail_send_btn:
                requirePresenter().sendRecipe();
                break;
            case R.id.recipe_detail_send_again_btn:
                // Resend shows the presenter's current record again in SHOW_EDIT mode. This
                // re-enables the inputs, re-adds the red asterisks and keeps the old values as the
                // starting content.
                if(requirePresenter().getData() != null){
                    showRecipe(SHOW_EDIT, requirePresenter().getData());
                }
                break;
            case R.id.recipe_detail_check_refuse_btn:
                showRefuseDialog();
                break;
            case R.id.recipe_detail_check_pass_btn:
                // Pass first asks for confirmation by swapping in the cancel and confirm pair;
                // only the confirm button submits status 1, with no remark.
                switchPassControlsView(true);
                break;
            case R.id.recipe_detail_check_pass_cancel_btn:
                switchPassControlsView(false);
                break;
            case R.id.recipe_detail_check_pass_ok_btn:
                requirePresenter().checkRecipe(1, null);
                break;
            case R.id.recipe_detail_check_sign_image:
                showSignSelectorDialog(mIvCheckSign);
                break;
            case R.id.recipe_detail_send_sign_image:
                showSignSelectorDialog(mIvSendSign);
                break;
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker is "empty" only after loadSign ran with an empty path. String.valueOf turns a
        // missing tag into "null", so images never loaded through loadSign are skipped here.
        if ("empty".equals(String.valueOf(mIvSendSign.getTag(R.id.tag_extra)))){
            loadSign(mIvSendSign, (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", ""));
        }

        if ("empty".equals(String.valueOf(mIvCheckSign.getTag(R.id.tag_extra)))){
            loadSign(mIvCheckSign, (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", ""));
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleHelper.setTitle(title);
    }

    @Override
    public void showRecipe(int flag, RecipeRecordBean bean) {
        setupEditViews(flag);
        setupControlViews(flag, bean);
        setViewsDefaults(flag, bean);
    }

    @Override
    public void showSignEmptyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("提示");
        builder.setMessage("您还未录入电子签名，是否前往录入电子签名");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoSignActivity();
            }
        });
        builder.setNegativeButton("取消", null).show();
    }

    @Override
    public String getName() {
        return mEtName.getText().toString();
    }

    @Override
    public int getCheckedSexId() {
        return mGroupSex.getCheckedRadioButtonId();
    }

    @Override
    public String getAge() {
        return mEtAge.getText().toString();
    }

    @Override
    public String getOffice() {
        return mEtOffice.getText().toString();
    }

    @Override
    public String getDiagnose() {
        return mEtDiagnose.getText().toString();
    }

    @Override
    public String getAllergy() {
        return mEtAllergy.getText().toString();
    }

    @Override
    public String getRpContent() {
        return mEtRp.getText().toString();
    }

    /**
     * Returns the path from the last loadSign call on this image, or null if loadSign never ran;
     * images drawn straight through GlideLoader, as in setViewsDefaults, do not change this tag.
     */
    @Override
    public String getSendSign() {
        return (String) mIvSendSign.getTag();
    }

    @Override
    public String getCheckSign() {
        return (String) mIvCheckSign.getTag();
    }

    @Override
    public void gotoSignActivity() {
        startActivity(new Intent(requireContext(), DianZiActivity.class));
    }

    @Override
    public void finish() {
        FragmentUtils.finishActivityOnFragment(RecipeDetailFragment.this);
    }

    /**
     * Fills text, dates, signatures and the status icon. In edit mode it also prepares a fresh
     * send signature and the tappable sex labels.
     */
    private void setViewsDefaults(int flag, RecipeRecordBean bean){
        if (flag == SHOW_EDIT){
            mTitleHelper.setTitle("发处方单");
            mIvCheckState.setVisibility(View.INVISIBLE);
            mTvSendDate.setText(DateUtils.format(new Date(), "yyyy年MM月dd日"));
            // Loads the signature path saved under the preference key, so a sender who has
            // recorded one gets it prefilled.
            loadSign(mIvSendSign, (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", ""));
            mIvSendSign.setOnClickListener(this);
            mTvSendDate.setOnClickListener(this);

            TextView man = (TextView) findViewById(R.id.text_man);
            TextView woman = (TextView) findViewById(R.id.text_woman);
            man.setOnClickListener(this);
            woman.setOnClickListener(this);
        }
        // A null bean means a blank new form, so only the edit-mode setup above applies.
        if (bean != null){
            mTvNumber.setText(String.format(Locale.getDefault(),"处方编号：%s",bean.getNumber()));
            mEtName.setText(bean.getName());
            mEtAge.setText(bean.getAge());
            mEtOffice.setText(ObjectUtils.checkNotNull(bean.getAdminOffice(), " "));
            mEtDiagnose.setText(bean.getDiagnose());
            mEtAllergy.setText(ObjectUtils.checkNotNull(bean.getAllergy(), " "));
            mEtRp.setText(bean.getContent());
            // Any sex value other than "男" checks the woman button, null included.
            mGroupSex.check("男".equals(bean.getSex()) ? R.id.radio_man : R.id.radio_woman);
            mTvSendDate.setText(bean.getSendTime());
            GlideLoader.load(mIvSendSign, bean.getSendSign());
            // A refused record (status 2), or one being edited again, shows no receiver signature
            // or date.
            if (flag != SHOW_EDIT && bean.getStatus() != 2){
                GlideLoader.load(mIvCheckSign, bean.getReceiveSign());
                mTvCheckDate.setText(bean.getReceiveTime());
            }

            // Whenever a bean exists, the status icon is shown again, even in edit mode where it
            // was just hidden; for example, resending a refused record keeps the refused icon.
            mIvCheckState.setVisibility(View.VISIBLE);
            switch (bean.getStatus()){
                case 1:
                    GlideLoader.load(mIvCheckState, R.drawable.ic_check_pass);
                    mTvCheckSignLabel.setEnabled(true);
                    mTvCheckDateLabel.setEnabled(true);
                    break;
                case 2:
                    GlideLoader.load(mIvCheckState, R.drawable.ic_check_refused);
                    break;
                case 0:
                    GlideLoader.load(mIvCheckState, R.drawable.ic_check_pending);
                    // Only the receiver of a pending record gets a tappable check signature with
                    // the entry hint and the enabled labels.
                    if (flag == SHOW_RECEIVE_DETAIL){
                        showSignHint(mIvCheckSign,true);
                        mTvCheckSignLabel.setEnabled(true);
                        mTvCheckDateLabel.setEnabled(true);
                        mIvCheckSign.setOnClickListener(this);
                    }
                    break;
                default:break;
            }

        }

        // The tip shows only while editing and the record number only in detail modes; the tip
        // text gets its asterisk through the same highlighting as the field labels.
        mTvTip.setVisibility(flag == SHOW_EDIT ? View.VISIBLE : View.INVISIBLE);
        mTvNumber.setVisibility(flag == SHOW_EDIT ? View.INVISIBLE : View.VISIBLE);
        mTvTip.setText(createHighlightText(mTvTip.getText().toString()));

        // The confirm buttons get listeners in every mode; they only matter once
        // switchPassControlsView reveals them.
        Button pass_cancel = (Button) findViewById(R.id.recipe_detail_check_pass_cancel_btn);
        Button pass_ok = (Button) findViewById(R.id.recipe_detail_check_pass_ok_btn);
        pass_cancel.setOnClickListener(this);
        pass_ok.setOnClickListener(this);
    }

    /**
     * Views not handled here keep the visibility set in the layout, so the check controls and the
     * resend area stay as the layout defines them unless a case below changes them.
     */
    private void setupControlViews(int flag, RecipeRecordBean bean){
        //控件
        Button send = (Button) findViewById(R.id.recipe_detail_send_btn);
        View checkControls = findViewById(R.id.recipe_detail_check_controls_view);
        Button refuse = (Button) findViewById(R.id.recipe_detail_check_refuse_btn);
        Button pass = (Button) findViewById(R.id.recipe_detail_check_pass_btn);
        View refuseView = findViewById(R.id.recipe_detail_refused_state_view);
        TextView refuseReason = (TextView) findViewById(R.id.recipe_detail_refuse_reason_text);
        Button sendAgain = (Button) findViewById(R.id.recipe_detail_send_again_btn);

        if (flag == SHOW_EDIT){
            refuseView.setVisibility(View.INVISIBLE);
            send.setVisibility(View.VISIBLE);
            send.setOnClickListener(this);
        }else if (bean != null){
            int status = bean.getStatus();
            // The receiver can act only on a pending record (status 0); passed or refused records
            // stay read-only.
            if (flag == SHOW_RECEIVE_DETAIL && status == 0){
                //接收到的
                checkControls.setVisibility(View.VISIBLE);
                refuse.setOnClickListener(this);
                pass.setOnClickListener(this);
            }
            // The sender of a refused record sees the remark as the reason and can resend.
            if (flag == SHOW_SEND_DETAIL && status == 2){
                //被拒绝的
                refuseView.setVisibility(View.VISIBLE);
                refuseReason.setText(String.format(Locale.getDefault(), "拒绝原因：%s", bean.getRemark()));
                sendAgain.setOnClickListener(this);
            }
        }

    }

    private void setupEditViews(int flag){
        //是否可编辑
        setViewsEnabled(flag == SHOW_EDIT);
        //可编辑时把"*"标红，否则去掉末尾字符
        ArrayList<View> outList = new ArrayList<>();
        // Labels are found by a shared content description rather than by id, so any TextView
        // tagged with that string takes part.
        findViewsWithText(outList, getString(R.string.des_dynamic_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : outList){
            TextView textView = (TextView) v;
            String origin = textView.getText().toString();

            if (flag == SHOW_EDIT){
                textView.setText(createHighlightText(origin));
            }else {
                // Assumes each tagged label ends with the asterisk, so a label "Name*" becomes
                // "Name"; running detail mode twice on the same labels would cut one more
                // character.
                StringBuilder builder = new StringBuilder(origin);
                builder.deleteCharAt(origin.length() - 1);
                textView.setText(builder);
            }
        }
    }

    /**
     * The radio buttons are locked too; the text labels next to them only get click listeners in
     * edit mode, so they cannot change the sex in detail modes.
     */
    private void setViewsEnabled(boolean enabled){
        mEtName.setEnabled(enabled);
        mEtAge.setEnabled(enabled);
        mEtOffice.setEnabled(enabled);
        mEtDiagnose.setEnabled(enabled);
        mEtAllergy.setEnabled(enabled);
        mEtRp.setEnabled(enabled);
        mRdMan.setEnabled(enabled);
        mRdWoman.setEnabled(enabled);
    }

    /**
     * Swaps the refuse/pass pair for the cancel/confirm pair. Only entering check mode reveals the
     * check signature and date; cancelling leaves them filled.
     */
    private void switchPassControlsView(boolean isCheckMode){
        Button refuse = (Button) findViewById(R.id.recipe_detail_check_refuse_btn);
        Button pass = (Button) findViewById(R.id.recipe_detail_check_pass_btn);
        Button pass_cancel = (Button) findViewById(R.id.recipe_detail_check_pass_cancel_btn);
        Button pass_ok = (Button) findViewById(R.id.recipe_detail_check_pass_ok_btn);
        if (isCheckMode){
            refuse.setVisibility(View.GONE);
            pass.setVisibility(View.GONE);
            pass_cancel.setVisibility(View.VISIBLE);
            pass_ok.setVisibility(View.VISIBLE);

            showCheckSignWithAnim();
        }else {
            refuse.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);
            pass_cancel.setVisibility(View.GONE);
            pass_ok.setVisibility(View.GONE);
        }
    }

    private void showCheckSignWithAnim(){
        AnimatorSet animatorSet = new AnimatorSet();
        // Fills and animates the signature only when the image has no drawable, so a signature
        // already shown is not replaced.
        if (mIvCheckSign.getDrawable() == null){
            loadSign(mIvCheckSign, (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", ""));
            // The image slides up from its own height to its resting place while fading in.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(mIvCheckSign, "translationY",mIvCheckSign.getHeight(), 0f),
                    ObjectAnimator.ofFloat(mIvCheckSign, "alpha", 0f, 1f)
            );
        }
        if (TextUtils.isEmpty(mTvCheckDate.getText())){
            mTvCheckDate.setText(DateUtils.format(new Date(), "yyyy年MM月dd日"));
            // The date uses the signature image's height as its offset; no order is set between
            // the two playTogether groups, so all added animations start together.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(mTvCheckDate, "translationY",mIvCheckSign.getHeight(), 0f),
                    ObjectAnimator.ofFloat(mTvCheckDate, "alpha", 0f, 1f)
            );
        }
        // Nothing to reveal means both were already filled, so the set is not started; otherwise
        // the 800 ms duration applies to every child.
        if (!animatorSet.getChildAnimations().isEmpty()){
            animatorSet.setDuration(800);
            animatorSet.start();
        }
    }

    private void showRefuseDialog(){
        View popupView = View.inflate(getActivity(), R.layout.dialog_recipe_check_remark_input, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The popup is 80% of the screen width, for example 864 px on a 1080 px wide display.
        final PopupWindow popupWindow = new PopupWindow(popupView, metrics.widthPixels * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the reason field can take keyboard input and the popup can be dismissed by
        // outside touches or back.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//pop 消失时回复屏幕原来亮度
                setWindowAlpha(1f);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText inputEditText = (EditText) popupView.findViewById(R.id.input_edit);
        final View cancelView = popupView.findViewById(R.id.common_dialog_cancle);
        final View okView = popupView.findViewById(R.id.common_dialog_ok);

        //按钮事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with an empty reason shows a toast and keeps the popup open; a
                // non-empty reason dismisses it and submits status 2 with that text.
                if (v == cancelView) {//取消按钮
                    popupWindow.dismiss();
                } else {
                    String input = inputEditText.getText().toString();
                    if (TextUtils.isEmpty(input)) {
                        toast("请输入拒绝理由");
                        return;
                    }

                    popupWindow.dismiss();
                    requirePresenter().checkRecipe(2, input);
                }
            }
        };
        cancelView.setOnClickListener(listener);
        okView.setOnClickListener(listener);

        //在屏幕中央显示
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        // Dims the host window to half opacity while the popup is up; the dismiss listener sets it
        // back to 1.
        setWindowAlpha(0.5f);

        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            // Toggles the soft keyboard so the reason can be typed right away; the window's resize
            // mode keeps the popup above it.
            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Null checks cover a fragment detached from its activity, for example when the popup is
     * dismissed late.
     */
    private void setWindowAlpha(float alpha){
        Activity activity = getActivity();
        if (activity != null){
            Window window = activity.getWindow();
            if (window != null){
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alpha;
                window.setAttributes(params);
            }
        }
    }

    private void showSignSelectorDialog(final ImageView target){
        String select = (String) PreferencesUtil.get(requireContext(), "DianZi_QianZhang", "");
        // Lists the signature images stored in the local signature directory; an empty list sends
        // the user to record one instead of opening an empty picker.
        List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        if (list.isEmpty()){
            gotoSignActivity();
        }else {
            if (!TextUtils.isEmpty(select)){
                int index = list.indexOf(select);
                // Moves the saved signature to the front of the list; index 0 is already first and
                // -1 means it is not on disk, so both are left alone.
                if (index > 0){
                    Collections.swap(list, 0, index);
                }
            }
            DialogHelper.noticeRecyclerViewDialog(requireContext(), list, select, new DialogHelper.SimpleNoticeDialogCallback() {
                @Override
                public void onClicked(Object data) {
                    // The chosen path goes through loadSign, which updates the tags read by the
                    // getters; the saved preference is not changed here.
                    loadSign(target, String.valueOf(data));
                }
            });
        }
    }

    /**
     * Text size is 16 sp converted to pixels for the current density. An asterisk is appended only
     * if none is present, so repeated calls never stack asterisks. The pattern escapes the
     * asterisk because it is a regex metacharacter.
     */
    private CharSequence createHighlightText(String string){
        int size = (int) DensityUtil.sp2px(requireContext(), 16f);
        StringBuilder builder = new StringBuilder(string);
        if (builder.indexOf("*") < 0){
            builder.append("*");
        }
        return FindUtil.findSearch(Color.RED, size, builder.toString(), "\\*");
    }

    /**
     * Loads the image and records the raw path in the default tag for the getters. A null or empty
     * path stores the "empty" marker that onResume checks, and shows the entry hint.
     */
    private void loadSign(ImageView imageView, String url){
        GlideLoader.load(imageView, url);
        imageView.setTag(url);
        imageView.setTag(R.id.tag_extra, TextUtils.isEmpty(url) ? "empty" : url);
        showSignHint(imageView, TextUtils.isEmpty(url));
    }

    /**
     * Expects the image's parent to hold an EditText as its first child, used only to show the
     * hint; an image with no parent is left untouched.
     */
    private void showSignHint(ImageView imageView, boolean show){
        ViewGroup layout = (ViewGroup) imageView.getParent();
        if (layout != null){
            EditText editText = (EditText) layout.getChildAt(0);
            editText.setHint(show ? "点击录入签名" : "");
        }
    }
}
