/*
 * Shows earlier search keywords of one type as tappable tags and lets the user clear them. The
 * type comes from the fragment arguments, and updateList keeps only records from
 * SearchHistoryDaoHelper with that type. Refreshes are requested by posting REFRESH_UI_WHAT to
 * mHandler, both from requestSearch and after deletion. The handler calls updateList(true), which
 * pushes the new list into the tag adapter and shows or hides the remove icon. Tapping a tag posts
 * a SearchFlowLayoutEvent with its keyword on the default EventBus.
 */
package com.elrivia.ui.medicalknowledge.search.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.elrivia.bean.event.SearchFlowLayoutEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.view.flowlayout.FlowLayout;
import com.elrivia.view.flowlayout.TagAdapter;
import com.elrivia.view.flowlayout.TagFlowLayout;

import dao.SearchHistoryBean;
import dao.SearchHistoryDaoHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends SearchBaseFragment {

    /**
     * The only message code the handler reacts to; other codes are ignored.
     */
    private static final int REFRESH_UI_WHAT = 0x6f;
    private static final String TAG = "SearchHistoryFragment";
    private ImageView ivRemove;
    private TagFlowLayout flowLayoutHistory;

    private TagAdapter<SearchHistoryBean> beanTagAdapter;
    private List<SearchHistoryBean> historyBeanList;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments and a missing "type" key both give 0, so the history is then filtered
        // to records of type 0.
        type = arguments == null ? 0 : arguments.getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.fragment_search_history, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialogssss dialogssss = new CommonDialogssss(getActivity(), R.style.dialog);
                dialogssss.setContent("您确定删除历史搜索记录吗？");
                dialogssss.setRightBtnText("确定");
                dialogssss.setLeftBtnText("取消");
                dialogssss.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        // After deletion a refresh message is queued, so the tags and the remove
                        // icon update once the handler runs.
                        SearchHistoryDaoHelper.deleteAll(getActivity());
                        Message message = Message.obtain();
                        message.what = REFRESH_UI_WHAT;
                        mHandler.sendMessage(message);
                    }
                });
                dialogssss.show();
            }
        });

        flowLayoutHistory = (TagFlowLayout) view.findViewById(R.id.flowLayoutHistory);
        // Called with false because beanTagAdapter does not exist yet. With false it only fills
        // historyBeanList, which the adapter below is built from, and leaves ivRemove as inflated.
        updateList(false);
        /**
         * 历史搜索记录
         */
        beanTagAdapter = new TagAdapter<SearchHistoryBean>(historyBeanList) {

            @Override
            public View getView(FlowLayout parent, final int position, SearchHistoryBean bean) {
                AppCompatTextView tv = (AppCompatTextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_tag, null);
                tv.setText(bean.getKeyWord());
                return tv;
            }
        };
        flowLayoutHistory.setAdapter(beanTagAdapter);
        flowLayoutHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Taps that NoDoubleClickUtils reports as a repeated search click are ignored.
                if (!NoDoubleClickUtils.isDoubleSearchClick()) {
                    hideKeyboard(view);

                    // Read from the adapter, so the keyword matches the list currently shown after
                    // any refresh.
                    SearchHistoryBean item = beanTagAdapter.getItem(position);
                    String keyWord = item.getKeyWord();
                    EventBus.getDefault().post(new SearchFlowLayoutEvent(keyWord));
                }
                return false;
            }
        });

    }

    @Override
    public void requestSearch(String keyWords) {
        Message message = Message.obtain();
        message.what = REFRESH_UI_WHAT;
        mHandler.sendMessage(message);
    }

    public static void hideKeyboard ( View v )
    {
        // Uses the tapped view's window token, so the keyboard is hidden for the window holding
        // that view.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService ( Activity.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow ( v.getWindowToken (), 0 );
    }

    public void updateList(boolean value) {
        // A new list is built on each call instead of clearing the old one, so the adapter's
        // previous list stays as it was until setmTagDatas swaps in the new one.
        historyBeanList = new ArrayList<>();
        List<SearchHistoryBean> searchHistoryBeans = SearchHistoryDaoHelper.queryAll(getActivity());
        for (SearchHistoryBean bean : searchHistoryBeans) {
            int beanType = bean.getType();
            if (beanType == type) {
                historyBeanList.add(bean);
            }
        }

        // When true, the adapter receives the new list, and the remove icon is hidden for an empty
        // history and shown otherwise; either target is skipped while still null.
        if (value) {
            if (beanTagAdapter != null) {
                beanTagAdapter.setmTagDatas(historyBeanList);
            }
            if (ivRemove != null) {
                if (historyBeanList.size() == 0) {
                    ivRemove.setVisibility(View.GONE);
                } else {
                    ivRemove.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment, and refreshes run on that thread from its message queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_UI_WHAT) {//刷新历史记录
                updateList(true);

            }
        }
    };
}
