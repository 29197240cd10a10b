/*
 * Drives the current case-detail screen. On start it loads the history list from
 * DiagnosisCaseDetailModelV2, shows it, and derives a state of waiting, in progress or finished
 * from the model's reply and window fields. That state decides the bottom-bar text. The
 * in-progress state runs a SuspendableCountDownTimer that redraws the bar every second and moves
 * to finished when it expires. Shown entries are marked read one second after loading, and setPay
 * confirms payment and refreshes a single item. mState and mCountDownTimer are shared by the load
 * callback, setState and the timer, and destroy cancels the timer.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.MultiTypeItem;
import com.elrivia.bean.NiceMedicalHistoryItem;
import com.elrivia.database.UserManager;
import com.elrivia.ui.skillsandexperience.utils.CountDownTimeUtils;
import com.elrivia.ui.skillsandexperience.utils.SuspendableCountDownTimer;
import com.elrivia.utils.byme.StringUtils;

import dao.NiceMedicalHistoryBean;

import java.util.List;

class DiagnosisCaseDetailPresenterV2
        extends BasePresenter<DiagnosisCaseDetailModelV2,
        DiagnosisCaseContract.DetailViewV2>
        implements DiagnosisCaseContract.DetailPresenterV2 {

    private final String mId;
    private final String mPatientId;
    private final boolean mShowReplyView;

    /**
     * Replaced rather than reused: each entry into state 1 cancels any old instance and builds a
     * new one.
     */
    private SuspendableCountDownTimer mCountDownTimer;
    // 0: waiting for reply, 1: in progress, 2: finished
    private int mState;

    public DiagnosisCaseDetailPresenterV2(@NonNull DiagnosisCaseDetailModelV2 model,
                                          @NonNull DiagnosisCaseContract.DetailViewV2 view) {
        super(model, view);
        Intent intent = view.getIntent();
        mId = intent.getStringExtra("KEY_ID");
        mPatientId = intent.getStringExtra("KEY_PATIENT_ID");
        mShowReplyView = intent.getBooleanExtra("KEY_SHOW_REPLY_VIEW", false);
    }

    @Override
    public void start() {
        loadDiagnosisCases(true);
    }

    private void loadDiagnosisCases(boolean showProgress) {
        if (showProgress) {
            requireView().showProgress();
        }

        requireModel().loadDiagnosisCases(mId, mPatientId,
                new BaseModel.Callback<List<MultiTypeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<MultiTypeItem> data) {
                        requireView().dismissProgress();
                        // Index 0 is the record-file header the model always adds first, so index
                        // 1 is the first history entry; its id seeds the reply view.
                        NiceMedicalHistoryBean bean = (NiceMedicalHistoryBean) data.get(1).getOriginal();
                        requireView().initReplyView(bean.getId());
                        requireView().setDiagnosisCases(data);

                        // Reset on every load and then raised from the model: hasReply with 62
                        // hours left gives 1, and hasReply with 0 left gives 2.
                        mState = 0;

                        if (requireModel().hasReply()) {
                            mState = requireModel().isFinish() ? 2 : 1;
                        }

                        // Calls setStateInternal directly instead of setState, so the bar is
                        // redrawn even when mState already held this value.
                        setStateInternal(mState);
                        updateReadStatus();

                        // The footer appears only when the screen was opened for replying and the
                        // window is still open.
                        if (mShowReplyView) {
                            if (!requireModel().isFinish()) {
                                showFooter();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        requireView().dismissProgress();
                        requireView().toast("加载失败，请重试");
                    }
                });
    }

    private void showFooter() {
        // Posted to the list view's queue, so it runs after the newly set items have been handled.
        requireView().getRefreshRecyclerView().getTargetView().post(new Runnable() {
            @Override
            public void run() {
                requireView().showFooter();
            }
        });
    }


    private void updateReadStatus() {
        RecyclerView rv = requireView().getRefreshRecyclerView().getTargetView();
        DiagnosisCaseDetailActivityV2.CasesAdapter adapter =
                (DiagnosisCaseDetailActivityV2.CasesAdapter) rv.getAdapter();
        if (adapter == null) {
            return;
        }

        // The one-second delay lets the RecyclerView lay out its children; it then marks adapter
        // items 0 to getChildCount() − 1, one per attached child view.
        rv.postDelayed(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                setRead(adapter.requireItem(i));
            }
        }, 1000);
    }

    private void setStateInternal(int state) {
        switch (state) {
            case 0:
                requireView().setBottomBar("待回复", true);
                break;

            case 1:
                // Cancelling first keeps two timers from writing to the bar at once.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }

                mCountDownTimer = new InternalCountDownTimer(
                        requireModel().getTimeMillisUntilFinish());

                mCountDownTimer.start();
                break;

            case 2:
                String fee = UserManager.INSTANCE.getFee();
                if (StringUtils.isNullOrBlank(fee)) {
                    requireView().setBottomBar("问诊结束", false);
                } else {
                    requireView().setBottomBar("问诊结束，已收咨询问诊费" + fee + "元", false);
                }
                break;
        }
    }

    @Override
    public void setState(int state) {
        // Repeated values are ignored, so a second setState(1) does not restart the countdown.
        if (mState != state) {
            mState = state;
            // Entering state 1 from the view counts as the first reply, so the model starts its
            // 72-hour window before the new timer reads it.
            if (state == 1) {
                requireModel().setHasReply();
            }
            setStateInternal(state);
        }
    }

    @Override
    public void setRead(final MultiTypeItem item) {
        // Items whose original is not a NiceMedicalHistoryBean are ignored.
        if (item == null || !(item.getOriginal() instanceof NiceMedicalHistoryBean)) {
            return;
        }

        final NiceMedicalHistoryBean bean = (NiceMedicalHistoryBean) item.getOriginal();
        // Entries already read send no request.
        if (bean.isRead()) {
            return;
        }

        requireModel().setRead(bean.getId(), mPatientId, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                // The bean is flagged only after the server and cache are updated, and then only
                // this item is redrawn.
                bean.setRead(true);
                requireView().updateDiagnosisCase(item);
            }
        });
    }

    @Override
    public void setPay(final NiceMedicalHistoryItem item) {
        if (item == null || !(item.getOriginal() instanceof NiceMedicalHistoryBean)) {
            return;
        }

        final NiceMedicalHistoryBean bean = (NiceMedicalHistoryBean) item.getOriginal();
        // Paid entries are skipped; on success the bean is marked paid with "1" and redrawn, while
        // a failure only shows a toast.
        if (bean.isPay()) {
            return;
        }

        requireModel().setPay(bean.getCase_no(), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                bean.setIs_pay("1");
                requireView().updateDiagnosisCase(item);
            }

            @Override
            public void onError(Throwable t) {
                requireView().toast("确认收款失败，请重试");
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops ticks from reaching the view after the presenter is torn down.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private class InternalCountDownTimer extends SuspendableCountDownTimer {

        public InternalCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
            // Draws the bar once right away, so it is not blank until the first one-second tick.
            onTick(millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String fee = UserManager.INSTANCE.getFee();

            String string;
            if (StringUtils.isNullOrBlank(fee)) {
                string = "问诊中";
            } else {
                string = "问诊中，已付咨询问诊费" + fee + "元";
            }

            // The formatted remaining time goes on a second line below the status text.
            string = string + "\n" + CountDownTimeUtils.formatTime(millisUntilFinished) + "后结束";
            requireView().setBottomBar(string, true);
        }

        @Override
        public void onFinish() {
            // Going through setState means a finish that arrives while the presenter is already in
            // state 2 changes nothing.
            setState(2);
        }
    }
}
