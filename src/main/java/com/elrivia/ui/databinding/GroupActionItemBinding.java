/*
 * Carries the three variables of the action-row layout: a drawable, a label and a click listener.
 * The fields hold the last values set and the getters return them. The abstract setters leave
 * storing, flagging and scheduling to the subclass, which also updates the views. The static
 * inflate and bind overloads reach ViewDataBinding.inflateInternal or bind with
 * R.layout.group_action_item, and the library returns the concrete subclass.
 */
package com.elrivia.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

/**
 * One action row of the group chat's options panel: an icon, a label and the click handler of the
 * whole row, set through the icon, text and onClick variables.
 */
public abstract class GroupActionItemBinding extends ViewDataBinding {
  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected String mText;

  @Bindable
  protected View.OnClickListener mOnClick;

  protected GroupActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores the drawable, marks it dirty and queues a rebind, so the image view
   * changes only when the bindings run, not during this call.
   */
  public abstract void setIcon(@Nullable Drawable icon);

  /**
   * Returns the stored value even before it has been applied to the view.
   */
  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  /**
   * The subclass sets this listener on the row's root view, not on the icon or label.
   */
  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  /**
   * Uses the default component; the parent and attach flag pass through to the inflater.
   */
  @NonNull
  public static GroupActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupActionItemBinding>inflateInternal(inflater, R.layout.group_action_item, root, attachToRoot, component);
  }

  /**
   * Inflates the row without a parent, so the view is left detached.
   */
  @NonNull
  public static GroupActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GroupActionItemBinding>inflateInternal(inflater, R.layout.group_action_item, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static GroupActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupActionItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupActionItemBinding)bind(component, view, R.layout.group_action_item);
  }
}
