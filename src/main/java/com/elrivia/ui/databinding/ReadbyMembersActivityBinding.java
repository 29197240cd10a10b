package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.fonts.MyTextView;
import com.elrivia.ui.R;

/**
 * Binding for R.layout.readby_members_activity. It holds the header views and the list, and
 * declares no bound variable.
 */
public abstract class ReadbyMembersActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton back;

  @NonNull
  public final RelativeLayout heading;

  @NonNull
  public final MyTextView headingName;

  @NonNull
  public final RecyclerView rvReadBy;

  protected ReadbyMembersActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton back, RelativeLayout heading, MyTextView headingName,
      RecyclerView rvReadBy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.heading = heading;
    this.headingName = headingName;
    this.rvReadBy = rvReadBy;
  }

  @NonNull
  public static ReadbyMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so this is the same as the deprecated overload given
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
  public static ReadbyMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because R.layout.readby_members_activity resolves to this binding type.
    return (ReadbyMembersActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.readby_members_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ReadbyMembersActivityBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ReadbyMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root is detached and the
    // caller must add it to a hierarchy.
    return (ReadbyMembersActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.readby_members_activity, null, false, component);
  }

  @NonNull
  public static ReadbyMembersActivityBinding bind(@NonNull View view) {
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
  public static ReadbyMembersActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of R.layout.readby_members_activity.
    return (ReadbyMembersActivityBinding)bind(component, view, R.layout.readby_members_activity);
  }
}
