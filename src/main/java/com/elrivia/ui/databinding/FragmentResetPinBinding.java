/*
 * Wraps the views of the reset-PIN layout as typed final fields, so callers need no id lookups.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_reset_pin,
 * and each bind overload hands an already inflated view to ViewDataBinding.bind with the same
 * layout id. The library then creates the concrete subclass, which finds the four views and passes
 * them to the protected constructor here.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;

/**
 * Holds the views of R.layout.fragment_reset_pin: the row of PIN fields, the set button and the help text.
 */
public abstract class FragmentResetPinBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Only the container of the PIN row is kept; no field refers to any single PIN input inside it.
   */
  @NonNull
  public final LinearLayout pinLayout;

  @NonNull
  public final Button setButton;

  /**
   * Subclasses supply views already found in the inflated tree; the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentResetPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView helpTextView,
      ImageView ivLogo,
      LinearLayout pinLayout,
      Button setButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpTextView = helpTextView;
    this.ivLogo = ivLogo;
    this.pinLayout = pinLayout;
    this.setButton = setButton;
  }

  /**
   * Uses the default binding component; with attachToRoot false a given parent still supplies
   * layout parameters, but the view is not added to it.
   */
  @NonNull
  public static FragmentResetPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentResetPinBinding>inflateInternal(inflater, R.layout.fragment_reset_pin, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is left unattached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static FragmentResetPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentResetPinBinding>inflateInternal(inflater, R.layout.fragment_reset_pin, null, false, component);
  }

  /**
   * Expects a view inflated from R.layout.fragment_reset_pin; the result is cast to this type.
   */
  public static FragmentResetPinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResetPinBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentResetPinBinding)bind(component, view, R.layout.fragment_reset_pin);
  }
}
