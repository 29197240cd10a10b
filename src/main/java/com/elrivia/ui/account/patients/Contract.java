/*
 * Declares the MVP contracts for the patient list screen and the patient-addition screen. Each
 * presenter drives loading, deleting or adding, and each view receives the results or supplies the
 * input.
 */
package com.elrivia.ui.account.patients;

import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.JKBPatient;

import java.util.List;

public interface Contract {
    interface Presenter extends IPresenter {

        /**
         * Returns one of the ShowType constants, which decides whether list rows offer a send or a
         * delete action.
         */
        @JKBPatientsFragment.ShowType
        int getShowType();

        /**
         * 加载数据
         * @param reset     是否重置页数
         */
        void loadPatients(boolean reset, boolean showHint);

        void deletePatient(JKBPatient patient);
    }

    interface View extends IView<Presenter>, IHelper, IRefreshFinisher, ILoadMoreFinisher, FragmentArguments {

        /**
         * Replaces the whole shown list, while addPatients appends one further page.
         */
        void setPatients(List<JKBPatient> patients);

        void addPatients(List<JKBPatient> patients);

        void removePatient(JKBPatient patient);
    }

    interface AdditionPresenter extends IPresenter {

        void addPatient();

    }

    interface AdditionView extends IView<AdditionPresenter>, IHelper {

        /**
         * Text the user typed, which the addition presenter reads when adding a patient.
         */
        String getInput();

        void finish();

    }
}
