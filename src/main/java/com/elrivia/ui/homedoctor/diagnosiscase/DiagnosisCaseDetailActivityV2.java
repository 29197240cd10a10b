/*
 * Shows a diagnosis case as a list made of a patient-file header, patient inquiries and doctor
 * replies, plus a reply composer that can be added at the end as a footer row. The presenter
 * drives the screen through the view callbacks. initReplyView must run first, because it creates
 * both the reply view and the CasesAdapter that setDiagnosisCases, updateDiagnosisCase and the
 * footer methods use. The bottom-bar button and showFooter add or remove the shared FOOTER_ITEM. A
 * successful send replaces that footer with a new numbered reply, sets state 1 on the presenter
 * and refreshes the options menu. Scrolling schedules a delayed read mark for the last visible
 * row.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.bean.MultiTypeItem;
import com.elrivia.bean.NiceMedicalHistoryItem;
import com.elrivia.ui.R;
import com.elrivia.ui.account.integral.IntegralLogActivity;
import com.elrivia.ui.adapter.ImagesAdapter;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.ui.medicalrecord.OnlyReadMedicalRecordDetailActivity;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.DiagnosisCaseReplyView;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.text.MessageFormat;
import java.util.List;

public class DiagnosisCaseDetailActivityV2 extends BaseMvpActivity<DiagnosisCaseContract.DetailPresenterV2> implements DiagnosisCaseContract.DetailViewV2 {

    /**
     * These views are looked up in onBindView, while the reply view and the adapter are only
     * created by initReplyView.
     */
    private RefreshRecyclerLayout mRecyclerView;
    private TextView mTvStateTip;
    private Button mBtnStateAction;
    private DiagnosisCaseReplyView mReplyView;

    /**
     * Builds an intent with the case id, target id and patient id. FLAG_ACTIVITY_CLEAR_TOP brings
     * an existing instance in the task to the front and finishes the activities above it, instead
     * of stacking a new copy. KEY_SHOW_REPLY_VIEW is not set on this path.
     */
    public static Intent createIntent(Context context, String id, String targetId, String patientId) {
        Intent intent = new Intent(context, DiagnosisCaseDetailActivityV2.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_TARGET_ID", targetId);
        intent.putExtra("KEY_PATIENT_ID", patientId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Starts the screen from the given context with the case id, the patient id and the reply-view
     * flag, but with no target id. A null context makes it return without doing anything.
     */
    public static void start(Context context, String id, String patientId, boolean showReplyView) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DiagnosisCaseDetailActivityV2.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_PATIENT_ID", patientId);
        intent.putExtra("KEY_SHOW_REPLY_VIEW", showReplyView);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_diagnosis_case_detail_v2;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.rv_list);
        // Fixed size lets the list skip re-measuring itself when its item contents change.
        mRecyclerView.setHasFixedSize(true);
        mTvStateTip = findViewById(R.id.tv_tip);
        mBtnStateAction = findViewById(R.id.diagnosis_case_detail_reply_btn);
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        // The listener runs on every scroll state change, including the start of a drag. Each run
        // posts its own delayed setRead for the row that is last visible at that moment, using the
        // item captured then.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The adapter is only set in initReplyView, so before that getAdapter returns null
                // and nothing is scheduled.
                CasesAdapter adapter = (CasesAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // With no visible rows this yields NO_POSITION (-1), and the item is used only
                    // when getItem returns non-null.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    MultiTypeItem item = adapter.getItem(position);
                    if (item != null) {
                        // Mark the last visible case as read after it stayed on screen for a moment
                        recyclerView.postDelayed(() -> requirePresenter().setRead(item), 1000L);
                    }
                }
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // The presenter is built with this view and is not stored here; start() is then called
        // through requirePresenter().
        new DiagnosisCaseDetailPresenterV2(new DiagnosisCaseDetailModelV2(), this);
        requirePresenter().start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 0x63 ties this item to onPrepareOptionsMenu and onCompatOptionsItemSelected. It
        // starts hidden with the title "0", and IntegralHelper is handed the item to update.
        MenuItem item = menu.add(Menu.NONE, 0x63, 0, "0").setVisible(false);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        new IntegralHelper().obtainFor(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(0x63);
        // The IntegralHelper call repeats on every prepare, so invalidateOptionsMenu, as called
        // after a sent reply, refreshes this item.
        new IntegralHelper().obtainFor(item);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCompatOptionsItemSelected(MenuItem item) {
        // The hidden item opens IntegralLogActivity, and any other id falls through to the base
        // handling.
        if (item.getItemId() == 0x63) {
            startActivity(IntegralLogActivity.class);
            return true;
        }
        return super.onCompatOptionsItemSelected(item);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void initReplyView(String patientId) {
        // The body runs only once, so later calls keep the first reply view and adapter, and a
        // different patientId passed later has no effect.
        if (mReplyView == null) {
            mReplyView = new DiagnosisCaseReplyView(this, patientId);
            mReplyView.setOnSendSuccessListener(new DiagnosisCaseReplyView.OnSendSuccessListener() {
                @Override
                public void onSuccess(NiceMedicalHistoryBean history) {
                    if (mAdapter != null) {
                        // A successful send appends the new reply, which also removes the footer.
                        // It then tells the presenter state 1 and rebuilds the menu so the
                        // IntegralHelper item is refreshed.
                        mAdapter.addCase(history);
                    }
                    requirePresenter().setState(1);
                    invalidateOptionsMenu();
                }
            });
            // The reply view is handed to the adapter, which shows this same instance as its
            // footer row.
            mRecyclerView.setAdapter(mAdapter = new CasesAdapter(this, mReplyView));
        }
    }

    /**
     * This stays null until initReplyView runs, and setDiagnosisCases and updateDiagnosisCase use
     * it without a null check.
     */
    private CasesAdapter mAdapter;

    @Override
    public void setDiagnosisCases(List<MultiTypeItem> items) {
        mAdapter.setItems(items);
    }

    @Override
    public void updateDiagnosisCase(MultiTypeItem item) {
        // If this rebind reaches onBindViewHolder with a non-empty payload list, bindContent only
        // refreshes the unread dot.
        mAdapter.updateItem(item, 0);
    }

    @Override
    public void setBottomBar(String stateTipText, boolean showAction) {
        // isShown is false while the button or any ancestor is hidden, so the first call reveals
        // the whole bottom bar.
        if (!mBtnStateAction.isShown()) {
            findViewById(R.id.layout_bottom_bar).setVisibility(View.VISIBLE);
        }
        // hasOnClickListeners lets the click handler be attached once, however often the presenter
        // updates the bar.
        if (!mBtnStateAction.hasOnClickListeners()) {
            mBtnStateAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapter == null) {
                        return;
                    }
                    // Each tap adds the footer when it is absent and removes it when it is
                    // present.
                    mAdapter.toggleFooter();
                }
            });
        }
        mBtnStateAction.setVisibility(showAction ? View.VISIBLE : View.GONE);
        mTvStateTip.setText(stateTipText);
    }

    @Override
    public void showFooter() {
        if (mAdapter == null) {
            return;
        }
        // Unlike the bar button, this only ever adds the footer, and nothing changes when the
        // footer is already there.
        if (!mAdapter.containsItem(CasesAdapter.FOOTER_ITEM)) {
            mAdapter.toggleFooter();
        }
    }

    /**
     * Holds MultiTypeItem rows whose getType picks one of four view types. The footer row reuses
     * the activity's single DiagnosisCaseReplyView instead of inflating a layout.
     */
    static final class CasesAdapter extends BaseRecyclerAdapter<MultiTypeItem> {

        private static final int ITEM_HEADER = 10;
        private static final int ITEM_CONTENT = 11;
        private static final int ITEM_REPLY = 12;
        private static final int ITEM_FOOTER = 13;
        /**
         * A single shared instance marks the footer. toggleFooter and showFooter add it only when
         * containsItem reports it absent, so through those paths the list holds at most one
         * footer.
         */
        static final MultiTypeItem FOOTER_ITEM = new MultiTypeItem() {

            @Override
            public Object getOriginal() {
                return "footer";
            }

            @Override
            public int getType() {
                return ITEM_FOOTER;
            }
        };

        final DiagnosisCaseReplyView mFooterView;
        /**
         * Set while the adapter is attached to a RecyclerView and cleared on detach; toggleFooter
         * only scrolls when it is non-null.
         */
        RecyclerView mRecyclerView;

        CasesAdapter(Context context, DiagnosisCaseReplyView replyView) {
            super(context);
            mFooterView = replyView;
        }

        /**
         * Returns true when the footer is shown after the call. When it adds the footer, it
         * smooth-scrolls to index getActualItemCount() so the composer comes into view at the end
         * of the list.
         */
        boolean toggleFooter() {
            boolean show;
            if (!containsItem(FOOTER_ITEM)) {
                addItem(FOOTER_ITEM);
                show = true;
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(getActualItemCount());
                }
            } else {
                removeItem(FOOTER_ITEM);
                show = false;
            }
            return show;
        }

        void addCase(NiceMedicalHistoryBean history) {
            // The footer is taken out first, so the new reply lands at the end and the backward
            // scan below starts at a real row.
            removeItem(FOOTER_ITEM);

            // The new reply is numbered after the last existing reply
            int itemCount = getActualItemCount();
            int index = 0;
            // The scan starts from the end, finds the most recent reply and continues its
            // numbering. With replies 1 and 2 present, the new one gets 3; with none, index stays
            // 0 and the new reply gets 1.
            for (int i = itemCount - 1; i >= 0; i--) {
                NiceMedicalHistoryItem item = (NiceMedicalHistoryItem) requireItem(i);
                if (item.getType() == ITEM_REPLY) {
                    index = item.getIndex();
                    break;
                }
            }
            addItem(new NiceMedicalHistoryItem(++index, ITEM_REPLY, history));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            mRecyclerView = null;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type picks the view type, so every item must report one of the four
            // constants.
            return requireItem(position).getType();
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            View itemView;
            // The footer returns the single shared reply view. It gets RecyclerView layout params
            // with match-parent width and wrap-content height, since it was not inflated against
            // the parent.
            if (viewType == ITEM_FOOTER) {
                itemView = mFooterView;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
                return itemView;
            }
            @LayoutRes int resId;
            if (viewType == ITEM_HEADER) {
                resId = R.layout.item_diagnosis_case_patient_file;
            } else if (viewType == ITEM_CONTENT) {
                resId = R.layout.item_diagnosis_case_content;
            } else if (viewType == ITEM_REPLY) {
                resId = R.layout.item_diagnosis_case_reply;
            } else {
                // Any type other than the four constants fails at once with an AssertionError.
                throw new AssertionError("nonsupport item type: " + viewType);
            }
            return inflater.inflate(resId, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull MultiTypeItem item, @NonNull List<Object> payloads) {
            switch (holder.getItemViewType()) {
                case ITEM_CONTENT:
                    // A non-empty payload list marks a partial update, which bindContent handles
                    // by refreshing only the unread marker.
                    bindContent(holder, item, !payloads.isEmpty());
                    break;
                case ITEM_HEADER:
                    bindHeader(holder, item);
                    break;
                case ITEM_REPLY:
                    bindReply(holder, item);
                    break;
                case ITEM_FOOTER:
                    // The reply view is told whether any doctor reply exists yet; firstReply stays
                    // true only when none of the current items has the reply type.
                    boolean firstReply = true;
                    List<MultiTypeItem> items = getItems();
                    for (MultiTypeItem item2 : items) {
                        if (item2.getType() == ITEM_REPLY) {
                            firstReply = false;
                            break;
                        }
                    }
                    ((DiagnosisCaseReplyView) holder.itemView).setFirstReply(firstReply);
                    break;
                default:
                    break;
            }
        }

        private void bindHeader(BaseViewHolder holder, MultiTypeItem item) {
            // Header rows carry a RecordFileBean as their original object, which PatientFileView
            // displays.
            RecordFileBean recordFileBean = (RecordFileBean) item.getOriginal();
            PatientFileView fileView = holder.findView(R.id.view_file);
            fileView.setData(recordFileBean);
        }

        private void bindContent(BaseViewHolder holder, MultiTypeItem item, boolean payload) {
            NiceMedicalHistoryItem history = (NiceMedicalHistoryItem) item;
            NiceMedicalHistoryBean bean = (NiceMedicalHistoryBean) history.getOriginal();
            // A partial bind stops after the unread marker and leaves the texts, images and
            // listeners from the last full bind.
            if (payload) {
                update(holder, bean);
                return;
            }
            update(holder, bean);
            holder.setText(R.id.tv_title, MessageFormat.format("患者问诊{0}", history.getIndex()));
            holder.setText(R.id.tv_time, Utils.formatDate(bean.getTimeLongValue()));
            holder.setText(R.id.tv_main_suit, bean.getMain_suit());
            holder.setText(R.id.tv_history, bean.getNow_disease_history());
            holder.setText(R.id.tv_remark, bean.getRemark());
            // Null or blank history and remark values hide their whole sections instead of showing
            // empty text.
            holder.setGone(R.id.layout_history, StringUtils.isNullOrBlank(bean.getNow_disease_history()));
            holder.setGone(R.id.layout_remark, StringUtils.isNullOrBlank(bean.getRemark()));
            // The view-record button shows only on inquiry 1, and only when its case id is neither
            // blank nor "0". For example, index 2 with id "57" stays hidden.
            holder.setGone(R.id.btn_view_bingli, history.getIndex() != 1 ||
                    StringUtils.isNullOrBlank(bean.getWenzhen_cases_id()) ||
                    "0".equals(bean.getWenzhen_cases_id()));
            // Opens a read-only record detail with the case id, and passes the bean's a_id as the
            // patient id.
            holder.setOnClickListener(R.id.btn_view_bingli, v -> {
                Intent intent = new Intent(v.getContext(), OnlyReadMedicalRecordDetailActivity.class);
                intent.putExtra("caseId", bean.getWenzhen_cases_id());
                intent.putExtra("patientId", bean.getA_id());
                getContext().startActivity(intent);
            });
            RecyclerView recyclerView = holder.findView(R.id.rv_pic_list);
            // pic holds comma-separated entries, and each becomes an item in a fresh
            // ImagesAdapter. When pic is blank the adapter is cleared, so a recycled holder shows
            // no images from an earlier row.
            if (StringUtils.isNotNullOrBlank(bean.getPic())) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setHasFixedSize(true);
                ImagesAdapter adapter = new ImagesAdapter(getContext(), false, false);
                adapter.setItems(StringUtils.split(bean.getPic(), ","));
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                recyclerView.setAdapter(null);
            }
        }

        private void bindReply(BaseViewHolder holder, MultiTypeItem item) {
            NiceMedicalHistoryItem history = (NiceMedicalHistoryItem) item;
            NiceMedicalHistoryBean bean = (NiceMedicalHistoryBean) history.getOriginal();
            holder.setText(R.id.tv_reply_title, MessageFormat.format("医生回复{0}", history.getIndex()));
            holder.setText(R.id.tv_reply_time, Utils.formatDate(bean.getTimeLongValue()));
            // Reply rows use the main_suit field as the reply text and show a signature image
            // taken from getSign.
            holder.setText(R.id.tv_reply_content, bean.getMain_suit());
            holder.setImage(R.id.iv_sign, bean.getSign());
        }

        private void update(BaseViewHolder holder, NiceMedicalHistoryBean bean) {
            // The unread dot is hidden once the bean reports it has been read.
            holder.setGone(R.id.view_indicator_unread, bean.isRead());
        }
    }
}
