/*
 * Concrete binding for the video call member preview layout, mapping its id-tagged views to the
 * base class fields while holding no binding variables. Its only state is a dirty flag:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without touching any
 * view.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class ItemVideoCallMemberPreviewBindingImpl extends ItemVideoCallMemberPreviewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is reserved
        // for the root, so the ids start at 1 and the array size passed below is 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatarBackground, 1);
        sViewsWithIds.put(R.id.avatarFilledForeground, 2);
        sViewsWithIds.put(R.id.initials, 3);
        sViewsWithIds.put(R.id.ivAvatar, 4);
        sViewsWithIds.put(R.id.rendererLayout, 5);
        sViewsWithIds.put(R.id.renderer, 6);
        sViewsWithIds.put(R.id.pinIcon, 7);
    }

    private long mDirtyFlags = -1L;

    public ItemVideoCallMemberPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemVideoCallMemberPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes previewLayout and slots 1 to 7 follow the id table, e.g.
        // pinIcon is slot 7, so any change to the table must be mirrored in these casts.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.velsavio.widgets.CircleImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (org.webrtc.SurfaceViewRenderer) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            );
        // The root's lookup tag is cleared once mapped, and setRootTag then stores this binding on
        // the root so a later bind call on the same view can find it.
        this.previewLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Stores nothing and returns true for every id, because this layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no variables there is nothing to push to the views, so a pass only clears the
            // pending flag.
            mDirtyFlags = 0;
        }
    }
}
