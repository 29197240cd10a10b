/*
 * Shows a list of selectable text rows as a full-width dialog at the bottom of the screen, with a
 * cancel button. Items are held twice: in mItems, which exists before the view is built and is
 * saved across recreation, and in the adapter's own list once onBindView has created it. Every
 * mutator updates both copies, so getItem can answer from either. A row tap passes from the
 * adapter's click listener to the dialog, which calls OnSelectListener and dismisses unless the
 * listener returns true. Call newInstance first so that show() knows which FragmentManager to use;
 * newInstance reuses a dialog already registered under TAG.
 */
package com.elrivia.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.base.better.BaseDialogFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.byme.ObjectUtils;
import com.calvono.publicframework.tool.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对话框列表选择弹窗({@link android.app.AlertDialog#setItems(CharSequence[],
 * DialogInterface.OnClickListener)})
 * BottomSheet 版>v<
 */
public class AnySelectorDialog extends BaseDialogFragment {

    /**
     * Used as the fragment tag, so newInstance can find an instance that is already attached.
     */
    private static final String TAG = AnySelectorDialog.class.getName();

    /**
     * Bundle key for the serialized item list written in onSaveInstanceState and read in
     * onBindView.
     */
    private static final String KEY_ITEMS = "KEY_ITEMS";

    /**
     * Created in onBindView and null until then, which is why every mutator checks it before
     * forwarding.
     */
    private SimpleArrayAdapter mAdapter;
    /**
     * Holds items added before the view exists; onBindView hands this list to the adapter, which
     * copies it.
     */
    private ArrayList<Item> mItems;
    /**
     * Set only by newInstance; while it is null, show() does nothing.
     */
    private FragmentManager mParentManager;
    private OnSelectListener mSelectListener;

    /**
     * An instance found under TAG is returned instead of a new one, so repeated calls don't stack
     * dialogs. mParentManager is assigned either way because the field is not kept in the
     * fragment's saved state.
     */
    public static AnySelectorDialog newInstance(@NonNull FragmentActivity activity) {
        AnySelectorDialog oldInstance = (AnySelectorDialog)
                ObjectUtils.checkNotNull(activity).getSupportFragmentManager().findFragmentByTag(TAG);
        AnySelectorDialog instance = oldInstance == null ? new AnySelectorDialog() : oldInstance;
        instance.mParentManager = activity.getSupportFragmentManager();
        return instance;
    }

    /**
     * Same as the activity variant, but looks up and shows the dialog in the fragment's child
     * manager, which ties the dialog to that fragment.
     */
    public static AnySelectorDialog newInstance(@NonNull Fragment fragment) {
        AnySelectorDialog oldInstance = (AnySelectorDialog) ObjectUtils.checkNotNull(fragment)
                .getChildFragmentManager().findFragmentByTag(TAG);
        AnySelectorDialog instance = oldInstance == null ? new AnySelectorDialog() : oldInstance;
        instance.mParentManager = fragment.getChildFragmentManager();
        return instance;
    }

    /**
     * The isAdded check turns repeat calls into a no-op while the dialog is attached; returns this
     * for chaining.
     */
    public AnySelectorDialog show() {
        if (mParentManager != null && !isAdded()) {
            show(mParentManager, TAG);
        }
        return this;
    }

