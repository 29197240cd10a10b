/*
 * Fills one list row from a RoomContact and a click listener. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later copies the display name into patientName,
 * shows ivAdd only when admin is true, and attaches the listener to ivDelete. Bit 0x1 tracks the
 * listener, 0x2 the contact, and 0x4 forces every view, so a pass touches only the views whose
 * inputs changed. The dirty mask is read and written only under the binding's own lock.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class GroupMembersItemBindingImpl extends GroupMembersItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only these three views are found by id. Slots 0 to 3 (root, patientName, ivAdd,
        // ivDelete) are found through layout tags, which the constructor clears afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivProfylPic, 4);
        sViewsWithIds.put(R.id.im1, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public GroupMembersItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GroupMembersItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.velsavio.widgets.CircleImageView) bindings[4]
            , (com.elrivia.fonts.My_Action_Light) bindings[1]
            );
        this.ivAdd.setTag(null);
        this.ivDelete.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.patientName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone gives a full pass, since it passes both the 0x6 and the 0x5 tests in
                // executeBindings.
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
        // Ids 1 and 15 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, and a value of the wrong type throws ClassCastException in the cast.
        if (1 == variableId) {
            setClicker((android.view.View.OnClickListener) variable);
        }
        else if (15 == variableId) {
            setRoomContact((com.velsavio.domain.model.RoomContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClicker(@Nullable android.view.View.OnClickListener Clicker) {
        this.mClicker = Clicker;
        synchronized(this) {
            // Bit 0x1 passes only the 0x5 test, so a new listener rebinds ivDelete and leaves the
            // text and visibility untouched.
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear of the change at once, but the views change only when the
        // scheduled executeBindings runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setRoomContact(@Nullable com.velsavio.domain.model.RoomContact RoomContact) {
        this.mRoomContact = RoomContact;
        synchronized(this) {
            // Example: with only this bit set, 0x2 & 0x6 = 0x2 refreshes the name and visibility,
            // while 0x2 & 0x5 = 0 skips the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask in one locked step means a setter called during this pass
        // keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clicker = mClicker;
        com.velsavio.domain.model.RoomContact roomContact = mRoomContact;
        java.lang.CharSequence contactDisplayName = null;
        boolean admin = false;
        int roomContactAdminAddUserIosVISIBLEUserIosGONE = 0;
        com.velsavio.domain.model.contacts.ContactDetail contact = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // If roomContact is null, admin stays false and the name stays null, so ivAdd gets
                // View.GONE and patientName gets null text. If it is non-null but getContact()
                // returns null, admin is still read. When admin is true, ivAdd gets View.VISIBLE.
                if (roomContact != null) {
                    // read roomContact.contact
                    contact = roomContact.getContact();
                    // read roomContact.admin
                    admin = roomContact.getAdmin();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(admin) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read admin ? View.VISIBLE : View.GONE
                roomContactAdminAddUserIosVISIBLEUserIosGONE = ((admin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                if (contact != null) {
                    // read contact.displayName
                    contactDisplayName = contact.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both views are set together because both values come only from roomContact.
            this.ivAdd.setVisibility(roomContactAdminAddUserIosVISIBLEUserIosGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patientName, contactDisplayName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null listener replaces whatever listener ivDelete had before.
            this.ivDelete.setOnClickListener(clicker);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clicker
        flag 1 (0x2L): roomContact
        flag 2 (0x4L): null
    flag mapping end*/
}
