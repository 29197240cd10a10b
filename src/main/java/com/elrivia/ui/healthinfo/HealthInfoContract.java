/*
 * Groups the MVP interfaces for the health-info screens: one view and presenter pair for adding or
 * editing an entry, another for the user's list of entries, plus the operation codes and intent
 * keys those screens share. MyHealthInfoActivity and MyHealthInfoPresenter implement the list
 * pair.
 */
package com.elrivia.ui.healthinfo;

import com.elrivia.base.better.ActivityIntent;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.bean.HealthInfoCategory;

import java.util.List;

public class HealthInfoContract {

    /**
     * Operation codes; TYPE_MODIFY is passed together with an entry to open the add screen in edit
     * mode.
     */
    public static int TYPE_ADD = 1;
    static int TYPE_LIST = 2;
    static int TYPE_DELETE = 3;
    public static int TYPE_MODIFY = 4;
    static int TYPE_DETAIL = 5;
    static int TYPE_CLASS = 6;

    /**
     * Intent extra keys for the operation code and the entry data.
     */
    static String KEY_TYPE = "KEY_TYPE";
    static String KEY_DATA = "KEY_DATA";

    interface AddView extends
            IView<AddPresenter>,
            IHelper,
            ActivityIntent {
        void onSubmitSuccess();
        void initEditView(List<EditInfoItem> items);
        List<EditInfoItem> getAdapterItems();
        void showAddressSelectorDialog(List<String> list, EditInfoItem item);
        void showCategorySelectorDialog(List<HealthInfoCategory> list, EditInfoItem item);
        void update(EditInfoItem item);
    }

    interface AddPresenter extends
            IPresenter {
        void submit();
        void loadAddresses(EditInfoItem item);
        void loadCategories(EditInfoItem item, boolean showTry);
    }

    interface MyInfoView extends
            IView<MyInfoPresenter>,
            IHelper,
            IRefreshFinisher,
            ILoadMoreFinisher {
        /**
         * setInfoList replaces the shown entries, addInfoList appends a page and remove drops one
         * deleted entry.
         */
        void setInfoList(List<HealthInfoBean> body);
        void addInfoList(List<HealthInfoBean> body);
        void remove(HealthInfoBean bean);
    }

    interface MyInfoPresenter extends
            IPresenter {
        /**
         * refresh restarts from the first page and replaces the list, otherwise the next page is
         * appended; showTry additionally shows a progress dialog.
         */
        void loadInfoList(boolean refresh, boolean showTry);
        void delete(HealthInfoBean bean);
    }
}
