/*
 * Exposes the welcome screen's logo, two buttons and demo text view as typed final fields. The
 * inflate overloads all reach inflateInternal with R.layout.fragment_welcome, and the bind
 * overloads reach ViewDataBinding.bind with that id. The library creates the concrete subclass,
 * whose constructor hands the views it finds to the protected constructor here.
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

/**
 * Holds the views of R.layout.fragment_welcome: log in, accept an invitation and the schedule-a-demo link.
 */
public abstract class FragmentWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final Button acceptInvite;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView scheduleDemo;

  /**
   * The parameters follow field-name order, not layout order, so the subclass reads them from
   * slots 3, 1, 2 and 4.
   */
  protected FragmentWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button acceptInvite,
      ImageView ivLogo,
      Button loginButton,
      TextView scheduleDemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptInvite = acceptInvite;
    this.ivLogo = ivLogo;
    this.loginButton = loginButton;
    this.scheduleDemo = scheduleDemo;
  }

  /**
   * Uses the default component; the parent and attach flag pass through to the inflater.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWelcomeBinding>inflateInternal(inflater, R.layout.fragment_welcome, root, attachToRoot, component);
  }

  /**
   * Detached inflate: there is no parent and the view is not attached.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWelcomeBinding>inflateInternal(inflater, R.layout.fragment_welcome, null, false, component);
  }

  /**
   * Binds a view already inflated from the welcome layout, using the default component.
   */
  public static FragmentWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWelcomeBinding)bind(component, view, R.layout.fragment_welcome);
  }
}
