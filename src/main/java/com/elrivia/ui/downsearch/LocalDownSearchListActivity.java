/*
 * Hosts a local download search and picks which result list to show. startTarget packs the search
 * type and keyword into the Intent. onCreate reads them back, titles the bar to match, and puts
 * either the book fragment or the video fragment into the frame container.
 */
package com.elrivia.ui.downsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elrivia.base.TitleBarHelper;
import com.elrivia.bean.LocalDownBean;
import com.elrivia.ui.R;

public class LocalDownSearchListActivity extends FragmentActivity {

    /**
     * where is a LocalBookBean.DownType value, and 1 selects books.
     */
    public static void startTarget(Context context, @LocalDownBean.DownType int where, String keywords) {
        Intent intent = new Intent(context, LocalDownSearchListActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("keywords", keywords);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_search_list);
        // If the extra is missing the value falls back to 1, so the screen shows books.
        int where = getIntent().getIntExtra("where", 1);
        String keywords = getIntent().getStringExtra("keywords");
        TitleBarHelper titleBarHelper = new TitleBarHelper(findViewById(R.id.title_bar));
        // The back button closes the screen, and the title adds the keyword to a suffix that
        // differs for books and videos.
        titleBarHelper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setTitle(where == 1 ? keywords + "相关医学书籍" : keywords + "相关医学视频");

        Fragment fragment;
        // Any value other than 1 leads to the video fragment, not only 2.
        if (where == 1) {
            fragment = LocalBookSearchListFragment.newInstance(keywords);
        } else {
            fragment = LocalVideoSearchListFragment.newInstance(keywords);
        }

        // commitAllowingStateLoss does not throw if the state is already saved, but the change can
        // then be lost. On recreation, onCreate runs again and this replace swaps in a fresh
        // fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }
}
