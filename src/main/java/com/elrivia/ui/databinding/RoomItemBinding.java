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
import com.velsavio.domain.model.contacts.RoomDetail;
import com.velsavio.widgets.CircleImageView;

/**
 * Binding for R.layout.room_item. tvName shows the bound RoomDetail; the image views are only
 * exposed for the caller.
 */
public abstract class RoomItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView im1;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final CircleImageView ivProfylPic;

  @NonNull
  public final My_Action_Light tvName;

  @Bindable
  protected RoomDetail mRoom;

  protected RoomItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView im1, ImageView ivAdd, ImageView ivNext, CircleImageView ivProfylPic,
      My_Action_Light tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.im1 = im1;
    this.ivAdd = ivAdd;
    this.ivNext = ivNext;
    this.ivProfylPic = ivProfylPic;
    this.tvName = tvName;
  }

  /**
   * Null is accepted and leaves the name text empty.
   */
  public abstract void setRoom(@Nullable RoomDetail room);

  @Nullable
  public RoomDetail getRoom() {
    return mRoom;
  }

  @NonNull
  public static RoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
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
  public static RoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because R.layout.room_item resolves to this binding type.
    return (RoomItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.room_item, root, attachToRoot, component);
  }

  @NonNull
  public static RoomItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static RoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned row is detached until the
    // caller adds it.
    return (RoomItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.room_item, null, false, component);
  }

  @NonNull
  public static RoomItemBinding bind(@NonNull View view) {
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
  public static RoomItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of R.layout.room_item.
    return (RoomItemBinding)bind(component, view, R.layout.room_item);
  }
}
