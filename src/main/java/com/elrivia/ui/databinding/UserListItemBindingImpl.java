/*
 * Binds a CreateChatActivity.StableContact to a list row. It reads the contact's ContactDetail,
 * writes the display name into userNameTV and passes the local photo path to userProfilePic
 * through loadAvatar. setStableContact, or setVariable with id 16, stores the value, sets dirty
 * bit 0x1, notifies observers and requests a rebind. executeBindings takes and clears the flags
 * under the lock and then writes the views. The constructor takes its views from a five-slot array
 * and calls invalidateAll, so the first pass runs with whatever contact is set at that time.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class UserListItemBindingImpl extends UserListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The circular background (slot 3) and the delete button (slot 4) are only captured as
     * references and are never written by executeBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.circular_bg_rl, 3);
        sViewsWithIds.put(R.id.deleteBT, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public UserListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 matches the highest cast index, which is 4, in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UserListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (com.velsavio.widgets.CircleImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tags used to find the root, name and photo views are cleared once the views are
        // mapped, and the root then carries this binding.
        this.mboundView0.setTag(null);
        this.userNameTV.setTag(null);
        this.userProfilePic.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the value to 0x2 marks a full refresh; together with the 0x3 mask in
                // executeBindings, this writes the views even if no contact was ever set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are nonzero from a setter or invalidateAll until executeBindings runs and
            // zeroes them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is handled; other ids return false without any change, and an object of the
        // wrong type throws at the cast.
        if (16 == variableId) {
            setStableContact((com.elrivia.app.ui.createChat.CreateChatActivity.StableContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStableContact(@Nullable com.elrivia.app.ui.createChat.CreateChatActivity.StableContact StableContact) {
        this.mStableContact = StableContact;
        synchronized(this) {
            // OR keeps any pending 0x2 bit, and notifyPropertyChanged then uses the same id 16.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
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
            // The flags are read and reset under one lock, so a setter racing with this pass sets
            // a bit for the next pass rather than having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elrivia.app.ui.createChat.CreateChatActivity.StableContact stableContact = mStableContact;
        java.lang.String stableContactContactDetailPathToLocalPhoto = null;
        java.lang.CharSequence stableContactContactDetailDisplayName = null;
        com.velsavio.domain.model.contacts.ContactDetail stableContactContactDetail = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // The lookup has two null checks: a null contact skips the detail lookup entirely.
                if (stableContact != null) {
                    // read stableContact.getContactDetail()
                    stableContactContactDetail = stableContact.getContactDetail();
                }


                // If the contact is present but getContactDetail returns null, both values stay
                // null, so userNameTV gets null text and loadAvatar gets a null path.
                if (stableContactContactDetail != null) {
                    // read com.velsavio.domain.model.contacts.ContactDetail.pathToLocalPhoto
                    stableContactContactDetailPathToLocalPhoto = stableContactContactDetail.getPathToLocalPhoto();
                    // read com.velsavio.domain.model.contacts.ContactDetail.displayName
                    stableContactContactDetailDisplayName = stableContactContactDetail.getDisplayName();
                }
        }
        // For example, after setStableContact alone the flags are 0x1, and 0x1 & 0x3 is nonzero,
        // so both views update; afterwards the flags are 0 and hasPendingBindings returns false.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameTV, stableContactContactDetailDisplayName);
            com.elrivia.app.utils.DataBindingAdaptersKt.loadAvatar(this.userProfilePic, stableContactContactDetailPathToLocalPhoto);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stableContact
        flag 1 (0x2L): null
        flag mapping end*/
}
