/*
 * Drives the prescription detail screen in one of two modes, chosen by the view's arguments. With
 * an ARG_ID it loads an existing record to view and review; without one it opens an empty form for
 * composing. The loaded or composed record is kept in mData, which getData exposes to the view and
 * which sendRecipe and checkRecipe read. checkRecipe does nothing until a load has filled mData.
 * Each network action shows progress, then dismisses it and either finishes the screen or toasts
 * an error.
 */
package com.elrivia.ui.consulting.recipe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.RecipeRecordBean;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;

import java.util.List;
import java.util.Locale;

public class RecipeDetailPresenter extends BasePresenter<RecipeDetailModel, Contract.RecipeDetailView>
        implements Contract.RecipeDetailPresenter {

    private RecipeRecordBean mData;

    public RecipeDetailPresenter(@NonNull RecipeDetailModel model,
                                 @NonNull Contract.RecipeDetailView view) {
        super(model, view);
    }

    @Override
    public void start() {
        // start can run after the view is gone, and returning here keeps the requireView() calls
        // below from running without a view.
        if (getView() == null) {
            return;
        }

        final Bundle args = requireView().getArguments();
        final String rpId = args.getString("ARG_ID");
        if (rpId != null) {
            loadRecipe(rpId);
            requireView().setTitle("处方详情");
        } else {
            // Type 0 with a null record is what the view receives when there is no existing record
            // to show.
            requireView().showRecipe(0, null);
            requireView().setTitle("发处方单");
        }
    }

    private void loadRecipe(@NonNull String id) {
        requireView().showProgress();

        requireModel().loadRecipe(id, new BaseModel.Callback<RecipeRecordBean>() {
            @Override
            public void onSuccess(@NonNull RecipeRecordBean data) {
                mData = data;

                // The type passed to showRecipe is 1 when the record's sender equals element 1 of
                // the stored login info and 2 otherwise, so a record sent by the logged-in user
                // gets 1.
                List<String> t = DbOperator.getInstance().selectLoginInfo();
                //自己发的
                int type = mData.getSendUser().equals(t.get(1)) ? 1 : 2;

                // The status text is added to the title only when the server supplied one;
                // otherwise the plain detail title set in start stays.
                String statusDesc = mData.getStatusDesc();
                if (statusDesc != null) {
                    requireView().setTitle(String.format(Locale.getDefault(), "处方详情（%s）", statusDesc));
                }
                requireView().showRecipe(type, data);
                requireView().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                requireView().toast(e instanceof MineException ? e.getMessage() : "加载失败");
            }
        });
    }

    @Override
    public RecipeRecordBean getData() {
        return mData;
    }

    @Override
    public void sendRecipe() {
        String name = requireView().getName();
        // Sex comes from the radio group: the woman button gives one value and any other checked
        // id gives the other.
        String sex = requireView().getCheckedSexId() == R.id.radio_woman ? "女" : "男";
        String age = requireView().getAge();
        String office = requireView().getOffice();
        String rpContent = requireView().getRpContent();
        String diagnose = requireView().getDiagnose();
        String allergy = requireView().getAllergy();
        String sendSign = requireView().getSendSign();
        // The single | operators evaluate every check, and any empty required field stops the send
        // with one toast; office and allergy may be empty.
        if (TextUtils.isEmpty(name)
                | TextUtils.isEmpty(sex)
                | TextUtils.isEmpty(age)
                | TextUtils.isEmpty(rpContent)
                | TextUtils.isEmpty(diagnose)) {
            requireView().toast("请将信息填写完整");
            return;
        }
        // A missing signature is reported through its own dialog instead of the toast.
        if (TextUtils.isEmpty(sendSign)) {
            requireView().showSignEmptyDialog();
            return;
        }
        // In composing mode the record is created here only once, with its receiver from the
        // KEY_TARGET_USR argument, so a retry after a failed send reuses it.
        if (mData == null) {
            mData = new RecipeRecordBean();
            Bundle args = requireView().getArguments();
            mData.setReceiveUser(args.getString("KEY_TARGET_USR"));
        }
        // The form values overwrite mData in place, so after a failed send getData returns the
        // edited values.
        mData.setName(name);
        mData.setSex(sex);
        mData.setAge(age);
        mData.setAdminOffice(office);
        mData.setContent(rpContent);
        mData.setDiagnose(diagnose);
        mData.setAllergy(allergy);
        mData.setSendSign(sendSign);

        requireView().showProgress();
        requireModel().sendRecipe(mData, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                requireView().toast("发送成功");
                requireView().finish();
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                requireView().toast(e instanceof MineException ? e.getMessage() : "发送失败，请重试");
            }
        });
    }

    @Override
    public void checkRecipe(int accept, String remark) {
        if (mData == null) {
            return;
        }
        String sign = requireView().getCheckSign();
        // accept 1 requires the reviewer's signature and accept 2 requires a remark; any other
        // value passes both checks.
        if (accept == 1 && TextUtils.isEmpty(sign)) {
            requireView().showSignEmptyDialog();
            return;
        }
        if (accept == 2 && TextUtils.isEmpty(remark)) {
            requireView().toast("请填写拒绝原因");
            return;
        }
        // A fresh bean carries only id, sender, signature, status and remark, so mData itself
        // stays untouched whether or not the submission succeeds.
        RecipeRecordBean data = new RecipeRecordBean();
        data.setId(mData.getId());
        data.setSendUser(mData.getSendUser());
        data.setReceiveSign(sign);
        data.setStatus(accept);
        data.setRemark(remark);

        requireView().showProgress();
        requireModel().checkRecipe(data, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                requireView().toast("提交成功");
                requireView().finish();
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                requireView().toast(e instanceof MineException ? e.getMessage() : "提交失败，请重试");
            }
        });
    }
}
