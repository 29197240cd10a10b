/*
 * Binds one ContactDetail to a row layout: its display name goes into the tvUserName text view and
 * its local photo path goes to userProfilePic through loadAvatar. Setting the contact stores it,
 * sets a dirty bit and requests a rebind. executeBindings later takes and clears the dirty bits
 * under the instance lock, then pushes the values to the views. The constructor fills a five-slot
 * view array, passes the views to UserItemBinding and calls invalidateAll, so the first pass
 * writes the views even before any contact is set.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class UserItemBindingImpl extends UserItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to their array slots: the circular
     * background goes to 3 and the delete button to 4. Slots 0 to 2 hold the root, photo and name
     * views, which the constructor casts and untags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.circular_bg_rl, 3);
        sViewsWithIds.put(R.id.deleteBT, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public UserItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 must cover every index the private constructor casts, from 0 through
        // 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UserItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (com.velsavio.widgets.CircleImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // These views were located through their tags, so the tags are cleared once they are
        // mapped; setRootTag then attaches this binding to root.
        this.mboundView0.setTag(null);
        this.tvUserName.setTag(null);
        this.userProfilePic.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of OR-ing, and bit 0x2 means a full refresh. Because
                // executeBindings tests the mask 0x3, the views are rewritten even when the
                // contact is still null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is pending; executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is handled; any other id returns false and changes nothing, and an
        // object of the wrong type fails the cast.
        if (3 == variableId) {
            setContactDetails((com.velsavio.domain.model.contacts.ContactDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContactDetails(@Nullable com.velsavio.domain.model.contacts.ContactDetail ContactDetails) {
        this.mContactDetails = ContactDetails;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll; the notify below uses the same id 3 that
            // setVariable accepts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // Copying and zeroing the flags together under the lock means a setter that runs
            // during this pass sets a fresh bit for the next pass, and that bit is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velsavio.domain.model.contacts.ContactDetail contactDetails = mContactDetails;
        java.lang.String contactDetailsPathToLocalPhoto = null;
        java.lang.CharSequence contactDetailsDisplayName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null contact both values stay null, so the name and the avatar are both
                // set from null.
                if (contactDetails != null) {
                    // read contactDetails.pathToLocalPhoto
                    contactDetailsPathToLocalPhoto = contactDetails.getPathToLocalPhoto();
                    // read contactDetails.displayName
                    contactDetailsDisplayName = contactDetails.getDisplayName();
                }
        }
        // Either bit triggers the writes: after setContactDetails alone the flags are 0x1, and 0x1
        // & 0x3 = 0x1, which is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, contactDetailsDisplayName);
            com.elrivia.app.utils.DataBindingAdaptersKt.loadAvatar(this.userProfilePic, contactDetailsPathToLocalPhoto);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactDetails
        flag 1 (0x2L): null
        flag mapping end*/
}
