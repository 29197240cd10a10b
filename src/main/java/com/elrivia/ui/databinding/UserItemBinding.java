package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.contacts.ContactDetail;
import com.velsavio.widgets.CircleImageView;

/**
 * Binding for R.layout.user_item. It exposes four views and a ContactDetail variable.
 */
public abstract class UserItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout circularBgRl;

  @NonNull
  public final ImageButton deleteBT;

  @NonNull
  public final My_Action_Light tvUserName;

  @NonNull
  public final CircleImageView userProfilePic;

  @Bindable
  protected ContactDetail mContactDetails;

  protected UserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout circularBgRl, ImageButton deleteBT, My_Action_Light tvUserName,
      CircleImageView userProfilePic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circularBgRl = circularBgRl;
    this.deleteBT = deleteBT;
    this.tvUserName = tvUserName;
    this.userProfilePic = userProfilePic;
  }

  /**
   * Null is accepted.
   */
  public abstract void setContactDetails(@Nullable ContactDetail contactDetails);

  @Nullable
  public ContactDetail getContactDetails() {
    return mContactDetails;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component, the same as the deprecated overload given
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the inflate methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds because R.layout.user_item resolves to this binding type.
    return (UserItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.user_item, root, attachToRoot, component);
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the inflate methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned row is detached until the
    // caller adds it.
    return (UserItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.user_item, null, false, component);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the bind methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static UserItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of R.layout.user_item.
    return (UserItemBinding)bind(component, view, R.layout.user_item);
  }
}
