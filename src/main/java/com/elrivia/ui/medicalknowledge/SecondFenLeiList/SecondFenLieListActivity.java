/*
 * Hosts a KnowledgeSecondFrag2 in R.id.tabcontent under the given title. The serializable bean the
 * activity was started with is passed on under the same "bean" key. start() fills both extras that
 * onCreate reads.
 */
package com.elrivia.ui.medicalknowledge.SecondFenLeiList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.medicalknowledge.KnowledgeSecondFrag2;

/**
 * 搜索到的分类的下一级目录（KnowledgeSecondFrag2 的网格）
 */
public class SecondFenLieListActivity extends BaseActivity {

    public static void start(Context context, KnowledgeBean bean, String title) {
        Intent intent = new Intent(context, SecondFenLieListActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_knowledgesecond);
        setTitle(getIntent().getStringExtra("title"));
        Bundle bundle = new Bundle();
        // The bean is copied from the intent into the fragment's own arguments, where the fragment
        // finds it under "bean".
        bundle.putSerializable("bean", getIntent().getSerializableExtra("bean"));
        KnowledgeSecondFrag2 frag = new KnowledgeSecondFrag2();
        frag.setArguments(bundle);
        // commit() only schedules the add, so the fragment attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, frag).commit();
    }
}
