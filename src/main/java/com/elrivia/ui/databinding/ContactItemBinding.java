/*
 * Holds typed references to the views of the contact_item layout and to the one ContactDetail
 * variable shown in it. Every static inflate and bind overload ends in a ViewDataBinding call with
 * R.layout.contact_item, so what they return is the concrete subclass built for that layout.
 * Callers then pass a ContactDetail to setContactDetail, which the subclass implements to store it
 * and queue a rebind that fills the views.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.contacts.ContactDetail;
import com.velsavio.widgets.CircleImageView;

public abstract class ContactItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView im1;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final CircleImageView ivProfylPic;

  @NonNull
  public final My_Action_Light tvJobTitle;

  @NonNull
  public final My_Action_Light tvName;

  @NonNull
  public final My_Action_Light tvPrimary;

  @NonNull
  public final My_Action_Light tvUserName;

  /**
   * Holds the last value passed to setContactDetail and is null until one is set. The views are
   * filled from it only when the pending bindings run, not at the moment of assignment.
   */
  @Bindable
  protected ContactDetail mContactDetail;

  /**
   * _localFieldCount is the number of observable fields the binding listens to; the subclass
   * passes 0 because it watches none.
   */
  protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView im1, ImageView ivAdd, ImageView ivNext, CircleImageView ivProfylPic,
      My_Action_Light tvJobTitle, My_Action_Light tvName, My_Action_Light tvPrimary,
      My_Action_Light tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.im1 = im1;
    this.ivAdd = ivAdd;
    this.ivNext = ivNext;
    this.ivProfylPic = ivProfylPic;
    this.tvJobTitle = tvJobTitle;
    this.tvName = tvName;
    this.tvPrimary = tvPrimary;
    this.tvUserName = tvUserName;
  }

  public abstract void setContactDetail(@Nullable ContactDetail contactDetail);

  @Nullable
  public ContactDetail getContactDetail() {
    return mContactDetail;
  }

  /**
   * Uses the default binding component. With attachToRoot false, the root only supplies layout
   * parameters; with true, the inflated view is also added to it.
   */
  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so no layout parameters from a container apply to
   * the new view.
   */
  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, null, false, component);
  }

  public static ContactItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a contact_item layout, because the result is cast to
   * ContactItemBinding.
   */
  @Deprecated
  public static ContactItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactItemBinding)bind(component, view, R.layout.contact_item);
  }
}
