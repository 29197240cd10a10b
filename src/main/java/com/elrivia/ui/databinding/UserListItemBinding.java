/*
 * Declares typed handles for the views of the user_list_item layout and the StableContact variable
 * bound into it. It also provides static factories that either inflate that layout or attach to a
 * view already inflated from it. A concrete subclass fills the four view fields through the
 * protected constructor and implements setStableContact, which drives view updates. The short
 * factory forms pass DataBindingUtil's default component to the overloads that take an explicit
 * component.
 */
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

import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.widgets.CircleImageView;

public abstract class UserListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout circularBgRl;

  @NonNull
  public final ImageButton deleteBT;

  @NonNull
  public final My_Action_Light userNameTV;

  @NonNull
  public final CircleImageView userProfilePic;

  /**
   * This field is written only by the subclass's setter and read by getStableContact; it stays
   * null until a contact is set.
   */
  @Bindable
  protected CreateChatActivity.StableContact mStableContact;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, and
   * UserListItemBindingImpl passes 0. The view arguments are positional, so their order must match
   * the subclass's casts.
   */
  protected UserListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout circularBgRl, ImageButton deleteBT, My_Action_Light userNameTV,
      CircleImageView userProfilePic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circularBgRl = circularBgRl;
    this.deleteBT = deleteBT;
    this.userNameTV = userNameTV;
    this.userProfilePic = userProfilePic;
  }

  /**
   * Implementations must store the value in mStableContact so that getStableContact returns it.
   */
  public abstract void setStableContact(@Nullable CreateChatActivity.StableContact stableContact);

  @Nullable
  public CreateChatActivity.StableContact getStableContact() {
    return mStableContact;
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new row is added to root. When it is false, root only
    // supplies the layout parameters.
    return ViewDataBinding.<UserListItemBinding>inflateInternal(inflater, R.layout.user_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false means the row is created detached, with no parent layout
    // parameters.
    return ViewDataBinding.<UserListItemBinding>inflateInternal(inflater, R.layout.user_list_item, null, false, component);
  }

  public static UserListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from user_list_item, because the result is cast to this type.
    return (UserListItemBinding)bind(component, view, R.layout.user_list_item);
  }
}
