/*
 * Maps the views of the dialog_emr_export layout into the fields of its parent type and keeps the
 * rebind bookkeeping, with nothing to bind. The layout declares no variable, so executeBindings
 * only clears the pending flag. mDirtyFlags still records whether a rebind is pending, so
 * hasPendingBindings reports true from construction until the first pass runs.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class DialogEmrExportBindingImpl extends DialogEmrExportBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Every child view is found by id. Each number is that view's slot in the array from
    // mapBindings, and slot 0 is the root, so the thirteen ids fill slots 1 to 13.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.titleLayout, 2);
    sViewsWithIds.put(R.id.titleInput, 3);
    sViewsWithIds.put(R.id.recordTitle, 4);
    sViewsWithIds.put(R.id.idHeader, 5);
    sViewsWithIds.put(R.id.nameHeader, 6);
    sViewsWithIds.put(R.id.dobHeader, 7);
    sViewsWithIds.put(R.id.id, 8);
    sViewsWithIds.put(R.id.name, 9);
    sViewsWithIds.put(R.id.dob, 10);
    sViewsWithIds.put(R.id.exportBtn, 11);
    sViewsWithIds.put(R.id.exportBtnProgressBar, 12);
    sViewsWithIds.put(R.id.cancelBtn, 13);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public DialogEmrExportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 14 slots: the root plus the thirteen views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private DialogEmrExportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the parent constructor's order, not slot order. For example, cancelBtn
    // comes from slot 13 and dob from slot 10.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[13]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.Button) bindings[11]
        , (android.widget.ProgressBar) bindings[12]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag, so a full refresh and any other rebind request share this one bit.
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no values to compute, so a rebind pass only clears the flag under the lock; after
    // that, hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
