/*
 * Runs a keyword search. The words come from the edit box (the keyboard's search key or the
 * button) or from a SearchFlowLayoutEvent. They are trimmed, rejected if empty, stored once per
 * type in the GreenDAO history and passed to the history fragment. For the medical-knowledge type,
 * the results fragment replaces the history fragment in the same container, and a progress tip
 * stays up until a SearchProgerssDissEvent arrives. Back from the results returns to the history.
 */
package com.elrivia.ui.medicalknowledge.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.bean.event.SearchFlowLayoutEvent;
import com.elrivia.bean.event.SearchProgerssDissEvent;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.knowledge.KnowledgeSearchActivity;
import com.elrivia.ui.medicalknowledge.search.fragment.SearchHistoryFragment;
import com.elrivia.ui.medicalknowledge.search.fragment.SearchListFragment;
import com.elrivia.utils.sys.ToastUtils;

import dao.SearchHistoryBean;
import dao.SearchHistoryDaoHelper;
import dao.help.GreenDaoHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 搜索页：输入框、历史搜索记录（按类型）和结果。
 * start(Context) searches the local medical knowledge (articles and categories) in place;
 * start(Context, type) and startLocal(Context, type) hand the words to the book/video search
 * (KnowledgeSearchActivity), online or among the downloads. Each search is kept in the history.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * The extra keys are shared by the start methods and onCreate; KEY_TYPE is also the argument
     * key for the history fragment.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_LOCAL = "local";
    /**
     * History type of the medical knowledge search (books and videos use their knowledge type).
     */
    private static final int TYPE_MEDICAL_KNOWLEDGE = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void start(Context context, int knowledgeType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_TYPE, knowledgeType);
        context.startActivity(intent);
    }

    public static void startLocal(Context context, int knowledgeType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_TYPE, knowledgeType);
        intent.putExtra(KEY_LOCAL, true);
        context.startActivity(intent);
    }

    private int type;
    private boolean local;
    private EditText searchEdit;
    private SearchHistoryFragment historyFragment;
    private SearchListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Without the extra, as after start(Context), the type falls back to the medical-knowledge
        // search.
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_MEDICAL_KNOWLEDGE);
        local = getIntent().getBooleanExtra(KEY_LOCAL, false);

        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning true consumes it,
                // while other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(v -> search(searchEdit.getText().toString()));

        historyFragment = new SearchHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        historyFragment.setArguments(args);
        // commitNow attaches the history fragment synchronously, so search() can call it as soon
        // as the user submits.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_container, historyFragment)
                .commitNow();
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 结果页返回到历史记录
        if (listFragment != null && listFragment.isVisible()) {
            // Hiding instead of removing keeps the results fragment, so the next search only has
            // to show it again.
            getSupportFragmentManager().beginTransaction().hide(listFragment).show(historyFragment).commitNow();
            return;
        }
        super.onBackPressed();
    }

    private void search(String words) {
        // A null or all-blank input becomes empty and is refused with a toast; for example "
        // fever " is searched as "fever".
        String keyWord = words == null ? "" : words.trim();
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        // History is saved before the type branch, so book and video searches are recorded even
        // though their results open in another screen.
        saveHistory(keyWord);
        historyFragment.startSearch(keyWord);
        if (type != TYPE_MEDICAL_KNOWLEDGE) {
            // Non-medical types stop after handing over the words; this screen stays on the
            // history.
            KnowledgeSearchActivity.start(this, keyWord, type, local);
            return;
        }
        // The first medical search creates and adds the results fragment, and later searches show
        // the same instance again.
        if (listFragment == null) {
            listFragment = new SearchListFragment();
            getSupportFragmentManager().beginTransaction()
                    .hide(historyFragment)
                    .add(R.id.search_container, listFragment)
                    .commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().hide(historyFragment).show(listFragment).commitNow();
        }
        // The tip stays until a SearchProgerssDissEvent reaches the handler below.
        LoadingTip.showProgress(this, "正在搜索，请稍等...");
        listFragment.startSearch(keyWord);
    }

    /**
     * A word already in this type's history is not added again.
     */
    private void saveHistory(String keyWord) {
        // The whole history is read and compared in memory. A match needs the same type and
        // exactly the same text, so the same word under another type, or with different case, is
        // stored as a new entry.
        for (SearchHistoryBean bean : SearchHistoryDaoHelper.queryAll(this)) {
            if (bean.getType() == type && keyWord.equals(bean.getKeyWord())) {
                return;
            }
        }
        // A null id leaves the key for GreenDAO to assign on insert.
        GreenDaoHelper.getDaoInstant_(this).getSearchHistoryBeanDao().insert(new SearchHistoryBean(null, keyWord, type));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(SearchFlowLayoutEvent event) {
        // The tapped word is put in the box with the cursor at its end before it is searched, so
        // the box matches the running search.
        searchEdit.setText(event.getSearchKeyWords());
        searchEdit.setSelection(searchEdit.length());
        search(event.getSearchKeyWords());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(SearchProgerssDissEvent event) {
        LoadingTip.dismissProgress();
    }
}
