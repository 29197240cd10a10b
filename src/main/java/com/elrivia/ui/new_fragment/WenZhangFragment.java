/*
 * Shows a two-column grid of articles fetched page by page from the server's query endpoint, with
 * keyword search, pull-to-refresh and load-more. Every load goes through initData. It runs the
 * POST on a new thread, parses the JSON and hands the new items to the main thread through the
 * handle Handler, which then hides the progress dialog and redraws the adapter. The fields page,
 * keyword and list are shared state: list backs the adapter, page records the last page that
 * loaded, and keyword is reused by refresh and load-more so paging stays within the current
 * search.
 */
package com.elrivia.ui.new_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.ShowWenZhangBean;
import com.elrivia.bean.WenZhangBean;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.TextUtil;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.WenZhangActivity;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.huadong.DividerGridItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WenZhangFragment extends Fragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private BaseQuickAdapter<WenZhangBean.DataListBean.AppBean, BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter; it is changed only inside the runnable posted to handle,
     * so list and adapter are both touched on the handler's thread.
     */
    private List<WenZhangBean.DataListBean.AppBean> list = new ArrayList<>();
    /**
     * Last page number that loaded successfully, counting from 1; every new search, clear and
     * refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Current search term, empty for the unfiltered list; it is sent as the keywords parameter on
     * every request.
     */
    private String keyword = "";
    private EditText china_doctor_et_search;
    private TextView china_doctor_tv_search;
    private ImageView clear;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wenzhang, container, false);

        // Posts a ShowWenZhangBean built with 1 on the default EventBus each time the view is
        // created, before any data loads.
        EventBus.getDefault().post(new ShowWenZhangBean(1));
        initView(view);

        // First load: page 1, no keyword, with the progress dialog shown.
        initData(page, keyword, true);
        return view;
    }

    /**
     * The page parameter is the page requested, which may differ from the stored field. With no
     * network it only shows a toast and returns, so no progress dialog and no handler message
     * follow.
     */
    private void initData(final int page, final String keyword, final boolean showProgress) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        if (showProgress) {
            LoadingTip.showProgress(getActivity(), "正在加载...");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.api-host.example/api/Query.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "article_link"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                // Asks the server for 40 items per page.
                params.add(new BasicNameValuePair("pagesize", String.valueOf(40)));
                params.add(new BasicNameValuePair("keywords", keyword));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, builder.toString(), getActivity());
                Log.i("wlb", "response===" + response);
                if (!TextUtil.isEmpty(response)) {
                    try {
                        WenZhangBean wenZhangBean = JSON.parseObject(response, WenZhangBean.class);
                        // Only status 1 changes the list; any other status leaves it as it was,
                        // though the message below still dismisses the progress dialog.
                        if (wenZhangBean.getStatus() == 1) {
                            final List<WenZhangBean.DataListBean.AppBean> app = wenZhangBean.getDataList().getApp();
                            // The list is changed on the main thread, before the message below.
                            // A page-1 response clears the list first, and any other page appends.
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The stored page moves to the requested one only here, so a
                                    // failed load-more leaves page unchanged and the next attempt
                                    // asks for the same page. For example, with stored page 2,
                                    // load-more requests 3; on success page becomes 3 and the
                                    // returned items are appended.
                                    WenZhangFragment.this.page = page;
                                    if (page == 1) {
                                        WenZhangFragment.this.list.clear();
                                    }
                                    WenZhangFragment.this.list.addAll(app);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(getActivity(), "未知错误，请稍后重试！");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "未知错误，请稍后重试！");
                }
                // Sent on every path past the network check, success or failure. It is queued
                // after the posted runnable, so the adapter is notified once the list already
                // holds the new items.
                handle.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Built with the looper of the thread that creates the fragment, so posted runnables and
     * messages run there in the order they were queued. Any message, whatever its what value,
     * dismisses the progress dialog and redraws all items.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingTip.dismissProgress();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    private void initView(final View view) {
        china_doctor_et_search = (EditText) view.findViewById(R.id.china_doctor_et_search);
        china_doctor_tv_search = (TextView) view.findViewById(R.id.china_doctor_tv_search);
        china_doctor_tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input counts as empty: the search is refused with a toast and
                // the current keyword is kept.
                if (!TextUtil.isEmpty(china_doctor_et_search.getText().toString().trim())) {
                    setDismiss(view);
                    // A new search restarts from page 1 so the response replaces the list instead
                    // of being appended to it.
                    page = 1;
                    keyword = china_doctor_et_search.getText().toString().trim();
                    initData(page, keyword, true);
                } else {
                    ToastUtils.showShortToast(getActivity(), "请输入搜索内容");
                }
            }
        });
        china_doctor_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action runs the same path as tapping the search text;
                // other actions are left to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    china_doctor_tv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });
        china_doctor_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("wlb", "变化:" + charSequence + ";" + i + ";" + i1 + ";" + i2);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field, by hand or through setText("") from the clear button,
                // reloads page 1 with no keyword. The check here uses untrimmed text, so a field
                // holding only spaces keeps the current results.
                if (TextUtil.isEmpty(editable.toString())) {
                    clear.setVisibility(View.GONE);
                    page = 1;
                    keyword = "";
                    initData(page, "", true);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.wenzhang_recycler);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(2, 20, true));
        // The adapter is given the list field itself, so items added in the posted runnable show
        // up after notifyDataSetChanged.
        adapter = new BaseQuickAdapter<WenZhangBean.DataListBean.AppBean, BaseViewHolder>(R.layout.item_wenzhang, list) {
            @Override
            protected void convert(BaseViewHolder helper, WenZhangBean.DataListBean.AppBean item) {
                helper.setText(com.baidu.ocr.ui.R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getAbstract1());
                ImageView new_tag = helper.getView(R.id.new_tag);
                // The new tag shows only when is_new equals 1; the else branch hides it again
                // because item views are recycled.
                if (1 == item.getIs_new()) {
                    new_tag.setVisibility(View.VISIBLE);
                } else {
                    new_tag.setVisibility(View.GONE);
                }
                ImageView imageview = helper.getView(R.id.imageview);
                // pic is a path appended to the server host; default_wenzhang shows while loading
                // and when the model is null.
                Glide.with(getActivity()).load("http://www.api-host.example" + item.getPic()).placeholder(R.drawable.default_wenzhang).fallback(R.drawable.default_wenzhang).into(imageview);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WenZhangActivity.class);
                // position indexes list directly, the same list the adapter displays.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("url", list.get(position).getJj());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                page = 1;
                initData(page, keyword, false);
                // The refresh indicator is finished at once, not when the request returns;
                // showProgress is false, so no dialog appears either.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The following page is requested, and the page advances only once it loads.
                initData(page + 1, keyword, false);
                // As with refresh, the load-more indicator closes before the request finishes.
                refreshLayout.finishLoadMore();
            }
        });


        clear = (ImageView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing when the field is already blank. Otherwise the setText("") below
                // also fires afterTextChanged, which starts its own page-1 load before this
                // method's own initData call.
                if (!TextUtil.isEmpty(china_doctor_et_search.getText().toString().trim())) {
                    setDismiss(view);
                    keyword = "";
                    china_doctor_et_search.setText("");
                    page = 1;
                    initData(page, keyword, true);
                }
            }
        });

    }

    private void setDismiss(View view) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the fragment's root view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }


}
