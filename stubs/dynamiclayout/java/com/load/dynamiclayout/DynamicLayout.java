// Stand-in for com.load.dynamiclayout.DynamicLayout: a container that shows its content or a loading, empty or error state.
package com.load.dynamiclayout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DynamicLayout extends FrameLayout {
    private static final int CONTENT = 0, LOADING = 1, EMPTY = 2, ERROR = 3;

    private final LinearLayout stateView;
    private final ProgressBar progress;
    private final TextView stateText;
    private final Button stateButton;
    private String loadingText = "加载中...";
    private String emptyText = "暂无数据";
    private String errorText = "加载失败";
    private boolean emptyButtonVisible;
    private boolean errorButtonVisible = true;
    private OnClickListener emptyClickListener;
    private OnClickListener errorClickListener;
    private int state = CONTENT;
    /** When set, the content is the host's other children and this layout overlays them. */
    private ViewGroup host;
    private final List<View> hiddenContent = new ArrayList<>();

    public DynamicLayout(Context context) {
        this(context, null);
    }

    public DynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(0xFF666666);
        stateButton = new Button(context);
        stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickListener listener = state == EMPTY ? emptyClickListener : errorClickListener;
                if (listener != null) listener.onClick(v);
            }
        });
        stateView.addView(progress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(stateText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(stateButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.setVisibility(GONE);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view inside a new DynamicLayout that takes its place in the parent (once it has one). */
    public static DynamicLayout wrap(final View target) {
        final DynamicLayout layout = new DynamicLayout(target.getContext());
        if (target.getParent() instanceof ViewGroup) {
            layout.replace(target);
        } else {
            target.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    target.removeOnAttachStateChangeListener(this);
                    if (target.getParent() instanceof ViewGroup && target.getParent() != layout) {
                        layout.replace(target);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return layout;
    }

    /**
     * Covers the fragment's view. A plain layout root keeps its place (so the fragment manager can still remove
     * it) and gets this layout as an overlay child; any other root is wrapped.
     */
    public static DynamicLayout wrap(Fragment fragment) {
        View root = fragment.getView();
        if (root instanceof ViewGroup && !(root instanceof RecyclerView || root instanceof AdapterView
                || root instanceof ScrollView || root instanceof HorizontalScrollView
                || root instanceof NestedScrollView || root instanceof ViewPager)) {
            DynamicLayout layout = new DynamicLayout(root.getContext());
            layout.host = (ViewGroup) root;
            layout.setVisibility(GONE);
            layout.host.addView(layout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return layout;
        }
        return wrap(root);
    }

    private void replace(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        addView(target, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index, params);
        applyState();
    }

    /** Replaces the content with the inflated layout. */
    public void setContentView(@LayoutRes int layoutResId) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != stateView) removeViewAt(i);
        }
        View content = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(content, 0);
        applyState();
    }

    /** Shows the empty state while the adapter holds no items and the content once it has some. */
    public <T extends RecyclerView.Adapter<?>> DynamicLayout attachTo(final T adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) showEmpty();
                else showContent();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        return this;
    }

    public DynamicLayout setLoadingText(String text) {
        loadingText = text;
        applyState();
        return this;
    }

    public DynamicLayout setEmptyText(String text) {
        emptyText = text;
        applyState();
        return this;
    }

    public DynamicLayout setErrorText(String text) {
        errorText = text;
        applyState();
        return this;
    }

    public DynamicLayout setEmptyButtonVisible(boolean visible) {
        emptyButtonVisible = visible;
        applyState();
        return this;
    }

    public DynamicLayout setErrorButtonVisible(boolean visible) {
        errorButtonVisible = visible;
        applyState();
        return this;
    }

    public DynamicLayout setEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
        return this;
    }

    public DynamicLayout setErrorClickListener(OnClickListener listener) {
        errorClickListener = listener;
        return this;
    }

    public void showLoading() {
        state = LOADING;
        applyState();
    }

    public void showEmpty() {
        state = EMPTY;
        applyState();
    }

    public void showError() {
        state = ERROR;
        applyState();
    }

    public void showContent() {
        state = CONTENT;
        applyState();
    }

    private void applyState() {
        List<View> content = new ArrayList<>();
        ViewGroup owner = host != null ? host : this;
        for (int i = 0; i < owner.getChildCount(); i++) {
            View child = owner.getChildAt(i);
            if (child != stateView && child != this) content.add(child);
        }
        if (state == CONTENT) {
            for (View view : hiddenContent) {
                if (view.getParent() == owner) view.setVisibility(VISIBLE);
            }
            hiddenContent.clear();
            stateView.setVisibility(GONE);
            if (host != null) setVisibility(GONE);
            return;
        }
        for (View view : content) {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(GONE);
                hiddenContent.add(view);
            }
        }
        progress.setVisibility(state == LOADING ? VISIBLE : GONE);
        stateText.setText(state == LOADING ? loadingText : state == EMPTY ? emptyText : errorText);
        boolean button = state == EMPTY ? emptyButtonVisible : state == ERROR && errorButtonVisible;
        stateButton.setVisibility(button ? VISIBLE : GONE);
        stateButton.setText(state == EMPTY ? "刷新" : "重新加载");
        stateView.setVisibility(VISIBLE);
        if (host != null) setVisibility(VISIBLE);
    }
}
