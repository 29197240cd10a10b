/*
 * Gives typed access to the verify-account layout, and exposes no child views, only the root held
 * by the base class. The inflate overloads lead to inflateInternal with
 * R.layout.fragment_verify_account, and the bind overloads lead to ViewDataBinding.bind with the
 * same id. Either way the library builds the concrete subclass, which calls the protected
 * constructor here.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;

/**
 * Holds the root of R.layout.fragment_verify_account.
 */
public abstract class FragmentVerifyAccountBinding extends ViewDataBinding {
  /**
   * Only the base state is set, since no child view is kept.
   */
  protected FragmentVerifyAccountBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Passes the parent and attachToRoot to the inflater unchanged, with the default component.
   */
  @NonNull
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountBinding>inflateInternal(inflater, R.layout.fragment_verify_account, root, attachToRoot, component);
  }

  /**
   * Inflates detached: no parent, and attachToRoot is false.
   */
  @NonNull
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountBinding>inflateInternal(inflater, R.layout.fragment_verify_account, null, false, component);
  }

  /**
   * Expects a view already inflated from R.layout.fragment_verify_account, and uses the default
   * component.
   */
  public static FragmentVerifyAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVerifyAccountBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVerifyAccountBinding)bind(component, view, R.layout.fragment_verify_account);
  }
}
