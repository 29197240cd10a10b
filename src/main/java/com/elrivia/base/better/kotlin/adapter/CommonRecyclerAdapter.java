package com.elrivia.base.better.kotlin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.kotlin.adapter.anim.BaseAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * A list adapter whose rows are made by ItemViewDelegates, one per view type. The view type of an
 * item is getItemViewType(item, position): a MultipleItem's or MultiplyItem's type, else 0.
 */
public class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    private static final int HEADER_VIEW_TYPE = -1000;

    public interface OnItemClickListener<T> {
        void onItemClick(CommonRecyclerAdapter<T> adapter, ItemViewHolder holder);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(CommonRecyclerAdapter<T> adapter, ItemViewHolder holder, View view);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(CommonRecyclerAdapter<T> adapter, ItemViewHolder holder);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<T> mItems = new ArrayList<>();
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private int mNextHeaderType = HEADER_VIEW_TYPE;
    private final SparseArray<ItemViewDelegate<? extends T>> mDelegates = new SparseArray<>();
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemChildClickListener<T> mOnItemChildClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;
    private BaseAnimation mAnimation;
    private boolean mAnimateFirstOnly;
    private int mLastAnimatedPosition = -1;
    private boolean mItemClickable = true;
    private boolean mItemLongClickable = true;
    private RecyclerView mParentView;

    @SafeVarargs
    public CommonRecyclerAdapter(Context context, T... items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (items != null) mItems.addAll(Arrays.asList(items));
    }

    /**
     * An adapter whose rows are made by the given delegates, each under its view type.
     */
    @SafeVarargs
    public CommonRecyclerAdapter(Context context, Pair<Integer, ? extends ItemViewDelegate<? extends T>> delegate,
                                 Pair<Integer, ? extends ItemViewDelegate<? extends T>>... delegates) {
        this(context);
        addItemViewDelegates(delegate);
        addItemViewDelegates(delegates);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * Whether a row reacts to clicks (onItemClick) and long clicks (onItemLongClick); both by
     * default. Takes effect for rows made afterwards.
     */
    public void setItemClickable(boolean itemClickable) {
        mItemClickable = itemClickable;
    }

    public void setItemLongClickable(boolean itemLongClickable) {
        mItemLongClickable = itemLongClickable;
    }

    /**
     * The RecyclerView this adapter is attached to, else null.
     */
    public RecyclerView getParentView() {
        return mParentView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParentView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mParentView == recyclerView) mParentView = null;
    }

    public final void addItemViewDelegate(int viewType, ItemViewDelegate<? extends T> delegate) {
        mDelegates.put(viewType, delegate);
    }

    @SafeVarargs
    public final void addItemViewDelegates(Pair<Integer, ? extends ItemViewDelegate<? extends T>>... delegates) {
        for (Pair<Integer, ? extends ItemViewDelegate<? extends T>> pair : delegates) {
            mDelegates.put(pair.getFirst(), pair.getSecond());
        }
    }

    /**
     * Rows animate in with animation as they first appear; with firstOnly, only on the first
     * pass down the list.
     */
    public void setAnimation(BaseAnimation animation, boolean firstOnly) {
        mAnimation = animation;
        mAnimateFirstOnly = firstOnly;
    }

    // header views -------------------------------------------------------------------------

    /**
     * Header views stand above the items as rows of their own; item positions (get, updateItem,
     * ...) do not count them, while a row's layout position does.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        mHeaderTypes.add(mNextHeaderType--);
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    /**
     * Removes the header at index, if there is one.
     */
    public void removeHeaderView(int index) {
        if (index < 0 || index >= mHeaderViews.size()) return;
        mHeaderViews.remove(index);
        mHeaderTypes.remove(index);
        notifyItemRemoved(index);
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    // items --------------------------------------------------------------------------------

    public List<T> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    public T get(int position) {
        return mItems.get(position);
    }

    /**
     * The item at position, or null when there is none.
     */
    public T getItemOrNull(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * The number of items held (the rows of the list).
     */
    public int getActualItemCount() {
        return mItems.size();
    }

    /**
     * Whether no item is held.
     */
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public boolean containsItem(T item) {
        return mItems.contains(item);
    }

    /**
     * The position of item, or -1 when it is not held.
     */
    public int indexOfItem(T item) {
        return mItems.indexOf(item);
    }

    /**
     * Puts item in place of every held item for which filter returns true, and redraws those rows.
     */
    public void replaceItem(T item, Function1<? super T, Boolean> filter) {
        for (int i = 0; i < mItems.size(); i++) {
            if (Boolean.TRUE.equals(filter.invoke(mItems.get(i)))) {
                mItems.set(i, item);
                notifyItemChanged(i + mHeaderViews.size());
            }
        }
    }

    public void setItems(Collection<? extends T> items) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) return;
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start + mHeaderViews.size(), items.size());
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1 + mHeaderViews.size());
    }

    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position + mHeaderViews.size());
    }

    public boolean removeItem(T item) {
        int position = mItems.indexOf(item);
        if (position < 0) return false;
        removeItemAt(position);
        return true;
    }

    public T removeItem(int position) {
        return removeItemAt(position);
    }

    /**
     * Removes every item for which removeFilter returns true.
     */
    public void removeItem(Function1<? super T, Boolean> removeFilter) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (Boolean.TRUE.equals(removeFilter.invoke(mItems.get(i)))) removeItemAt(i);
        }
    }

    public T removeItemAt(int position) {
        T item = mItems.remove(position);
        notifyItemRemoved(position + mHeaderViews.size());
        return item;
    }

    public void clearItems() {
        mItems.clear();
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows whose item the action changed (it returns true for those).
     */
    public void updateItems(Function1<? super T, Boolean> action) {
        for (int i = 0; i < mItems.size(); i++) {
            if (Boolean.TRUE.equals(action.invoke(mItems.get(i)))) notifyItemChanged(i + mHeaderViews.size());
        }
    }

    /**
     * Redraws the rows whose item the action changed, with payload.
     */
    public void updateItem(int payload, Function1<? super T, Boolean> action) {
        for (int i = 0; i < mItems.size(); i++) {
            if (Boolean.TRUE.equals(action.invoke(mItems.get(i)))) notifyItemChanged(i + mHeaderViews.size(), payload);
        }
    }

    /**
     * Applies the action to every item, then redraws all rows with payload.
     */
    public void updateItems(Object payload, Function1<? super T, kotlin.Unit> action) {
        for (T item : mItems) action.invoke(item);
        notifyItemRangeChanged(mHeaderViews.size(), mItems.size(), payload);
    }

    public void updateItem(int position, Object payload) {
        if (position >= 0 && position < mItems.size()) notifyItemChanged(position + mHeaderViews.size(), payload);
    }

    public void updateItem(T item) {
        updateItem(mItems.indexOf(item), (Object) null);
    }

    public void updateItem(T item, Object payload) {
        updateItem(mItems.indexOf(item), payload);
    }

    /**
     * Redraws every row with payload.
     */
    public void refreshItems(Object payload) {
        notifyItemRangeChanged(mHeaderViews.size(), mItems.size(), payload);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mItems.size();
    }

    // view types ---------------------------------------------------------------------------

    public int getItemViewType(T item, int position) {
        if (item instanceof MultipleItem) return ((MultipleItem) item).getType();
        if (item instanceof MultiplyItem) return ((MultiplyItem) item).getType();
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Headers take view types below any a row uses: -1000 for the first added, -1001 for the next.
        if (position < mHeaderViews.size()) return mHeaderTypes.get(position);
        position -= mHeaderViews.size();
        return getItemViewType(mItems.get(position), position);
    }

    private ItemViewDelegate<? extends T> delegate(int viewType) {
        ItemViewDelegate<? extends T> delegate = mDelegates.get(viewType);
        if (delegate == null) throw new IllegalStateException("no ItemViewDelegate for view type " + viewType);
        return delegate;
    }

    // rows ---------------------------------------------------------------------------------

    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return delegate(viewType).onCreateItemView(inflater, parent, viewType);
    }

    public void onViewHolderCreated(@NonNull ItemViewHolder holder) {
    }

    @NonNull
    @Override
    public final ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= HEADER_VIEW_TYPE && mHeaderTypes.contains(viewType)) {
            return new ItemViewHolder(mHeaderViews.get(mHeaderTypes.indexOf(viewType)), this);
        }
        final ItemViewHolder holder = new ItemViewHolder(onCreateItemView(mInflater, parent, viewType), this);
        if (mItemClickable) holder.itemView.setOnClickListener(v -> dispatchItemClick(holder));
        if (mItemLongClickable) holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(holder));
        ItemViewDelegate<? extends T> delegate = mDelegates.get(viewType);
        if (delegate != null) delegate.onViewHolderCreated(holder);
        onViewHolderCreated(holder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public final void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (position < mHeaderViews.size()) return;
        position -= mHeaderViews.size();
        onBindViewHolder(holder, mItems.get(position), payloads);
        if (mAnimation != null && (!mAnimateFirstOnly || position > mLastAnimatedPosition)) {
            mAnimation.start(holder.itemView);
            mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        }
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ItemViewHolder holder, T item, @NonNull List<Object> payloads) {
        ((ItemViewDelegate<T>) delegate(holder.getItemViewType())).onBindViewHolder(holder, item, payloads);
    }

    // clicks -------------------------------------------------------------------------------

    public void onItemClick(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void onItemChildClick(OnItemChildClickListener<T> listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * The same, for Java callers that hand over a Kotlin function.
     */
    public void onItemChildClick(Function3<CommonRecyclerAdapter<T>, ItemViewHolder, View, kotlin.Unit> listener) {
        mOnItemChildClickListener = listener::invoke;
    }

    public void onItemLongClick(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Subclasses handle a click on a row here; true means handled, so the listener is not told.
     */
    public boolean onItemClick(@NonNull ItemViewHolder holder) {
        return false;
    }

    public boolean onItemChildClick(@NonNull ItemViewHolder holder, @NonNull View view) {
        return false;
    }

    public boolean onItemLongClick(@NonNull ItemViewHolder holder) {
        return false;
    }

    private boolean valid(ItemViewHolder holder) {
        int position = holder.getLayoutPosition() - mHeaderViews.size();
        return position >= 0 && position < mItems.size();
    }

    /**
     * Handles a click on the row of holder as a tap on it would.
     */
    public void callOnItemClick(ItemViewHolder holder) {
        dispatchItemClick(holder);
    }

    void dispatchItemClick(ItemViewHolder holder) {
        if (!valid(holder)) return;
        if (onItemClick(holder)) return;
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, holder);
    }

    void dispatchItemChildClick(ItemViewHolder holder, View view) {
        if (!valid(holder)) return;
        if (onItemChildClick(holder, view)) return;
        if (mOnItemChildClickListener != null) mOnItemChildClickListener.onItemChildClick(this, holder, view);
    }

    boolean dispatchItemLongClick(ItemViewHolder holder) {
        if (!valid(holder)) return false;
        if (onItemLongClick(holder)) return true;
        return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(this, holder);
    }
}
