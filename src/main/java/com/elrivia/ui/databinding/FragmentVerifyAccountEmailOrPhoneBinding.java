/*
 * Exposes the email-or-phone entry screen's views as typed final fields, keeping the text input
 * and its Material TextInputLayout as separate fields. All inflate overloads end in
 * inflateInternal with R.layout.fragment_verify_account_email_or_phone, and both bind overloads
 * end in ViewDataBinding.bind with the same id. The library then builds the concrete subclass,
 * which locates the views and passes them to the protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of R.layout.fragment_verify_account_email_or_phone: the e-mail or phone input, continue and help.
 */
public abstract class FragmentVerifyAccountEmailOrPhoneBinding extends ViewDataBinding {
  @NonNull
  public final Button btContinue;

  /**
   * Holds the entered text as a Material TextInputEditText; the TextInputLayout in tilPhone is a
   * separate field.
   */
  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextInputLayout tilPhone;

  /**
   * The parameters follow field-name order, so the subclass fills them from slots 4, 3, 5, 1 and
   * 2.
   */
  protected FragmentVerifyAccountEmailOrPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btContinue,
      TextInputEditText etPhone,
      TextView helpTextView,
      ImageView ivLogo,
      TextInputLayout tilPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btContinue = btContinue;
    this.etPhone = etPhone;
    this.helpTextView = helpTextView;
    this.ivLogo = ivLogo;
    this.tilPhone = tilPhone;
  }

  /**
   * Uses the default component and hands the parent and attachToRoot to the inflater as given.
   */
  @NonNull
  public static FragmentVerifyAccountEmailOrPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountEmailOrPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountEmailOrPhoneBinding>inflateInternal(inflater, R.layout.fragment_verify_account_email_or_phone, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach the view.
   */
  @NonNull
  public static FragmentVerifyAccountEmailOrPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountEmailOrPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountEmailOrPhoneBinding>inflateInternal(inflater, R.layout.fragment_verify_account_email_or_phone, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static FragmentVerifyAccountEmailOrPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVerifyAccountEmailOrPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVerifyAccountEmailOrPhoneBinding)bind(component, view, R.layout.fragment_verify_account_email_or_phone);
  }
}
