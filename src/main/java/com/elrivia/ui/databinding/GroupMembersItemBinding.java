/*
 * Declares typed handles for six views of the group_members_item layout and two bindable
 * variables, a click listener and a RoomContact. The setters for these are left to the
 * implementing subclass. The static inflate and bind overloads all reach ViewDataBinding with that
 * layout id. The overloads without a component pass DataBindingUtil's default component.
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
import com.velsavio.domain.model.RoomContact;
import com.velsavio.widgets.CircleImageView;

public abstract class GroupMembersItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView im1;

  @NonNull
  public final My_Action_Light ivAdd;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final CircleImageView ivProfylPic;

  @NonNull
  public final My_Action_Light patientName;

  /**
   * Written by the subclass's setClicker, which also sets a dirty bit and requests a rebind.
   * getClicker returns the last stored value, which may be null.
   */
  @Bindable
  protected View.OnClickListener mClicker;

  /**
   * Null is accepted: the subclass then binds a null name and hides ivAdd, because admin stays
   * false.
   */
  @Bindable
  protected RoomContact mRoomContact;

  /**
   * The view handles are final and filled once here from the slots the subclass mapped.
   * _localFieldCount is passed straight to ViewDataBinding.
   */
  protected GroupMembersItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView im1, My_Action_Light ivAdd, ImageView ivDelete,
      CircleImageView ivProfylPic, My_Action_Light patientName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.im1 = im1;
    this.ivAdd = ivAdd;
    this.ivDelete = ivDelete;
    this.ivProfylPic = ivProfylPic;
    this.patientName = patientName;
  }

  public abstract void setClicker(@Nullable View.OnClickListener clicker);

  @Nullable
  public View.OnClickListener getClicker() {
    return mClicker;
  }

  public abstract void setRoomContact(@Nullable RoomContact roomContact);

  @Nullable
  public RoomContact getRoomContact() {
    return mRoomContact;
  }

  /**
   * With attachToRoot true the inflated view is added to root. With false, root only supplies
   * layout parameters, and null is allowed.
   */
  @NonNull
  public static GroupMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupMembersItemBinding>inflateInternal(inflater, R.layout.group_members_item, root, attachToRoot, component);
  }

  @NonNull
  public static GroupMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the inflated view comes back detached.
    return ViewDataBinding.<GroupMembersItemBinding>inflateInternal(inflater, R.layout.group_members_item, null, false, component);
  }

  @NonNull
  public static GroupMembersItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view inflated from group_members_item and casts the binding found for it to this
   * type.
   */
  @Deprecated
  public static GroupMembersItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupMembersItemBinding)bind(component, view, R.layout.group_members_item);
  }
}
