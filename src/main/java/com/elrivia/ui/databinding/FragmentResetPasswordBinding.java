/*
 * Holds typed references to the views of the fragment_reset_password layout (new and verify
 * password fields with their layouts, a next button, help text, a title and images) and keeps a
 * click listener for the screen. The static inflate methods build the tree from
 * R.layout.fragment_reset_password, and bind wraps a tree that is already inflated; both hand back
 * the subclass instance with these fields filled. setClicker is abstract so the subclass decides
 * what else storing a listener does.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  /**
   * newPassword and verifyPassword share the TextInputEditText type, each inside its own
   * TextInputLayout field.
   */
  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText verifyPassword;

  @NonNull
  public final TextInputLayout verifyPasswordLayout;

  /**
   * Last listener given to setClicker; getClicker returns it, and it is null until set.
   */
  @Bindable
  protected View.OnClickListener mClicker;

  /**
   * Each argument fills the field of the same name, so the order must match the subclass's super
   * call; _localFieldCount goes to the base class.
   */
  protected FragmentResetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView helpTextView, ImageView ivBackground, ImageView ivLogo,
      TextInputEditText newPassword, TextInputLayout newPasswordLayout, Button nextButton,
      TextView title, TextInputEditText verifyPassword, TextInputLayout verifyPasswordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpTextView = helpTextView;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.newPassword = newPassword;
    this.newPasswordLayout = newPasswordLayout;
    this.nextButton = nextButton;
    this.title = title;
    this.verifyPassword = verifyPassword;
    this.verifyPasswordLayout = verifyPasswordLayout;
  }

  public abstract void setClicker(@Nullable View.OnClickListener clicker);

  @Nullable
  public View.OnClickListener getClicker() {
    return mClicker;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentResetPasswordBinding>inflateInternal(inflater, R.layout.fragment_reset_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller adds the root view to a container.
    return ViewDataBinding.<FragmentResetPasswordBinding>inflateInternal(inflater, R.layout.fragment_reset_password, null, false, component);
  }

  public static FragmentResetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResetPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id goes to the base bind and the result is cast to this type.
    return (FragmentResetPasswordBinding)bind(component, view, R.layout.fragment_reset_password);
  }
}
