/*
 * Fills in ForwardMessageBinding by pulling its views out of the inflated tree and attaching the
 * bound click listener to the two segment buttons. setClicker and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings then reads and clears the bits under the
 * object's lock and sets the listener on groupsBTN and usersBTN. Bit 0x1 marks a new listener and
 * 0x2 a full refresh.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class ForwardMessageBindingImpl extends ForwardMessageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only slots 3 to 11 are listed; the root and the two buttons in slots 0 to 2 are the
        // views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.heading, 3);
        sViewsWithIds.put(R.id.im, 4);
        sViewsWithIds.put(R.id.Screen_Heading, 5);
        sViewsWithIds.put(R.id.signOut, 6);
        sViewsWithIds.put(R.id.LinearSearch, 7);
        sViewsWithIds.put(R.id.etSearch, 8);
        sViewsWithIds.put(R.id.segmentLay, 9);
        sViewsWithIds.put(R.id.rvUsersList, 10);
        sViewsWithIds.put(R.id.rvGroupsList, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ForwardMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ForwardMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[7]
            , (com.elrivia.fonts.MyTextView) bindings[5]
            , (com.elrivia.fonts.My_EditText) bindings[8]
            , (com.elrivia.fonts.My_Button_Text) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Button) bindings[6]
            , (com.elrivia.fonts.My_Button_Text) bindings[1]
            );
        this.groupsBTN.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.usersBTN.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first pass assigns the listener, even a null one, to
        // both buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only variable id 1 is handled, matching the id setClicker reports; other ids return
        // false, and a non-listener object for id 1 fails the cast.
        if (1 == variableId) {
            setClicker((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClicker(@Nullable android.view.View.OnClickListener Clicker) {
        this.mClicker = Clicker;
        synchronized(this) {
            // ORing keeps a pending full refresh, so 0x2 followed by setClicker gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so the listener set most recently is the one applied.
        android.view.View.OnClickListener clicker = mClicker;

        if ((dirtyFlags & 0x3L) != 0) {

            // Both buttons share one listener, which has to tell them apart itself, for example by
            // view id; a null listener removes any earlier one.
            this.groupsBTN.setOnClickListener(clicker);
            this.usersBTN.setOnClickListener(clicker);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clicker
        flag 1 (0x2L): null
    flag mapping end*/
}
