/*
 * Binds the members_message_status layout, with typed fields for its five views and one bindable
 * UserLastDeliveryEvent. Static factories either inflate the layout or wrap an existing root view;
 * the forms without a component use the default one and hand the layout id to ViewDataBinding.
 * Data is supplied only through the abstract setter, whose implementation schedules the view
 * update.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.UserLastDeliveryEvent;
import com.velsavio.widgets.CircleImageView;

public abstract class MembersMessageStatusBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout circularBgRl;

  @NonNull
  public final My_Action_Light ivAdd;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final CircleImageView ivProfylPic;

  @NonNull
  public final My_Action_Light patientName;

  /**
   * Null until setUserLastDeliveryEvent runs; getUserLastDeliveryEvent returns it unchanged.
   */
  @Bindable
  protected UserLastDeliveryEvent mUserLastDeliveryEvent;

  /**
   * The views are stored exactly as given, and the subclass's casts fix which layout view feeds
   * each parameter.
   */
  protected MembersMessageStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout circularBgRl, My_Action_Light ivAdd, ImageView ivNext,
      CircleImageView ivProfylPic, My_Action_Light patientName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circularBgRl = circularBgRl;
    this.ivAdd = ivAdd;
    this.ivNext = ivNext;
    this.ivProfylPic = ivProfylPic;
    this.patientName = patientName;
  }

  /**
   * Calling this marks the binding dirty; the views refresh on the next rebind rather than during
   * the call.
   */
  public abstract void setUserLastDeliveryEvent(@Nullable UserLastDeliveryEvent userLastDeliveryEvent);

  @Nullable
  public UserLastDeliveryEvent getUserLastDeliveryEvent() {
    return mUserLastDeliveryEvent;
  }

  @NonNull
  public static MembersMessageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MembersMessageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; either way the binding
    // belongs to the returned root view.
    return ViewDataBinding.<MembersMessageStatusBinding>inflateInternal(
        inflater, R.layout.members_message_status, root, attachToRoot, component);
  }

  @NonNull
  public static MembersMessageStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MembersMessageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root the view is inflated detached, so the caller must add it to a parent.
    return ViewDataBinding.<MembersMessageStatusBinding>inflateInternal(
        inflater, R.layout.members_message_status, null, false, component);
  }

  public static MembersMessageStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MembersMessageStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // DataBindingUtil reuses a binding already stored on the view; otherwise it creates one for
    // members_message_status.
    return (MembersMessageStatusBinding)bind(component, view, R.layout.members_message_status);
  }
}
