/*
 * Defines the MVP contracts for the knowledge section: a tab screen hosting group pages, a
 * per-category list page, a search page and a detail page, each pairing a view interface with the
 * presenter it drives. Each view extends IView typed by its own presenter, so view and presenter
 * are bound one-to-one by type. The string keys name the Bundle and Intent extras that carry the
 * category type, group type, selected item, search words and downloaded-only flag between these
 * screens.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.IntDef;

import com.elrivia.base.better.ActivityIntent;
import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface KnowledgeContract {
    /**
     * Argument key under which KnowledgeFragment.newInstance stores the category type.
     */
    String KEY_KNOWLEDGE_TYPE = "KEY_KNOWLEDGE_TYPE";
    String KEY_KNOWLEDGE_GROUP_TYPE = "KEY_KNOWLEDGE_GROUP_TYPE";
    String KEY_KNOWLEDGE_ITEM = "KEY_KNOWLEDGE_ITEM";
    String KEY_SEARCH_WORDS = "KEY_SEARCH_WORDS";
    String KEY_ONLY_DOWNLOADED = "KEY_ONLY_DOWNLOADED";

    /**
     * Group types for the tab screen; where GroupType annotates a parameter or return value, only
     * these two values pass the lint check.
     */
    int TYPE_GROUP_BOOKS = 11;
    int TYPE_GROUP_VIDEOS = 12;

    /**
     * Source retention means the check happens at compile time only and the annotation is gone at
     * runtime.
     */
    @IntDef({
            TYPE_GROUP_BOOKS,
            TYPE_GROUP_VIDEOS
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface GroupType {
    }

    interface TabView extends IView<TabPresenter>, IHelper, FragmentArguments {
        void showBanner(int bannerRes);

        /**
         * Takes a group type, books or videos, as restricted by GroupType.
         */
        void showFragments(@GroupType int type);

        void showMenuTitle(String title);

        void showMenuBadge(int type);

        void showDownloadTip(CharSequence content, int count);

        void update();
    }

    interface TabPresenter extends IPresenter {
        void resume();

        /**
         * Returns a group type, unlike Presenter.getType, which returns a KnowledgeCategory.Type.
         */
        @GroupType
        int getType();
    }

    /**
     * Besides the list callbacks, this view implements the refresh and load-more finisher
     * interfaces, which close the swipe states its list starts.
     */
    interface View extends IView<Presenter>, IHelper,
            FragmentArguments, IRefreshFinisher, ILoadMoreFinisher {
        void showCategories(List<KnowledgeCategory> items);

        void setKnowledgeItems(List<KnowledgeItem> items);

        void addKnowledgeItems(List<KnowledgeItem> items);

        void updateItem(KnowledgeItem item);

        void execDownloadAnimation(KnowledgeItem item, int position);

        boolean isActive();
    }

    interface Presenter extends IPresenter {
        /**
         * The boolean chooses whether a loading indicator is shown; KnowledgeFragment passes true
         * on a category tap and false on pull-to-refresh.
         */
        void loadKnowledgeItems(String categoryId, boolean showLoading);

        void loadMoreKnowledgeItems(String categoryInfoId);

        void delete(KnowledgeItem item);

        void start(KnowledgeItem knowledgeItem);

        @KnowledgeCategory.Type
        int getType();

        void startDownload(KnowledgeItem item, int position);

        boolean isBookType();
    }

    interface SearchView extends IView<SearchPresenter>, IHelper,
            IRefreshFinisher, ILoadMoreFinisher, ActivityIntent {
        void setSearchItems(List<KnowledgeItem> items);

        void addSearchItems(List<KnowledgeItem> items);

        void updateSearchItem(KnowledgeItem item);

        void showEmptyView(CharSequence title);

        void setOnlyDownloaded();

        void showDownloadTip(String info, int count);
    }

    interface SearchPresenter extends IPresenter {
        void search(boolean showLoading, boolean loadMore);

        String getSearchWords();

        boolean isBookType();

        boolean onlyDownloaded();

        String getTitle();

        void start(KnowledgeItem searchItem);
    }

    interface DetailView extends IView<DetailPresenter>, IHelper, ActivityIntent {

        void showBookCover(String url);

        void showIntroduce(CharSequence content);

        void showCatalogues(List<KnowledgeItem.Catalogue> catalogues);

        /**
         * Accepts a DownloadResource.State value.
         */
        void setDownloadState(@DownloadResource.State int state);

        void setDownloadProgress(int maxProgress, int progress);

        void changeTabView();

        void showBookInfo(CharSequence content, CharSequence author);
    }

    interface DetailPresenter extends IPresenter {

        void startRead();

        void startDownload();

        void resume();

        int getReadProgress();
    }
}
