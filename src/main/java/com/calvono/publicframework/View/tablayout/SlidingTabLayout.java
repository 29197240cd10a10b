/*
 * Builds one equal-width tab per title inside the scroll view and keeps the tabs in step with a
 * ViewPager. setViewPager gives the pager a CommonPageAdapter only when it has none, then
 * registers a page listener that recolours the titles. It rebuilds the tabs and marks the pager's
 * current item. Tapping a tab moves the pager and reports onTabSelect, or reports onTabReselect
 * when that tab is already current. showMsg and hideMsg switch a badge in the tab at a position.
 */
package com.calvono.publicframework.View.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.CommonPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 与 ViewPager 联动的标签栏：点击标签切换页面，翻页时选中对应标签；每个标签可显示一个数量角标。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child. Child i is the tab for titles[i], which updateTabSelection and
     * msgView rely on.
     */
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * Changed only from the pager: by setViewPager and by page changes, which a tab tap triggers
     * through setCurrentItem.
     */
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container is stretched to the viewport width, so the weighted tabs share the full
        // width.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the titles as tabs of vp. When vp has no adapter yet, it gets one over the fragments.
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        viewPager = vp;
        // fa and fragments are used only here; the titles also become the page titles.
        if (vp.getAdapter() == null) {
            vp.setAdapter(new CommonPageAdapter(fa.getSupportFragmentManager(), fragments, Arrays.asList(titles)));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabSelection();
            }
        });
        // Clearing the old tabs keeps each tab's index equal to its title's index.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        // Registering the listener reports no page, so the starting tab is read from the pager
        // directly.
        currentTab = vp.getCurrentItem();
        updateTabSelection();
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setId(R.id.tv_tab_title);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        // Example: 12 dp at density 2.625 is 31.5 + 0.5, which dp() truncates to 32 px.
        int padding = dp(12);
        titleView.setPadding(padding, 0, padding, 0);
        tab.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView msgView = new TextView(getContext());
        msgView.setId(R.id.rtv_msg_tip);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setTextColor(getResources().getColor(R.color.white));
        msgView.setBackgroundResource(R.drawable.bac_f93951_msg);
        msgView.setGravity(Gravity.CENTER);
        msgView.setVisibility(GONE);
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // The badge sits at the top end over the title and stays GONE until showMsg.
        tab.addView(msgView, msgParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with the pager's current item, not with currentTab, decides between
                // select and reselect.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (listener != null) listener.onTabSelect(position);
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        // Width 0 with weight 1 gives every tab the same share of the container.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Each tab holds a single view with this id, so the lookup finds its title.
            TextView title = tabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title);
            title.setTextColor(getResources().getColor(i == currentTab ? R.color.color00b192 : R.color.color30403D));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows num in the badge of the tab at position.
     */
    public void showMsg(int position, int num) {
        // Out-of-range positions are ignored. num is shown as given, so 0 still makes the badge
        // visible; use hideMsg to hide it.
        TextView msg = msgView(position);
        if (msg == null) return;
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        TextView msg = msgView(position);
        if (msg != null) msg.setVisibility(GONE);
    }

    private TextView msgView(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) return null;
        return tabsContainer.getChildAt(position).findViewById(R.id.rtv_msg_tip);
    }

    private int dp(float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel instead of down.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
