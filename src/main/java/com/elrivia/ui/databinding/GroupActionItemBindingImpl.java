/*
 * Applies the action row's three variables to its views through a dirty-flag cycle. Each setter
 * stores its value, sets its own bit, notifies property listeners and queues a rebind. Later,
 * executeBindings takes and clears the flags under the lock and updates only the views whose own
 * bit, or the full-refresh bit 0x8, is set. No id table is given, so the three slots come from the
 * binding tags on the views, and the constructor clears those tags after storing each view.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GroupActionItemBindingImpl extends GroupActionItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public GroupActionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in 0, the icon view in 1 and the label in 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GroupActionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first rebind applies all three values, which are null
        // until their setters are called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask in executeBindings, so one invalidate refreshes all
                // three views.
                mDirtyFlags = 0x8L;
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
        // These ids match the ones each setter passes to notifyPropertyChanged: 6 for icon, 17 for
        // text, 11 for onClick.
        if (6 == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (17 == variableId) {
            setText((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else {
            // An unknown id leaves the binding untouched and reports false, telling the caller
            // this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear of the change before the view shows it, since the rebind runs
        // later.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a setter called while views
        // update sets its bit on the zeroed value and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values are read after the lock is released; a setter running now may show its new value
        // here, and its bit still causes one more pass.
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.String text = mText;
        android.view.View.OnClickListener onClick = mOnClick;

        // 0xc is onClick 0x4 plus full refresh 0x8; after setText alone the flags are 0x2, and
        // since 0x2 & 0xc is 0, the listener is left as it was.
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView0.setOnClickListener(onClick);
        }
        // 0x9 is icon 0x1 plus 0x8; a null icon is passed on to the image view as it is.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, icon);
        }
        // 0xa is text 0x2 plus 0x8; with flags 0x2 only this branch runs, so only the label is
        // updated.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, text);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): text
        flag 2 (0x4L): onClick
        flag 3 (0x8L): null
    flag mapping end*/
}
