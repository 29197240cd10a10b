/*
 * Groups the MVP interfaces for two recipe screens: a paged list of recipe records and a single
 * recipe's detail. Each view is typed to its presenter. The list view also finishes refresh and
 * load-more gestures. The detail view exposes the form fields and signatures that its presenter
 * reads.
 */
package com.elrivia.ui.consulting.recipe;

import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.RecipeRecordBean;

import java.util.List;

public interface Contract {

    interface RecipeRecordsView extends IView<RecipeRecordsPresenter>, IHelper,
            IRefreshFinisher, ILoadMoreFinisher {

        boolean isActive();

        boolean isCurrentShown();

        /**
         * RecipeChildFragment returns the type stored by newInstance here, TYPE_SEND or
         * TYPE_RECEIVE, and this choice picks the record list and the labels.
         */
        int fromWhere();

        void showTotalCount(int count);

        void showRecipeRecords(List<RecipeRecordBean> list, boolean refresh);
    }

    interface RecipeRecordsPresenter extends IPresenter {

        /**
         * The fragment passes refresh=true on pull-to-refresh and false on load-more.
         * showRecipeRecords replaces the list for true and appends for false.
         */
        void loadRecipeRecords(boolean refresh, boolean silent);
    }

    interface RecipeDetailView extends IView<RecipeDetailPresenter>, IHelper, FragmentArguments {

        boolean isActive();

        void setTitle(String title);

        void finish();

        void showSignEmptyDialog();

        void showRecipe(int state, RecipeRecordBean recipeRecordBean);

        void gotoSignActivity();

        int getCheckedSexId();

        String getSendSign();

        String getCheckSign();

        String getName();

        String getAge();

        String getDiagnose();

        String getAllergy();

        String getOffice();

        String getRpContent();
    }

    interface RecipeDetailPresenter extends IPresenter {
        void sendRecipe();

        void checkRecipe(int state, String remark);

        RecipeRecordBean getData();
    }
}
