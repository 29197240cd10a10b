/*
 * Groups the MVP interfaces for showing a diagnosis case: a case presenter and view, a reply pair,
 * a paged detail pair, and a second detail pair built on a refreshable list. Each view is tied to
 * its matching presenter type through IView, and the KEY constants name the values passed between
 * screens.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import com.elrivia.base.better.ActivityIntent;
import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.MultiTypeItem;
import com.elrivia.bean.NiceMedicalHistoryItem;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.util.List;

public interface DiagnosisCaseContract {

    /**
     * Both the sender and the receiver must use these same strings.
     */
    String KEY_ID = "KEY_ID";
    String KEY_TARGET_ID = "KEY_TARGET_ID";
    String KEY_PATIENT_ID = "KEY_PATIENT_ID";
    String KEY_SHOW_REPLY_VIEW = "KEY_SHOW_REPLY_VIEW";

    interface Presenter extends IPresenter {
        boolean isFromJKB();

        boolean isPrepared();

        NiceMedicalHistoryBean getCase();

        RecordFileBean getRecordFile();
    }

    interface View extends IView<Presenter>, IHelper, FragmentArguments {
        boolean isPrepared();

        void showDiagnosisCase(NiceMedicalHistoryBean item);

        void showPatientFile(RecordFileBean item);
    }

    interface ReplayPresenter extends IPresenter {
        void send();
    }

    /**
     * The cost comes back as a String like the content and the sign, so any numeric check must
     * happen where it is read.
     */
    interface ReplayView extends IView<ReplayPresenter>, IHelper, FragmentArguments {
        String getContent();

        String getCost();

        String getSign();

        void send();

        void showSignEmptyDialog();

        void onSendSuccess(String result);
    }

    interface DetailPresenter extends IPresenter {
        void setRead(PageItem item);
    }

    /**
     * Unlike the case and reply views, this one takes ActivityIntent rather than
     * FragmentArguments.
     */
    interface DetailView extends IView<DetailPresenter>, IHelper, ActivityIntent {

        void addFragment(String content);

        void hideTabBadgeView(PageItem item);

        void switchAdditionFragment();

        void showPages( List<PageItem> pageItems, int selectPage,RecordFileBean recordFileBean);
    }



    interface DetailPresenterV2 extends IPresenter {
        void setRead(MultiTypeItem multiTypeItem);
        void setState(int state);

        void setPay(NiceMedicalHistoryItem niceMedicalHistoryItem);

    }

    /**
     * Exposes its RefreshRecyclerLayout directly, in addition to setting the whole list or
     * replacing one item.
     */
    interface DetailViewV2 extends IView<DetailPresenterV2>, IHelper, ActivityIntent {
        void setBottomBar(String stateTipText, boolean showAction);
        void showFooter();
        void initReplyView(String id);
        void updateDiagnosisCase(MultiTypeItem item);
        void setDiagnosisCases(List<MultiTypeItem> niceMedicalHistoryItems);
        RefreshRecyclerLayout getRefreshRecyclerView();
    }


}
