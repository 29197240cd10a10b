/*
 * Concrete binding for the call-history row, whose work is managing two included layouts.
 * mapBindings fills a six-slot array: slot 0 is the root FrameLayout, slot 1 is the LinearLayout
 * holding the includes, slots 2 and 3 are the bindings for call_history_from_me and
 * call_history_to_me, and slots 4 and 5 are the check box and click catcher. It has no variables
 * of its own, so invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings handle
 * its one dirty bit and then pass through to both included bindings.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class CallHistoryBindingImpl extends CallHistoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // The 1 names the slot whose children contain the includes. The arrays pair each name, in
        // the same order, with its slot and layout id, so call_history_from_me lands in slot 2 and
        // call_history_to_me in slot 3.
        sIncludes.setIncludes(1,
            new String[] {"call_history_from_me", "call_history_to_me"},
            new int[] {2, 3},
            new int[] {R.layout.call_history_from_me, R.layout.call_history_to_me});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 4);
        sViewsWithIds.put(R.id.clickCatcher, 5);
        // The include ids map to the same slots, 2 and 3, that sIncludes gives them.
        sViewsWithIds.put(R.id.layoutFromMe, 2);
        sViewsWithIds.put(R.id.layoutToMe, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public CallHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size, covering slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CallHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            , (android.view.View) bindings[5]
            , (com.elrivia.ui.databinding.CallHistoryFromMeBinding) bindings[2]
            , (com.elrivia.ui.databinding.CallHistoryToMeBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The included bindings are invalidated too, so one call refreshes the whole row.
        layoutFromMe.invalidateAll();
        layoutToMe.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending include makes the row report pending even when its own flag is clear.
        if (layoutFromMe.hasPendingBindings()) {
            return true;
        }
        if (layoutToMe.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutFromMe.setLifecycleOwner(lifecycleOwner);
        layoutToMe.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each include's pending work inside this pass, from-me first and then to-me.
        executeBindingsOn(layoutFromMe);
        executeBindingsOn(layoutToMe);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
