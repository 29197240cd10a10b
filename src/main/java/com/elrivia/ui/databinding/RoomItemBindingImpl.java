/*
 * Binds a RoomDetail to room_item and writes only its display name into tvName; the image views
 * are just exposed. setRoom stores the room, sets bit 0x1, notifies property 14 and requests a
 * rebind. executeBindings takes and clears the flags under the lock, then writes the name, or null
 * when no room is set.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class RoomItemBindingImpl extends RoomItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 come from ids. Slot 0 (root) and slot 1 (tvName) are found by their tags,
        // and mapBindings is given 6 slots.
        sViewsWithIds.put(R.id.ivProfylPic, 2);
        sViewsWithIds.put(R.id.im1, 3);
        sViewsWithIds.put(R.id.ivAdd, 4);
        sViewsWithIds.put(R.id.ivNext, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RoomItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RoomItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.velsavio.widgets.CircleImageView) bindings[2]
            , (com.elrivia.fonts.My_Action_Light) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // tvName was located by its tag, which is cleared after mapping.
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 forces a full pass, so tvName is written even when no room has been set yet
                // (with null text).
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
        // 14 is the property id for room, matching notifyPropertyChanged(14). Other ids return
        // false.
        if (14 == variableId) {
            setRoom((com.velsavio.domain.model.contacts.RoomDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoom(@Nullable com.velsavio.domain.model.contacts.RoomDetail Room) {
        this.mRoom = Room;
        synchronized(this) {
            // Bits accumulate until executeBindings clears them, so several calls before one
            // rebind collapse into a single pass with the latest room.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setRoom during this pass schedules
            // another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long roomMDirtyFlags = dirtyFlags & 0x3L;
        java.lang.CharSequence roomGetDisplayName = null;
        com.velsavio.domain.model.contacts.RoomDetail Room = mRoom;

        if ((roomMDirtyFlags & 0x3L) != 0) {



                    // A null room leaves the name null, which empties tvName. getDisplayName
                    // returns a CharSequence, which is passed to setText unchanged.
                    if (Room != null) {
                        // read room.getDisplayName()
                        roomGetDisplayName = Room.getDisplayName();
                    }
        }
        if ((roomMDirtyFlags & 0x3L) != 0) {

            // Runs when bit 0x1 or 0x2 was set. setText leaves the view alone if the text is
            // unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, roomGetDisplayName);
        }
    }
    /**
     * All bits start set, so the first check passes. The constructor's invalidateAll then narrows
     * the value to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): room
        flag 1 (0x2L): null
    flag mapping end*/
}
