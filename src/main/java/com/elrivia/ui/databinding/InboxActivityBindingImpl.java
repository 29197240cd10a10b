/*
 * Connects the inbox_activity views to typed fields and binds one value, the click listener of
 * newConversation. setNewConversationClicker stores the listener, sets bit 0x2 and requests a
 * rebind, after which executeBindings attaches it. setViewModel only stores its reference. Bit 0x4
 * forces a full pass, and the dirty mask is read and written only under the binding's lock.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class InboxActivityBindingImpl extends InboxActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 9 come from ids. Slot 0 (the root layout) and slot 1 (newConversation) come
        // from layout tags, which the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.frameLayout, 3);
        sViewsWithIds.put(R.id.searchLinearLayout, 4);
        sViewsWithIds.put(R.id.search, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.loadingView, 7);
        sViewsWithIds.put(R.id.dbProgressBar, 8);
        sViewsWithIds.put(R.id.noConversationsFoundView, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public InboxActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 10 covers slots 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private InboxActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.elrivia.fonts.My_EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // newConversation was found by its tag, so that tag is cleared here like the root's.
        this.newConversation.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the 0x6 test, so the first pass sets newConversation's listener even
                // when none was given, in which case it is null.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 19 and 10 go to the two setters. Any other id returns false, and a value of the
        // wrong type throws ClassCastException in the cast.
        if (19 == variableId) {
            setViewModel((com.elrivia.app.ui.inbox.InboxViewModel) variable);
        }
        else if (10 == variableId) {
            setNewConversationClicker((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrivia.app.ui.inbox.InboxViewModel ViewModel) {
        // Stores the reference only. No dirty bit, notification or rebind follows, and
        // executeBindings does not read this field.
        this.mViewModel = ViewModel;
    }
    @Override
    public void setNewConversationClicker(@Nullable android.view.View.OnClickListener NewConversationClicker) {
        this.mNewConversationClicker = NewConversationClicker;
        synchronized(this) {
            // Example: with only this bit pending, 0x2 & 0x6 = 0x2, so the next pass reattaches
            // the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the mask in one locked step means a setter called during this
            // pass keeps its bit for the next one.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener newConversationClicker = mNewConversationClicker;
        if ((dirtyFlags & 0x6L) != 0) {

            // A null listener replaces any previous listener on newConversation.
            this.newConversation.setOnClickListener(newConversationClicker);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): newConversationClicker
        flag 2 (0x4L): null
    flag mapping end*/
}
