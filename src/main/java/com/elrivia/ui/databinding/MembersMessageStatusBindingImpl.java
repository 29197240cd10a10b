/*
 * Pushes a UserLastDeliveryEvent into the members_message_status views. The readable form of its
 * last event goes into ivAdd, the display name into patientName, and the local photo path into
 * ivProfylPic through the app's loadAvatar adapter. setUserLastDeliveryEvent sets dirty bit 0x1
 * and invalidateAll sets 0x2. executeBindings snapshots and clears these bits under the lock and,
 * when either was set, writes all three views.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class MembersMessageStatusBindingImpl extends MembersMessageStatusBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the two views without expressions are found by id; slots 1 to 3 (ivProfylPic,
        // patientName, ivAdd) are bound views located by tag, and slot 0 is the root LinearLayout.
        sViewsWithIds.put(R.id.circular_bg_rl, 4);
        sViewsWithIds.put(R.id.ivNext, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * All bits are set at first, so bindings count as pending until invalidateAll narrows the
     * value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public MembersMessageStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MembersMessageStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (com.elrivia.fonts.My_Action_Light) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (com.velsavio.widgets.CircleImageView) bindings[1]
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            );
        // The lookup tags on bound views are cleared after mapping, so the views carry no leftover
        // tag.
        this.ivAdd.setTag(null);
        this.ivProfylPic.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.patientName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full refresh bit and is kept apart from the variable bit 0x1, so both
                // can be pending at once.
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
        // 18 matches the id passed to notifyPropertyChanged in the setter; other ids return false
        // without changing any state.
        if (18 == variableId) {
            setUserLastDeliveryEvent((com.velsavio.domain.model.UserLastDeliveryEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserLastDeliveryEvent(@Nullable com.velsavio.domain.model.UserLastDeliveryEvent UserLastDeliveryEvent) {
        this.mUserLastDeliveryEvent = UserLastDeliveryEvent;
        synchronized(this) {
            // OR keeps any pending invalidateAll bit instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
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
        java.lang.String UserLastDeliveryEventLastEventReadable = null;
        java.lang.String UserLastDeliveryEventPathToLocalPhoto = null;
        java.lang.String UserLastDeliveryEventDisplayName = null;
        com.velsavio.domain.model.EventType UserLastDeliveryEventLastEvent = null;
        // The field is read once into a local, so the whole pass works from one event even if the
        // setter runs again meanwhile.
        com.velsavio.domain.model.UserLastDeliveryEvent userLastDeliveryEvent = mUserLastDeliveryEvent;

        if ((dirtyFlags & 0x3L) != 0) {

                if (userLastDeliveryEvent != null) {
                    // read userLastDeliveryEvent.lastEvent
                    UserLastDeliveryEventLastEvent = userLastDeliveryEvent.getLastEvent();
                    // read userLastDeliveryEvent.pathToLocalPhoto
                    UserLastDeliveryEventPathToLocalPhoto = userLastDeliveryEvent.getPathToLocalPhoto();
                    // read userLastDeliveryEvent.displayName
                    UserLastDeliveryEventDisplayName = userLastDeliveryEvent.getDisplayName();
                }

                // Checked on its own because an event may have no lastEvent; then ivAdd gets null
                // text while the name and photo still bind.
                if (UserLastDeliveryEventLastEvent != null) {
                    // read userLastDeliveryEvent.lastEvent.readable
                    UserLastDeliveryEventLastEventReadable = UserLastDeliveryEventLastEvent.getReadable();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ivAdd, UserLastDeliveryEventLastEventReadable);
            // loadAvatar is also called with a null path when there is no event or no photo, so
            // its handling of null decides what the avatar shows then.
            com.elrivia.app.utils.DataBindingAdaptersKt.loadAvatar(this.ivProfylPic, UserLastDeliveryEventPathToLocalPhoto);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patientName, UserLastDeliveryEventDisplayName);
        }
    }
}
