/*
 * Turns a ContactDetail into view content: setContactDetail stores it, sets a dirty bit and
 * requests a rebind, and executeBindings later reads the display name, job title and local photo
 * path and writes them to three views. The dirty bits in mDirtyFlags, guarded by
 * synchronized(this), are the state shared between the setter and the rebind pass. Calling
 * invalidateAll from the constructor makes sure the first pass runs even if no contact is ever
 * set.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class ContactItemBindingImpl extends ContactItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views with no binding expression are found by id, and each number is that view's slot in the
    // array mapBindings fills, so im1 lands in slot 4 and tvPrimary in slot 8. Slots 0 to 3 hold
    // the root and the three bound views, which are found through their layout tags instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.im1, 4);
    sViewsWithIds.put(R.id.ivAdd, 5);
    sViewsWithIds.put(R.id.ivNext, 6);
    sViewsWithIds.put(R.id.tvUserName, 7);
    sViewsWithIds.put(R.id.tvPrimary, 8);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ContactItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 9 slots: the root, the three bound views and the five id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ContactItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (com.velsavio.widgets.CircleImageView) bindings[1]
        , (com.elrivia.fonts.My_Action_Light) bindings[3]
        , (com.elrivia.fonts.My_Action_Light) bindings[2]
        , (com.elrivia.fonts.My_Action_Light) bindings[8]
        , (com.elrivia.fonts.My_Action_Light) bindings[7]
        );
    // Clears the lookup tags from the bound views once they are mapped; the root is tagged with
    // the binding by setRootTag below.
    this.ivProfylPic.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvJobTitle.setTag(null);
    this.tvName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 means a full refresh. It replaces any pending bits, and the mask in
        // executeBindings treats it the same as a new contact.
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
    // The id 2 is the same one setContactDetail passes to notifyPropertyChanged. Any other id is
    // reported as not handled by returning false.
    if (2 == variableId) {
      setContactDetail((com.velsavio.domain.model.contacts.ContactDetail) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setContactDetail(@Nullable com.velsavio.domain.model.contacts.ContactDetail ContactDetail) {
    this.mContactDetail = ContactDetail;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so a set arriving during this pass raises a new
    // bit and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence contactDetailDisplayName = null;
    java.lang.CharSequence contactDetailGetJobTitle = null;
    com.velsavio.domain.model.contacts.ContactDetail contactDetail = mContactDetail;
    java.lang.String contactDetailPathToLocalPhoto = null;

    // The mask 0x3 covers both the contact bit and the full-refresh bit. For example, a new
    // binding that is given a contact has flags 0x2 | 0x1 = 0x3, and a later set on its own gives
    // 0x1; both pass the test. With a null contact, all three values stay null and are still
    // written, which clears the views.
    if ((dirtyFlags & 0x3L) != 0) {



                if (contactDetail != null) {
                    // read contactDetail.displayName
                    contactDetailDisplayName = contactDetail.getDisplayName();
                    // read contactDetail.jobTitle
                    contactDetailGetJobTitle = contactDetail.getJobTitle();
                    // read contactDetail.pathToLocalPhoto
                    contactDetailPathToLocalPhoto = contactDetail.getPathToLocalPhoto();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        com.elrivia.app.utils.DataBindingAdaptersKt.loadAvatar(this.ivProfylPic, contactDetailPathToLocalPhoto);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvJobTitle, contactDetailGetJobTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, contactDetailDisplayName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): contactDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
