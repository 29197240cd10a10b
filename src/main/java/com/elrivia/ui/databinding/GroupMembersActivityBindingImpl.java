/*
 * Connects a layout of twelve views to typed fields. The layout has no variables or expressions.
 * The static id table and mapBindings collect the views into an array, and the private constructor
 * casts each slot into the parent class's fields. After that, a binding pass has no view work and
 * only clears its single dirty bit 0x1.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class GroupMembersActivityBindingImpl extends GroupMembersActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 through 11 are found by view id. Slot 0 is not listed: it is read back as
        // parentLayout and found through its layout tag, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.heading, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.tick, 3);
        sViewsWithIds.put(R.id.headingName, 4);
        sViewsWithIds.put(R.id.searchPanel, 5);
        sViewsWithIds.put(R.id.etAddMembers, 6);
        sViewsWithIds.put(R.id.rvMembers, 7);
        sViewsWithIds.put(R.id.rvContacts, 8);
        sViewsWithIds.put(R.id.statusPanel, 9);
        sViewsWithIds.put(R.id.progressBar1, 10);
        sViewsWithIds.put(R.id.tvSecure, 11);
    }

    public GroupMembersActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 12 covers slots 0 through 11, so every id in the table above must map
        // below 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private GroupMembersActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches onFieldChange never
        // reporting a change. Each cast must match the view's type in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.EditText) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.elrivia.fonts.MyTextView) bindings[4]
            , (com.elrivia.fonts.CustomLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageButton) bindings[3]
            , (com.elrivia.fonts.My_Action_Light) bindings[11]
            );
        // Clearing the tag that mapBindings used comes first. setRootTag then stores this binding
        // on the root so bind() can find it later, and invalidateAll schedules the first pass.
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting 0x1 marks a pending pass. requestRebind then schedules executeBindings instead
        // of running it here.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // No variables are declared, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroing under the same lock that invalidateAll uses makes hasPendingBindings return
        // false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
