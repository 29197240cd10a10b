/*
 * Holds typed references to the views of the fragment_login layout (username and password fields
 * with their layouts, a remember-me box, login and forgot buttons, a title and images) and keeps a
 * click listener bound to it. The static inflate methods build the tree from
 * R.layout.fragment_login and bind wraps a tree that already exists; both return the subclass with
 * these fields set. setClicker is left abstract for the subclass to store the listener in
 * mClicker.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.Check_Box;
import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button forgetButton;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Check_Box rememberMe;

  @NonNull
  public final TextView title;

  /**
   * Typed as a plain EditText, unlike password which is a TextInputEditText, so code reading it
   * gets only the EditText methods.
   */
  @NonNull
  public final EditText username;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Holds whatever setClicker last received; getClicker returns it, and it is null until set.
   */
  @Bindable
  protected View.OnClickListener mClicker;

  /**
   * Arguments map one-to-one onto the fields of the same name, so the order here must match the
   * subclass's super call.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button forgetButton, ImageView ivBackground, ImageView ivLogo, Button loginButton,
      TextInputEditText password, TextInputLayout passwordLayout, Check_Box rememberMe,
      TextView title, EditText username, TextInputLayout usernameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgetButton = forgetButton;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.loginButton = loginButton;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.rememberMe = rememberMe;
    this.title = title;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }

  public abstract void setClicker(@Nullable View.OnClickListener clicker);

  @Nullable
  public View.OnClickListener getClicker() {
    return mClicker;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to place the root view.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id goes to the base bind and the result is cast to this type.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