    /**
     * STYLE_NO_TITLE drops the dialog title area; the theme gives the window its bottom-sheet
     * styling.
     */
    public AnySelectorDialog() {
        // 这货不是 BottomSheetDialogFragment >v<
        setStyle(STYLE_NO_TITLE, R.style.Theme_Design_BottomSheetDialog);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        // On recreation the list written by onSaveInstanceState replaces mItems before the adapter
        // is built from it.
        if (savedInstanceState != null) {
            mItems = (ArrayList<Item>) savedInstanceState.getSerializable(KEY_ITEMS);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL);
        // The vertical decoration draws this drawable between consecutive rows.
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider_selector));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the select listener.
                dismissAllowingStateLoss();
            }
        });
        // The adapter copies mItems into its own list here; after this point each change goes
        // through both lists.
        mAdapter = new SimpleArrayAdapter(requireContext(), mItems);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CharSequence title) {
                // The dialog closes only when a listener is set and returns false; returning true
                // keeps it open, and with no listener a tap leaves it open.
                if (mSelectListener != null && !mSelectListener.onSelected(
                        AnySelectorDialog.this, position)) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy of the adapter's list, which is what is on screen. This works because Item
        // is Serializable.
        outState.putSerializable(KEY_ITEMS, mAdapter.getItems());
    }

    /**
     * Answers from the adapter once the view exists and from mItems before that. Either path
     * returns null for a position outside the list.
     */
    public Item getItem(int position){
        if (mAdapter != null) {
            return mAdapter.getItem(position);
        } else {
            if (mItems != null) {
                if (position >= 0 && position < mItems.size()) {
                    return mItems.get(position);
                }
            }
            return null;
        }
    }

    public AnySelectorDialog setOnSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
        return this;
    }

    /**
     * Return true to keep the dialog open after the tap, false to let it dismiss.
     */
    public interface OnSelectListener {
        boolean onSelected(AnySelectorDialog dialog, int position);
    }

    /**
     * Replaces the whole list. mItems is cleared and refilled rather than swapped, and a null
     * argument leaves both lists empty.
     */
    @MainThread
    public AnySelectorDialog setItems(List<Item> items) {
        if (mAdapter != null) {
            mAdapter.setItems(items);
        }
        if (mItems == null) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
        if (items != null) {
            mItems.addAll(items);
        }
        return this;
    }

    /**
     * Appends to both lists; a null list is ignored.
     */
    @MainThread
    public AnySelectorDialog addItems(List<Item> items) {
        if (items != null) {
            if (mAdapter != null) {
                mAdapter.addItems(items);
            }
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.addAll(items);
        }
        return this;
    }

    /**
     * The adapter inserts only this one row, and a null item is ignored.
     */
    @MainThread
    public AnySelectorDialog addItem(Item item) {
        if (item != null) {
            if (mAdapter != null) {
                mAdapter.addItem(item);
            }
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.add(item);
        }
        return this;
    }

    @MainThread
    public AnySelectorDialog addItem(CharSequence title) {
        if (title != null) {
            addItem(newItem().title(title));
        }
        return this;
    }

    /**
     * Each title becomes an Item, including null entries in the array; only a null array is
     * skipped.
     */
    @MainThread
    public AnySelectorDialog addItems(CharSequence... titles) {
        if (titles != null) {
            ArrayList<Item> items = new ArrayList<>();
            for (CharSequence title : titles) {
                items.add(newItem().title(title));
            }
            addItems(items);
        }
        return this;
    }

    @MainThread
    public AnySelectorDialog addItems(Item... items) {
        if (items != null) {
            // Arrays.asList only wraps the array; both lists copy its elements through addAll and
            // add nothing to it.
            List<Item> itemsList = Arrays.asList(items);
            if (mAdapter != null) {
                mAdapter.addItems(itemsList);
            }
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.addAll(itemsList);
        }
        return this;
    }

    /**
     * Replaces the item at index. Each list checks the range on its own, so an out-of-range index
     * or a null item changes nothing.
     */
    @MainThread
    public void setItem(int index, Item newItem) {
        if (newItem != null) {
            if (mAdapter != null) {
                mAdapter.setItem(index, newItem);
            }
            if (mItems != null) {
                if (index >= 0 && index < mItems.size()) {
                    mItems.set(index, newItem);
                }
            }
        }
    }

    /**
     * The new Item carries only the title, so color, size and enabled state go back to defaults.
     * For example, setItem(2, "Retry") on a disabled row makes it enabled again.
     */
    @MainThread
    public void setItem(int index, CharSequence newTitle) {
        if (newTitle != null) {
            setItem(index, newItem().title(newTitle));
        }
    }

    /**
     * Changes the flag on the stored Item itself; the adapter also redraws that row so the gray or
     * normal color takes effect.
     */
    public void setItemEnabled(int index, boolean newState) {
        if (mAdapter != null) {
            mAdapter.setItemEnabled(index, newState);
        }
        if (mItems != null) {
            if (index >= 0 && index < mItems.size()) {
                mItems.get(index).enabled(newState);
            }
        }
    }

    /**
     * Removes by position in both lists; an index outside either list leaves that list unchanged.
     */
    @MainThread
    public void removeItem(int index) {
        if (mAdapter != null) {
            mAdapter.removeItem(index);
        }
        if (mItems != null) {
            if (index >= 0 && index < mItems.size()) {
                mItems.remove(index);
            }
        }
    }

    /**
     * Removes the first item with an equal title, because Item equality compares titles only.
     */
    @MainThread
    public void removeItem(Item item) {
        if (item != null) {
            if (mAdapter != null) {
                mAdapter.removeItem(item);
            }
            if (mItems != null) {
                mItems.remove(item);
            }
        }
    }

    /**
     * The probe Item matches by title alone. For example, removeItem("Delete") removes the first
     * row titled "Delete", whatever its color or state.
     */
    @MainThread
    public void removeItem(CharSequence title) {
        if (title != null) {
            removeItem(newItem().title(title));
        }
    }

    /**
     * Empties both lists; the adapter also refreshes every row.
     */
    @MainThread
    public void clearAllItems() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mItems != null) {
            mItems.clear();
        }
    }

    /**
     * Item's constructor is private, so code outside this class obtains new items through this
     * method.
     */
    @MainThread
    public Item newItem() {
        return new Item();
    }

    /**
     * Row model, serializable so the list can go into the saved-state bundle. A textColor or
     * textSize of 0 means "not set" and leaves the row's default in place.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 4631809226121720236L;

        /**
         * New items start enabled; disabled rows are drawn gray and ignore textColor.
         */
        private boolean isEnabled = true;
        /**
         * 0, which equals Color.TRANSPARENT, keeps the row's default color.
         */
        private int textColor;
        /**
         * Pixels; 0 keeps the row's default size.
         */
        private float textSize;
        private CharSequence title;

        private Item() {}

        public Item enabled(boolean enabled) {
            isEnabled = enabled;
            return this;
        }

        public Item title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Item textColor(@ColorInt int color) {
            textColor = color;
            return this;
        }

        public Item textSize(float textSizePx) {
            textSize = textSizePx;
            return this;
        }

        public CharSequence getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        /**
         * Only the title counts, so two items with the same text but different colors are equal.
         * Any non-Item object is unequal. This equality drives indexOf and remove in both lists.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Item ? TextUtils.equals(((Item) o).title, title) : super.equals(o);
        }

        /**
         * Matches equals by hashing the title alone; a null title hashes to 0.
         */
        @Override
        public int hashCode() {
            return ObjectsCompat.hashCode(title);
        }
    }

    /**
     * Stretches the window to full width and content height, anchors it to the bottom, then pushes
     * the changed attributes to the dialog.
     */
    @Override
    public void onAttach(@NonNull Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().onWindowAttributesChanged(params);
    }

    @Override
    public int layoutID() {
        return R.layout.dialog_bottom_selector;
    }

    /**
     * Keeps its own copy of the items and sends RecyclerView a matching notification for each
     * change. The row at position 0 gets a top-rounded background.
     */
    private static class SimpleArrayAdapter
            extends RecyclerView.Adapter<SimpleArrayAdapter.Holder> {

        /**
         * Final, so only the contents are ever replaced; every notification refers to this list.
         */
        private final List<Item> mList = new ArrayList<>();
        private final LayoutInflater mInflater;
        private OnItemClickListener mItemClickListener;

        SimpleArrayAdapter(Context context, List<Item> items) {
            mInflater = LayoutInflater.from(context);
            if (items != null) {
                mList.addAll(items);
            }
        }

        void setOnItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        interface OnItemClickListener {

            void onItemClick(int position, CharSequence title);
        }

        void setItems(List<Item> items) {
            mList.clear();
            if (items != null) {
                mList.addAll(items);
            }
            notifyDataSetChanged();
        }

        void addItems(List<Item> items) {
            if (items != null) {
                mList.addAll(items);
                // Refreshes every row rather than sending a range notification for the appended
                // items.
                notifyDataSetChanged();
            }
        }

        void addItem(Item item) {
            if (item != null) {
                mList.add(item);
                // The new item is always last, so only that position is reported as inserted.
                notifyItemInserted(mList.size() - 1);
            }
        }

        void setItem(int index, Item item) {
            if (index >= 0 && index < mList.size()) {
                mList.set(index, item);
                notifyItemChanged(index);
            }
        }

        void clear() {
            mList.clear();
            notifyDataSetChanged();
        }

        void setItemEnabled(int index, boolean newState) {
            if (index >= 0 && index < mList.size()) {
                mList.get(index).enabled(newState);
                notifyItemChanged(index);
            }
        }

        /**
         * The index is looked up first so the removal can be reported at the right position; the
         * lookup uses title equality.
         */
        void removeItem(Item item) {
            if (item != null) {
                int index = mList.indexOf(item);
                // remove(item) drops the first equal element, which is the same index that indexOf
                // returned.
                if (index >= 0 && mList.remove(item)) {
                    notifyItemRemoved(index);
                    // The row that moves up to position 0 was bound with the plain background;
                    // rebinding it gives it the top-rounded one.
                    if (index == 0 && !mList.isEmpty()) {
                        notifyItemChanged(0);
                    }
                }
            }
        }

        void removeItem(int index) {
            if (index >= 0 && index < mList.size()) {
                mList.remove(index);
                notifyItemRemoved(index);
                // Same rebind as in removeItem(Item), so the new first row gets the top-rounded
                // background.
                if (index == 0 && !mList.isEmpty()) {
                    notifyItemChanged(0);
                }
            }
        }

        /**
         * Returns a copy, so the saved bundle doesn't share the adapter's live list.
         */
        ArrayList<Item> getItems() {
            return new ArrayList<>(mList);
        }

        Item getItem(int position) {
            if (position >= 0 && position < mList.size()) {
                return mList.get(position);
            }
            return null;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is the platform one-line layout; its text view is android.R.id.text1.
            return new Holder(mInflater.inflate(android.R.layout.simple_list_item_1,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final int adapterPosition = holder.getAdapterPosition();
            final Item item = getItem(adapterPosition);
            // Order matters: setEnabled first resets the color to the default or gray, then
            // setTextColor overrides it only for enabled rows, so disabled rows stay gray.
            holder.setEnabled(item.isEnabled);
            holder.setTextColor(item.textColor);
            holder.setTextSize(item.textSize);
            // Uses the bind position to give the first row its rounded top and every other row the
            // plain white background.
            if (position == 0) {
                holder.setBackgroundResource(R.drawable.sel_top_round_button);
            } else {
                holder.setBackgroundResource(R.drawable.sel_white_button);
            }
            holder.setTitle(item.title);
            // The click reports the row's current position and the title of the item there.
            holder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so the reported index
                    // stays right after rows above were inserted or removed without this row being
                    // rebound.
                    int currentPosition = holder.getAdapterPosition();
                    Item currentItem = getItem(currentPosition);
                    // getItem returns null for a position outside the list, such as
                    // RecyclerView.NO_POSITION (-1) while the row is being removed, and then
                    // nothing is reported.
                    if (mItemClickListener != null && currentItem != null) {
                        mItemClickListener.onItemClick(currentPosition, currentItem.title);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Wraps the row's TextView and applies each bind's color, size, title, background and
         * click handler to it.
         */
        static class Holder extends RecyclerView.ViewHolder {

            final TextView mTvTitle;
            final float mDefaultTextSize;

            Holder(View itemView) {
                super(itemView);
                mTvTitle = (TextView) itemView.findViewById(android.R.id.text1);
                mTvTitle.setGravity(Gravity.CENTER);
                mTvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.title_font_color));
                // When ScreenUtil.isPad returns true, the text is set to 18 (TextView's default
                // unit is sp) and a minimum row height is applied.
                boolean isPad = ScreenUtil.isPad(itemView.getContext());
                if (isPad) {
                    mTvTitle.setTextSize(18);
                    mTvTitle.setMinHeight(DisplayUtil.dp2px(itemView.getContext(), 62));
                }
                // Captured in pixels after any tablet adjustment, so an unset Item size restores
                // the size suited to this device.
                mDefaultTextSize = mTvTitle.getTextSize();
            }

            /**
             * Holders are recycled, so the color is reset on every bind; otherwise a reused row
             * could keep a gray or custom color from an earlier item.
             */
            void setEnabled(boolean newState) {
                if (newState) {
                    mTvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(),
                            R.color.title_font_color));
                    mTvTitle.setEnabled(true);
                } else {
                    mTvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(),
                            R.color.gray));
                    mTvTitle.setEnabled(false);
                }
            }

            void setTextColor(@ColorInt int color) {
                // A custom color applies only to enabled rows and only when it is nonzero;
                // Color.TRANSPARENT is 0, the Item default.
                if (mTvTitle.isEnabled() && color != Color.TRANSPARENT) {
                    mTvTitle.setTextColor(color);
                }
            }

            void setTextSize(float dp) {
                // The value is applied as pixels. A value of 0 is the unset Item default and
                // restores the row's default size.
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp != 0 ? dp : mDefaultTextSize);
            }

            void setTitle(CharSequence title) {
                mTvTitle.setText(title);
            }

            void setOnItemClickListener(View.OnClickListener l) {
                // The listener goes on the whole row view, so a tap anywhere in the row counts.
                itemView.setOnClickListener(l);
            }

            void setBackgroundResource(@DrawableRes int resId) {
                itemView.setBackgroundResource(resId);
            }
        }
    }
}
