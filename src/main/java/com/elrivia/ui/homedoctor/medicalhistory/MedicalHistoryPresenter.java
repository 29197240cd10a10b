/*
 * Drives a single medical-history detail screen. The constructor reads an id, a page position, a
 * view-only flag and a patient record from the view's arguments, and stores the record in the
 * model. start() shows that record and then asks the model to load the history asynchronously.
 * Most query methods read the loaded history from the model and fall back to a default while it is
 * still null. Share actions build a page screenshot and a recipe PDF through PdfUtils, run the PDF
 * step on ThreadExecutors and post the send step through Poster. A JKB send may open a patient
 * picker, and the picked patient returns through onActivityResult.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.bean.JKBPatient;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.File;
import java.util.ArrayList;

public class MedicalHistoryPresenter extends BasePresenter<MedicalHistoryModel, Contract.DetailView> implements Contract.DetailPresenter {

    private final String mId;
    private final int mPosition;
    private final boolean mOnlyLook;

    public MedicalHistoryPresenter(@NonNull MedicalHistoryModel model, @NonNull Contract.DetailView view) {
        super(model, view);
        // The view must supply arguments. The keys below are not checked individually, so a
        // missing KEY_ID gives a null id, a missing KEY_POSITION gives 0 and a missing
        // KEY_ONLY_LOOK gives false.
        Bundle bundle = ObjectUtils.checkNotNull(view.getArguments());
        mId = bundle.getString("KEY_ID");
        mPosition = bundle.getInt("KEY_POSITION");
        mOnlyLook = bundle.getBoolean("KEY_ONLY_LOOK");
        // The record must sit in the model before start(), because start() and every share helper
        // read it back through getRecordFile().
        model.setRecordFile((RecordFileBean) bundle.getParcelable("KEY_PATIENT"));
    }

    @Override
    public void start() {
        // The patient record is shown at once, before the history load finishes, so the header
        // does not wait on the network.
        requireView().showPatientFile(getRecordFile());
        loadMedicalHistories(mId, mOnlyLook);
    }

    private void loadMedicalHistories(String id, final boolean onlyLook) {
        requireModel().loadMedicalHistory(id, onlyLook, new BaseModel.Callback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean medicalHistoryBean) {
                // A loaded result is dropped when the view reports it is not prepared.
                if (requireView().isPrepared()) {
                    requireView().showMedicalHistory(medicalHistoryBean, onlyLook);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Unlike the success path, errors are toasted without the prepared check.
                requireView().toast(Exceptions.getLoadMessage(throwable));
            }
        });
    }

    @Override
    public RecordFileBean getRecordFile() {
        return requireModel().getRecordFile();
    }

    @Override
    public NiceMedicalHistoryBean getMedicalHistory() {
        return requireModel().getData();
    }

    @Override
    public NiceMedicalHistoryBean getEditable() {
        // 已完成的病历不可编辑。
        NiceMedicalHistoryBean medicalHistory = getMedicalHistory();
        // Null means "not editable" to callers. This covers both a history that has not loaded yet
        // and one marked complete.
        if (medicalHistory == null || medicalHistory.isComplete()) return null;

        return medicalHistory;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isPrepared() {
        // Becomes true only once the model holds loaded data. The history-based queries below all
        // return defaults until then.
        return getMedicalHistory() != null;
    }

    @Override
    public boolean isRelatedToJKB() {
        NiceMedicalHistoryBean medicalHistory = getMedicalHistory();
        return medicalHistory != null && medicalHistory.isRelatedToJKB();
    }

    @Override
    public boolean isFromJKB() {
        NiceMedicalHistoryBean medicalHistory = getMedicalHistory();
        return medicalHistory != null && medicalHistory.isFromJKB();
    }

    @Override
    public boolean isFurtherVisit() {
        NiceMedicalHistoryBean medicalHistory = getMedicalHistory();
        // Before loading, position decides the answer: position 0 counts as a first visit, and
        // position 2 counts as a further visit.
        if (medicalHistory == null) {
            // 病历尚未加载时，按页面位置判断是否为复诊。
            return mPosition > 0;
        }
        return medicalHistory.isFurtherVisit();
    }

    @Override
    public boolean isOnlyLook() {
        return mOnlyLook;
    }

    @Override
    public void deleteMedicalHistory() {
        final NiceMedicalHistoryBean bean = getMedicalHistory();
        // Does nothing until the history has loaded, since the delete call needs its id.
        if (bean == null) return;

        requireView().showProgress("正在删除...");
        requireModel().getOperateModel().deleteMedicalHistory(bean.getId(), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                requireView().toast("删除成功");
                // After deleting a further visit, the view removes that entry and stays open.
                // Deleting a first visit closes the whole activity.
                if (bean.isFurtherVisit()) {
                    requireView().onDeleteSuccess(bean);
                } else {
                    requireView().finishActivity();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                requireView().toast("删除失败");
            }
        });
    }

    @Override
    public void sendToJKB() {
        requireView().showProgress("正在发送...");
        requireModel().sendMedicalHistoryToJKB(new BaseModel.Callback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean medicalHistoryBean) {
                requireView().dismissProgress();
                requireView().toast("发送成功");
                requireView().onSendSuccess(medicalHistoryBean);
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                // A failure whose message equals "first" opens the JKB patient list instead of
                // showing a toast. The chosen patient comes back through onActivityResult with
                // request code 9.
                if ("first".equals(throwable.getMessage())) {
                    requireView().toJKBPatientsActivity();
                } else {
                    // Only MineException messages reach the user verbatim. Any other failure shows
                    // the generic text.
                    requireView().toast(throwable instanceof MineException ? throwable.getMessage() : "发送失败");
                }
            }
        });
    }

    @Override
    public void sendToEmail(View pageView) {
        requireView().showProgress("正在生成处方...");
        // The page is captured on the calling thread. Only the recipe PDF is built on the
        // executor.
        final File pageFile = createScreenShotFile(pageView);
        ThreadExecutors.execute(() -> {
            final File recipeFile = createRecipeFile();
            // Progress is dismissed before the send step is posted, even when either file is null.
            // The send step reports that case itself.
            requireView().dismissProgress();
            Poster.post(() -> sendToEmail(pageFile, recipeFile));
        });
    }

    private void sendToEmail(File pageFile, File recipeFile) {
        try {
            // Checks run in order: first a mail client, then both files. Each failure is raised as
            // a MineException so the catch below shows its message.
            if (!PdfUtils.isMailClientAvailable(getContext())) {
                throw new MineException(getContext().getString(R.string.mail_unuseful));
            }
            if (pageFile == null || recipeFile == null) {
                throw new MineException("发送内容创建失败");
            }
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(pageFile));
            uris.add(Uri.fromFile(recipeFile));

            /* 发送多个附件。*/
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpeg"); // 附件格式。
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            String email = getRecordFile().getEmail();
            if (StringUtils.isNotEmpty(email)) {
                // Several stored addresses joined by ';' become a recipient array, for example two
                // addresses give two recipients.
                intent.putExtra(Intent.EXTRA_EMAIL,email.split(";"));
            }
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_SUBJECT,getSendSubject());
            requireView().getContext().startActivity(intent);
        } catch (Exception e) {
            // Any other failure, such as no activity handling the intent, falls back to the
            // generic mail-failure toast.
            requireView().toast(e instanceof MineException ? e.getMessage() : "邮箱发送失败");
        }
    }

    @Override
    public void sendToBluetooth(View pageView) {
        requireView().showProgress("正在生成处方...");
        final File pageFile = createScreenShotFile(pageView);
        ThreadExecutors.execute(() -> {
            final File recipeFile = createRecipeFile();
            requireView().dismissProgress();
            Poster.post(() -> sendToBluetooth(pageFile, recipeFile));
        });
    }

    private void sendToBluetooth(File pageFile, File recipeFile) {
        try {
            if (pageFile == null || recipeFile == null) {
                throw new MineException("发送内容创建失败");
            }
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(pageFile));
            uris.add(Uri.fromFile(recipeFile));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
            intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
            intent.putExtra(Intent.EXTRA_TEXT, getSendSubject());
            intent.setType("text/plain");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // The intent is started from the view's context, and the chooser lists every app
            // accepting multiple text/plain streams, not only Bluetooth.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requireView().getContext().startActivity(Intent.createChooser(intent, "选择蓝牙发送:" ));
        } catch (Exception e) {
            requireView().toast(e instanceof MineException ? e.getMessage() : "蓝牙发送失败");
        }
    }

    @Override
    public void sendToWeiXin(final View view) {
        // WeChat availability is checked before the dialog is built, so the dialog never appears
        // without a usable client.
        if (!MyWXApi.canUseWX()) {
            requireView().toast(R.string.wx_unuseful);
            return;
        }
        CommonDialogssss commonDialog = new CommonDialogssss(requireView().getContext(), R.style.dialog);
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setContent("微信发送处方病历");
        commonDialog.setRightBtnText("发送病历");
        // The left button sends the recipe PDF. The right button sends the page screenshot.
        commonDialog.setLeftBtnText("发送处方");
        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                requireView().showProgress("正在生成处方...");
                // The recipe PDF is generated off the calling thread. The share or failure toast
                // is then posted through Poster.
                ThreadExecutors.execute(() -> {
                    File recipeFile = createRecipeFile();
                    requireView().dismissProgress();
                    Poster.post(() -> {
                        if (recipeFile != null) {
                            WXShare.ShareFileToWeiXin(recipeFile.getAbsolutePath(), getSendSubject());
                        } else {
                            requireView().toast("微信发送失败");
                        }
                    });
                });
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                // The screenshot is taken synchronously inside the click, with no progress
                // indicator.
                File pageFile = createScreenShotFile(view);
                if (pageFile != null) {
                    WXShare.sharePic(pageFile.getAbsolutePath());
                } else {
                    requireView().toast("微信发送失败");
                }
            }
        });
        commonDialog.show();
    }

    @Override
    public void sendToQQ(final View view) {
        // The QQ client is checked before the dialog is built. Both buttons finish in
        // sendToQQ(File), which handles a null file.
        if (!PdfUtils.isQQClientAvailable(getContext())) {
            requireView().toast(R.string.qq_unuseful);
            return;
        }
        CommonDialogssss commonDialog = new CommonDialogssss(requireView().getContext(), R.style.dialog);
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setContent("QQ发送处方病历");
        commonDialog.setRightBtnText("发送病历");
        commonDialog.setLeftBtnText("发送处方");
        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                requireView().showProgress("正在生成处方...");
                ThreadExecutors.execute(() -> {
                    File recipeFile = createRecipeFile();
                    // A null recipe file is passed on as is, and sendToQQ turns it into a failure
                    // toast.
                    Poster.post(() -> sendToQQ(recipeFile));
                });
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                sendToQQ(createScreenShotFile(view));
            }
        });
        commonDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 9 that carries a KEY_RESULT_DATA patient
        // continues. Any other result is ignored.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            JKBPatient patient = data.getParcelableExtra("KEY_RESULT_DATA");
            if (patient != null) {
                sendToJKB(patient);
            }
        }
    }

    /**
     * Handles outcomes the same way as sendToJKB(), but sends to the patient picked on the JKB
     * list.
     */
    private void sendToJKB(JKBPatient jkb) {
        requireView().showProgress("正在发送...");
        requireModel().sendToJKB(jkb, new BaseModel.Callback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean medicalHistoryBean) {
                requireView().dismissProgress();
                requireView().toast("发送成功");
                requireView().onSendSuccess(medicalHistoryBean);
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                if ("first".equals(throwable.getMessage())) {
                    requireView().toJKBPatientsActivity();
                } else {
                    requireView().toast(throwable instanceof MineException ? throwable.getMessage() : "发送失败");
                }
            }
        });
    }

    private void sendToQQ(File file) {
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The intent targets QQ's JumpActivity explicitly, then is wrapped in a chooser titled
            // "发送".
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("*/*");
            requireView().getContext().startActivity(Intent.createChooser(intent, "发送"));
        } else {
            requireView().toast("QQ发送失败");
        }
    }

    private File createScreenShotFile(View view) {
        // Built from the record and the loaded history. Callers treat a null return as a failed
        // build.
        return PdfUtils.saveScreenShotFromView(view, getRecordFile(), getMedicalHistory());
    }

    private File createRecipeFile() {
        return PdfUtils.saveRecipeToPDF(getRecordFile(), getMedicalHistory());
    }

    private String getSendSubject() {
        RecordFileBean recordFileBean = getRecordFile();
        NiceMedicalHistoryBean nice = getMedicalHistory();
        if (recordFileBean != null && nice != null) {
            // The subject is the patient name, "-", the diagnosis, then a fixed suffix. If either
            // bean is missing, only the suffix is used.
            return recordFileBean.getPatient_name() + "-" + nice.getDiagnosis() + "的电子病历--来自医师宝";
        } else {
            return "电子病历--来自医师宝";
        }
    }
}
