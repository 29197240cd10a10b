/*
 * Static helpers that pair a TabLayout with a ViewPager and then replace each tab's content with
 * the item_tab layout, whose dot view serves as a per-tab badge. Binding runs bindViewPager, then
 * setupWithViewPager, then setCustomTabViewsByViewPager, which inflates the custom views, copies
 * badge states from an adapter that implements BadgeStateful, and finishes in selectTab. The
 * text-list variants instead discard the existing tabs and rebuild them. The badge and text
 * setters act only on tabs that already exist, so they are called after binding. Two methods use
 * reflection on private support-library fields: one presets the ViewPager's starting page, and one
 * resizes tabs around their text.
 */
package com.elrivia.utils.byme;

import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.BadgeStateful;
import com.elrivia.utils.sys.DensityUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class TabLayoutUtils {
    /**
     * Attaches the adapter before linking, because setupWithViewPager returns at once while the
     * pager has no adapter; a null adapter therefore leaves the tabs untouched.
     */
    public static void bindViewPager(TabLayout tabLayout, ViewPager viewPager, PagerAdapter adapter) {
        if (tabLayout == null || viewPager == null) {
            return;
        }

        viewPager.setAdapter(adapter);
        setupWithViewPager(tabLayout, viewPager);
    }

    public static void bindViewPager(TabLayout tabLayout, ViewPager viewPager,
                                     PagerAdapter adapter, int defaultCurItem) {
        if (tabLayout == null || viewPager == null) {
            return;
        }

        // The starting page is written into the pager before setAdapter, because attaching the
        // adapter is when ViewPager reads that stored item; the same index is then passed on so
        // that the matching tab is selected.
        setDefaultCurrentItem(viewPager, defaultCurItem);
        viewPager.setAdapter(adapter);
        setupWithViewPager(tabLayout, viewPager, defaultCurItem);
    }

    public static void setupWithViewPager(TabLayout tabLayout, ViewPager viewPager) {
        if (tabLayout == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The TabLayout creates one tab per adapter page here, so the loop that installs custom
        // views sees the full tab count.
        tabLayout.setupWithViewPager(viewPager);

        setCustomTabViewsByViewPager(tabLayout, viewPager, viewPager.getCurrentItem());
    }

    public static void setupWithViewPager(TabLayout tabLayout, ViewPager viewPager, int selectedPosition) {
        if (tabLayout == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);

        setCustomTabViewsByViewPager(tabLayout, viewPager, selectedPosition);
    }

    /**
     * Restyles the tabs already present without relinking the pager, while still reading badge
     * states from its adapter.
     */
    public static void useCustomTabView(TabLayout tabLayout, ViewPager viewPager, int selectedPosition) {
        if (tabLayout == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        setCustomTabViewsByViewPager(tabLayout, viewPager, selectedPosition);
    }

    public static void useCustomTabView(TabLayout tabLayout, int selectedPosition) {
        setCustomTabViews(tabLayout, selectedPosition);
    }

    public static void useCustomTabView(TabLayout tabLayout) {
        setCustomTabViews(tabLayout, 0);
    }

    /**
     * A null varargs array is ignored; any other array is wrapped as a fixed-size list before the
     * tabs are rebuilt.
     */
    public static void useCustomTabView(TabLayout tabLayout, int selectedPosition, CharSequence... texts) {
        if (texts == null) {
            return;
        }
        setCustomTabViews(tabLayout, selectedPosition, Arrays.asList(texts));
    }

    public static void useCustomTabView(TabLayout tabLayout, CharSequence... texts) {
        if (texts == null) {
            return;
        }
        setCustomTabViews(tabLayout, 0, Arrays.asList(texts));
    }

    public static void useCustomTabView(TabLayout tabLayout, int selectedPosition, List<CharSequence> texts) {
        setCustomTabViews(tabLayout, selectedPosition, texts);
    }

    public static void useCustomTabView(TabLayout tabLayout, List<CharSequence> texts) {
        setCustomTabViews(tabLayout, 0, texts);
    }

    public static void showTabBadgeView(TabLayout tabLayout, int position) {
        setTabBadgeViewVisible(tabLayout, position, true);
    }

    public static void hideTabBadgeView(TabLayout tabLayout, int position) {
        setTabBadgeViewVisible(tabLayout, position, false);
    }

    public static void setTabText(TabLayout tabLayout, int position, CharSequence title) {
        if (tabLayout == null) {
            return;
        }
        // Out-of-range positions are ignored instead of throwing, the same rule the badge setters
        // follow.
        if (position < 0 || position >= tabLayout.getTabCount()) {
            return;
        }
        tabLayout.getTabAt(position).setText(title);
    }

    private static void setTabBadgeViewVisible(TabLayout tabLayout, int position, boolean visible) {
        if (tabLayout == null) {
            return;
        }
        if (position < 0 || position >= tabLayout.getTabCount()) {
            return;
        }

        Tab tab = tabLayout.getTabAt(position);
        setTabBadgeViewVisible(tab, visible);
    }

    /**
     * Only tabs whose custom view contains the dot view are affected; tabs without it are skipped
     * silently. INVISIBLE, unlike GONE, keeps the dot's space reserved, so toggling it does not
     * change the tab's layout.
     */
    private static void setTabBadgeViewVisible(Tab tab, boolean visible) {
        if (tab == null) {
            return;
        }

        View tabView = tab.getCustomView();
        View tabBadgeView = (tabView == null) ? null : tabView.findViewById(R.id.dot);

        if (tabBadgeView != null) {
            tabBadgeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static void setCustomTabViewsByViewPager(TabLayout tabLayout, ViewPager viewPager, int selectedPosition) {
        if (tabLayout == null || viewPager == null) {
            return;
        }

        // Badge state comes from the adapter only if the adapter implements BadgeStateful;
        // otherwise every dot keeps the visibility that item_tab gives it.
        final BadgeStateful badgeStateful = getBadgeStatefulFromViewPager(viewPager);
        for (int i = 0, l = tabLayout.getTabCount(); i < l; i++) {
            Tab tab = tabLayout.getTabAt(i);
            // Replaces the default tab content; the title that setupWithViewPager gave the Tab
            // object is kept.
            tab.setCustomView(R.layout.item_tab);
            if (badgeStateful != null) {
                setTabBadgeViewVisible(tab, badgeStateful.isBadgeShown(i));
            }
        }

        selectTab(tabLayout, selectedPosition);
    }

    private static void setCustomTabViews(TabLayout tabLayout, int selectedPosition) {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0, l = tabLayout.getTabCount(); i < l; i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.item_tab);
        }

        selectTab(tabLayout, selectedPosition);
    }

    private static void setCustomTabViews(TabLayout tabLayout, int selectedPosition, List<CharSequence> texts) {
        if (tabLayout == null || texts == null) {
            return;
        }

        // rebuild all tabs from the given texts
        tabLayout.removeAllTabs();
        // Tabs are recreated in list order, so position i matches texts.get(i); an empty list
        // leaves no tabs, and selectTab then selects nothing.
        for (int i = 0; i < texts.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(texts.get(i)).setCustomView(R.layout.item_tab));
        }

        selectTab(tabLayout, selectedPosition);
    }

    /**
     * Clamps the position into range before selecting: with 5 tabs, 7 becomes 4 and -2 becomes 0.
     * With no tabs the clamp yields -1, getTabAt returns null and nothing is selected.
     */
    private static void selectTab(TabLayout tabLayout, int selectedPosition) {
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (selectedPosition >= tabLayout.getTabCount()) {
            selectedPosition = tabLayout.getTabCount() - 1;
        }
        final Tab curTab = tabLayout.getTabAt(selectedPosition);
        if (curTab != null) {
            // The selection is posted to the view's message queue, so it runs after the current
            // call returns and not immediately.
            tabLayout.post(curTab::select);
        }
    }

    private static BadgeStateful getBadgeStatefulFromViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return null;
        }

        return (viewPager.getAdapter() instanceof BadgeStateful) ? (BadgeStateful) viewPager.getAdapter() : null;
    }

    /**
     * Writes ViewPager's private mRestoredCurItem by reflection. If the field cannot be found or
     * set, the exception is swallowed and the pager starts wherever it otherwise would.
     */
    private static void setDefaultCurrentItem(ViewPager viewPager, int defaultCurItem) {
        try {
            Class<ViewPager> clazz = ViewPager.class;
            Field mRestoredCurItemField = clazz.getDeclaredField("mRestoredCurItem");
            mRestoredCurItemField.setAccessible(true);
            mRestoredCurItemField.set(viewPager, defaultCurItem);
        } catch (Exception e) {
            // ignore
        }
    }

    // 反射已经设置好的TabLayout view的居中（分两种tabMode，都进行调整）
    public static void reflex(final TabLayout tabLayout) {
        // Runs later on the view's message queue. Widths read inside can still be zero, which the
        // measure fallbacks below handle. Each tab is resized around the private mTextView of its
        // TabView, read by reflection.
        tabLayout.post(() -> {
            try {
                // Ten dp converted to pixels, used as the left and right margin of each scrollable
                // tab.
                int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10);

                boolean fixMode = false;
                if (tabLayout.getTabMode() == TabLayout.MODE_FIXED) {
                    // 已设置tabMode为fixed
                    fixMode = true;
                }
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View tabViewTemp = tabLayout.getTabAt(i).view;
                    Field mTextViewField = tabViewTemp.getClass()
                            .getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(tabViewTemp);

                    // Scrollable mode: each tab loses its padding and shrinks to its text width,
                    // and 10dp margins on both sides space it from its neighbours.
                    if (!fixMode) {
                        // adjust tab padding
                        ViewCompat.setPaddingRelative(tabViewTemp, 0, 0, 0, 0);
                        // adjust tabView width
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes UNSPECIFIED specs, which gives the text's
                            // natural width when it has not been laid out yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // The cast relies on the tab's parent supplying LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabViewTemp.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabViewTemp.setLayoutParams(params);

                        tabViewTemp.invalidate();
                    } else {
                        // adjust tabView padding
                        int avgWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                        int textWidth = mTextView.getWidth();
                        if (textWidth == 0) {
                            mTextView.measure(0, 0);
                            textWidth = mTextView.getMeasuredWidth();
                        }
                        // Centres the text in an equal share of the layout width. A 1080px layout
                        // with 3 tabs gives 360px each, and a 200px text gets (360 − 200) / 2 =
                        // 80px on each side; text wider than its share gets no padding. The
                        // division by tab count cannot hit zero, because the loop runs only when
                        // tabs exist.
                        int padding = Math.max(0, (avgWidth - textWidth) / 2);
                        ViewCompat.setPaddingRelative(tabViewTemp, padding, 0, padding, 0);
                    }
                }

            } catch (NoSuchFieldException e) {
                // Only reflection failures are caught and printed; the task then stops partway,
                // and tabs handled before the failure keep their adjustments.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

}
