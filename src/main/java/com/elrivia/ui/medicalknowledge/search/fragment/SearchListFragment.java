/*
 * Runs a keyword search over local knowledge categories and articles and shows the merged results
 * in one list. requestSearch starts a background thread that, under a lock on the fragment,
 * queries DbOperator and merges articles and knowledge entries into a new list. It hands that list
 * to mHandler through message 101 (clear) and then 100 (show). The handler swaps the list into
 * searchMultipleItemList and the combined adapter, so click positions index the same data that is
 * shown. An article click either plays a local video file or opens ArticleActivity, then clears
 * the article's new flag in the database.
 */
package com.elrivia.ui.medicalknowledge.search.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.ArticleListBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.bean.event.SearchProgerssDissEvent;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.medicalknowledge.ArticleActivity;
import com.elrivia.ui.medicalknowledge.KnowledgeFourthActivity;
import com.elrivia.ui.medicalknowledge.KnowledgeSearchActivity;
import com.elrivia.ui.medicalknowledge.SecondFenLeiList.SecondFenLieListActivity;
import com.elrivia.ui.medicalknowledge.search.adapter.FenLeiAdapter;
import com.elrivia.ui.medicalknowledge.search.adapter.SearchMultipleItem;
import com.elrivia.ui.medicalknowledge.search.adapter.WenZhangAdapter;
import com.elrivia.ui.medicalknowledge.search.adapter.WenZhangAndYongYaoAdapter;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.sys.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends SearchBaseFragment implements View.OnClickListener {

    private static final String TAG = "SearchListFragment";

    private RecyclerView mWenZhangRecyclerView;
    private TextView tvWenZhangTitle;
    private View resultDivLine;
    private WenZhangAdapter wenZhangAdapter;
    private FenLeiAdapter fenLeiAdapter;
    private WenZhangAndYongYaoAdapter wenZhangAndYongYaoAdapter;


    /**
     * Replaced by a fresh list on each search; holds the latest article results, which the item
     * click and the full-text button read.
     */
    private List<ArticleBean> articleBeanList = new ArrayList<>();
    private List<KnowledgeBean> knowledgeBeanList = new ArrayList<>();
    /**
     * Backing list of the combined adapter; only the handler reassigns it, so child-click
     * positions match the rows on screen.
     */
    private List<SearchMultipleItem> searchMultipleItemList = new ArrayList<>();
    private String myKeyWords;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_search_list, null);
        initView(root);
        initDate();
        return root;
    }

    private void initView(View root) {
        mWenZhangRecyclerView = root.findViewById(R.id.mWenZhangRecyclerView);
        tvWenZhangTitle = root.findViewById(R.id.tv_wenzhang_title);
        resultDivLine = root.findViewById(R.id.div_line);
    }

    private void initDate() {
        mWenZhangRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (wenZhangAdapter == null) {
            wenZhangAdapter = new WenZhangAdapter(R.layout.search_item_wenzhang, articleBeanList);
        }
        wenZhangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onWenZhangItemClick(adapter, position);
            }
        });
        // The combined adapter starts on the empty searchMultipleItemList and receives each
        // search's results later through setNewData in the handler.
        wenZhangAndYongYaoAdapter = new WenZhangAndYongYaoAdapter(searchMultipleItemList);
        wenZhangAndYongYaoAdapter.setOnItemChildClickListener(childClickListener);
        mWenZhangRecyclerView.setAdapter(wenZhangAndYongYaoAdapter);
    }

    //文章
    private void onWenZhangItemClick(BaseQuickAdapter adapter, int position) {
        // Guards against a position past the end of the article list, which a newer search may
        // have replaced with a shorter one.
        if (articleBeanList.size() <= position) {
            return;
        }
        ArticleBean articleBean = articleBeanList.get(position);
        String path = articleBean.getJj();
        // Articles with a non-null jj path and a dir of 54 or 55 are played as video instead of
        // being opened as text.
        if (path != null && (articleBean.getDir() == 54 || articleBean.getDir() == 55)) {
            //视频文章
            int pn = path.lastIndexOf("/") + 1;
            String domainName = path.substring(0, pn);
            // Example: a jj of "a/b/clip.mp4" gives pn 4 and videoName "clip.mp4", which is the
            // name looked up in both video folders.
            String videoName = path.substring(pn);
            String[] videoNames = videoName.split("\\.");
            String firstVideoName = videoNames[0];
            try {
                firstVideoName = URLEncoder.encode(videoNames[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Creates the external video folder if it is missing; if that fails, a toast asks for
            // an SD card and the click ends without opening anything or changing the new flag.
            File file = new File(ConstConfig.VIDEO_FILE_OUT);
            if (!file.exists()) {
                boolean result = file.mkdirs();// 如果不存在创建
                if (!result) {
                    ToastUtils.showToast(getActivity(), "请插入sd卡！");
                    return;
                }
            }
            String url = null;
            // The external folder is checked first, then VIDEO_FILE_INER; if neither holds the
            // file, a not-found toast is shown and the method returns early.
            if (!(new File(file, videoName).exists())) {
                if (new File(ConstConfig.VIDEO_FILE_INER, videoName).exists()) {
                    url = ConstConfig.VIDEO_FILE_INER + "/" + videoName;
                } else {
                    ToastUtils.showToast(getActivity(), "找不到该视频文件！");
                    return;
                }
            } else {
                url = ConstConfig.VIDEO_FILE_OUT + "/" + videoName;
            }
            //播放视频
            IjkPlayerVideoActivity.start(getActivity(), url, null);
        } else {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("id", articleBean.getId());
            startActivity(intent);
        }

        // Runs after the article or video is opened. It sets _is_new to 0 for this id in the
        // article table, and only when a row changed does it clear the bean's flag and redraw the
        // list.
        if (articleBean.getIsNew()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_is_new", 0);
            int count = DbOperator.getInstance().updateData("article", contentValues, articleBean.getId());
            if (count > 0) {
                articleBean.setIsNew(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestSearch(final String keyWords) {
        // The database queries run off the main thread, and results come back only through
        // mHandler messages.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the fragment makes overlapping searches run one after another. Each
                // search's clear and show messages therefore arrive as a pair, and the results of
                // the last search to finish stay on screen.
                synchronized (SearchListFragment.this) {
                    myKeyWords = keyWords;
                    articleBeanList = new ArrayList<>();
                    knowledgeBeanList = new ArrayList<>();
                    // A local list is filled here and passed in message 100, so the field bound to
                    // the adapter is not changed from this thread.
                    List<SearchMultipleItem> searchMultipleItemList = new ArrayList<>();
                    // Message 101 makes the handler empty the list, blank the title and hide the
                    // divider before the query starts.
                    Message startMessage = Message.obtain();
                    startMessage.what = 101;
                    mHandler.sendMessage(startMessage);

                    List<KnowledgeBean> knowledgeBeanData = DbOperator.getInstance().selectByName(keyWords);
                    if (knowledgeBeanData != null && knowledgeBeanData.size() > 0) {
                        knowledgeBeanList = knowledgeBeanData;
                        if (fenLeiAdapter == null) {
                            fenLeiAdapter = new FenLeiAdapter(R.layout.search_item_fenlei, knowledgeBeanList);
                        }
                    }

                    // getActivity() is read on this worker thread and passed to the article
                    // search.
                    List<ArticleBean> articleBeanData = DbOperator.getInstance().searchArticles(keyWords, getActivity());
                    if (articleBeanData != null && articleBeanData.size() > 0) {
                        articleBeanList = articleBeanData;
                        if (wenZhangAdapter == null) {
                            wenZhangAdapter = new WenZhangAdapter(R.layout.search_item_wenzhang, articleBeanList);
                        }
                    }

                    if (searchMultipleItemList != null) {
                        boolean shouldIsertFenLeiData = false;
                        //将知识和文章添加到一个集合中
                        if (knowledgeBeanData != null && articleBeanData != null && articleBeanData.size() > 10) {
                            shouldIsertFenLeiData = true;
                        }
                        if (!shouldIsertFenLeiData) {
                            if (articleBeanData != null) {
                                for (int i = 0; i < articleBeanData.size(); i++) {
                                    // Type 1 is paired with article rows and type 2 with knowledge
                                    // rows; every row carries the search keyword.
                                    SearchMultipleItem item = new SearchMultipleItem(articleBeanData.get(i), 1);
                                    item.setKeyWords(keyWords);
                                    searchMultipleItemList.add(item);
                                }
                            }
                            if (knowledgeBeanData != null) {
                                for (int i = 0; i < knowledgeBeanData.size(); i++) {
                                    SearchMultipleItem item = new SearchMultipleItem(knowledgeBeanData.get(i), 2);
                                    item.setKeyWords(keyWords);
                                    searchMultipleItemList.add(item);
                                }
                            }
                        } else {
                            for (int i = 0; i < articleBeanData.size(); i++) {
                                if (i == 10) {
                                    for (int j = 0; j < knowledgeBeanData.size(); j++) {
                                        SearchMultipleItem item = new SearchMultipleItem(knowledgeBeanData.get(j), 2);
                                        item.setKeyWords(keyWords);
                                        searchMultipleItemList.add(item);
                                    }
                                }
                                SearchMultipleItem item = new SearchMultipleItem(articleBeanData.get(i), 1);
                                item.setKeyWords(keyWords);
                                searchMultipleItemList.add(item);
                            }
                        }
                    }

                    // Message 100 carries the merged list to the handler's thread.
                    Message message = Message.obtain();
                    message.what = 100;
                    message.obj = searchMultipleItemList;
                    mHandler.sendMessage(message);
                }
            }
        });
        thread.start();
    }

    /**
     * Handles taps on row children of the combined adapter, using the position to index
     * searchMultipleItemList.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int viewId = view.getId();
            if (viewId == R.id.linear_fenleitt) {
                SearchMultipleItem item = searchMultipleItemList.get(position);
                KnowledgeBean bean = item.getKnowledgeBean();
                if (bean != null) {
                    String id = "" + bean.getId();
                    // A knowledge entry that has child categories, meaning rows whose parent id is
                    // this id, opens the second-level list. A leaf entry opens
                    // KnowledgeFourthActivity with the bean in a Bundle stored under the extra
                    // "bean".
                    List<KnowledgeBean> knowledgeBeanList = DbOperator.getInstance().selectFenLeiIdByFatherParent_id(id);
                    if (knowledgeBeanList.size() > 0) {
                        SecondFenLieListActivity.start(getActivity(), bean,bean.getDirname()) ;
                    } else {
                        Intent intent = new Intent(getActivity(), KnowledgeFourthActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtra("bean", bundle);
                        startActivity(intent);
                    }
                }
            } else if (viewId == R.id.linear_wenzhang) {
                // Uses the same video-or-article handling and new-flag update as
                // onWenZhangItemClick, but reads the article from the merged row.
                SearchMultipleItem item = searchMultipleItemList.get(position);
                ArticleBean articleBean = item.getArticleBean();

                String path = articleBean.getJj();
                if (path != null && (articleBean.getDir() == 54 || articleBean.getDir() == 55)) {
                    //视频文章
                    int pn = path.lastIndexOf("/") + 1;
                    String domainName = path.substring(0, pn);
                    String videoName = path.substring(pn);
                    String[] videoNames = videoName.split("\\.");
                    String firstVideoName = videoNames[0];
                    try {
                        firstVideoName = URLEncoder.encode(videoNames[0], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    File file = new File(ConstConfig.VIDEO_FILE_OUT);
                    if (!file.exists()) {
                        boolean result = file.mkdirs();// 如果不存在创建
                        if (!result) {
                            ToastUtils.showToast(getActivity(), "请插入sd卡！");
                            return;
                        }
                    }
                    String url = null;
                    if (!(new File(file, videoName).exists())) {
                        if (new File(ConstConfig.VIDEO_FILE_INER, videoName).exists()) {
                            url = ConstConfig.VIDEO_FILE_INER + "/" + videoName;
                        } else {
                            ToastUtils.showToast(getActivity(), "找不到该视频文件！");
                            return;
                        }
                    } else {
                        url = ConstConfig.VIDEO_FILE_OUT + "/" + videoName;
                    }
                    //播放视频
                    IjkPlayerVideoActivity.start(getActivity(), url, null);
                } else {

                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("id", articleBean.getId());
                    startActivity(intent);
                }

                if (articleBean.getIsNew()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_is_new", 0);
                    int count = DbOperator.getInstance().updateData("article", contentValues, articleBean.getId());
                    if (count > 0) {
                        articleBean.setIsNew(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 100
     * installs results and 101 resets the view; both touch views, so that looper has to be the UI
     * thread's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    searchMultipleItemList = (List<SearchMultipleItem>) msg.obj;
                    if (wenZhangAndYongYaoAdapter != null) {
                        wenZhangAndYongYaoAdapter.setNewData(searchMultipleItemList);
                        mWenZhangRecyclerView.scrollToPosition(0);
                    }
                    if (tvWenZhangTitle != null && getContext() != null) {
                        // The title is the keyword plus "相关医学内容" plus the row count, with
                        // FindUtil.findSearch given the theme color and the keyword. getContext()
                        // is checked first because requireContext() throws when the fragment is
                        // detached.
                        tvWenZhangTitle.setText(FindUtil.findSearch(ContextCompat.getColor(requireContext(), R.color.them_color), "" + myKeyWords + "相关医学内容" + searchMultipleItemList.size() + "个", myKeyWords));
                    }
                    if (resultDivLine != null) {
                        resultDivLine.setVisibility(View.VISIBLE);
                    }
                    // Posts SearchProgerssDissEvent on the default EventBus once the results are
                    // on screen.
                    EventBus.getDefault().post(new SearchProgerssDissEvent());
                    break;
                case 101:
                    searchMultipleItemList = new ArrayList<>();
                    if (wenZhangAndYongYaoAdapter != null) {
                        wenZhangAndYongYaoAdapter.setNewData(searchMultipleItemList);
                        mWenZhangRecyclerView.scrollToPosition(0);
                    }
                    if (tvWenZhangTitle != null) {
                        tvWenZhangTitle.setText("");
                    }
                    if (resultDivLine != null) {
                        resultDivLine.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops queued 100/101 messages so a search that finishes after destroy does not update
        // the views; the worker thread itself keeps running.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The full-text button opens KnowledgeSearchActivity with the latest article results
        // wrapped in an ArticleListBean, or shows a toast when there are none.
        if (viewId == R.id.tvWenZhangChaKanQuanWen) {
            //点击查看全文
            if (articleBeanList.size() == 0) {
                showToast("没有更多数据！");
                return;
            }
            ArticleListBean articleListBean = new ArticleListBean(articleBeanList);
            KnowledgeSearchActivity.start(getActivity(), articleListBean);
        }
    }
}
