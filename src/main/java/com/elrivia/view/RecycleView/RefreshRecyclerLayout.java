/*
 * A RelativeLayout that inflates a SmartRefreshLayout holding a RecyclerView and offers
 * pull-to-refresh, load-more and list calls on one view. The constructor reads XML attributes and
 * applies the background, padding, clipping, overscroll, size and divider settings to the inner
 * RecyclerView. It then builds a layout manager, by reflection from a class name or else from an
 * integer type. The divider methods share mDivider and isDividerVisible: each setter does nothing
 * while dividers are off, and creates the decoration on first use. Most other public methods pass
 * straight through to the inner RecyclerView or SmartRefreshLayout.
 */
package com.elrivia.view.RecycleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrivia.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 下拉刷新+上拉加载RecyclerView
 *
 */
public class RefreshRecyclerLayout extends RelativeLayout {

    /**
     * Same parameter list as the attribute-reading constructors of the standard layout managers;
     * reflection tries this first and falls back to a public no-arg constructor.
     */
    private static final Class<?>[] LAYOUT_MANAGER_CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE};
    /**
     * Holds the divider decoration even after it is removed, so setDividerVisible(true) can re-add
     * the same instance with its earlier settings.
     */
    private RecyclerViewDividers.DividerItemDecoration mDivider;

    private final SmartRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    /**
     * Gate checked by every divider setter; set from the dividerVisibility attribute in the
     * constructor and changed only through setDividerVisible.
     */
    private boolean isDividerVisible = false;


    public RefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public RefreshRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the findViewById calls below, because the inner refresh layout and list
        // exist only after inflation.
        inflate(context, R.layout.layout_refresh_recycler_view, this);
        mRefreshLayout = findViewById(R.id.inner_refresh_layout);
        mRecyclerView = findViewById(R.id.inner_recycler_view);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshRecyclerLayout, defStyleAttr, 0);
        //设置背景
        Drawable background = typedArray.getDrawable(R.styleable.RefreshRecyclerLayout_android_background);
        if (background != null) {
            // A drawable background goes to the inner list; the color read below is a fallback in
            // which -1 means no value was given.
            ViewCompat.setBackground(mRecyclerView, background);
        } else {
            int backgroundColor = typedArray.getColor(R.styleable.RefreshRecyclerLayout_android_background, -1);
            if (backgroundColor != -1) {
                mRecyclerView.setBackgroundColor(backgroundColor);
            }
        }
        //设置是否裁剪padding区域
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_android_clipToPadding)) {
            boolean clipToPadding = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_android_clipToPadding, true);
            mRecyclerView.setClipToPadding(clipToPadding);
        }

        //设置内部padding
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_android_padding)) {
            // A uniform padding wins over the per-side values; with padding set to 8px, all four
            // sides get 8px and paddingStart is ignored.
            int padding = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_android_padding, 0);
            mRecyclerView.setPaddingRelative(padding, padding, padding, padding);
        } else {
            int start = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_android_paddingStart, 0);
            int end = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_android_paddingEnd, 0);
            int top = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_android_paddingTop, 0);
            int bottom = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_android_paddingBottom, 0);
            // Sides that are not given default to 0.
            mRecyclerView.setPaddingRelative(start, top, end, bottom);
        }
        // The padding attributes were already applied to this outer layout by the View
        // constructor; zeroing them here keeps the padding from counting twice around the list.
        setPaddingRelative(0, 0, 0, 0);

        //设置刷新，加载更多
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_enableRefresh)) {
            boolean isRefreshEnabled = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_enableRefresh, true);
            setRefreshEnabled(isRefreshEnabled);
        }
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_enableLoadMore)) {
            boolean isLoadMoreEnable = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_enableLoadMore, true);
            setLoadMoreEnabled(isLoadMoreEnable);
        }

        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_android_overScrollMode)) {
            mRecyclerView.setOverScrollMode(typedArray.getInt(R.styleable.RefreshRecyclerLayout_android_overScrollMode, View.OVER_SCROLL_IF_CONTENT_SCROLLS));
        }

        setRecyclerViewAttributes(typedArray);

        setRecyclerViewDividers(typedArray);

        // A class name takes precedence over the type code; a missing type defaults to 1, which
        // gives a linear layout manager.
        final String layoutManagerName = typedArray.getString(R.styleable.RefreshRecyclerLayout_layout_manager);
        int layoutManagerType = typedArray.getInt(R.styleable.RefreshRecyclerLayout_layout_manager_type, 1);
        typedArray.recycle();

        // attrs and defStyleAttr are passed on so the layout manager can read its own attributes,
        // such as orientation or spanCount, from the same XML tag.
        if (layoutManagerName != null) createLayoutManager(context, layoutManagerName, attrs, defStyleAttr, 0);
        else createLayoutManager(context, layoutManagerType, attrs, defStyleAttr, 0);

    }

    /**
     * 设置RecyclerView的宽高
     */
    private void setRecyclerViewAttributes(TypedArray typedArray) {
        // 0 stands for not set. getLayoutDimension can return MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2), which pass the != 0 test, but an explicit 0px cannot be applied through this path.
        int innerWidth = 0;
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_innerWidth)) {
            innerWidth = typedArray.getLayoutDimension(R.styleable.RefreshRecyclerLayout_innerWidth, "innerWidth");
        }
        int innerHeight = 0;
        if (typedArray.hasValue(R.styleable.RefreshRecyclerLayout_innerHeight)) {
            innerHeight = typedArray.getLayoutDimension(R.styleable.RefreshRecyclerLayout_innerHeight, "innerHeight");
        }
        if (innerWidth != 0 || innerHeight != 0) {
            // The params come from the inflated layout; they are changed in place and set back so
            // the list is laid out again.
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if (innerWidth != 0) {
                params.width = innerWidth;
            }
            if (innerHeight != 0) {
                params.height = innerHeight;
            }
            mRecyclerView.setLayoutParams(params);
        }
    }


    /**
     * 处理分割线相关
     */
    private void setRecyclerViewDividers(TypedArray typedArray) {
        // Read every time, so a missing attribute means dividers off; the other divider attributes
        // are only read when dividers are on. Their defaults are transparent color, 1px size, no
        // margins, and no first or last line.
        isDividerVisible = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_dividerVisibility, false);
        if (isDividerVisible) {
            int dividerColor = typedArray.getColor(R.styleable.RefreshRecyclerLayout_dividerColor, Color.TRANSPARENT);
            int dividerSize = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_dividerSize, 1);

            int dividerMarginStart = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_dividerMarginStart, 0);
            int dividerMarginEnd = typedArray.getDimensionPixelSize(R.styleable.RefreshRecyclerLayout_dividerMarginEnd, 0);
            boolean dividerFirst = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_dividerFirst, false);
            boolean dividerLast = typedArray.getBoolean(R.styleable.RefreshRecyclerLayout_dividerLast, false);
            mDivider = RecyclerViewDividers.attachTo(mRecyclerView, dividerColor, dividerSize, dividerMarginStart, dividerMarginEnd, dividerFirst, dividerLast);
        }
    }

    /**
     * 设置分割线
     *
     * @param color    颜色
     * @param size     大小
     * @param isDrawin 是否绘制四边
     */
    public void setDivider(@ColorInt int color, @Px int size, boolean isDrawin) {
        // While dividers are off the call is dropped, not stored, so setDividerVisible(true) has
        // to come first.
        if (!isDividerVisible) return;
        if (mDivider == null) {
            // On the first call a decoration is created with the given values; later calls update
            // the existing one.
            mDivider = RecyclerViewDividers.attachTo(mRecyclerView, color, size, isDrawin);
        } else {
            mDivider.setDivider(color, size, isDrawin);
        }
    }

    /**
     * 设置分割线
     *
     * @param color           颜色
     * @param size            大小
     * @param isShowFirstLine 是否绘制第一行Divider
     * @param isShowLastLine  是否绘制最后一行Divider
     */
    public void setDivider(@ColorInt int color, @Px int size, boolean isShowFirstLine, boolean isShowLastLine) {
        if (!isDividerVisible) return;
        if (mDivider == null) {
            mDivider = RecyclerViewDividers.attachTo(mRecyclerView, color, size, isShowFirstLine, isShowLastLine);
        } else {
            mDivider.setDivider(color, size, isShowFirstLine, isShowLastLine);
        }
    }

    /**
     * 设置分割线
     *
     * @param color 颜色
     * @param size  大小
     */
    public void setDivider(@ColorInt int color, @Px int size) {
        // Uses false for isDrawin.
        setDivider(color, size, false);
    }

    /**
     * 设置分割线颜色
     *
     * @param color 分割线颜色
     */
    public void setDividerColor(@ColorInt int color) {
        if (!isDividerVisible) return;
        // Builds a decoration with default settings, then overrides only the color.
        if (mDivider == null) mDivider = RecyclerViewDividers.attachTo(mRecyclerView);
        mDivider.setColor(color);
    }

    /**
     * 分割线大小
     *
     * @param size 分割线大小
     */
    public void setDividerSize(@Px int size) {
        if (!isDividerVisible) return;
        if (mDivider == null) mDivider = RecyclerViewDividers.attachTo(mRecyclerView);
        mDivider.setSize(size);
    }


    /**
     * 是否绘制首个分割线
     */
    public void setDividerFirstVisible(boolean visible) {
        if (!isDividerVisible) return;
        if (mDivider == null) mDivider = RecyclerViewDividers.attachTo(mRecyclerView);
        mDivider.setShowFirstDivider(visible);
    }

    /**
     * 是否绘制最后一个分割线
     */
    public void setDividerLastVisible(boolean visible) {
        if (!isDividerVisible) return;
        if (mDivider == null) mDivider = RecyclerViewDividers.attachTo(mRecyclerView);
        mDivider.setShowLastDivider(visible);
    }

    /**
     * 设置是否绘制分割线
     */
    public void setDividerVisible(boolean visible) {
        // Prevents the same decoration from being added twice when it is already shown.
        if (isDividerVisible == visible) return;
        if (visible) {
            // A decoration kept from an earlier hide is re-added with its settings; if none exists
            // yet, attachTo builds a new one.
            if (mDivider == null) mDivider = RecyclerViewDividers.attachTo(mRecyclerView);
            else mRecyclerView.addItemDecoration(mDivider);
            isDividerVisible = true;
        } else {
            // mDivider is kept after removal, so a hide and show cycle keeps its color and size.
            if (mDivider != null) mRecyclerView.removeItemDecoration(mDivider);
            isDividerVisible = false;
        }
    }

    //-----------------------------------扩展api
    public void setInnerPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        // Affects only the inner list; the outer layout's padding stays at the zero set by the
        // constructor.
        mRecyclerView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public SmartRefreshLayout getRefreshLayout() {
        // Gives access to SmartRefreshLayout options that this class does not wrap.
        return mRefreshLayout;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public RecyclerView getTargetView() {
        return mRecyclerView;
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.removeItemDecoration(itemDecoration);
    }

    public void setOnSwipeListener(final OnSwipeListener listener) {
        // One combined listener sends both refresh and load-more callbacks to the OnSwipeListener;
        // with a null listener the wrapper is still installed and ignores both events.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (listener != null) {
                    listener.onLoadMore(refreshLayout);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (listener != null) {
                    listener.onRefresh(refreshLayout);
                }
            }
        });
    }

    /**
     * Callback pair used by setOnSwipeListener.
     */
    public interface OnSwipeListener {
        void onLoadMore(@NonNull RefreshLayout refreshLayout);

        void onRefresh(@NonNull RefreshLayout refreshLayout);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.removeOnScrollListener(listener);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.addOnItemTouchListener(listener);
    }

    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.removeOnItemTouchListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mRefreshLayout.setOnLoadMoreListener(listener);
    }

    public void setLoadMoreEnabled(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    public void setAutoLoadMore(boolean enable) {
        mRefreshLayout.setEnableAutoLoadMore(enable);
    }

    public void setNoMoreData(boolean noMoreData) {
        mRefreshLayout.setNoMoreData(noMoreData);
    }

    public void autoRefresh() {
        mRefreshLayout.autoRefresh();
    }

    public void autoLoadMore() {
        mRefreshLayout.autoLoadMore();
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public void finishRefresh(int delayed) {
        // delayed is the time in milliseconds before the refresh header closes.
        mRefreshLayout.finishRefresh(delayed);
    }

    public void refreshFailure() {
        // Ends the refresh and reports it as failed.
        mRefreshLayout.finishRefresh(false);
    }

    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    public void finishLoadMore(int delayed) {
        // delayed is the time in milliseconds before the footer closes.
        mRefreshLayout.finishLoadMore(delayed);
    }

    public void finishLoadMore(boolean hasMoreData) {
        //立即结束加载（成功），没有更多数据时标记为已全部加载
        mRefreshLayout.finishLoadMore(0, true, !hasMoreData);
    }

    public void loadMoreFailure() {
        mRefreshLayout.finishLoadMore(false);
    }

    /**
     * Type 2 gives a grid and 3 a staggered grid; 1 or any other value gives a linear layout. Each
     * one reads its own settings, such as spanCount, from attrs.
     */
    private void createLayoutManager(Context context, int type, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RecyclerView.LayoutManager layoutManager;
        switch (type) {
            case 2:
                layoutManager = new GridLayoutManager(context, attrs, defStyleAttr, defStyleRes);
                break;
            case 3:
                layoutManager = new StaggeredGridLayoutManager(context, attrs, defStyleAttr, defStyleRes);
                break;
            case 1:
            default:
                layoutManager = new LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes);
                break;
        }
        setLayoutManager(layoutManager);
    }

    /**
     * A name that is blank after trimming returns with no layout manager set.
     */
    private void createLayoutManager(Context context, String className, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (className != null) {
            className = className.trim();
            if (!className.isEmpty()) {
                // The name is resolved before loading; trimming and the empty check above make
                // charAt(0) in getFullClassName safe.
                className = getFullClassName(context, className);

                try {
                    ClassLoader cl;
                    // In the layout editor preview, this class's own loader is used instead of the
                    // context's.
                    if (this.isInEditMode()) cl = this.getClass().getClassLoader();
                    else cl = context.getClassLoader();

                    // asSubclass throws ClassCastException when the class is not a LayoutManager;
                    // it is turned into an IllegalStateException below.
                    Class<? extends RecyclerView.LayoutManager> layoutManagerClass = cl.loadClass(className).asSubclass(RecyclerView.LayoutManager.class);

                    Constructor<? extends RecyclerView.LayoutManager> constructor;
                    // Stays null when the no-arg constructor is used, which newInstance accepts
                    // for a constructor with no parameters.
                    Object[] constructorArgs = null;
                    try {
                        constructor = layoutManagerClass.getConstructor(LAYOUT_MANAGER_CONSTRUCTOR_SIGNATURE);
                        constructorArgs = new Object[]{context, attrs, defStyleAttr, defStyleRes};
                    } catch (NoSuchMethodException nsme) {
                        try {
                            constructor = layoutManagerClass.getConstructor();
                        } catch (NoSuchMethodException nsme1) {
                            // Chains the first lookup failure as the cause, so both missing
                            // constructors appear in the stack trace.
                            nsme1.initCause(nsme);
                            throw new IllegalStateException(attrs.getPositionDescription() + ": Error creating LayoutManager " + className, nsme1);
                        }
                    }

                    constructor.setAccessible(true);
                    this.setLayoutManager(constructor.newInstance(constructorArgs));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(attrs.getPositionDescription() + ": Unable to find LayoutManager " + className, e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(attrs.getPositionDescription() + ": Could not instantiate the LayoutManager: " + className, e);
                } catch (InstantiationException e) {
                    throw new IllegalStateException(attrs.getPositionDescription() + ": Could not instantiate the LayoutManager: " + className, e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(attrs.getPositionDescription() + ": Cannot access non-public constructor " + className, e);
                } catch (ClassCastException e) {
                    throw new IllegalStateException(attrs.getPositionDescription() + ": Class is not a LayoutManager " + className, e);
                }
            }
        }
    }

    private String getFullClassName(Context context, String className) {
        // A leading dot is relative to the app package: ".ui.MyManager" becomes the package name
        // plus ".ui.MyManager". A name with a dot is taken as fully qualified. A bare name like
        // "LinearLayoutManager" is placed in RecyclerView's package.
        if (className.charAt(0) == '.') {
            return context.getPackageName() + className;
        } else {
            return className.contains(".") ? className : RecyclerView.class.getPackage().getName() + '.' + className;
        }
    }

}
