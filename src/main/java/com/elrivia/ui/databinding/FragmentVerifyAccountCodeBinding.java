/*
 * Exposes five views of the account-code layout as typed final fields. The code input is typed as
 * the app's VerificationTextInputLayout rather than a plain view, so callers reach its own methods
 * without a cast. Each inflate overload leads to inflateInternal with
 * R.layout.fragment_verify_account_code, and each bind overload leads to ViewDataBinding.bind. The
 * library then creates the concrete subclass, which finds the views and passes them to the
 * protected constructor.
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
import com.elrivia.app.ui.widgets.VerificationTextInputLayout;
import com.elrivia.ui.R;

/**
 * Holds the views of R.layout.fragment_verify_account_code: where the code went, the code input, resend and help.
 */
public abstract class FragmentVerifyAccountCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button btResendCode;

  /**
   * The layout must declare this id on a VerificationTextInputLayout, or the subclass's cast fails
   * when the binding is built.
   */
  @NonNull
  public final VerificationTextInputLayout etVerificationCode;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvVerifyingEntity;

  /**
   * The parameters follow field-name order, not the layout's slot order, so the subclass reads
   * them from slots 4, 3, 5, 1 and 2.
   */
  protected FragmentVerifyAccountCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btResendCode,
      VerificationTextInputLayout etVerificationCode,
      TextView helpTextView,
      ImageView ivLogo,
      TextView tvVerifyingEntity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btResendCode = btResendCode;
    this.etVerificationCode = etVerificationCode;
    this.helpTextView = helpTextView;
    this.ivLogo = ivLogo;
    this.tvVerifyingEntity = tvVerifyingEntity;
  }

  /**
   * Uses the default component; a given parent goes to the inflater together with attachToRoot.
   */
  @NonNull
  public static FragmentVerifyAccountCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountCodeBinding>inflateInternal(inflater, R.layout.fragment_verify_account_code, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and leaves the view unattached.
   */
  @NonNull
  public static FragmentVerifyAccountCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyAccountCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyAccountCodeBinding>inflateInternal(inflater, R.layout.fragment_verify_account_code, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentVerifyAccountCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVerifyAccountCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVerifyAccountCodeBinding)bind(component, view, R.layout.fragment_verify_account_code);
  }
}
