/*
 * Adapts an in-memory list to a RecyclerView: every mutator changes the list under a lock and
 * issues the matching fine-grained or full notify call. Holders come from a fixed layout id when
 * one is given, otherwise from onCreateItemView. Binding runs only through the payload overload,
 * which resolves the item from the holder's adapter position plus getItemPositionOffset, calls the
 * abstract bind, then rewires item and child click listeners on every bind. Each protected hook
 * runs before the registered listener and can consume the event by returning true. When attached
 * under a GridLayoutManager, span sizes are taken from getSpanSize.
 */
package com.elrivia.base.better.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Mutators plus containsItem and indexOfItem take this lock; getItem, getItemCount, getItems
     * and the first/last accessors read the list without it.
     */
    private final Object mLock = new Object();
    private final List<T> mOriginalList = new ArrayList<>();

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Zero means no fixed layout: onCreateViewHolder then asks onCreateItemView, whose default
     * returns null, so a subclass built with layout 0 supplies its views by overriding it.
     */
    @LayoutRes
    private final int mLayoutId;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnItemChildClickListener mItemChildClickListener;
    private OnItemChildLongClickListener mItemChildLongClickListener;
    /**
     * Item clicks start enabled and long clicks disabled; setting a long-click listener or calling
     * setItemLongClickable(true) turns long clicks on.
     */
    private boolean mItemClickable = true;
    private boolean mItemLongClickable = false;

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private RecyclerView mParentView;

    public RecyclerView getParentView() {
        return mParentView;
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, 0, null);
    }

    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this(context, 0, list);
    }

    /**
     * The given list's elements are copied in, so later changes to the caller's list do not reach
     * the adapter.
     */
    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutId, List<T> list) {
        mContext = context;
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(mContext);
        if (list != null) {
            mOriginalList.addAll(list);
        }
    }

    /**
     * Forces item clicks back on but does not notify, so holders bound while clicks were off keep
     * that state until they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        mItemClickable = true;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
        mItemLongClickable = true;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mItemChildLongClickListener = listener;
    }

    /**
     * A change triggers a full rebind so bindViewHolderEvent reapplies or clears the click wiring
     * on every visible holder.
     */
    public final void setItemClickable(boolean isClickable) {
        if (mItemClickable != isClickable) {
            mItemClickable = isClickable;
            notifyDataSetChanged();
        }
    }

    public final void setItemLongClickable(boolean isLongClickable) {
        if (mItemLongClickable != isLongClickable) {
            mItemLongClickable = isLongClickable;
            notifyDataSetChanged();
        }
    }

    public final boolean isItemClickable() {
        return mItemClickable;
    }

    public final boolean isItemLongClickable() {
        return mItemLongClickable;
    }

    @NonNull
    public final Context getContext() {
        return mContext;
    }

    @NonNull
    public final LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * These helpers let subclasses fire the registered listeners directly; the child variants do
     * nothing when the holder has no view with that id or no listener is set.
     */
    protected final void callOnItemClick(BaseViewHolder holder) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(this, holder);
        }
    }

    protected final void callOnItemLongClick(BaseViewHolder holder) {
        if (mItemLongClickListener != null) {
            mItemLongClickListener.onItemLongClick(this, holder);
        }
    }

    protected final void callOnItemChildClick(BaseViewHolder holder, @IdRes int id) {
        View view = holder.findView(id);
        if (mItemChildClickListener != null && view != null) {
            mItemChildClickListener.onItemChildClick(view, this, holder);
        }
    }

    protected final void callOnItemChildLongClick(BaseViewHolder holder, @IdRes int id) {
        View view = holder.findView(id);
        if (mItemChildLongClickListener != null && view != null) {
            mItemChildLongClickListener.onItemChildLongClick(view, this, holder);
        }
    }

    public void addItem(T item) {
        synchronized (mLock) {
            mOriginalList.add(item);
            // After appending, size minus one is the new index: with 3 items, the add makes size 4
            // and notifies position 3.
            notifyItemInserted(mOriginalList.size() - 1);
        }
    }

    /**
     * Negative positions are ignored, but a position above the size reaches ArrayList.add, which
     * throws IndexOutOfBoundsException.
     */
    public void addItem(int position, T item) {
        synchronized (mLock) {
            if (position < 0) {
                return;
            }

            mOriginalList.add(position, item);
            notifyItemInserted(position);
        }
    }

    /**
     * A null or empty list simply clears the adapter; either way the whole set is redrawn.
     */
    public void setItems(List<? extends T> items) {
        synchronized (mLock) {
            if (!mOriginalList.isEmpty()) {
                mOriginalList.clear();
            }
            if (items != null && !items.isEmpty()) {
                mOriginalList.addAll(items);
            }

            notifyDataSetChanged();
        }
    }

    public void addItems(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            mOriginalList.addAll(items);
            // The inserted range starts at the old size: 5 items plus 3 new gives size 8 and a
            // range of 3 starting at 5.
            notifyItemRangeInserted(mOriginalList.size() - items.size(), items.size());
        }
    }

    public void addItems(int position, List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            // Any position outside 0..size-1, including exactly size or a negative value, falls
            // through to appending at the end.
            if (position >= 0 && position < mOriginalList.size()) {
                mOriginalList.addAll(position, items);
                notifyItemRangeInserted(position, items.size());
            } else {
                mOriginalList.addAll(items);
                notifyItemRangeInserted(mOriginalList.size() - items.size(), items.size());
            }
        }
    }

    /**
     * Matching uses equals: a match replaces the first equal element in place, and non-matches are
     * appended in the given order. Because appended items are checked against neither the list nor
     * each other, two equal new items in one call are both appended.
     */
    public void replaceItems(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            List<T> appendList = new ArrayList<>();
            for (T item : items) {
                if (!mOriginalList.contains(item)) {
                    appendList.add(item);
                } else {
                    int index = mOriginalList.indexOf(item);
                    mOriginalList.set(index, item);
                }
            }

            if (!appendList.isEmpty()) {
                mOriginalList.addAll(appendList);
            }

            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        synchronized (mLock) {
            if (position < 0 || position >= mOriginalList.size()) {
                return;
            }

            mOriginalList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Only the first element equal to item is removed.
     */
    public void removeItem(T item) {
        synchronized (mLock) {
            int position = mOriginalList.indexOf(item);
            if (position < 0) {
                return;
            }

            mOriginalList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * removeAll drops every element equal to any given item, so repeated entries all disappear,
     * and it redraws the whole set.
     */
    public void removeItems(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            mOriginalList.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItem(int position, T item) {
        synchronized (mLock) {
            if (position < 0 || position >= mOriginalList.size()) {
                return;
            }

            mOriginalList.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * The payload is handed to notifyItemChanged and reaches the payload bind inside its payloads
     * list.
     */
    public void setItem(int position, T item, Object payload) {
        synchronized (mLock) {
            if (position < 0 || position >= mOriginalList.size()) {
                return;
            }

            mOriginalList.set(position, item);
            notifyItemChanged(position, payload);
        }
    }

    public boolean containsItem(T item) {
        synchronized (mLock) {
            return mOriginalList.contains(item);
        }
    }

    public int indexOfItem(T item) {
        synchronized (mLock) {
            return mOriginalList.indexOf(item);
        }
    }

    /**
     * The element equal to item is swapped for the given instance itself, so a new object that
     * compares equal takes the old one's place and its row is redrawn.
     */
    public void updateItem(T item) {
        synchronized (mLock) {
            int position = mOriginalList.indexOf(item);
            if (position >= 0) {
                mOriginalList.set(position, item);
                notifyItemChanged(position);
            }
        }
    }

    public void updateItem(T item, Object payload) {
        synchronized (mLock) {
            int position = mOriginalList.indexOf(item);
            if (position != -1) {
                mOriginalList.set(position, item);
                notifyItemChanged(position, payload);
            }
        }
    }

    /**
     * The bound comes from getItemCount, which a subclass may override, while the list itself is
     * left untouched.
     */
    public void updateItem(int position) {
        synchronized (mLock) {
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            }
        }
    }

    public void updateItem(int position, Object payload) {
        synchronized (mLock) {
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position, payload);
            }
        }
    }

    /**
     * Unlike replaceItems, items with no equal element in the list are ignored rather than
     * appended.
     */
    public void updateItems(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            for (T item : items) {
                int index = mOriginalList.indexOf(item);
                if (index >= 0) {
                    mOriginalList.set(index, item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * A null comparator makes Collections.sort use natural ordering, so T must be Comparable or
     * the sort throws ClassCastException.
     */
    public void sortItems() {
        sortItems(null);
    }

    public void sortItems(Comparator<T> comparator) {
        synchronized (mLock) {
            if (!mOriginalList.isEmpty()) {
                Collections.sort(mOriginalList, comparator);
                notifyDataSetChanged();
            }
        }
    }

    public void clearItems() {
        synchronized (mLock) {
            if (!mOriginalList.isEmpty()) {
                mOriginalList.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live backing list; changes made through it bypass both the lock and the notify
     * calls, so the caller must notify.
     */
    protected final List<T> getItems() {
        return mOriginalList;
    }

    /**
     * The wrapper blocks writes but still reflects later changes to the backing list.
     */
    public final List<T> getReadableItems() {
        return Collections.unmodifiableList(mOriginalList);
    }

    /**
     * The offset maps an adapter position to a list index: with an offset of -1, position 0 gives
     * -1 and returns null, and position 3 gives index 2. Any index outside the list yields null.
     */
    public final T getItem(int position) {
        final int offset = getItemPositionOffset(position);
        final int newPosition = position + offset;
        if (mOriginalList.size() > 0 && newPosition >= 0 && newPosition < mOriginalList.size()) {
            return mOriginalList.get(newPosition);
        }

        return null;
    }

    /**
     * No bounds check: an index outside the list makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    @NonNull
    public final T requireItem(int position) {
        final int offset = getItemPositionOffset(position);
        return mOriginalList.get(position + offset);
    }

    /**
     * The first and last accessors read the list directly and ignore getItemPositionOffset.
     */
    public final T getFirstItem() {
        return mOriginalList.isEmpty() ? null : mOriginalList.get(0);
    }

    public final T getLastItem() {
        return mOriginalList.isEmpty() ? null : mOriginalList.get(mOriginalList.size() - 1);
    }

    public final boolean isEmpty() {
        return mOriginalList.isEmpty();
    }

    public final boolean isNotEmpty() {
        return !mOriginalList.isEmpty();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mParentView = recyclerView;

        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, and it replaces any lookup set earlier.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return BaseRecyclerAdapter.this.getSpanSize(i);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        mParentView = null;
    }

    @NonNull
    @Override
    public final BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (mLayoutId != 0) {
            holder = new BaseViewHolder(mInflater, mLayoutId, parent);
        } else {
            View view = onCreateItemView(mInflater, parent, viewType);
            holder = new BaseViewHolder(view);
        }

        // Runs once per created holder, before any binding.
        onViewHolderCreated(holder);

        return holder;
    }

    public void onViewHolderCreated(@NonNull BaseViewHolder holder) {

    }

    /**
     * RecyclerView binds through the payload overload below, which is overridden here, so this
     * empty final method is not reached by the framework.
     */
    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    }

    @Override
    public final void onBindViewHolder(@NonNull final BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (onInterceptBindViewHolder(holder, payloads)) {
            bindViewHolderEvent(holder);
        } else {
            // The holder's adapter position is used instead of the position argument; while
            // updates are pending it is -1, which getItem turns into null, so the abstract bind is
            // skipped.
            final T t = getItem(holder.getAdapterPosition());
            if (t != null) {
                onBindViewHolder(holder, t, payloads);
            }
        }

        // Listeners are rewired on every bind because holders are recycled across items; each bind
        // creates new listener objects bound to this holder.
        bindViewHolderEvent(holder);
    }

    private void bindViewHolderEvent(final BaseViewHolder holder) {
        // The listener checks mItemClickable again at click time. When clicks are off, the view is
        // only made non-clickable, and any listener from an earlier bind stays attached.
        if (mItemClickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClick(holder)) {
                        return;
                    }

                    if (mItemClickListener != null && mItemClickable && holder.isClickable()) {
                        mItemClickListener.onItemClick(BaseRecyclerAdapter.this, holder);
                    }
                }
            });
        } else {
            holder.itemView.setClickable(false);
        }

        // Long clicks always return true, consuming the event even when no listener handled it.
        if (mItemLongClickable) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClick(holder)) {
                        return true;
                    }

                    if (mItemLongClickListener != null && mItemLongClickable && holder.isLongClickable()) {
                        mItemLongClickListener.onItemLongClick(BaseRecyclerAdapter.this, holder);
                    }

                    return true;
                }
            });
        } else {
            holder.itemView.setLongClickable(false);
        }


        ArrayList<View> views = new ArrayList<>();

        // One listener instance is shared by every child view the holder reports, and the
        // onItemChildClick hook can consume the click before the registered listener.
        View.OnClickListener onItemChildClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemChildClick(v, holder)) {
                    return;
                }
                if (mItemChildClickListener != null) {
                    mItemChildClickListener.onItemChildClick(v, BaseRecyclerAdapter.this, holder);
                }
            }
        };
        holder.findOnClickViews(views);
        for (View view : views) {
            view.setOnClickListener(onItemChildClickListener);
        }

        View.OnLongClickListener onItemChildLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onItemChildLongClick(v, holder)) {
                    return true;
                }
                if (mItemChildLongClickListener != null) {
                    mItemChildLongClickListener.onItemChildLongClick(v, BaseRecyclerAdapter.this, holder);
                }

                return true;
            }
        };
        holder.findOnLongClickViews(views);
        for (View view : views) {
            view.setOnLongClickListener(onItemChildLongClickListener);
        }
    }

    /**
     * Subclasses that add extra rows can override getItemCount, while the final getActualItemCount
     * always reports the list size.
     */
    @Override
    public int getItemCount() {
        return getActualItemCount();
    }

    public final int getActualItemCount() {
        return mOriginalList.size();
    }

    /**
     * Ids follow the position, not the item, so an item's id changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives a non-null item; RecyclerView passes an empty payloads list for a full bind.
     */
    public abstract void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull T item, @NonNull List<Object> payloads);

    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Returning true from any of these four hooks consumes the event, so the registered listener
     * is not called.
     */
    protected boolean onItemClick(BaseViewHolder holder) {
        return false;
    }

    protected boolean onItemLongClick(BaseViewHolder holder) {
        return false;
    }

    protected boolean onItemChildClick(View view, BaseViewHolder holder) {
        return false;
    }

    protected boolean onItemChildLongClick(View view, BaseViewHolder holder) {
        return false;
    }

    /**
     * Returning true skips the item lookup and the abstract bind; click wiring is still applied.
     */
    public boolean onInterceptBindViewHolder(@NonNull BaseViewHolder holder, @NonNull List<Object> payloads) {
        return false;
    }

    /**
     * Added to every adapter position before indexing the list; returning -1 when one extra row
     * occupies position 0 makes position 1 map to index 0.
     */
    public int getItemPositionOffset(int position) {
        return 0;
    }

    /**
     * Consulted only through the span lookup installed in onAttachedToRecyclerView, so it has
     * effect under a GridLayoutManager alone.
     */
    public int getSpanSize(int position) {
        return 1;
    }
}
